/*
 * Forwards each java.sql.Connection call to one wrapped connection fixed at construction,
 * returning its results and throwing its exceptions unchanged, so a subclass overrides just the
 * calls it needs. Wrappers can be stacked: getDelegate gives the next layer, getInnermostDelegate
 * follows those links to the first connection that is not a DelegatingConnection, and unwrap and
 * isWrapperFor look at the wrapper's own type before asking the wrapped connection. Statements,
 * metadata, savepoints and large objects come straight from the wrapped connection and are not
 * wrapped.
 */
package com.belridex.rd.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Wrapper around a {@link Connection} that passes every call to it.
 * Subclasses override the calls they watch or change.
 */
public class DelegatingConnection
    implements Connection {

    /**
     * Target of every forwarded call; being final, a wrapper stays bound to the same connection
     * for its life.
     */
    private final Connection _conn;

    public DelegatingConnection(Connection conn) {
        _conn = conn;
    }

    /**
     * The wrapped connection.
     */
    public Connection getDelegate() {
        return _conn;
    }

    /**
     * The connection at the bottom of a chain of delegating connections.
     */
    public Connection getInnermostDelegate() {
        Connection conn = _conn;
        // The loop walks one layer per step: for A wrapping B wrapping a driver connection D, it
        // moves from B to D and returns D, and when the first wrapped connection is not delegating
        // it is returned as is.
        while (conn instanceof DelegatingConnection) {
            conn = ((DelegatingConnection) conn).getDelegate();
        }
        return conn;
    }

    public String toString() {
        // The class name shows which wrapper layer this is and the wrapped connection's own
        // toString shows what lies below, so a stack prints nested, as X[Y[driver text]].
        return getClass().getName() + "[" + _conn + "]";
    }

    public Statement createStatement()
        throws SQLException {
        // Statements are created by the wrapped connection and handed back unwrapped, so calls on
        // them and their getConnection bypass this wrapper; a subclass that must see statement use
        // overrides these factory methods.
        return _conn.createStatement();
    }

    public PreparedStatement prepareStatement(String sql)
        throws SQLException {
        return _conn.prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql)
        throws SQLException {
        return _conn.prepareCall(sql);
    }

    public String nativeSQL(String sql)
        throws SQLException {
        return _conn.nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit)
        throws SQLException {
        // Transaction state lives in the wrapped connection, so auto-commit, commit and rollback
        // set here are seen by every layer above and below.
        _conn.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit()
        throws SQLException {
        return _conn.getAutoCommit();
    }

    public void commit()
        throws SQLException {
        _conn.commit();
    }

    public void rollback()
        throws SQLException {
        _conn.rollback();
    }

    public void close()
        throws SQLException {
        // Closing the wrapper closes the wrapped connection itself; a subclass that should release
        // rather than close the connection has to override this.
        _conn.close();
    }

    public boolean isClosed()
        throws SQLException {
        return _conn.isClosed();
    }

    public DatabaseMetaData getMetaData()
        throws SQLException {
        // The metadata object comes from the wrapped connection, so its getConnection refers to
        // that connection rather than this wrapper.
        return _conn.getMetaData();
    }

    public void setReadOnly(boolean readOnly)
        throws SQLException {
        _conn.setReadOnly(readOnly);
    }

    public boolean isReadOnly()
        throws SQLException {
        return _conn.isReadOnly();
    }

    public void setCatalog(String catalog)
        throws SQLException {
        _conn.setCatalog(catalog);
    }

    public String getCatalog()
        throws SQLException {
        return _conn.getCatalog();
    }

    public void setTransactionIsolation(int level)
        throws SQLException {
        _conn.setTransactionIsolation(level);
    }

    public int getTransactionIsolation()
        throws SQLException {
        return _conn.getTransactionIsolation();
    }

    public SQLWarning getWarnings()
        throws SQLException {
        return _conn.getWarnings();
    }

    public void clearWarnings()
        throws SQLException {
        _conn.clearWarnings();
    }

    public Statement createStatement(int rsType, int rsConcur)
        throws SQLException {
        return _conn.createStatement(rsType, rsConcur);
    }

    public PreparedStatement prepareStatement(String sql, int rsType,
        int rsConcur)
        throws SQLException {
        return _conn.prepareStatement(sql, rsType, rsConcur);
    }

    public CallableStatement prepareCall(String sql, int rsType, int rsConcur)
        throws SQLException {
        return _conn.prepareCall(sql, rsType, rsConcur);
    }

    public Map<String, Class<?>> getTypeMap()
        throws SQLException {
        return _conn.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map)
        throws SQLException {
        _conn.setTypeMap(map);
    }

    public void setHoldability(int holdability)
        throws SQLException {
        _conn.setHoldability(holdability);
    }

    public int getHoldability()
        throws SQLException {
        return _conn.getHoldability();
    }

    public Savepoint setSavepoint()
        throws SQLException {
        // Savepoints are the wrapped connection's own objects and are passed back to it unchanged
        // in rollback and releaseSavepoint.
        return _conn.setSavepoint();
    }

    public Savepoint setSavepoint(String name)
        throws SQLException {
        return _conn.setSavepoint(name);
    }

    public void rollback(Savepoint savepoint)
        throws SQLException {
        _conn.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint)
        throws SQLException {
        _conn.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int rsType, int rsConcur,
        int rsHold)
        throws SQLException {
        return _conn.createStatement(rsType, rsConcur, rsHold);
    }

    public PreparedStatement prepareStatement(String sql, int rsType,
        int rsConcur, int rsHold)
        throws SQLException {
        return _conn.prepareStatement(sql, rsType, rsConcur, rsHold);
    }

    public CallableStatement prepareCall(String sql, int rsType,
        int rsConcur, int rsHold)
        throws SQLException {
        return _conn.prepareCall(sql, rsType, rsConcur, rsHold);
    }

    public PreparedStatement prepareStatement(String sql, int autoKeys)
        throws SQLException {
        // autoKeys is passed through as given, such as Statement.RETURN_GENERATED_KEYS; the
        // wrapper does not check it.
        return _conn.prepareStatement(sql, autoKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
        throws SQLException {
        return _conn.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames)
        throws SQLException {
        return _conn.prepareStatement(sql, columnNames);
    }

    public Clob createClob()
        throws SQLException {
        return _conn.createClob();
    }

    public Blob createBlob()
        throws SQLException {
        return _conn.createBlob();
    }

    public NClob createNClob()
        throws SQLException {
        return _conn.createNClob();
    }

    public SQLXML createSQLXML()
        throws SQLException {
        return _conn.createSQLXML();
    }

    public boolean isValid(int timeout)
        throws SQLException {
        return _conn.isValid(timeout);
    }

    public void setClientInfo(String name, String value)
        throws SQLClientInfoException {
        // The narrower exception type matches the Connection interface, and the wrapped
        // connection's SQLClientInfoException passes through unchanged.
        _conn.setClientInfo(name, value);
    }

    public void setClientInfo(Properties props)
        throws SQLClientInfoException {
        _conn.setClientInfo(props);
    }

    public String getClientInfo(String name)
        throws SQLException {
        return _conn.getClientInfo(name);
    }

    public Properties getClientInfo()
        throws SQLException {
        return _conn.getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements)
        throws SQLException {
        return _conn.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes)
        throws SQLException {
        return _conn.createStruct(typeName, attributes);
    }

    public void setSchema(String schema)
        throws SQLException {
        _conn.setSchema(schema);
    }

    public String getSchema()
        throws SQLException {
        return _conn.getSchema();
    }

    public void abort(Executor executor)
        throws SQLException {
        // The executor is handed to the wrapped connection, which does the abort work; the wrapper
        // adds nothing before or after.
        _conn.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int millis)
        throws SQLException {
        _conn.setNetworkTimeout(executor, millis);
    }

    public int getNetworkTimeout()
        throws SQLException {
        return _conn.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface)
        throws SQLException {
        if (iface.isInstance(this)) {
            // The wrapper answers for its own type first, so asking for DelegatingConnection or
            // Connection returns this layer, and other types fall through to the wrapped
            // connection.
            return iface.cast(this);
        }
        return _conn.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface)
        throws SQLException {
        // Mirrors unwrap: true when this wrapper, or any connection below it asked in turn through
        // the wrapped connection, reports the type.
        return iface.isInstance(this) || _conn.isWrapperFor(iface);
    }
}
