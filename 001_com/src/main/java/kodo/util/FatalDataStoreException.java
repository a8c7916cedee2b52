package kodo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.jdo.JDOFatalDataStoreException;

/**
 * Fatal data store exception.
 */
public class FatalDataStoreException
    extends JDOFatalDataStoreException
    implements Serializable {

    /**
     * Constructor
     */
    public FatalDataStoreException() {
        this("");
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     */
    public FatalDataStoreException(String msg) {
        // This goes through the single-throwable constructor, so the nested array holds one null
        // element.
        this(msg, (Throwable) null);
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     * @param nested a nested exception
     */
    public FatalDataStoreException(String msg, Throwable nested) {
        this(msg, new Throwable[]{ nested });
    }

    /**
     * Constructor.
     *
     * @param msg a descriptive message
     * @param nested one or more nested exceptions
     */
    public FatalDataStoreException(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    /**
     * This is the serialization hook. The instance is written unchanged when its failed object and
     * nested throwables can be serialized.
     */
    public Object writeReplace()
        throws ObjectStreamException {
        if (Exceptions.isSerializable(getFailedObject())
            && Exceptions.isSerializable(getNestedExceptions()))
            return this;

        // The substitute gets toString() as its message plus the replaced nested throwables. It
        // sets no failed object.
        return new FatalDataStoreException(toString(),
            Exceptions.replaceNestedThrowables(getNestedExceptions()));
    }
}
