package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A value known before the query runs: a literal, a parameter or a path
 * from one. It is written as SQL parameters, in the datastore form of the
 * value it is compared with.
 */
public abstract class Constant
    extends JDBCValue
{
    private Object _value = null;
    private Object _dsValue = null;
    private Column[] _cols = null;

    /**
     * The value for the given parameters.
     */
    public abstract Object getValue (PersistenceManagerImpl pm, Map params);

    /**
     * The value as last calculated.
     */
    public Object getValue ()
    {
        return _value;
    }

    public void calculateValue (PersistenceManagerImpl pm, Map params,
        JDBCValue other)
    {
        _value = getValue (pm, params);
        if (other == null)
        {
            _dsValue = _value;
            _cols = null;
        }
        else
        {
            _dsValue = other.toDataStoreValue (_value);
            _cols = other.getColumns ();
        }
    }

    public int length ()
    {
        return (_dsValue instanceof Object[]) ? ((Object[]) _dsValue).length
            : 1;
    }

    public void appendTo (SQLBuffer buf, int index)
    {
        Object val = (_dsValue instanceof Object[])
            ? ((Object[]) _dsValue)[index] : _dsValue;
        Column col = (_cols != null && index < _cols.length) ? _cols[index]
            : null;
        buf.appendValue (val, col);
    }
}
