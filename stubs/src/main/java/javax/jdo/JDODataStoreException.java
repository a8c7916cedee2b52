/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * A retryable failure of the data store.
 */
public class JDODataStoreException extends JDOCanRetryException {

    public JDODataStoreException() {
    }

    public JDODataStoreException(String msg) {
        super(msg);
    }

    public JDODataStoreException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDODataStoreException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDODataStoreException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDODataStoreException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDODataStoreException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
