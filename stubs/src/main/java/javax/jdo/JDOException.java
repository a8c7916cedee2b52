/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Base of all JDO exceptions: carries nested exceptions and the failed object.
 */
public class JDOException extends RuntimeException {

    private final Throwable[] nested;
    private final transient Object failed;

    public JDOException() {
        this(null, (Throwable[]) null, null);
    }

    public JDOException(String msg) {
        this(msg, (Throwable[]) null, null);
    }

    public JDOException(String msg, Throwable[] nested) {
        this(msg, nested, null);
    }

    public JDOException(String msg, Throwable nested) {
        this(msg, new Throwable[]{ nested }, null);
    }

    public JDOException(String msg, Object failed) {
        this(msg, (Throwable[]) null, failed);
    }

    public JDOException(String msg, Throwable nested, Object failed) {
        this(msg, new Throwable[]{ nested }, failed);
    }

    public JDOException(String msg, Throwable[] nested, Object failed) {
        super(msg);
        this.nested = nested;
        this.failed = failed;
    }

    public Object getFailedObject() {
        return failed;
    }

    public Throwable[] getNestedExceptions() {
        return nested;
    }

    public synchronized Throwable getCause() {
        return (nested == null || nested.length == 0) ? null : nested[0];
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString());
        if (failed != null)
            buf.append("\nFailedObject:").append(failed);
        if (nested != null)
            for (int i = 0; i < nested.length; i++)
                if (nested[i] != null)
                    buf.append("\nNestedThrowables:\n").append(nested[i]);
        return buf.toString();
    }

    public void printStackTrace(PrintStream s) {
        synchronized (s) {
            super.printStackTrace(s);
            if (nested != null)
                for (int i = 0; i < nested.length; i++)
                    if (nested[i] != null && nested[i] != getCause()) {
                        s.println("NestedThrowablesStackTrace:");
                        nested[i].printStackTrace(s);
                    }
        }
    }

    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            super.printStackTrace(s);
            if (nested != null)
                for (int i = 0; i < nested.length; i++)
                    if (nested[i] != null && nested[i] != getCause()) {
                        s.println("NestedThrowablesStackTrace:");
                        nested[i].printStackTrace(s);
                    }
        }
    }
}
