/*
 * A filter extension value that hands its SQL over to a JDBCFilterListener. initialize passes the
 * select down to the optional target and argument, and getJoins merges their joins. calculateValue
 * records the persistence manager and works out the target and argument with no comparison
 * partner. appendTo must follow calculateValue, because it passes the stored manager to the
 * listener, whose where method writes the whole fragment.
 */
package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.query.JDBCFilterListener;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A filter extension whose result is a value; its listener writes the SQL.
 */
public class Extension
    extends JDBCValue
{
    private final JDBCFilterListener _listener;
    private final JDBCValue _target;
    private final JDBCValue _arg;
    private final ClassMapping _type;
    private Select _sel = null;
    /**
     * Set by calculateValue; before that it is null, and null is what the listener receives if
     * appendTo runs first.
     */
    private PersistenceManagerImpl _pm = null;

    public Extension (JDBCFilterListener listener, JDBCValue target,
        JDBCValue arg, ClassMapping type)
    {
        _listener = listener;
        _target = target;
        _arg = arg;
        _type = type;
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _sel = sel;
        if (_target != null)
            _target.initialize (pm, sel, containsCounts);
        if (_arg != null)
            _arg.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        return _sel.and ((_target == null) ? null : _target.getJoins (),
            (_arg == null) ? null : _arg.getJoins ());
    }

    public void calculateValue (PersistenceManagerImpl pm, Map params,
        JDBCValue other)
    {
        _pm = pm;
        if (_target != null)
            _target.calculateValue (pm, params, null);
        if (_arg != null)
            _arg.calculateValue (pm, params, null);
    }

    public Column[] getColumns ()
    {
        return (_target == null) ? null : _target.getColumns ();
    }

    public void appendTo (SQLBuffer buf, int index)
    {
        // The index is ignored: the listener writes the whole extension at once, however many
        // columns the target has.
        _listener.where (buf, _target, _arg, _type, _pm);
    }
}
