/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * A fatal failure of the data store; the transaction is rolled back.
 */
public class JDOFatalDataStoreException extends JDOFatalException {

    public JDOFatalDataStoreException() {
    }

    public JDOFatalDataStoreException(String msg) {
        super(msg);
    }

    public JDOFatalDataStoreException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDOFatalDataStoreException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDOFatalDataStoreException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDOFatalDataStoreException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDOFatalDataStoreException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
