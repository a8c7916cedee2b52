/*
 * Negates a wrapped condition. Initialization and joins pass straight through to it, and the NOT
 * is added only around its SQL.
 */
package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * The negation of a condition.
 */
public class NotExpression
    extends JDBCExpression
{
    private final JDBCExpression _exp;

    public NotExpression (JDBCExpression exp)
    {
        _exp = exp;
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _exp.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        return _exp.getJoins ();
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        // The parentheses keep the whole inner condition under the NOT, so an inner a OR b is
        // written NOT (a OR b) rather than NOT a OR b.
        buf.appendLiteral ("NOT (");
        _exp.appendTo (buf, pm, params);
        buf.appendLiteral (")");
    }
}
