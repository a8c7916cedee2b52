/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * An optional feature that the implementation does not support.
 */
public class JDOUnsupportedOptionException extends JDOUserException {

    public JDOUnsupportedOptionException() {
    }

    public JDOUnsupportedOptionException(String msg) {
        super(msg);
    }

    public JDOUnsupportedOptionException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDOUnsupportedOptionException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDOUnsupportedOptionException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDOUnsupportedOptionException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDOUnsupportedOptionException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
