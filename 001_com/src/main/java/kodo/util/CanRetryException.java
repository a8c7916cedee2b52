/*
 * Defines a runtime JDO exception for failures that may succeed on retry, where every constructor
 * funnels into the three-argument form that passes a message, nested throwables and a failed
 * object to the superclass. On serialization, writeReplace checks the failed object and nested
 * throwables with Exceptions.isSerializable and, when either fails, writes a new copy built from
 * replacements that the Exceptions helpers supply.
 */
package kodo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.jdo.JDOCanRetryException;

/**
 * Runtime exception for failures where a retry should work, extended
 * to support Serializable instances with
 * non-Serializable failed objects and nested Throwables.
 */
public class CanRetryException
    extends JDOCanRetryException
    implements Serializable
{
    public CanRetryException() {
        this("");
    }

    public CanRetryException(String msg) {
        this(msg, (Object) null);
    }

    public CanRetryException(String msg, Object failed) {
        this(msg, (Throwable[]) null, failed);
    }

    public CanRetryException(String msg, Throwable nested) {
        // The single throwable is wrapped in a one-element array, so a null argument still
        // produces an array holding null.
        this(msg, new Throwable[]{ nested }, null);
    }

    public CanRetryException(String msg, Throwable[] nested) {
        this(msg, nested, null);
    }

    public CanRetryException(String msg, Throwable nested, Object failed) {
        this(msg, new Throwable[]{ nested }, failed);
    }

    public CanRetryException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public Object writeReplace()
        throws ObjectStreamException {
        if (Exceptions.isSerializable(getFailedObject())
            && Exceptions.isSerializable(getNestedExceptions()))
            return this;

        // The copy takes toString() as its message, so the text of the original travels with it.
        return new CanRetryException(toString(),
            Exceptions.replaceNestedThrowables(getNestedExceptions()),
            Exceptions.replaceFailedObject(getFailedObject()));
    }
}
