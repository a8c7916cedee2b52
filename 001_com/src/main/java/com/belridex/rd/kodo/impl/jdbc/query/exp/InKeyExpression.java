package com.belridex.rd.kodo.impl.jdbc.query.exp;

import java.util.Collection;
import java.util.Map;

/**
 * A constant map has the value as a key.
 */
public class InKeyExpression
    extends InExpression
{
    public InKeyExpression (JDBCValue val, Constant map)
    {
        super (val, map);
    }

    protected Collection getElements (Object val)
    {
        if (val instanceof Map)
            return ((Map) val).keySet ();
        return super.getElements (val);
    }
}
