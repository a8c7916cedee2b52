/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * A failure that may succeed when retried.
 */
public class JDOCanRetryException extends JDOException {

    public JDOCanRetryException() {
    }

    public JDOCanRetryException(String msg) {
        super(msg);
    }

    public JDOCanRetryException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDOCanRetryException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDOCanRetryException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDOCanRetryException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDOCanRetryException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
