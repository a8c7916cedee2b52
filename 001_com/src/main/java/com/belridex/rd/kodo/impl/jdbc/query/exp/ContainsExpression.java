package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A collection path holds a value: the path joins to the rows of its
 * elements, whose columns must equal the value. A variable no contains
 * clause has bound yet is bound to the elements instead.
 */
public class ContainsExpression
    extends JDBCExpression
{
    private final JDBCValue _coll;
    private final JDBCValue _val;
    private final boolean _bind;
    private Select _sel = null;

    public ContainsExpression (JDBCValue coll, JDBCValue val)
    {
        this (coll, val, false);
    }

    /**
     * @param key whether the value is a key of the map path
     */
    protected ContainsExpression (JDBCValue coll, JDBCValue val, boolean key)
    {
        _coll = coll;
        _val = val;
        _bind = coll instanceof SQLPath && val instanceof SQLPath
            && ((SQLPath) val).isUnaccessedVariable ();
        if (_bind)
            ((SQLPath) val).getVariable ().bind ((SQLPath) coll, key);
        else if (key && coll instanceof SQLPath)
            ((SQLPath) coll).setKey (true);
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _sel = sel;
        // each contains over a path already seen gets joins of its own
        if (_coll instanceof SQLPath)
            ((SQLPath) _coll).countContains (containsCounts);
        _coll.initialize (pm, sel, containsCounts);
        _val.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        return _sel.and (_coll.getJoins (), _val.getJoins ());
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        // a binding only joins
        if (_bind)
        {
            buf.appendLiteral ("1 = 1");
            return;
        }

        _coll.calculateValue (pm, params, _val);
        _val.calculateValue (pm, params, _coll);
        int len = _coll.length ();
        if (len > 1)
            buf.appendLiteral ("(");
        for (int i = 0; i < len; i++)
        {
            if (i > 0)
                buf.appendLiteral (" AND ");
            _coll.appendTo (buf, i);
            buf.appendLiteral (" = ");
            _val.appendTo (buf, i);
        }
        if (len > 1)
            buf.appendLiteral (")");
    }
}
