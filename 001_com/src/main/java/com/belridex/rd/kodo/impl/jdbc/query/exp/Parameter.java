package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A declared query parameter, whose value is looked up by name each time
 * the query runs.
 */
public class Parameter
    extends Constant
{
    private final String _name;

    public Parameter (String name)
    {
        _name = name;
    }

    public String getName ()
    {
        return _name;
    }

    public Object getValue (PersistenceManagerImpl pm, Map params)
    {
        return params.get (_name);
    }
}
