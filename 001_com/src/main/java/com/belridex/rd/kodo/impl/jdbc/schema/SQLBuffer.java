package com.belridex.rd.kodo.impl.jdbc.schema;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SQL text under construction. Literals become part of the text; values
 * become <code>?</code> parameters, bound later through the dictionary by
 * {@link #setParameters}.
 */
public class SQLBuffer
{
    private final StringBuffer _sql = new StringBuffer ();
    private final List _params = new ArrayList ();
    private final List _cols = new ArrayList ();

    public SQLBuffer ()
    {
    }

    /**
     * A buffer starting with the given SQL text.
     */
    public SQLBuffer (String sql)
    {
        if (sql != null)
            _sql.append (sql);
    }

    /**
     * A copy of the given buffer.
     */
    public SQLBuffer (SQLBuffer buf)
    {
        append (buf);
    }

    public boolean isEmpty ()
    {
        return _sql.length () == 0;
    }

    /**
     * Append the text and the parameters of another buffer.
     */
    public SQLBuffer append (SQLBuffer buf)
    {
        if (buf != null)
        {
            _sql.append (buf._sql);
            _params.addAll (buf._params);
            _cols.addAll (buf._cols);
        }
        return this;
    }

    /**
     * Append SQL text as it is.
     */
    public SQLBuffer appendLiteral (String sql)
    {
        _sql.append (sql);
        return this;
    }

    /**
     * Append a value as a parameter; null is written as <code>NULL</code>.
     */
    public SQLBuffer appendValue (Object val)
    {
        return appendValue (val, null);
    }

    /**
     * Append a value as a parameter for the given column, whose type then
     * guides the binding; null is written as <code>NULL</code>.
     */
    public SQLBuffer appendValue (Object val, Column col)
    {
        if (val == null)
            _sql.append ("NULL");
        else
        {
            _sql.append ("?");
            _params.add (val);
            _cols.add (col);
        }
        return this;
    }

    /**
     * The SQL text, with a <code>?</code> for each parameter.
     */
    public String getSQL ()
    {
        return _sql.toString ();
    }

    /**
     * The parameter values in order.
     */
    public List getParameters ()
    {
        return Collections.unmodifiableList (_params);
    }

    /**
     * Bind the parameter values to the statement prepared from
     * {@link #getSQL}.
     */
    public void setParameters (PreparedStatement stmnt, DBDictionary dict)
        throws SQLException
    {
        for (int i = 0; i < _params.size (); i++)
            dict.setUnknown (stmnt, i + 1, (Column) _cols.get (i),
                _params.get (i));
    }

    public String toString ()
    {
        return getSQL ();
    }
}
