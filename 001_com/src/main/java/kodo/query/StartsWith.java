/*
 * Filter function that tests whether a target's string form begins with an argument's string form,
 * returning a Boolean.
 */
package kodo.query;

import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

/**
 * Implementation of the startsWith function.
 *
 */
public class StartsWith
    implements FilterListener
{
    public static final String TAG = "startsWith";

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

    public Object evaluate(Object target, Object arg, Object candidate, 
        PersistenceManagerImpl pm)
    {
        // A null target or argument gives FALSE rather than an exception.
        if (target == null || arg == null)
            return Boolean.FALSE;
        // Comparison uses toString, so a numeric target 12345 with argument 12 yields TRUE.
        return (target.toString().startsWith(arg.toString())) ? 
            Boolean.TRUE : Boolean.FALSE;
    }
}
