package com.belridex.rd.kodo.impl.jdbc.query.exp;

/**
 * A string value ends with a constant: a LIKE test as for
 * {@link StartsWithExpression}.
 */
public class EndsWithExpression
    extends StartsWithExpression
{
    public EndsWithExpression (JDBCValue val, Constant str)
    {
        super (val, str);
    }

    protected String getPattern (String str)
    {
        return "%" + str;
    }
}
