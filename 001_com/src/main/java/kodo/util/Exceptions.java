package kodo.util;

import java.io.Serializable;

import javax.jdo.JDOException;
import javax.jdo.JDOHelper;

/**
 * Helpers for exceptions that must serialize although their failed objects or nested
 * throwables may not.
 */
public class Exceptions {

    /**
     * Whether the given object, or each element of the given array, can be serialized. A JDO
     * exception also needs its failed object and its nested throwables to serialize.
     */
    public static boolean isSerializable(Object ob) {
        if (ob == null)
            return true;
        if (ob instanceof Object[]) {
            Object[] arr = (Object[]) ob;
            for (int i = 0; i < arr.length; i++)
                if (!isSerializable(arr[i]))
                    return false;
            return true;
        }
        if (!(ob instanceof Serializable))
            return false;
        if (ob instanceof JDOException) {
            JDOException je = (JDOException) ob;
            return isSerializable(je.getFailedObject())
                && isSerializable(je.getNestedExceptions());
        }
        return true;
    }

    /**
     * Replace each throwable that cannot be serialized by a plain one with its text and stack.
     */
    public static Throwable[] replaceNestedThrowables(Throwable[] nested) {
        if (nested == null || isSerializable(nested))
            return nested;
        Throwable[] copy = new Throwable[nested.length];
        for (int i = 0; i < nested.length; i++) {
            if (isSerializable(nested[i]))
                copy[i] = nested[i];
            else {
                copy[i] = new Throwable(nested[i].toString());
                copy[i].setStackTrace(nested[i].getStackTrace());
            }
        }
        return copy;
    }

    /**
     * Replace a failed object that cannot be serialized by its object id where it has a
     * serializable one, or else by its text.
     */
    public static Object replaceFailedObject(Object ob) {
        if (isSerializable(ob))
            return ob;
        Object oid = JDOHelper.getObjectId(ob);
        if (oid != null && isSerializable(oid))
            return oid;
        return ob.toString();
    }
}
