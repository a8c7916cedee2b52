/*
 * Defines a fatal runtime JDO exception whose constructors all delegate to the form taking a
 * message, nested throwables and a failed object. When serialized, writeReplace returns the
 * instance itself if Exceptions.isSerializable accepts both the failed object and the nested
 * throwables, and otherwise returns a copy built from their replacements.
 */
package kodo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.jdo.JDOFatalException;

/**
 * Fatal runtime exception, extended
 * to support Serializable instances with
 * non-Serializable failed objects and nested Throwables.
 */
public class FatalException
    extends JDOFatalException
    implements Serializable {

    public FatalException() {
        this("");
    }

    public FatalException(String msg) {
        this(msg, (Object) null);
    }

    public FatalException(String msg, Object failed) {
        this(msg, (Throwable[]) null, failed);
    }

    public FatalException(String msg, Throwable nested) {
        // A lone nested throwable becomes a one-element array and the failed object is left null.
        this(msg, new Throwable[]{ nested }, (Object) null);
    }

    public FatalException(String msg, Throwable[] nested) {
        this(msg, nested, (Object) null);
    }

    public FatalException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public FatalException(String msg, Throwable nested, Object failed) {
        this(msg, new Throwable[]{ nested }, failed);
    }

    public Object writeReplace()
        throws ObjectStreamException {
        // The instance is written unchanged only when both checks pass.
        if (Exceptions.isSerializable(getFailedObject())
            && Exceptions.isSerializable(getNestedExceptions()))
            return this;

        // The replacement copy uses toString() as its message and gets its nested throwables and
        // failed object from the Exceptions replacement helpers.
        return new FatalException(toString(),
            Exceptions.replaceNestedThrowables(getNestedExceptions()),
            Exceptions.replaceFailedObject(getFailedObject()));
    }
}
