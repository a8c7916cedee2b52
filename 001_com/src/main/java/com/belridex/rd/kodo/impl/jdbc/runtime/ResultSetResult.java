/*
 * Wraps a JDBC connection, statement and result set so mapping code can read values by Column
 * rather than by position. A column's 1-based position comes from the index map its select
 * supplies, or, without one, from a name lookup whose results, misses included, are cached. Every
 * getter records in one shared flag whether the value read was null, and wasNull reports that
 * flag, so callers check it right after the read it concerns. Closing happens once, also closes
 * any results stored in the impl data, and closes the connection only after
 * setCloseConnection(true).
 */
package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * <p>{@link Result} over a JDBC result set. A column is found at the
 * position its select gave it, or else by its name.</p>
 *
 */
public class ResultSetResult
    implements Result
{
    private final Connection _conn;
    /**
     * May be null, in which case close skips it.
     */
    private final Statement _stmnt;
    private final ResultSet _rs;
    private final DBDictionary _dict;
    /**
     * Column to 1-based position; once set it is the only source of positions, so a column missing
     * from it counts as absent even if the result set has a column of that name.
     */
    private Map _indexes = null;
    private Select _sel = null;
    /**
     * Name-to-position cache used only when no index map is set; 0 marks a name the result set
     * lacks, so a failed lookup is not repeated.
     */
    private final Map _names = new HashMap();
    private Map _implData = null;
    private boolean _closed = false;
    /**
     * Null flag of the most recent getter call, read by wasNull.
     */
    private boolean _wasNull = false;
    private boolean _closeConn = false;

    public ResultSetResult(Connection conn, Statement stmnt, ResultSet rs,
        DBDictionary dict)
    {
        _conn = conn;
        _stmnt = stmnt;
        _rs = rs;
        _dict = dict;
    }

    /**
     * Give the 1-based result set position of each selected {@link Column}.
     */
    void setColumnIndexes(Map indexes)
    {
        _indexes = indexes;
    }

    /**
     * The select this result comes from, if any.
     */
    void setSelect(Select sel)
    {
        _sel = sel;
    }

    Select getSelect()
    {
        return _sel;
    }

    public ResultSet getResultSet()
    {
        return _rs;
    }

    public Map getImplData(boolean write)
    {
        // A read-only request never allocates, so it returns null when nothing was stored.
        if (_implData == null && write)
            _implData = new HashMap();
        return _implData;
    }

    public Connection getConnection()
    {
        return _conn;
    }

    /**
     * Whether {@link #close} closes the connection too.
     */
    void setCloseConnection(boolean closeConn)
    {
        _closeConn = closeConn;
    }

    /**
     * Close the result set and statement, and any results of batch selects
     * held in the impl data; the connection stays open unless
     * {@link #setCloseConnection} was set.
     */
    public void close()
    {
        // Setting the flag before closing anything makes a second call return at once, including
        // one reached from a result held in the impl data that refers back to this one.
        if (_closed)
            return;
        _closed = true;
        if (_implData != null)
            for (Iterator itr = _implData.values().iterator(); itr.hasNext();)
            {
                Object val = itr.next();
                // Skips this result itself, which may be stored in its own impl data.
                if (val instanceof Result && val != this)
                    ((Result) val).close();
            }
        // Close failures are ignored so the statement and connection still get closed.
        try { _rs.close(); } catch (SQLException se) {}
        if (_stmnt != null)
            try { _stmnt.close(); } catch (SQLException se) {}
        if (_closeConn)
            try { _conn.close(); } catch (SQLException se) {}
    }

    public boolean supportsRandomAccess()
        throws SQLException
    {
        // Forward-only cursors cannot move with absolute or last, which absolute and size rely on.
        return _rs.getType() != ResultSet.TYPE_FORWARD_ONLY;
    }

    public void setFetchBatchSize(int fetchBatchSize)
        throws SQLException
    {
        // Zero or negative sizes leave the driver's fetch size unchanged.
        if (fetchBatchSize > 0)
            _rs.setFetchSize(fetchBatchSize);
    }

    /**
     * For example, row 4 moves to the fifth row of the result set; false if there is no such row.
     */
    public boolean absolute(int row)
        throws SQLException
    {
        // positions given are 0-based, JDBC rows 1-based
        return _rs.absolute(row + 1);
    }

    public boolean next()
        throws SQLException
    {
        return _rs.next();
    }

    /**
     * Count the rows by moving to the last; needs random access.
     */
    public int size()
        throws SQLException
    {
        // getRow is 0 when the cursor is not on a row, such as before the first, so that case is
        // restored with beforeFirst. Example: on row 3 of 10, last gives 10 and absolute(3)
        // returns to row 3; on an empty result getRow after last is 0, so size is 0.
        int row = _rs.getRow();
        _rs.last();
        int size = _rs.getRow();
        if (row == 0)
            _rs.beforeFirst();
        else
            _rs.absolute(row);
        return size;
    }

    /**
     * Return the 1-based position of the column, or 0 if not in the result.
     */
    private int findColumn(Column col)
    {
        if (_indexes != null)
        {
            Integer idx = (Integer) _indexes.get(col);
            return (idx == null) ? 0 : idx.intValue();
        }

        Integer idx = (Integer) _names.get(col.getName());
        if (idx == null)
        {
            // A SQLException from findColumn means no such name; caching 0 lets later lookups fail
            // without another driver call.
            try { idx = new Integer(_rs.findColumn(col.getName())); }
            catch (SQLException se) { idx = new Integer(0); }
            _names.put(col.getName(), idx);
        }
        return idx.intValue();
    }

    /**
     * Getters go through here so an absent column raises a SQLException rather than reading
     * position 0.
     */
    private int index(Column col)
        throws SQLException
    {
        int idx = findColumn(col);
        if (idx == 0)
            throw new SQLException("Column not in result: " + col.getName());
        return idx;
    }

    private Object track(Object val)
        throws SQLException
    {
        // A null counts whether the driver reports it through wasNull or returns null, as a
        // dictionary conversion may.
        _wasNull = _rs.wasNull() || val == null;
        return val;
    }

    public boolean contains(Column col)
        throws SQLException
    {
        return findColumn(col) != 0;
    }

    public Array getArray(Column col)
        throws SQLException
    {
        return (Array) track(_rs.getArray(index(col)));
    }

    public InputStream getAsciiStream(Column col)
        throws SQLException
    {
        return (InputStream) track(_rs.getAsciiStream(index(col)));
    }

    public BigDecimal getBigDecimal(Column col)
        throws SQLException
    {
        return (BigDecimal) track(_rs.getBigDecimal(index(col)));
    }

    public BigInteger getBigInteger(Column col)
        throws SQLException
    {
        // Going through getBigDecimal sets the null flag; toBigInteger drops any fraction, so 12.7
        // becomes 12.
        BigDecimal val = getBigDecimal(col);
        return (val == null) ? null : val.toBigInteger();
    }

    public InputStream getBinaryStream(Column col)
        throws SQLException
    {
        return (InputStream) track(_rs.getBinaryStream(index(col)));
    }

    public Blob getBlob(Column col)
        throws SQLException
    {
        return (Blob) track(_rs.getBlob(index(col)));
    }

    /**
     * Primitive getters return false or 0 for SQL NULL, so only the driver's wasNull marks the
     * null.
     */
    public boolean getBoolean(Column col)
        throws SQLException
    {
        boolean val = _rs.getBoolean(index(col));
        _wasNull = _rs.wasNull();
        return val;
    }

    public byte getByte(Column col)
        throws SQLException
    {
        byte val = _rs.getByte(index(col));
        _wasNull = _rs.wasNull();
        return val;
    }

    public byte[] getBytes(Column col)
        throws SQLException
    {
        return (byte[]) track(_rs.getBytes(index(col)));
    }

    /**
     * Characters are kept as one-character strings in character columns and
     * as their code in numeric columns.
     */
    public char getChar(Column col)
        throws SQLException
    {
        switch (col.getType())
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                String str = (String) track(_rs.getString(index(col)));
                // Null and empty strings both give char 0, and only null sets the null flag;
                // otherwise the first character is taken, so "AB" reads as 'A'.
                return (str == null || str.length() == 0) ? 0 : str.charAt(0);
            default:
                // The numeric code is cast to char, so 65 gives 'A'; values outside 0 to 65535
                // keep only their low 16 bits.
                int val = _rs.getInt(index(col));
                _wasNull = _rs.wasNull();
                return (char) val;
        }
    }

    public Reader getCharacterStream(Column col)
        throws SQLException
    {
        return (Reader) track(_rs.getCharacterStream(index(col)));
    }

    public Clob getClob(Column col)
        throws SQLException
    {
        return (Clob) track(_rs.getClob(index(col)));
    }

    public Date getDate(Column col)
        throws SQLException
    {
        // Read as a timestamp so the time of day survives, then its milliseconds become a
        // java.util.Date.
        Timestamp ts = (Timestamp) track(_rs.getTimestamp(index(col)));
        return (ts == null) ? null : new Date(ts.getTime());
    }

    public java.sql.Date getDate(Column col, Calendar cal)
        throws SQLException
    {
        if (cal == null)
            return (java.sql.Date) track(_rs.getDate(index(col)));
        return (java.sql.Date) track(_rs.getDate(index(col), cal));
    }

    public double getDouble(Column col)
        throws SQLException
    {
        double val = _rs.getDouble(index(col));
        _wasNull = _rs.wasNull();
        return val;
    }

    public float getFloat(Column col)
        throws SQLException
    {
        float val = _rs.getFloat(index(col));
        _wasNull = _rs.wasNull();
        return val;
    }

    public int getInt(Column col)
        throws SQLException
    {
        int val = _rs.getInt(index(col));
        _wasNull = _rs.wasNull();
        return val;
    }

    /**
     * Locales are stored as language_country_variant strings.
     */
    public Locale getLocale(Column col)
        throws SQLException
    {
        String str = getString(col);
        if (str == null)
            return null;
        // Appending two separators and splitting with limit -1 always yields at least three parts,
        // missing ones empty: "en_US" gives en, US and "", while "fr" gives fr, "" and "". Parts
        // past the third are dropped, so "en_US_WIN" keeps variant WIN.
        String[] parts = (str + "__").split("_", -1);
        return new Locale(parts[0], parts[1], parts[2]);
    }

    public long getLong(Column col)
        throws SQLException
    {
        long val = _rs.getLong(index(col));
        _wasNull = _rs.wasNull();
        return val;
    }

    /**
     * Return the value of the column as the given type code: a field type
     * code or one of the TYPE_ codes of FieldMapping; arg holds a calendar
     * for dates and times. Codes without a getter of their own return
     * serialized objects from binary columns and plain objects otherwise.
     */
    public Object getObject(Column col, int type, Object arg)
        throws SQLException
    {
        // The index is resolved before the switch, so an absent column throws even for codes
        // handled by other getters.
        int idx = index(col);
        Object val;
        switch (type)
        {
            case FieldMetaData.TYPE_BOOLEAN:
            case FieldMetaData.TYPE_BOOLEAN_OBJ:
                // Primitive codes box the driver value; a SQL NULL read as 0 or false is turned
                // into null after the switch.
                val = (_rs.getBoolean(idx)) ? Boolean.TRUE : Boolean.FALSE;
                break;
            case FieldMetaData.TYPE_BYTE:
            case FieldMetaData.TYPE_BYTE_OBJ:
                val = new Byte(_rs.getByte(idx));
                break;
            case FieldMetaData.TYPE_CHAR:
            case FieldMetaData.TYPE_CHAR_OBJ:
                // getChar reads the column again itself and picks string or numeric reading by the
                // column's SQL type.
                val = new Character(getChar(col));
                break;
            case FieldMetaData.TYPE_DOUBLE:
            case FieldMetaData.TYPE_DOUBLE_OBJ:
                val = new Double(_rs.getDouble(idx));
                break;
            case FieldMetaData.TYPE_FLOAT:
            case FieldMetaData.TYPE_FLOAT_OBJ:
                val = new Float(_rs.getFloat(idx));
                break;
            case FieldMetaData.TYPE_INT:
            case FieldMetaData.TYPE_INT_OBJ:
                val = new Integer(_rs.getInt(idx));
                break;
            case FieldMetaData.TYPE_LONG:
            case FieldMetaData.TYPE_LONG_OBJ:
                val = new Long(_rs.getLong(idx));
                break;
            case FieldMetaData.TYPE_NUMBER:
            case FieldMetaData.TYPE_BIGDECIMAL:
                val = _rs.getBigDecimal(idx);
                break;
            case FieldMetaData.TYPE_SHORT:
            case FieldMetaData.TYPE_SHORT_OBJ:
                val = new Short(_rs.getShort(idx));
                break;
            case FieldMetaData.TYPE_STRING:
                // CLOB columns go through the dictionary instead of the driver's getString.
                if (col.getType() == Types.CLOB)
                    val = _dict.getClobString(_rs, idx);
                else
                    val = _rs.getString(idx);
                break;
            case FieldMetaData.TYPE_DATE:
                // These codes return at once, leaving the null flag to the getter they call.
                return getDate(col);
            case FieldMetaData.TYPE_BIGINTEGER:
                return getBigInteger(col);
            case FieldMetaData.TYPE_LOCALE:
                return getLocale(col);
            case FieldMapping.TYPE_SQL_ARRAY:
                val = _rs.getArray(idx);
                break;
            case FieldMapping.TYPE_ASCII_STREAM:
                val = _rs.getAsciiStream(idx);
                break;
            case FieldMapping.TYPE_BINARY_STREAM:
                val = _rs.getBinaryStream(idx);
                break;
            case FieldMapping.TYPE_BLOB:
                val = _rs.getBlob(idx);
                break;
            case FieldMapping.TYPE_BYTES:
                val = _rs.getBytes(idx);
                break;
            case FieldMapping.TYPE_CHAR_STREAM:
                val = _rs.getCharacterStream(idx);
                break;
            case FieldMapping.TYPE_CLOB:
                val = _rs.getClob(idx);
                break;
            case FieldMapping.TYPE_SQL_DATE:
                return getDate(col, (Calendar) arg);
            case FieldMapping.TYPE_REF:
                val = _rs.getRef(idx);
                break;
            case FieldMapping.TYPE_TIME:
                return getTime(col, (Calendar) arg);
            case FieldMapping.TYPE_TIMESTAMP:
                return getTimestamp(col, (Calendar) arg);
            default:
                // Binary column types are read through the dictionary's getBlobObject; other types
                // get the driver's own object.
                if (col.getType() == Types.BLOB
                    || col.getType() == Types.VARBINARY
                    || col.getType() == Types.LONGVARBINARY)
                    val = _dict.getBlobObject(_rs, idx);
                else
                    val = _rs.getObject(idx);
        }
        // For example, TYPE_INT on a NULL column returns null rather than Integer 0.
        _wasNull = _rs.wasNull() || val == null;
        return (_wasNull) ? null : val;
    }

    public Object getObject(Column col, Map map)
        throws SQLException
    {
        // Without a map, the driver's default type mapping applies.
        if (map == null)
            return track(_rs.getObject(index(col)));
        return track(_rs.getObject(index(col), map));
    }

    public Ref getRef(Column col, Map map)
        throws SQLException
    {
        return (Ref) track(_rs.getRef(index(col)));
    }

    public short getShort(Column col)
        throws SQLException
    {
        short val = _rs.getShort(index(col));
        _wasNull = _rs.wasNull();
        return val;
    }

    public String getString(Column col)
        throws SQLException
    {
        // CLOB columns are read through the dictionary; others with the driver's getString.
        if (col.getType() == Types.CLOB)
            return (String) track(_dict.getClobString(_rs, index(col)));
        return (String) track(_rs.getString(index(col)));
    }

    public Time getTime(Column col, Calendar cal)
        throws SQLException
    {
        // Without a calendar the calendar-free driver getter is used; the same holds for
        // timestamps below.
        if (cal == null)
            return (Time) track(_rs.getTime(index(col)));
        return (Time) track(_rs.getTime(index(col), cal));
    }

    public Timestamp getTimestamp(Column col, Calendar cal)
        throws SQLException
    {
        if (cal == null)
            return (Timestamp) track(_rs.getTimestamp(index(col)));
        return (Timestamp) track(_rs.getTimestamp(index(col), cal));
    }

    public boolean wasNull()
        throws SQLException
    {
        // Reports the flag set by this class's getters rather than the driver's, so nulls returned
        // by dictionary conversions count too.
        return _wasNull;
    }
}
