/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * An optimistic transaction failed verification at commit.
 */
public class JDOOptimisticVerificationException extends JDOFatalDataStoreException {

    public JDOOptimisticVerificationException() {
    }

    public JDOOptimisticVerificationException(String msg) {
        super(msg);
    }

    public JDOOptimisticVerificationException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public JDOOptimisticVerificationException(String msg, Throwable nested) {
        super(msg, nested);
    }

    public JDOOptimisticVerificationException(String msg, Object failed) {
        super(msg, failed);
    }

    public JDOOptimisticVerificationException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public JDOOptimisticVerificationException(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
