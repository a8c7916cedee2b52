/*
 * Forwards each PreparedStatement call, parameter setting and execution alike, to one wrapped
 * statement and returns its result unchanged, so a subclass can override just the calls it needs.
 * The Statement half comes from DelegatingStatement, which holds the same object, so inherited
 * calls and the calls here reach one statement. PreparedStatementCache builds its cached
 * statements on this class and overrides close so that closing hands the statement back to the
 * cache.
 */
package com.belridex.rd.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Wrapper around a {@link PreparedStatement} that passes every call to it.
 * Subclasses override the calls they watch or change.
 */
public class DelegatingPreparedStatement
    extends DelegatingStatement
    implements PreparedStatement {

    /**
     * This is the same object the superclass keeps as its Statement. It is held here with its
     * PreparedStatement type so these methods need no cast, and it is never reassigned.
     */
    private final PreparedStatement _ps;

    /**
     * No null check is made: a null statement is stored as given, and the first forwarded call
     * throws NullPointerException.
     */
    public DelegatingPreparedStatement(PreparedStatement ps) {
        super(ps);
        _ps = ps;
    }

    /**
     * The result set comes straight from the wrapped statement and is not wrapped here. Any
     * SQLException passes up unchanged, as in every method of this class.
     */
    public ResultSet executeQuery()
        throws SQLException {
        return _ps.executeQuery();
    }

    public int executeUpdate()
        throws SQLException {
        return _ps.executeUpdate();
    }

    /**
     * Parameter indexes start at 1, as in JDBC. No range check is made here, so only the wrapped
     * statement reports a bad index.
     */
    public void setNull(int index, int sqlType)
        throws SQLException {
        _ps.setNull(index, sqlType);
    }

    public void setBoolean(int index, boolean x)
        throws SQLException {
        _ps.setBoolean(index, x);
    }

    public void setByte(int index, byte x)
        throws SQLException {
        _ps.setByte(index, x);
    }

    public void setShort(int index, short x)
        throws SQLException {
        _ps.setShort(index, x);
    }

    public void setInt(int index, int x)
        throws SQLException {
        _ps.setInt(index, x);
    }

    public void setLong(int index, long x)
        throws SQLException {
        _ps.setLong(index, x);
    }

    public void setFloat(int index, float x)
        throws SQLException {
        _ps.setFloat(index, x);
    }

    public void setDouble(int index, double x)
        throws SQLException {
        _ps.setDouble(index, x);
    }

    public void setBigDecimal(int index, BigDecimal x)
        throws SQLException {
        _ps.setBigDecimal(index, x);
    }

    public void setString(int index, String x)
        throws SQLException {
        _ps.setString(index, x);
    }

    public void setBytes(int index, byte[] x)
        throws SQLException {
        _ps.setBytes(index, x);
    }

    public void setDate(int index, Date x)
        throws SQLException {
        _ps.setDate(index, x);
    }

    public void setTime(int index, Time x)
        throws SQLException {
        _ps.setTime(index, x);
    }

    public void setTimestamp(int index, Timestamp x)
        throws SQLException {
        _ps.setTimestamp(index, x);
    }

    /**
     * The int and long length overloads each go to the matching overload of the wrapped statement,
     * so the driver sees the same form the caller used.
     */
    public void setAsciiStream(int index, InputStream x, int length)
        throws SQLException {
        _ps.setAsciiStream(index, x, length);
    }

    /**
     * @deprecated as in {@link PreparedStatement}
     */
    public void setUnicodeStream(int index, InputStream x, int length)
        throws SQLException {
        _ps.setUnicodeStream(index, x, length);
    }

    public void setBinaryStream(int index, InputStream x, int length)
        throws SQLException {
        _ps.setBinaryStream(index, x, length);
    }

    /**
     * PreparedStatementCache calls this when it takes a closed statement back, so a reused
     * statement does not keep the last caller's values. A subclass that overrides it changes that
     * reset.
     */
    public void clearParameters()
        throws SQLException {
        _ps.clearParameters();
    }

    public void setObject(int index, Object x, int sqlType)
        throws SQLException {
        _ps.setObject(index, x, sqlType);
    }

    public void setObject(int index, Object x)
        throws SQLException {
        _ps.setObject(index, x);
    }

    /**
     * Returns true when the first result is a result set, as JDBC defines. The caller then fetches
     * it with the inherited getResultSet, which asks the same wrapped statement.
     */
    public boolean execute()
        throws SQLException {
        return _ps.execute();
    }

    /**
     * Adds the current parameter set to the wrapped statement's batch. executeBatch, inherited
     * from DelegatingStatement, runs that batch on the same object.
     */
    public void addBatch()
        throws SQLException {
        _ps.addBatch();
    }

    public void setCharacterStream(int index, Reader reader, int length)
        throws SQLException {
        _ps.setCharacterStream(index, reader, length);
    }

    public void setRef(int index, Ref x)
        throws SQLException {
        _ps.setRef(index, x);
    }

    public void setBlob(int index, Blob x)
        throws SQLException {
        _ps.setBlob(index, x);
    }

    public void setClob(int index, Clob x)
        throws SQLException {
        _ps.setClob(index, x);
    }

    public void setArray(int index, Array x)
        throws SQLException {
        _ps.setArray(index, x);
    }

    /**
     * Returns the wrapped statement's metadata object as it comes; this class makes no copy or
     * wrapper of it.
     */
    public ResultSetMetaData getMetaData()
        throws SQLException {
        return _ps.getMetaData();
    }

    /**
     * The Calendar overloads pass the calendar through untouched, so the driver decides how it
     * affects the stored value.
     */
    public void setDate(int index, Date x, Calendar cal)
        throws SQLException {
        _ps.setDate(index, x, cal);
    }

    public void setTime(int index, Time x, Calendar cal)
        throws SQLException {
        _ps.setTime(index, x, cal);
    }

    public void setTimestamp(int index, Timestamp x, Calendar cal)
        throws SQLException {
        _ps.setTimestamp(index, x, cal);
    }

    public void setNull(int index, int sqlType, String typeName)
        throws SQLException {
        _ps.setNull(index, sqlType, typeName);
    }

    public void setURL(int index, URL x)
        throws SQLException {
        _ps.setURL(index, x);
    }

    public ParameterMetaData getParameterMetaData()
        throws SQLException {
        return _ps.getParameterMetaData();
    }

    public void setRowId(int index, RowId x)
        throws SQLException {
        _ps.setRowId(index, x);
    }

    public void setNString(int index, String value)
        throws SQLException {
        _ps.setNString(index, value);
    }

    public void setNCharacterStream(int index, Reader value, long length)
        throws SQLException {
        _ps.setNCharacterStream(index, value, length);
    }

    public void setNClob(int index, NClob value)
        throws SQLException {
        _ps.setNClob(index, value);
    }

    public void setClob(int index, Reader reader, long length)
        throws SQLException {
        _ps.setClob(index, reader, length);
    }

    public void setBlob(int index, InputStream x, long length)
        throws SQLException {
        _ps.setBlob(index, x, length);
    }

    public void setNClob(int index, Reader reader, long length)
        throws SQLException {
        _ps.setNClob(index, reader, length);
    }

    public void setSQLXML(int index, SQLXML xml)
        throws SQLException {
        _ps.setSQLXML(index, xml);
    }

    /**
     * The scale argument reaches the driver as given; this class does not check it against the
     * value or the type.
     */
    public void setObject(int index, Object x, int sqlType, int scale)
        throws SQLException {
        _ps.setObject(index, x, sqlType, scale);
    }

    public void setAsciiStream(int index, InputStream x, long length)
        throws SQLException {
        _ps.setAsciiStream(index, x, length);
    }

    public void setBinaryStream(int index, InputStream x, long length)
        throws SQLException {
        _ps.setBinaryStream(index, x, length);
    }

    public void setCharacterStream(int index, Reader reader, long length)
        throws SQLException {
        _ps.setCharacterStream(index, reader, length);
    }

    public void setAsciiStream(int index, InputStream x)
        throws SQLException {
        _ps.setAsciiStream(index, x);
    }

    public void setBinaryStream(int index, InputStream x)
        throws SQLException {
        _ps.setBinaryStream(index, x);
    }

    public void setCharacterStream(int index, Reader reader)
        throws SQLException {
        _ps.setCharacterStream(index, reader);
    }

    public void setNCharacterStream(int index, Reader value)
        throws SQLException {
        _ps.setNCharacterStream(index, value);
    }

    public void setClob(int index, Reader reader)
        throws SQLException {
        _ps.setClob(index, reader);
    }

    public void setBlob(int index, InputStream x)
        throws SQLException {
        _ps.setBlob(index, x);
    }

    public void setNClob(int index, Reader reader)
        throws SQLException {
        _ps.setNClob(index, reader);
    }

    /**
     * PreparedStatement gives the SQLType overloads default bodies. Overriding them sends these
     * calls to the wrapped statement instead of to those defaults.
     */
    public void setObject(int index, Object x, SQLType sqlType, int scale)
        throws SQLException {
        _ps.setObject(index, x, sqlType, scale);
    }

    public void setObject(int index, Object x, SQLType sqlType)
        throws SQLException {
        _ps.setObject(index, x, sqlType);
    }

    /**
     * This is overridden for the same reason as the SQLType setters: it replaces the interface's
     * default body, so the large update count comes from the wrapped statement.
     */
    public long executeLargeUpdate()
        throws SQLException {
        return _ps.executeLargeUpdate();
    }
}
