package kodo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.jdo.JDOException;
import javax.jdo.JDOHelper;
import javax.jdo.JDOOptimisticVerificationException;

import serp.util.Localizer;

/**
 * An exception deriving from {@link JDOOptimisticVerificationException}.
 * A variable number of nested exceptions may be passed in to the
 * constructor. Passing in <code>null</code> for the nested exceptions
 * is allowed.
 */
public class OptimisticVerificationException
    extends JDOOptimisticVerificationException
    implements Serializable {

    private static final Localizer _loc = Localizer.forPackage(OptimisticVerificationException.class);

    /**
     * Constructs the exceptions with the given failed object.
     */
    public OptimisticVerificationException(Object failed) {
        // The message comes from "opt-lock" with the failed object and its JDO object id.
        // JDOHelper reports that id as null for an object that is not persistent.
        this(_loc.get("opt-lock", failed, JDOHelper.getObjectId(failed)),
            failed);
    }

    /**
     * Construct the exception with a message and failed object.
     *
     * @param msg message
     * @param failed failed object
     */
    public OptimisticVerificationException(String msg, Object failed) {
        super(msg, failed);
    }

    /**
     * Constructs the exception with the given array of nested
     * throwables. The message depends on whether exactly one nested
     * throwable is given.
     *
     * @param nested an array of nested throwables
     */
    public OptimisticVerificationException(Throwable[] nested) {
        // Null nested is accepted and counts as 0. The "single" key is used only for exactly one
        // throwable; 0 or several use "multi".
        super(_loc.get((nested != null && nested.length == 1)
           ? "opt-lock-nested-single"
           : "opt-lock-nested-multi",
            new Integer(nested == null ? 0 : nested.length),
            getFailedObjectIds(nested)), nested);
    }
    
    /**
     * Collect the object ids of the failed objects of the given
     * optimistic verification exceptions.
     */
    private static List getFailedObjectIds(Throwable[] t) {
        List failed = new ArrayList(t == null ? 0 : t.length);
        // Ids come only from nested optimistic verification exceptions that have a non-null failed
        // object. For example, 3 nested with 2 such give a count of 3 and 2 ids.
        for(int i = 0; t != null && i < t.length; i++)
        {
                if(t[i] instanceof JDOOptimisticVerificationException)
                {
                        Object ob = ((JDOException)t[i]).getFailedObject();
                        if(ob != null)
                {
                            failed.add(JDOHelper.getObjectId(ob));
                    }
            }
        }
        return failed;
    }

    public Object writeReplace()
        throws ObjectStreamException {
        if (Exceptions.isSerializable(getFailedObject())
            && Exceptions.isSerializable(getNestedExceptions()))
            return this;

        // Unlike the sibling exceptions, the rebuilt instance gets a freshly localized message
        // rather than toString(). This branch also drops the failed object.
        if (getNestedExceptions() != null)
            return new OptimisticVerificationException(
                Exceptions.replaceNestedThrowables(getNestedExceptions()));

        // Only the replaced failed object is kept, and the message is rebuilt from "opt-lock".
        return new OptimisticVerificationException(
                Exceptions.replaceFailedObject(getFailedObject()));
    }
}
