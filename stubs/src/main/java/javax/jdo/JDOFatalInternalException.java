/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * An internal error of the implementation.
 */
public class JDOFatalInternalException extends JDOFatalException {

    public JDOFatalInternalException() {
    }

    public JDOFatalInternalException(String msg) {
        super(msg);
    }

    public JDOFatalInternalException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDOFatalInternalException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDOFatalInternalException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDOFatalInternalException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDOFatalInternalException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
