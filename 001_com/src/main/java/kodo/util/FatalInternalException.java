package kodo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.jdo.JDOFatalInternalException;

/**
 * A serializable internal error.
 */
public class FatalInternalException
    extends JDOFatalInternalException
    implements Serializable {

    /**
     * Default constructor.
     */
    public FatalInternalException() {
        this("");
    }

    /**
     * Constructor with message.
     *
     * @param msg the exception message
     */
    public FatalInternalException(String msg) {
        // Passes no nested array at all. The single-throwable constructor, given null, yields an
        // array holding one null.
        this(msg, (Throwable[]) null);
    }

    /**
     * Constructor with message and nested exception.
     *
     * @param msg the exception message
     * @param nested a nested exception
     */
    public FatalInternalException(String msg, Throwable nested) {
        this(msg, new Throwable[]{ nested });
    }

    /**
     * Constructor with message and nested exceptions.
     *
     * @param msg the exception message
     * @param nested one or more nested exceptions
     */
    public FatalInternalException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    /**
     * This is the serialization hook. The instance is written unchanged when its parts can be
     * serialized.
     */
    public Object writeReplace()
        throws ObjectStreamException {
        if (Exceptions.isSerializable(getFailedObject())
            && Exceptions.isSerializable(getNestedExceptions()))
            return this;

        // The substitute keeps toString() as its message and the replaced nested throwables. It
        // has no failed object.
        return new FatalInternalException(toString(),
            Exceptions.replaceNestedThrowables(getNestedExceptions()));
    }
}
