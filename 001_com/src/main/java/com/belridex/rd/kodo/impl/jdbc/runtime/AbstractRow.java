/*
 * Gathers column values for one row, either as values to write or as conditions to match, and
 * provides the step that binds a recorded value to a JDBC prepared statement. Every typed set and
 * where method boxes its value and tags it with a type code. Streams and SQL date and time values
 * also carry an extra argument. All three go to the abstract setObject or whereObject that
 * subclasses implement. The key methods turn an object id into column values through
 * flushObjectId, which spreads a key over one or more columns. toSQL is the shared step that picks
 * the matching DBDictionary setter for a value.
 */
package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.PrimaryKeyMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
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
    private final Table _table;
    /**
     * Action code fixed at construction; AbstractRowManager compares it in its one-entry cache, so
     * a cached row is reused only for the same action.
     */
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
     * The base keeps no failed object, so this returns null and setFailedObject below throws
     * JDOFatalInternalException; recording a failed object works only where a subclass overrides
     * both.
     */
    public Object getFailedObject ()
    {
        return null;
    }

    public void setFailedObject (Object failed)
    {
        throw new JDOFatalInternalException();
    }

    /**
     * The primary key columns are taken in field order so that flushObjectId can walk them
     * alongside the primary key field mappings.
     */
    public void setPrimaryKey (Object oid, ClassMapping mapping)
        throws SQLException
    {
        Column[] cols = mapping.getFieldOrderPrimaryKeyColumns();
        flushObjectId(cols, oid, mapping, true);
    }

    /**
     * Same column walk as setPrimaryKey, but the id values become match conditions through the
     * where methods instead of values to write.
     */
    public void wherePrimaryKey (Object oid, ClassMapping mapping)
        throws SQLException
    {
        Column[] cols = mapping.getFieldOrderPrimaryKeyColumns();
        flushObjectId(cols, oid, mapping, false);
    }

    /**
     * fk.getColumns picks the foreign key's columns from the class's field-ordered primary key
     * columns, and the id is then written through them with the same walk used for primary keys.
     */
    public void setForeignKey (ForeignKey fk, Object oid, ClassMapping mapping)
        throws SQLException
    {
        Column[] cols = fk.getColumns(mapping.getFieldOrderPrimaryKeyColumns());
        flushObjectId(cols, oid, mapping, true);
    }

    /**
     * Match-condition counterpart of setForeignKey, using the same column selection.
     */
    public void whereForeignKey(ForeignKey fk, Object oid, ClassMapping mapping)
        throws SQLException
    {
        Column[] cols = fk.getColumns(mapping.getFieldOrderPrimaryKeyColumns());
        flushObjectId(cols, oid, mapping, false);
    }

    /**
     * Spreads one object id over cols; set chooses the set methods (values to write) or the where
     * methods (conditions). The columns must follow primary key field order, since each field
     * takes its values at a running offset.
     */
    protected void flushObjectId(Column[] cols, Object oid, ClassMapping mapping, boolean set)
        throws SQLException
    {
        // A null id turns every column into a null value or a null condition, and nothing is read
        // from the mapping.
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

        // When the key spans several columns, the branch below casts the data store value to an
        // Object[] holding one entry per primary key field.
        FieldMapping[] fields = mapping.getPrimaryKeyFieldMappings();
        Object val = mapping.getDataStoreValue(oid);
        if (cols.length != 1)
        {
            Object[] vals = (Object[]) val;
            // idx is the first column of the current field, and a field may own several columns.
            // Example: fields owning 1 and 2 columns start at offsets 0 and 1, covering cols[0] to
            // cols[2].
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
     * Each setter below passes its value, a type code and an extra argument to setObject;
     * primitives are boxed first, so setInt(col, 7) sends an Integer 7.
     */
    public void setArray(Column col, Array val)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_SQL_ARRAY, null);
    }

    /**
     * Stream setters box the length as the extra argument; toSQL reads it back as a Number and
     * uses 0 when it is absent.
     */
    public void setAsciiStream(Column col, InputStream val, int length)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_ASCII_STREAM, new Integer(length));
    }

    public void setBigDecimal(Column col, BigDecimal val)
        throws SQLException
    {
        setObject(col, val, FieldMetaData.TYPE_BIGDECIMAL, null);
    }

    public void setBigInteger(Column col, BigInteger val)
        throws SQLException
    {
        setObject(col, val, FieldMetaData.TYPE_BIGINTEGER, null);
    }

    public void setBinaryStream(Column col, InputStream val, int length)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_BINARY_STREAM, new Integer(length));
    }

    public void setBlob(Column col, Blob val)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_BLOB, null);
    }

    /**
     * Boolean values go as the shared Boolean constants rather than as new objects.
     */
    public void setBoolean(Column col, boolean val)
        throws SQLException
    {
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
        setObject(col, val, FieldMapping.TYPE_BYTES, null);
    }

    public void setChar(Column col, char val)
        throws SQLException
    {
        setObject(col, new Character(val), 2, null);
    }

    public void setCharacterStream(Column col, Reader val, int length)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_CHAR_STREAM, new Integer(length));
    }

    public void setClob(Column col, Clob val)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_CLOB, null);
    }

    /**
     * The java.util.Date overload sends no Calendar, while the java.sql.Date overload below
     * carries its Calendar as the extra argument for toSQL to pass on.
     */
    public void setDate(Column col, Date val)
        throws SQLException
    {
        setObject(col, val, FieldMetaData.TYPE_DATE, null);
    }

    public void setDate(Column col, java.sql.Date val, Calendar cal)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_SQL_DATE, cal);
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
        setObject(col, val, FieldMetaData.TYPE_LOCALE, null);
    }

    /**
     * A null value is enough here: toSQL binds any null through dict.setNull with the column's own
     * SQL type, whatever the type code.
     */
    public void setNull(Column col)
        throws SQLException
    {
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
        setObject(col, val, FieldMetaData.TYPE_STRING, null);
    }

    public void setTime(Column col, Time val, Calendar cal)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_TIME, cal);
    }

    public void setTimestamp(Column col, Timestamp val, Calendar cal)
        throws SQLException
    {
        setObject(col, val, FieldMapping.TYPE_TIMESTAMP, cal);
    }

    /**
     * Each where method mirrors the setter of the same name, with the same boxing, type code and
     * extra argument, but hands the value to whereObject.
     */
    public void whereArray(Column col, Array val)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_SQL_ARRAY, null);
    }

    public void whereAsciiStream(Column col, InputStream val, int length)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_ASCII_STREAM, new Integer(length));
    }

    public void whereBigDecimal(Column col, BigDecimal val)
        throws SQLException
    {
        whereObject(col, val, FieldMetaData.TYPE_BIGDECIMAL, null);
    }

    public void whereBigInteger(Column col, BigInteger val)
        throws SQLException
    {
        whereObject(col, val, FieldMetaData.TYPE_BIGINTEGER, null);
    }

    public void whereBinaryStream(Column col, InputStream val, int length)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_BINARY_STREAM, new Integer(length));
    }

    public void whereBlob(Column col, Blob val)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_BLOB, null);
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
        whereObject(col, val, FieldMapping.TYPE_BYTES, null);
    }

    public void whereChar(Column col, char val)
        throws SQLException
    {
        whereObject(col, new Character(val), 2, null);
    }

    public void whereCharacterStream(Column col, Reader val, int length)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_CHAR_STREAM, new Integer(length));
    }

    public void whereClob(Column col, Clob val)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_CLOB, null);
    }

    public void whereDate(Column col, Date val)
        throws SQLException
    {
        whereObject(col, val, FieldMetaData.TYPE_DATE, null);
    }

    public void whereDate(Column col, java.sql.Date val, Calendar cal)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_SQL_DATE, cal);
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
        whereObject(col, val, FieldMetaData.TYPE_LOCALE, null);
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
        whereObject(col, val, FieldMetaData.TYPE_STRING, null);
    }

    public void whereTime(Column col, Time val, Calendar cal)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_TIME, cal);
    }

    public void whereTimestamp(Column col, Timestamp val, Calendar cal)
        throws SQLException
    {
        whereObject(col, val, FieldMapping.TYPE_TIMESTAMP, cal);
    }

    /**
     * Interpolate the given value into the prepared statement.
     */
    protected void toSQL(Column col, Object val, int type, Object arg,
        DBDictionary dict, PreparedStatement stmnt,
        int idx) throws SQLException
    {
        // A null value skips the switch, so the type code and arg are ignored and the column's
        // declared SQL type decides how the null is bound.
        if (val == null)
        {
            dict.setNull(stmnt, idx, col.getType());
            return;
        }

        // The type code must match the runtime class of val, since each case casts it; primitive
        // and wrapper codes share a branch because values always arrive boxed.
        switch (type)
        {
            case FieldMetaData.TYPE_BOOLEAN:
            case FieldMetaData.TYPE_BOOLEAN_OBJ:
                dict.setBoolean(stmnt, idx, ((Boolean) val).booleanValue());
                break;
            case FieldMetaData.TYPE_BYTE:
            case FieldMetaData.TYPE_BYTE_OBJ:
                dict.setByte(stmnt, idx, ((Byte) val).byteValue());
                break;
            case FieldMetaData.TYPE_CHAR:
            case FieldMetaData.TYPE_CHAR_OBJ:
                dict.setChar(stmnt, idx, ((Character) val).charValue());
                break;
            case FieldMetaData.TYPE_DOUBLE:
            case FieldMetaData.TYPE_DOUBLE_OBJ:
                dict.setDouble(stmnt, idx, ((Double) val).doubleValue());
                break;
            case FieldMetaData.TYPE_FLOAT:
            case FieldMetaData.TYPE_FLOAT_OBJ:
                dict.setFloat(stmnt, idx, ((Float) val).floatValue());
                break;
            case FieldMetaData.TYPE_INT:
            case FieldMetaData.TYPE_INT_OBJ:
                dict.setInt(stmnt, idx, ((Integer) val).intValue());
                break;
            case FieldMetaData.TYPE_LONG:
            case FieldMetaData.TYPE_LONG_OBJ:
                dict.setLong(stmnt, idx, ((Long) val).longValue());
                break;
            // The value is converted through its string form, so an Integer 42 becomes "42" and
            // then BigDecimal 42, and integral and decimal numbers bind the same way.
            case FieldMetaData.TYPE_NUMBER:
                dict.setBigDecimal(stmnt, idx,
                    new BigDecimal(val.toString()));
                break;
            case FieldMetaData.TYPE_SHORT:
            case FieldMetaData.TYPE_SHORT_OBJ:
                dict.setShort(stmnt, idx, ((Short) val).shortValue());
                break;
            // Strings bound to a CLOB column go through setClobString; any other column takes a
            // plain setString.
            case FieldMetaData.TYPE_STRING:
                if (col.getType() == Types.CLOB)
                    dict.setClobString(stmnt, idx, (String) val);
                else
                    dict.setString(stmnt, idx, (String) val);
                break;
            case FieldMetaData.TYPE_OBJECT:
                dict.setBlobObject(stmnt, idx, val);
                break;
            case FieldMetaData.TYPE_DATE:
                dict.setDate(stmnt, idx, (Date) val);
                break;
            case FieldMetaData.TYPE_BIGDECIMAL:
                dict.setBigDecimal(stmnt, idx, (BigDecimal) val);
                break;
            case FieldMetaData.TYPE_BIGINTEGER:
                dict.setBigInteger(stmnt, idx, (BigInteger) val);
                break;
            case FieldMetaData.TYPE_LOCALE:
                dict.setLocale(stmnt, idx, (Locale) val);
                break;
            case FieldMapping.TYPE_SQL_ARRAY:
                dict.setArray(stmnt, idx, (Array) val);
                break;
            // For the three stream types arg carries the length, and a missing length is passed on
            // as 0.
            case FieldMapping.TYPE_ASCII_STREAM:
                int intAL = (arg == null) ? 0 : ((Number) arg).intValue();
                dict.setAsciiStream(stmnt, idx, (InputStream) val,
                    intAL);
                break;
            case FieldMapping.TYPE_BINARY_STREAM:
                int intBL = (arg == null) ? 0 : ((Number) arg).intValue();
                dict.setBinaryStream(stmnt, idx, (InputStream) val,
                    intBL);
                break;
            case FieldMapping.TYPE_BLOB:
                dict.setBlob(stmnt, idx, (Blob) val);
                break;
            case FieldMapping.TYPE_BYTES:
                dict.setBytes(stmnt, idx, (byte[]) val);
                break;
            case FieldMapping.TYPE_CHAR_STREAM:
                int longCL = (arg == null) ? 0 : ((Number) arg).intValue();
                dict.setCharacterStream(stmnt, idx, (Reader) val, longCL);
                break;
            case FieldMapping.TYPE_CLOB:
                dict.setClob(stmnt, idx, (Clob) val);
                break;
            // For the SQL date, time and timestamp types arg is the Calendar given to the typed
            // setter, which may itself be null.
            case FieldMapping.TYPE_SQL_DATE:
                dict.setDate(stmnt, idx, (java.sql.Date) val, (Calendar) arg);
                break;
            case FieldMapping.TYPE_REF:
                dict.setRef(stmnt, idx, (Ref) val);
                break;
            case FieldMapping.TYPE_TIME:
                dict.setTime(stmnt, idx, (Time) val, (Calendar) arg);
                break;
            case FieldMapping.TYPE_TIMESTAMP:
                dict.setTimestamp(stmnt, idx, (Timestamp) val, (Calendar) arg);
                break;
            // Type codes not listed above are decided by the column's SQL type rather than by the
            // value's class.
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
     * Subclasses handle a match condition for col here; every where method above ends in this
     * call.
     */
    public abstract void whereObject(Column col, Object val, int type,
        Object arg) throws SQLException;

    /**
     * Subclasses handle a value to write for col here; every set method and flushObjectId end in
     * this call.
     */
    public abstract void setObject(Column col, Object val, int type,
        Object arg) throws SQLException;
}
