/*
 * Query value resolved by looking up its name in the params map on every evaluation; its declared
 * type can be changed through castTo.
 */
package kodo.query;

import java.util.Map;

import com.belridex.rd.kodo.query.exp.InMemoryValue;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

public class Parameter
    implements InMemoryValue
{
    private final String _name;
    private Class _type;

    public Parameter(String name, Class type)
    {
        _name = name;
        _type = type;
    }

    public boolean isVariable()
    {
        return false;
    }

    public void castTo(Class type)
    {
        // A cast is accepted only when either type is assignable to the other: Number to Integer
        // passes, String to Integer throws.
        if (!_type.isAssignableFrom(type) && !type.isAssignableFrom(_type))
            throw new ClassCastException(_type.getName());
        _type = type;
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params)
    {
        return params.get(_name);
    }
}
