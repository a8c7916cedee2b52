package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * <code>coll.contains(var) &amp;&amp; exp</code>: the binding is made when
 * the tree is built, and the paths of exp that start at the variable join
 * through the collection, so only exp is written.
 */
public class BindVariableAndExpression
    extends JDBCExpression
{
    private final JDBCExpression _exp;

    public BindVariableAndExpression (JDBCExpression exp)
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
        _exp.appendTo (buf, pm, params);
    }
}
