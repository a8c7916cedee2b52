package kodo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.jdo.JDODataStoreException;

/**
 * Data store exception, extended to support Serializable instances with
 * non-Serializable failed objects and nested Throwables.
 */
public class DataStoreException
    extends JDODataStoreException
    implements Serializable {

    /**
     * Constructor.
     */
    public DataStoreException() {
        this("");
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     */
    public DataStoreException(String msg) {
        this(msg, (Object) null);
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     * @param failed the object that failed
     */
    public DataStoreException(String msg, Object failed) {
        // A (Throwable[]) null cast means there are no nested exceptions at all.
        this(msg, (Throwable[]) null, failed);
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     * @param nested a nested exception
     */
    public DataStoreException(String msg, Throwable nested) {
        // A null nested throwable still becomes a one-element array holding null.
        this(msg, new Throwable[]{nested}, (Object) null);
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     * @param nested one or more nested exceptions
     */
    public DataStoreException(String msg, Throwable[] nested) {
        this(msg, nested, (Object) null);
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     * @param nested one or more nested exceptions
     * @param failed the object that failed
     */
    public DataStoreException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     * @param nested a nested exception
     * @param failed the object that failed
     */
    public DataStoreException(String msg, Throwable nested, Object failed) {
        this(msg, new Throwable[]{nested}, failed);
    }

    /**
     * This is the serialization hook. The instance is written as it is only when both the failed
     * object and the nested throwables can be serialized.
     */
    public Object writeReplace()
        throws ObjectStreamException {
        if (Exceptions.isSerializable(getFailedObject())
            && Exceptions.isSerializable(getNestedExceptions()))
            return this;

        // The substitute takes toString() of this exception as its message. It carries the nested
        // throwables and failed object after they pass through Exceptions.
        return new DataStoreException(toString(),
            Exceptions.replaceNestedThrowables(getNestedExceptions()),
            Exceptions.replaceFailedObject(getFailedObject()));
    }
}
