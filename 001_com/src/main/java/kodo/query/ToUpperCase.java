/*
 * Filter function that takes no argument and returns the uppercase string form of its target.
 */
package kodo.query;

import kodo.runtime.KodoPersistenceManager;

/**
 * Implementation of the toUpperCase function.
 *
 */
public class ToUpperCase
    implements FilterListener
{
    public static final String TAG = "toUpperCase";

    public String getTag()
    {
        return TAG;
    }

    public boolean expectsArgument()
    {
        return false;
    }

    public boolean expectsTarget()
    {
        return true;
    }
    
    public boolean isExpression()
    {
        return false;
    }

    public Object evaluate(Object target, Object arg, Object candidate, KodoPersistenceManager pm)
    {
        // A null target gives null instead of a string.
        if (target == null)
            return null;
        // toUpperCase without a locale argument uses the default locale.
        return target.toString().toUpperCase();
    }
}
