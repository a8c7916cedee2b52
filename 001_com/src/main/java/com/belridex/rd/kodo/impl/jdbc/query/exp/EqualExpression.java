package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * Two values are equal: each column of one equals the same column of the
 * other. Comparing with null tests for null.
 */
public class EqualExpression
    extends JDBCExpression
{
    private final JDBCValue _val1;
    private final JDBCValue _val2;
    private final String _op;
    private final String _conj;
    private Select _sel = null;

    public EqualExpression (JDBCValue val1, JDBCValue val2)
    {
        this (val1, val2, " = ", " AND ");
    }

    /**
     * @param op the SQL operator between two columns
     * @param conj how the column tests of a value of many columns join
     */
    protected EqualExpression (JDBCValue val1, JDBCValue val2, String op,
        String conj)
    {
        _val1 = val1;
        _val2 = val2;
        _op = op;
        _conj = conj;
        // a null test must keep the rows that have no related row
        if (val1 instanceof Null && val2 instanceof SQLPath)
            ((SQLPath) val2).setJoinLast (false);
        if (val2 instanceof Null && val1 instanceof SQLPath)
            ((SQLPath) val1).setJoinLast (false);
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _sel = sel;
        _val1.initialize (pm, sel, containsCounts);
        _val2.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        return _sel.and (_val1.getJoins (), _val2.getJoins ());
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        _val1.calculateValue (pm, params, _val2);
        _val2.calculateValue (pm, params, _val1);
        if (isNull (_val2))
            appendNullTest (buf, _val1);
        else if (isNull (_val1))
            appendNullTest (buf, _val2);
        else
        {
            int len = Math.max (_val1.length (), _val2.length ());
            if (len > 1)
                buf.appendLiteral ("(");
            for (int i = 0; i < len; i++)
            {
                if (i > 0)
                    buf.appendLiteral (_conj);
                _val1.appendTo (buf, i);
                buf.appendLiteral (_op);
                _val2.appendTo (buf, i);
            }
            if (len > 1)
                buf.appendLiteral (")");
        }
    }

    /**
     * Write the test of the given value for null.
     */
    protected void appendNullTest (SQLBuffer buf, JDBCValue val)
    {
        val.appendIsNull (buf);
    }

    /**
     * The null literal, or a constant whose value is null for this run.
     */
    private static boolean isNull (JDBCValue val)
    {
        return val instanceof Constant && ((Constant) val).getValue () == null;
    }
}
