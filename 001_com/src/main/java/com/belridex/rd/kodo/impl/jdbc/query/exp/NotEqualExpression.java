package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;

/**
 * Two values differ: some column of one differs from the same column of the
 * other. Comparing with null tests for not null.
 */
public class NotEqualExpression
    extends EqualExpression
{
    public NotEqualExpression (JDBCValue val1, JDBCValue val2)
    {
        super (val1, val2, " <> ", " OR ");
    }

    protected void appendNullTest (SQLBuffer buf, JDBCValue val)
    {
        val.appendIsNotNull (buf);
    }
}
