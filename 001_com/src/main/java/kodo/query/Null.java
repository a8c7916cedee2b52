package kodo.query;

import java.util.Map;

import kodo.runtime.KodoPersistenceManager;

class Null
    extends InMemoryValue
{
    /**
     * Null fits any target type, so a cast request is accepted without checking.
     */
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
        return null;
    }
}
