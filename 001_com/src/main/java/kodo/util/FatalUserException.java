/*
 * Defines a fatal user-error JDO exception whose constructors accept any mix of a message, one or
 * more nested throwables and a failed object, all reaching the three-argument superclass
 * constructor. Its writeReplace returns the instance itself when the failed object and nested
 * throwables pass Exceptions.isSerializable, and otherwise a new copy carrying their replacements.
 */
package kodo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.jdo.JDOFatalUserException;

/**
 * Fatal runtime exception used by Kodo.
 */
public class FatalUserException
    extends JDOFatalUserException
    implements Serializable {

    public FatalUserException() {
        this("");
    }

    public FatalUserException(String msg) {
        this(msg, (Object) null);
    }

    public FatalUserException(String msg, Object failed) {
        this(msg, (Throwable[]) null, failed);
    }

    public FatalUserException(String msg, Throwable nested) {
        // Casting null to Object selects the three-argument constructor that takes a throwable
        // array.
        this(msg, new Throwable[]{ nested }, (Object) null);
    }

    public FatalUserException(String msg, Throwable[] nested) {
        this(msg, nested, (Object) null);
    }

    public FatalUserException(String msg, Throwable nested, Object failed) {
        this(msg, new Throwable[]{ nested }, failed);
    }

    public FatalUserException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public Object writeReplace()
        throws ObjectStreamException {
        // If either check fails, a copy is serialized in place of this instance.
        if (Exceptions.isSerializable(getFailedObject())
            && Exceptions.isSerializable(getNestedExceptions()))
            return this;

        // The copy's message comes from toString(), and its failed object and nested throwables
        // are the ones returned by the Exceptions replacement helpers.
        return new FatalUserException(toString(),
            Exceptions.replaceNestedThrowables(getNestedExceptions()),
            Exceptions.replaceFailedObject(getFailedObject()));
    }
}
