/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * A user error that cannot be retried.
 */
public class JDOFatalUserException extends JDOFatalException {

    public JDOFatalUserException() {
    }

    public JDOFatalUserException(String msg) {
        super(msg);
    }

    public JDOFatalUserException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDOFatalUserException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDOFatalUserException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDOFatalUserException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDOFatalUserException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
