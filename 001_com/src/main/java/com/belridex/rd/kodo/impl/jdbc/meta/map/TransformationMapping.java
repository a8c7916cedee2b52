/*
 * Stores a field in one column as a transformed datastore value. Writes, where conditions and
 * primary key setters convert with getDataStoreValue, while loads and primary key reads reverse it
 * with the subclass's getJavaValue. The column may sit in a remote table reached through the
 * reference foreign key, which select joins to and where constrains by the owner's object id.
 * Loading happens only from a select result; the connection-based load does nothing.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.PrimaryKeyMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionableMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A transformation mapping applies a reversible transformation to the field
 * before storing it to the datastore. Subclasses implement the abstract
 * {@link #getJavaValue} method to provide a reversible transformation back
 * to the Java value from the datastore value.
 */
public abstract class TransformationMapping
    extends ColumnMapping
    implements PrimaryKeyMapping, VersionableMapping
{
    public TransformationMapping(FieldMetaData fmd)
    {
        super(fmd);
    }

    /**
     * Return the java value for the given datastore value. Remember to cast
     * numbers.
     */
    protected abstract Object getJavaValue(Object value);

    public Boolean selectVRowData(StateManagerImpl sm)
    {
        return (sm.getLoaded().get(getIndex())) ? Boolean.FALSE : Boolean.TRUE;
    }

    protected void update(StateManagerImpl sm, Row row)
        throws SQLException
    {
        // The current field value is read by name from the state manager and converted before it
        // is set on the column.
        Object val = sm.queryField(getName());
        val = getDataStoreValue(val);
        row.setObject(getColumn(), val, getDataStoreTypeCode(), null);
    }

    public void select(Select sel, boolean multiple)
    {
        sel.select(getColumn(), super.getSelectJoins(sel));
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        // A result that did not select this column leaves the field untouched.
        if (!res.contains(getColumn()))
            return;

        Object val = res.getObject(getColumn(), getDataStoreTypeCode(), null);
        val = getJavaValue(val);
        int idx = getIndex();

        // Byte, double, float and int values go through Number, so getJavaValue may return any
        // numeric wrapper for them. Boolean, char, long, short and string fields are cast
        // directly, so there getJavaValue must return exactly Boolean, Character, Long, Short or
        // String. Any other type is stored as an object field as is.
        switch (getTypeCode())
        {
            case TYPE_BOOLEAN:
                sm.storeBooleanField(idx, (Boolean) val);
                break;
            case TYPE_BYTE:
                sm.storeByteField(idx, ((Number) val).byteValue());
                break;
            case TYPE_CHAR:
                sm.storeCharField(idx, (Character) val);
                break;
            case TYPE_DOUBLE:
                sm.storeDoubleField(idx, ((Number) val).doubleValue());
                break;
            case TYPE_FLOAT:
                sm.storeFloatField(idx, ((Number) val).floatValue());
                break;
            case TYPE_INT:
                sm.storeIntField(idx, ((Number) val).intValue());
                break;
            case TYPE_LONG:
                sm.storeLongField(idx, (Long) val);
                break;
            case TYPE_SHORT:
                sm.storeShortField(idx, (Short) val);
                break;
            case TYPE_STRING:
                sm.storeStringField(idx, (String) val);
                break;
            default:
                sm.storeObjectField(idx, val);
                break;
        }
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {}

    public void where(StateManagerImpl sm, RowManager rm, Object prevValue)
        throws SQLException
    {
        // The row is the one for this mapping's table, keyed by the object's id; when the column
        // lives in a remote table, the foreign key to the owner narrows it further.
        Row row = rm.getRow(getTable(), 0,
            sm.getObjectId(true, true), true);
        if (getRefForeignKey() != null)
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
                getOwnerMapping());
        // The previous value is converted like a written value, so the condition matches only if
        // the column still holds what the field held before.
        prevValue = getDataStoreValue(prevValue);
        row.whereObject(getColumn(), prevValue, getDataStoreTypeCode(), null);
    }

    public Object getPrimaryKeyValue(Result res, Column[] cols, int colIndex)
        throws SQLException
    {
        // Reverses the transformation on the id column, so the column holds datastore values while
        // the key field holds Java values.
        Object val = res.getObject(cols[colIndex], getDataStoreTypeCode(), null);
        return getJavaValue(val);
    }

    public void setPrimaryKeyValue(Row row, Column[] cols, int colIndex,
        Object val, boolean set)
        throws SQLException
    {
        // With set the column is written, otherwise val becomes a where condition. In both cases
        // val is first converted with getDataStoreValue.
        val = getDataStoreValue(val);
        if (set)
            row.setObject(cols[colIndex], val, getDataStoreTypeCode(), null);
        else
            row.whereObject(cols[colIndex], val, getDataStoreTypeCode(), null);
    }
}
