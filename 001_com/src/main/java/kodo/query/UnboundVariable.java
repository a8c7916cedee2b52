/*
 * Variable value that holds whatever object was last given to setValue and returns it from every
 * evaluation, whatever the candidate; castTo may change its declared type within assignable
 * bounds.
 */
package kodo.query;

import java.util.Map;

import kodo.runtime.KodoPersistenceManager;

import serp.util.Localizer;

class UnboundVariable
    extends InMemoryValue
{
    /**
     * Cached Class used as the localizer key, filled on first use by the initializer below.
     */
    static Class unboundVariableClass;
    private static final Localizer _loc = Localizer.forPackage(
        unboundVariableClass == null
            ? (unboundVariableClass =
            classForName("kodo.query.UnboundVariable")) :
        unboundVariableClass);

    private final String _name;
    private Class _type = null;
    private Object _val = null;

    public UnboundVariable(String name, Class type)
    {
        _name = name;
        _type = type;
    }

    public boolean isVariable()
    {
        return true;
    }

    public Class getType()
    {
        return _type;
    }

    public void setValue(Object value)
    {
        _val = value;
    }

    public void castTo(Class type)
    {
        // Either type must be assignable to the other, else a ClassCastException naming the
        // current type is thrown.
        if (!_type.isAssignableFrom(type) && !type.isAssignableFrom(_type))
            throw new ClassCastException(_type.getName());
        _type = type;
    }

    public Object evaluate(Object candidate, Object orig,
        KodoPersistenceManager pm, Map params)
    {
        return _val;
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // A missing class is rethrown as NoClassDefFoundError, an Error, so callers need not
            // catch a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
