/*
 * Filter function that tests whether an argument's string form occurs anywhere in a target's
 * string form, returning a Boolean.
 */
package kodo.query;

import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

/**
 * Implementation of the stringContains function.
 *
 */
public class StringContains
    implements FilterListener
{
    public static final String TAG = "stringContains";

    public String getTag()
    {
        return TAG;
    }

    public boolean expectsArgument()
    {
        return true;
    }

    public boolean expectsTarget()
    {
        return true;
    }
    
    public boolean isExpression()
    {
        return true;
    }

    public Object evaluate(Object target, Object arg, Object candidate, PersistenceManagerImpl pm)
    {
        // A null target or argument gives FALSE.
        if (target == null || arg == null)
            return Boolean.FALSE;
        // indexOf returns 0 for an empty argument, so "" is found in every non-null target; "abc"
        // with "bc" yields TRUE.
        if (target.toString().indexOf(arg.toString()) != -1)
            return Boolean.TRUE;
        return Boolean.FALSE;
    }
}
