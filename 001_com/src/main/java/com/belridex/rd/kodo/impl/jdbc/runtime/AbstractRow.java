package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.PrimaryKeyMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.util.ObjectIds;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.jdo.JDOFatalInternalException;

/**
 * Base implementation of Row.
 */
public abstract class AbstractRow
    implements Row
{
    /**
     * The table and action are fixed at construction; AbstractRowManager reuses a cached row only
     * when getAction() matches the requested action.
     */
    private final Table _table;
    private final int _action;

    public AbstractRow (Table table, int action)
    {
        _table = table;
        _action = action;
    }

    public Table getTable ()
    {
        return _table;
    }

    public int getAction ()
    {
        return _action;
    }

    /**
     * Base rows never record a failed object, so this always returns null.
     */
    public Object getFailedObject ()
    {
        return null;
    }

    /**
     * Setting a failed object always throws here, so a subclass that tracks failures must override
     * both this method and getFailedObject.
     */
    public void setFailedObject (Object failed)
    {
        throw new JDOFatalInternalException();
    }

    /**
     * Columns come in primary key field order so they line up with the values the mapping extracts
     * from the oid.
     */
    public void setPrimaryKey (Object oid, ClassMapping mapping)
        throws SQLException
    {
        Column[] cols = mapping.getFieldOrderPrimaryKeyColumns();
        flushObjectId(cols, oid, mapping, true);
    }

    public void wherePrimaryKey (Object oid, ClassMapping mapping)
        throws SQLException
    {
        Column[] cols = mapping.getFieldOrderPrimaryKeyColumns();
        flushObjectId(cols, oid, mapping, false);
    }

    /**
     * The foreign key's columns are taken against the primary key columns in field order, so each
     * oid value is written to the foreign key column at the same position.
     */
    public void setForeignKey (ForeignKey fk, Object oid, ClassMapping mapping)
        throws SQLException
    {
        Column[] cols = fk.getColumns(mapping.getFieldOrderPrimaryKeyColumns());
        flushObjectId(cols, oid, mapping, true);
    }

    public void whereForeignKey(ForeignKey fk, Object oid, ClassMapping mapping)
        throws SQLException
    {
        Column[] cols = fk.getColumns(mapping.getFieldOrderPrimaryKeyColumns());
        flushObjectId(cols, oid, mapping, false);
    }

    /**
     * Writes an object id either as assigned values (set true) or as WHERE conditions (set false),
     * through the same per-type methods.
     */
    protected void flushObjectId(Column[] cols, Object oid, ClassMapping mapping, boolean set)
        throws SQLException
    {
        // A null oid writes or matches SQL null on every column without consulting the mapping.
        if (oid == null)
        {
            for (int i = 0; i < cols.length; i++)
            {
                if (set)
                    setNull(cols[i]);
                else
                    whereNull(cols[i]);
            }

            return;
        }

        FieldMapping[] fields = mapping.getPrimaryKeyFieldMappings();
        Object val = mapping.getDataStoreValue(oid);
        // With more than one column the data store value must be an Object[] with one entry per
        // primary key field; any other value throws ClassCastException.
        if (cols.length != 1)
        {
            Object[] vals = (Object[]) val;
            // idx is the offset of the current field's first column. For example, fields spanning
            // 2 and 1 columns are written at offsets 0 and 2.
            int idx = 0;
            for (int i = 0; i < vals.length; i++)
            {
                ((PrimaryKeyMapping) fields[i]).setPrimaryKeyValue(this, cols,
                    idx, vals[i], set);
                idx += fields[i].getColumns().length;
            }

            return;
        }
        // single-column key
        else if (mapping.getIdentityType() == 1)
        {
            // write the numeric id held by the oid directly
            if(set)
                setLong(cols[0],((ObjectIds.Id) oid).id);
            else 
                whereLong(cols[0],((ObjectIds.Id) oid).id);
        }
        else ((PrimaryKeyMapping) fields[0]).setPrimaryKeyValue(this, cols, 0,
            val, set);
    }

    /**
     * Each typed setter boxes its value and passes the type code that toSQL switches on. The
     * matching whereX method uses the same code, so a value binds the same way in both roles.
     */
    public void setArray(Column col, Array val)
        throws SQLException
    {
        setObject(col, val, 1000, null);
    }

    public void setAsciiStream(Column col, InputStream val, int length)
        throws SQLException
    {
        // The stream length travels in the arg slot; toSQL reads it back with intValue and uses 0
        // when it is null.
        setObject(col, val, 1001, new Integer(length));
    }

    public void setBigDecimal(Column col, BigDecimal val)
        throws SQLException
    {
        setObject(col, val, 24, null);
    }

    public void setBigInteger(Column col, BigInteger val)
        throws SQLException
    {
        setObject(col, val, 25, null);
    }

    public void setBinaryStream(Column col, InputStream val, int length)
        throws SQLException
    {
        setObject(col, val, 1002, new Integer(length));
    }

    public void setBlob(Column col, Blob val)
        throws SQLException
    {
        setObject(col, val, 1003, null);
    }

    public void setBoolean(Column col, boolean val)
        throws SQLException
    {
        // The shared Boolean constants avoid allocating a wrapper on each call.
        setObject(col, (val) ? Boolean.TRUE : Boolean.FALSE, 0, null);
    }

    public void setByte(Column col, byte val)
        throws SQLException
    {
        setObject(col, new Byte(val), 1, null);
    }

    public void setBytes(Column col, byte[] val)
        throws SQLException
    {
        setObject(col, val, 1004, null);
    }

    public void setChar(Column col, char val)
        throws SQLException
    {
        setObject(col, new Character(val), 2, null);
    }

    public void setCharacterStream(Column col, Reader val, int length)
        throws SQLException
    {
        setObject(col, val, 1005, new Integer(length));
    }

    public void setClob(Column col, Clob val)
        throws SQLException
    {
        setObject(col, val, 1006, null);
    }

    public void setDate(Column col, Date val)
        throws SQLException
    {
        setObject(col, val, 14, null);
    }

    public void setDate(Column col, java.sql.Date val, Calendar cal)
        throws SQLException
    {
        // The Calendar goes in the arg slot and toSQL hands it to the dictionary unchanged.
        setObject(col, val, 1007, cal);
    }

    public void setDouble(Column col, double val)
        throws SQLException
    {
        setObject(col, new Double(val), 3, null);
    }

    public void setFloat(Column col, float val)
        throws SQLException
    {
        setObject(col, new Float(val), 4, null);
    }

    public void setInt(Column col, int val)
        throws SQLException
    {
        setObject(col, new Integer(val), 5, null);
    }

    public void setLong(Column col, long val)
        throws SQLException
    {
        setObject(col, new Long(val), 6, null);
    }

    public void setLocale(Column col, Locale val)
        throws SQLException
    {
        setObject(col, val, 26, null);
    }

    public void setNull(Column col)
        throws SQLException
    {
        // In toSQL a null value returns before the switch, so this type code is not what selects
        // the binding there.
        setObject(col, null, 10, null);
    }

    public void setShort(Column col, short val)
        throws SQLException
    {
        setObject(col, new Short(val), 8, null);
    }

    public void setString(Column col, String val)
        throws SQLException
    {
        setObject(col, val, 9, null);
    }

    public void setTime(Column col, Time val, Calendar cal)
        throws SQLException
    {
        setObject(col, val, 1010, cal);
    }

    public void setTimestamp(Column col, Timestamp val, Calendar cal)
        throws SQLException
    {
        setObject(col, val, 1011, cal);
    }

    public void whereArray(Column col, Array val)
        throws SQLException
    {
        whereObject(col, val, 1000, null);
    }

    public void whereAsciiStream(Column col, InputStream val, int length)
        throws SQLException
    {
        whereObject(col, val, 1001, new Integer(length));
    }

    public void whereBigDecimal(Column col, BigDecimal val)
        throws SQLException
    {
        whereObject(col, val, 24, null);
    }

    public void whereBigInteger(Column col, BigInteger val)
        throws SQLException
    {
        whereObject(col, val, 25, null);
    }

    public void whereBinaryStream(Column col, InputStream val, int length)
        throws SQLException
    {
        whereObject(col, val, 1002, new Integer(length));
    }

    public void whereBlob(Column col, Blob val)
        throws SQLException
    {
        whereObject(col, val, 1003, null);
    }

    public void whereBoolean(Column col, boolean val)
        throws SQLException
    {
        whereObject(col, (val) ? Boolean.TRUE : Boolean.FALSE, 0,
            null);
    }

    public void whereByte(Column col, byte val)
        throws SQLException
    {
        whereObject(col, new Byte(val), 1, null);
    }

    public void whereBytes(Column col, byte[] val)
        throws SQLException
    {
        whereObject(col, val, 1004, null);
    }

    public void whereChar(Column col, char val)
        throws SQLException
    {
        whereObject(col, new Character(val), 2, null);
    }

    public void whereCharacterStream(Column col, Reader val, int length)
        throws SQLException
    {
        whereObject(col, val, 1005, new Integer(length));
    }

    public void whereClob(Column col, Clob val)
        throws SQLException
    {
        whereObject(col, val, 1006, null);
    }

    public void whereDate(Column col, Date val)
        throws SQLException
    {
        whereObject(col, val, 14, null);
    }

    public void whereDate(Column col, java.sql.Date val, Calendar cal)
        throws SQLException
    {
        whereObject(col, val, 1007, cal);
    }

    public void whereDouble(Column col, double val)
        throws SQLException
    {
        whereObject(col, new Double(val), 3, null);
    }

    public void whereFloat(Column col, float val)
        throws SQLException
    {
        whereObject(col, new Float(val), 4, null);
    }

    public void whereInt(Column col, int val)
        throws SQLException
    {
        whereObject(col, new Integer(val), 5, null);
    }

    public void whereLong(Column col, long val)
        throws SQLException
    {
        whereObject(col, new Long(val), 6, null);
    }

    public void whereLocale(Column col, Locale val)
        throws SQLException
    {
        whereObject(col, val, 26, null);
    }

    public void whereNull(Column col)
        throws SQLException
    {
        whereObject(col, null, 10, null);
    }

    public void whereShort(Column col, short val)
        throws SQLException
    {
        whereObject(col, new Short(val), 8, null);
    }

    public void whereString(Column col, String val)
        throws SQLException
    {
        whereObject(col, val, 9, null);
    }

    public void whereTime(Column col, Time val, Calendar cal)
        throws SQLException
    {
        whereObject(col, val, 1010, cal);
    }

    public void whereTimestamp(Column col, Timestamp val, Calendar cal)
        throws SQLException
    {
        whereObject(col, val, 1011, cal);
    }

    /**
     * Interpolate the given value into the prepared statement.
     */
    protected void toSQL(Column col, Object val, int type, Object arg,
        DBDictionary dict, PreparedStatement stmnt,
        int idx) throws SQLException
    {
        // Null is handled before the switch, so every case can cast and unbox without a null
        // check. The column's declared type is passed because a null carries none.
        if (val == null)
        {
            dict.setNull(stmnt, idx, col.getType());
            return;
        }

        // Paired codes share one binder, so either code of a pair binds the same way. A value
        // whose class does not match its case's cast throws ClassCastException.
        switch (type)
        {
            case 0:
            case 16:
                dict.setBoolean(stmnt, idx, ((Boolean) val).booleanValue());
                break;
            case 1:
            case 17:
                dict.setByte(stmnt, idx, ((Byte) val).byteValue());
                break;
            case 2:
            case 18:
                dict.setChar(stmnt, idx, ((Character) val).charValue());
                break;
            case 3:
            case 19:
                dict.setDouble(stmnt, idx, ((Double) val).doubleValue());
                break;
            case 4:
            case 20:
                dict.setFloat(stmnt, idx, ((Float) val).floatValue());
                break;
            case 5:
            case 21:
                dict.setInt(stmnt, idx, ((Integer) val).intValue());
                break;
            case 6:
            case 22:
                dict.setLong(stmnt, idx, ((Long) val).longValue());
                break;
            case 7:
                // Any value whose toString parses as a decimal is accepted. For example, a Double
                // 2.5 becomes BigDecimal 2.5, while other strings throw NumberFormatException.
                dict.setBigDecimal(stmnt, idx,
                    new BigDecimal(val.toString()));
                break;
            case 8:
            case 23:
                dict.setShort(stmnt, idx, ((Short) val).shortValue());
                break;
            case 9:
                // A string bound to a CLOB column goes through the dictionary's CLOB string path;
                // every other column type gets a plain string bind.
                if (col.getType() == Types.CLOB)
                    dict.setClobString(stmnt, idx, (String) val);
                else
                    dict.setString(stmnt, idx, (String) val);
                break;
            case 10:
                dict.setBlobObject(stmnt, idx, val);
                break;
            case 14:
                dict.setDate(stmnt, idx, (Date) val);
                break;
            case 24:
                dict.setBigDecimal(stmnt, idx, (BigDecimal) val);
                break;
            case 25:
                dict.setBigInteger(stmnt, idx, (BigInteger) val);
                break;
            case 26:
                dict.setLocale(stmnt, idx, (Locale) val);
                break;
            case 1000:
                dict.setArray(stmnt, idx, (Array) val);
                break;
            case 1001:
                // A missing length becomes 0 rather than failing.
                int intAL = (arg == null) ? 0 : ((Number) arg).intValue();
                dict.setAsciiStream(stmnt, idx, (InputStream) val,
                    intAL);
                break;
            case 1002:
                int intBL = (arg == null) ? 0 : ((Number) arg).intValue();
                dict.setBinaryStream(stmnt, idx, (InputStream) val,
                    intBL);
                break;
            case 1003:
                dict.setBlob(stmnt, idx, (Blob) val);
                break;
            case 1004:
                dict.setBytes(stmnt, idx, (byte[]) val);
                break;
            case 1005:
                int longCL = (arg == null) ? 0 : ((Number) arg).intValue();
                dict.setCharacterStream(stmnt, idx, (Reader) val, longCL);
                break;
            case 1006:
                dict.setClob(stmnt, idx, (Clob) val);
                break;
            case 1007:
                dict.setDate(stmnt, idx, (java.sql.Date) val, (Calendar) arg);
                break;
            case 1009:
                dict.setRef(stmnt, idx, (Ref) val);
                break;
            case 1010:
                dict.setTime(stmnt, idx, (Time) val, (Calendar) arg);
                break;
            case 1011:
                dict.setTimestamp(stmnt, idx, (Timestamp) val, (Calendar) arg);
                break;
            // Codes without a case end up here, and the binding then depends only on the column's
            // JDBC type.
            default:
                // binary columns get the value in serialized form
                if (col.getType() == Types.BLOB
                    || col.getType() == Types.VARBINARY)
                    dict.setBlobObject(stmnt, idx, val);
                else
                    dict.setObject(stmnt, idx, val, col.getType());
                break;
        }
    }

    /**
     * Every typed whereX method above funnels into this method, and every typed setX method into
     * setObject.
     */
    public abstract void whereObject(Column col, Object val, int type,
        Object arg) throws SQLException;

    public abstract void setObject(Column col, Object val, int type,
        Object arg) throws SQLException;
}
