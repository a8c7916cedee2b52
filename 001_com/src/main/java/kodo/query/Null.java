/*
 * Query value that always evaluates to null, ignores any cast request and reports itself as
 * constant rather than variable.
 */
package kodo.query;

import java.util.Map;

import com.belridex.rd.kodo.query.exp.InMemoryValue;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

public class Null
    implements InMemoryValue
{
    public void castTo(Class cls)
    {
    }

    public boolean isVariable()
    {
        return false;
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params)
    {
        return null;
    }
}
