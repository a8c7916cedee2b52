package kodo.query;

import java.util.Map;

import kodo.runtime.KodoPersistenceManager;

/**
 * InMemoryPath implementation for paths rooted in arbitrary InMemoryValue
 * instances
 *
 */
class ValuePath
    extends InMemoryPath
{
    private final InMemoryValue _val;

    public ValuePath(InMemoryValue val)
    {
        _val = val;
    }

    public Object evaluate(Object candidate, Object orig,
        KodoPersistenceManager pm, Map params)
    {
        // get start object
        Object startObj = _val.evaluate(candidate, orig, pm, params);

        // The root value is evaluated first. The path is then walked from that result, while orig
        // is passed through unchanged.
        return super.evaluate(startObj, orig, pm, params);
    }
}
