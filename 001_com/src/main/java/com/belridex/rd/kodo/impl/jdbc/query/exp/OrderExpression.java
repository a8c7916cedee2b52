/*
 * Adds one ordering to a condition without changing the condition. appendTo writes only the
 * wrapped condition, while appendOrdering fills ordering slots from the given index downward
 * through the chain of wrapped expressions.
 */
package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A query expression with one more ordering: the condition is that of the
 * wrapped expression, and the ordering value takes the slot after those of
 * the orderings it wraps.
 */
public class OrderExpression
    extends JDBCExpression
{
    private final JDBCExpression _exp;
    private final JDBCValue _val;
    private final boolean _ascending;
    private Select _sel = null;

    public OrderExpression (JDBCExpression exp, JDBCValue val,
        boolean ascending)
    {
        _exp = exp;
        _val = val;
        _ascending = ascending;
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _sel = sel;
        _exp.initialize (pm, sel, containsCounts);
        _val.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        // This is valid only after initialize, which sets the select.
        return _sel.and (_exp.getJoins (), _val.getJoins ());
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        _exp.appendTo (buf, pm, params);
    }

    public void appendOrdering (SQLBuffer[] ordering, boolean[] ascending,
        int index, PersistenceManagerImpl pm, Map params)
    {
        // Example: x ascending then y descending nest as Order(Order(e, x, true), y, false).
        // Called with index 1, y fills slot 1, x fills slot 0, and e adds nothing. Only column 0
        // of the value is written.
        _val.calculateValue (pm, params, null);
        _val.appendTo (ordering[index], 0);
        ascending[index] = _ascending;
        _exp.appendOrdering (ordering, ascending, index - 1, pm, params);
    }
}
