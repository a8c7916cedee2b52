/*
 * Wraps an Extension value so that a filter extension can stand as a whole condition. initialize
 * and getJoins pass straight through to it. appendTo works it out with no comparison partner and
 * then asks it to write at index zero.
 */
package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.query.JDBCFilterListener;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A filter extension whose result is a condition; its listener writes the
 * SQL.
 */
public class ExtensionExpression
    extends JDBCExpression
{
    private final Extension _ext;

    public ExtensionExpression (JDBCFilterListener listener, JDBCValue target,
        JDBCValue arg, ClassMapping type)
    {
        _ext = new Extension (listener, target, arg, type);
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _ext.initialize (pm, sel, containsCounts);
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        // Working out the value comes first because it stores the persistence manager that
        // appendTo hands to the listener.
        _ext.calculateValue (pm, params, null);
        _ext.appendTo (buf, 0);
    }

    public Joins getJoins ()
    {
        return _ext.getJoins ();
    }
}
