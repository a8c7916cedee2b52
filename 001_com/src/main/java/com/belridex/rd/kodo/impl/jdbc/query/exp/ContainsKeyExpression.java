package com.belridex.rd.kodo.impl.jdbc.query.exp;

/**
 * A map path has a key: the path joins to the rows of its keys, whose
 * columns must equal the value.
 */
public class ContainsKeyExpression
    extends ContainsExpression
{
    public ContainsKeyExpression (JDBCValue map, JDBCValue key)
    {
        super (map, key, true);
    }
}
