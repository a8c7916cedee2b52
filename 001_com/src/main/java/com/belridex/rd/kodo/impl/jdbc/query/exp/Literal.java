package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A literal of the filter: a number, string, character or boolean.
 */
public class Literal
    extends Constant
{
    private final Object _val;

    public Literal (Object val)
    {
        _val = val;
    }

    public Object getValue ()
    {
        return _val;
    }

    public Object getValue (PersistenceManagerImpl pm, Map params)
    {
        return _val;
    }
}
