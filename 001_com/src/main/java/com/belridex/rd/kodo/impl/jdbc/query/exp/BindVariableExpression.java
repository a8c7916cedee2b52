package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * <code>coll.contains(var)</code>: binds the variable to the elements of the
 * collection path, so paths from the variable join through it. On its own
 * it holds for candidates that have an element.
 */
public class BindVariableExpression
    extends JDBCExpression
{
    private final SQLPath _path;

    public BindVariableExpression (Variable var, SQLPath path)
    {
        this (var, path, false);
    }

    protected BindVariableExpression (Variable var, SQLPath path, boolean key)
    {
        _path = path;
        var.bind (path, key);
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _path.countContains (containsCounts);
        _path.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        return _path.getJoins ();
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        // the joins to the elements keep only candidates that have one
        buf.appendLiteral ("1 = 1");
    }
}
