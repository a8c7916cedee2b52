package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.query.Value;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A value of a query tree that writes itself as SQL: a column of a path,
 * a parameter for a constant, or an expression over other values. A value
 * may span several columns (a compound key); {@link #length} gives their
 * number and {@link #appendTo} writes one of them.
 */
public abstract class JDBCValue
    implements Value
{
    public boolean isVariable ()
    {
        return false;
    }

    /**
     * Casts are no matter for SQL values; paths use them to find the fields
     * of a subclass.
     */
    public void castTo (Class cls)
    {
    }

    /**
     * Register the joins this value needs with the select. Called once,
     * before any SQL is written.
     */
    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
    }

    /**
     * The joins this value needs, or null.
     */
    public Joins getJoins ()
    {
        return null;
    }

    /**
     * Work out this value for the given parameters before it is written;
     * other is the value it is compared with, or null.
     */
    public void calculateValue (PersistenceManagerImpl pm, Map params,
        JDBCValue other)
    {
    }

    /**
     * The number of columns or parameters this value writes.
     */
    public int length ()
    {
        return 1;
    }

    /**
     * The columns this value is held in, if it is a path; else null.
     */
    public Column[] getColumns ()
    {
        return null;
    }

    /**
     * The datastore form of a value compared with this one.
     */
    public Object toDataStoreValue (Object val)
    {
        return val;
    }

    /**
     * Write the column or parameter of the given index.
     */
    public abstract void appendTo (SQLBuffer buf, int index);

    /**
     * Write a test that this value is null.
     */
    public void appendIsNull (SQLBuffer buf)
    {
        appendTo (buf, 0);
        buf.appendLiteral (" IS NULL");
    }

    /**
     * Write a test that this value is not null.
     */
    public void appendIsNotNull (SQLBuffer buf)
    {
        appendTo (buf, 0);
        buf.appendLiteral (" IS NOT NULL");
    }
}
