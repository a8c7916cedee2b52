/*
 * Supplies the toUpperCase filter method. It takes a target but no argument, is not a boolean
 * expression, and returns the target's string form in upper case, or null for a null target.
 */
package com.belridex.rd.kodo.query.listen;

import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

public class ToUpperCase
    implements FilterListener {
    public static final String TAG = "toUpperCase";

    public String getTag() {
        return TAG;
    }

    public boolean expectsArgument() {
        return false;
    }

    public boolean expectsTarget() {
        return true;
    }

    public boolean isExpression() {
        return false;
    }

    public Object evaluate(Object target, Object arg, Object candidate,
        PersistenceManagerImpl pm) {
        if (target == null) {
            return null;
        }

        // The no-argument toUpperCase uses the JVM's default locale.
        return target.toString().toUpperCase();
    }
}
