/*
 * Writes arithmetic between two values as one parenthesised SQL term. initialize passes the select
 * down to both sides and keeps it, so the joins of the two sides can later be combined into one.
 */
package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * Arithmetic on two values. The operator is written between them; the
 * operator <code>", "</code> stands for the remainder, written as
 * <code>MOD(a, b)</code>.
 */
public class MathValue
    extends JDBCValue
{
    private final JDBCValue _val1;
    private final JDBCValue _val2;
    private final String _op;
    private Select _sel = null;

    public MathValue (JDBCValue val1, JDBCValue val2, String op)
    {
        _val1 = val1;
        _val2 = val2;
        _op = op;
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
        // This works only after initialize has run, since the select is set there.
        return _sel.and (_val1.getJoins (), _val2.getJoins ());
    }

    public void calculateValue (PersistenceManagerImpl pm, Map params,
        JDBCValue other)
    {
        // Each side is worked out with the other side as the value it is compared with.
        _val1.calculateValue (pm, params, _val2);
        _val2.calculateValue (pm, params, _val1);
    }

    public void appendTo (SQLBuffer buf, int index)
    {
        // Only column 0 of each side is written, whatever index is asked for. With the operator ",
        // " the values a and b give MOD(a, b), and with " + " they give (a + b).
        buf.appendLiteral ((", ".equals (_op)) ? "MOD(" : "(");
        _val1.appendTo (buf, 0);
        buf.appendLiteral (_op);
        _val2.appendTo (buf, 0);
        buf.appendLiteral (")");
    }
}
