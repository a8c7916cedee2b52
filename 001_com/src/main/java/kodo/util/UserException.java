package kodo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.jdo.JDOUserException;

/**
 * Runtime exception for errors in the user's use of the API, extended
 * to support Serializable instances with non-Serializable failed objects
 * and nested Throwables.
 */
public class UserException
    extends JDOUserException
    implements Serializable {

    public UserException() {
        this("");
    }

    public UserException(String msg) {
        this(msg, (Object) null);
    }

    public UserException(String msg, Object failed) {
        this(msg, (Throwable[]) null, failed);
    }

    public UserException(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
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

        return new UserException(toString(),
            Exceptions.replaceNestedThrowables(getNestedExceptions()),
            Exceptions.replaceFailedObject(getFailedObject()));
    }
}
