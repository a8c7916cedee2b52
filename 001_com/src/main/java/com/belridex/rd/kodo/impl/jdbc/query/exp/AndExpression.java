/*
 * Combines two conditions into one SQL condition: each is wrapped in parentheses and joined by an
 * operator string, which is " AND " by default. initialize must run before getJoins, because it
 * stores the select whose and method merges the joins of the two operands. appendTo writes the
 * first condition, then the operator, then the second.
 */
package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * Two conditions joined with AND, or with the operator a subclass gives.
 */
public class AndExpression
    extends JDBCExpression
{
    private final JDBCExpression _exp1;
    private final JDBCExpression _exp2;
    private final String _op;
    /**
     * Null until initialize runs, and getJoins dereferences it, so calling getJoins first fails.
     */
    private Select _sel = null;

    public AndExpression (JDBCExpression exp1, JDBCExpression exp2)
    {
        this (exp1, exp2, " AND ");
    }

    protected AndExpression (JDBCExpression exp1, JDBCExpression exp2,
        String op)
    {
        _exp1 = exp1;
        _exp2 = exp2;
        _op = op;
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _sel = sel;
        _exp1.initialize (pm, sel, containsCounts);
        _exp2.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        return _sel.and (_exp1.getJoins (), _exp2.getJoins ());
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        buf.appendLiteral ("(");
        _exp1.appendTo (buf, pm, params);
        // The operator carries its own spaces, so with the default this writes ") AND (" between
        // the two operands.
        buf.appendLiteral (")" + _op + "(");
        _exp2.appendTo (buf, pm, params);
        buf.appendLiteral (")");
    }
}
