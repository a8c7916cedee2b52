/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * A retryable user error.
 */
public class JDOUserException extends JDOCanRetryException {

    public JDOUserException() {
    }

    public JDOUserException(String msg) {
        super(msg);
    }

    public JDOUserException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDOUserException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDOUserException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDOUserException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDOUserException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
