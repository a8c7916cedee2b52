/*
 * Reads a JDBC query result by Column rather than by index, and exposes cursor control and the
 * owning connection. JDBCResultObjectProvider drives the cursor: it calls next both to open and to
 * advance, calls absolute and size for positioned access, and in free closes the result before
 * closing the connection.
 */
package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * <p>A JDBC query result whose values are accessed by {@link Column}.</p>
 *
 */
public interface Result
{
	public Map getImplData(boolean write);

    /**
     * JDBCResultObjectProvider.free fetches the connection before calling close and closes it
     * afterwards, so callers should take the connection first.
     */
    public Connection getConnection();
    public void close();

	/**
	 * JDBCResultObjectProvider treats any throwable from this call as false.
	 */
	public boolean supportsRandomAccess() throws SQLException;
	/**
	 * JDBCResultObjectProvider ignores any throwable from this call, so the setting is only a
	 * hint.
	 */
	public void setFetchBatchSize(int fetchBatchSize) throws SQLException;
	public boolean absolute(int row) throws SQLException;
	/**
	 * A false return means the result is exhausted; the provider turns an SQLException into a
	 * JDODataStoreException.
	 */
	public boolean next() throws SQLException;
	public int size() throws SQLException;

	/**
	 * Lets callers test whether a column is present before reading it.
	 */
	public boolean contains(Column name) throws SQLException;
	public Array getArray(Column name) throws SQLException;
	public InputStream getAsciiStream(Column name) throws SQLException;
	public BigDecimal getBigDecimal(Column name) throws SQLException;
	public BigInteger getBigInteger(Column name) throws SQLException;
	public InputStream getBinaryStream(Column name) throws SQLException;
	public Blob getBlob(Column name) throws SQLException;
	public boolean getBoolean(Column name) throws SQLException;
	public byte getByte(Column name) throws SQLException;
	public byte[] getBytes(Column name) throws SQLException;
	public char getChar(Column name) throws SQLException;
	public Reader getCharacterStream(Column name) throws SQLException;
	public Clob getClob(Column name) throws SQLException;
	public Date getDate(Column name) throws SQLException;
	/**
	 * Unlike the single-argument getDate, which returns java.util.Date, this overload returns
	 * java.sql.Date.
	 */
	public java.sql.Date getDate(Column name, Calendar cal)
		throws SQLException;
	public double getDouble(Column name) throws SQLException;
	public float getFloat(Column name) throws SQLException;
	public int getInt(Column name) throws SQLException;
	public Locale getLocale(Column name) throws SQLException;
	public long getLong(Column name) throws SQLException;
	public Object getObject(Column name, int type, Object target) 
		throws SQLException;
	public Object getObject(Column name, Map map) throws SQLException;
	public Ref getRef(Column name, Map map) throws SQLException;
	public short getShort(Column name) throws SQLException;
	public String getString(Column name) throws SQLException;
	public Time getTime(Column name, Calendar cal) throws SQLException;
	public Timestamp getTimestamp(Column name, Calendar cal) 
		throws SQLException;
    /**
     * Primitive getters such as getInt cannot return null, so this is checked after such a read to
     * tell SQL NULL apart from zero or false.
     */
    public boolean wasNull()
        throws SQLException;
}
