package com.belridex.rd.kodo.impl.jdbc.query.exp;

/**
 * A constant map has the value as one of its values.
 */
public class InValueExpression
    extends InExpression
{
    public InValueExpression (JDBCValue val, Constant map)
    {
        super (val, map);
    }
}
