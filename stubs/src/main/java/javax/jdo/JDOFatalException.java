/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * A failure after which the operation cannot be retried.
 */
public class JDOFatalException extends JDOException {

    public JDOFatalException() {
    }

    public JDOFatalException(String msg) {
        super(msg);
    }

    public JDOFatalException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDOFatalException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDOFatalException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDOFatalException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDOFatalException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
