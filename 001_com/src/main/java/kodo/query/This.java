/*
 * Value that evaluates to the original object passed in, not the candidate, ignores casts and
 * reports itself as constant.
 */
package kodo.query;

import java.util.Map;

import kodo.runtime.KodoPersistenceManager;

class This
    extends InMemoryValue
{
    public void castTo(Class cls)
    {
    }

    public boolean isVariable()
    {
        return false;
    }

    public Object evaluate(Object candidate, Object orig,
        KodoPersistenceManager pm, Map params)
    {
        return orig;
    }
}
