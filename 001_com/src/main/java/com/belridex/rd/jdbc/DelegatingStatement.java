/*
 * Forwards each Statement call to one statement given at construction and returns its result
 * unchanged; only toString, unwrap and isWrapperFor do work of their own. unwrap and isWrapperFor
 * look at the wrapper first and then ask the wrapped statement, so a chain of wrappers is searched
 * outermost first. Subclasses such as DelegatingPreparedStatement add forwarding for wider
 * interfaces. PreparedStatementCache reaches past a subclass's overrides through getDelegate.
 */
package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Wrapper around a {@link Statement} that passes every call to it.
 * Subclasses override the calls they watch or change.
 */
public class DelegatingStatement
    implements Statement {

    /**
     * Set once and never reassigned. The constructor accepts null, which only shows up as a
     * NullPointerException on the first forwarded call.
     */
    private final Statement _stmnt;

    public DelegatingStatement(Statement stmnt) {
        _stmnt = stmnt;
    }

    /**
     * The wrapped statement.
     */
    public Statement getDelegate() {
        // Returns the wrapped statement one level down only, and that may itself be a wrapper.
        // PreparedStatementCache closes a cached statement through this, so the close skips
        // CachedStatement's own close, which would hand the statement back to the cache.
        return _stmnt;
    }

    public String toString() {
        // Nests for chained wrappers: a DelegatingPreparedStatement around a wrapper X prints as
        // com.belridex.rd.jdbc.DelegatingPreparedStatement[ followed by X's own string and a
        // closing bracket, and so on inward.
        return getClass().getName() + "[" + _stmnt + "]";
    }

    public ResultSet executeQuery(String sql)
        throws SQLException {
        return _stmnt.executeQuery(sql);
    }

    public int executeUpdate(String sql)
        throws SQLException {
        return _stmnt.executeUpdate(sql);
    }

    /**
     * Closes the wrapped statement itself. A subclass that overrides close and still needs the
     * real close calls this; CachedStatement does so when the cache no longer holds it.
     */
    public void close()
        throws SQLException {
        _stmnt.close();
    }

    public int getMaxFieldSize()
        throws SQLException {
        return _stmnt.getMaxFieldSize();
    }

    public void setMaxFieldSize(int max)
        throws SQLException {
        _stmnt.setMaxFieldSize(max);
    }

    public int getMaxRows()
        throws SQLException {
        return _stmnt.getMaxRows();
    }

    /**
     * PreparedStatementCache records max rows, fetch size and query timeout when it first caches a
     * statement, and sets them back through these setters on release, so one caller's changes do
     * not carry over to the next user.
     */
    public void setMaxRows(int max)
        throws SQLException {
        _stmnt.setMaxRows(max);
    }

    public void setEscapeProcessing(boolean enable)
        throws SQLException {
        _stmnt.setEscapeProcessing(enable);
    }

    public int getQueryTimeout()
        throws SQLException {
        return _stmnt.getQueryTimeout();
    }

    public void setQueryTimeout(int seconds)
        throws SQLException {
        _stmnt.setQueryTimeout(seconds);
    }

    public void cancel()
        throws SQLException {
        _stmnt.cancel();
    }

    public SQLWarning getWarnings()
        throws SQLException {
        return _stmnt.getWarnings();
    }

    public void clearWarnings()
        throws SQLException {
        _stmnt.clearWarnings();
    }

    public void setCursorName(String name)
        throws SQLException {
        _stmnt.setCursorName(name);
    }

    public boolean execute(String sql)
        throws SQLException {
        return _stmnt.execute(sql);
    }

    public ResultSet getResultSet()
        throws SQLException {
        return _stmnt.getResultSet();
    }

    public int getUpdateCount()
        throws SQLException {
        return _stmnt.getUpdateCount();
    }

    public boolean getMoreResults()
        throws SQLException {
        return _stmnt.getMoreResults();
    }

    public void setFetchDirection(int direction)
        throws SQLException {
        _stmnt.setFetchDirection(direction);
    }

    public int getFetchDirection()
        throws SQLException {
        return _stmnt.getFetchDirection();
    }

    public void setFetchSize(int rows)
        throws SQLException {
        _stmnt.setFetchSize(rows);
    }

    public int getFetchSize()
        throws SQLException {
        return _stmnt.getFetchSize();
    }

    public int getResultSetConcurrency()
        throws SQLException {
        return _stmnt.getResultSetConcurrency();
    }

    public int getResultSetType()
        throws SQLException {
        return _stmnt.getResultSetType();
    }

    public void addBatch(String sql)
        throws SQLException {
        _stmnt.addBatch(sql);
    }

    public void clearBatch()
        throws SQLException {
        _stmnt.clearBatch();
    }

    public int[] executeBatch()
        throws SQLException {
        return _stmnt.executeBatch();
    }

    /**
     * Returns whatever connection the wrapped statement reports; this class does not put a
     * wrapping connection in its place.
     */
    public Connection getConnection()
        throws SQLException {
        return _stmnt.getConnection();
    }

    public boolean getMoreResults(int current)
        throws SQLException {
        return _stmnt.getMoreResults(current);
    }

    public ResultSet getGeneratedKeys()
        throws SQLException {
        return _stmnt.getGeneratedKeys();
    }

    public int executeUpdate(String sql, int autoKeys)
        throws SQLException {
        return _stmnt.executeUpdate(sql, autoKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes)
        throws SQLException {
        return _stmnt.executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames)
        throws SQLException {
        return _stmnt.executeUpdate(sql, columnNames);
    }

    public boolean execute(String sql, int autoKeys)
        throws SQLException {
        return _stmnt.execute(sql, autoKeys);
    }

    public boolean execute(String sql, int[] columnIndexes)
        throws SQLException {
        return _stmnt.execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames)
        throws SQLException {
        return _stmnt.execute(sql, columnNames);
    }

    public int getResultSetHoldability()
        throws SQLException {
        return _stmnt.getResultSetHoldability();
    }

    public boolean isClosed()
        throws SQLException {
        return _stmnt.isClosed();
    }

    public void setPoolable(boolean poolable)
        throws SQLException {
        _stmnt.setPoolable(poolable);
    }

    public boolean isPoolable()
        throws SQLException {
        return _stmnt.isPoolable();
    }

    public void closeOnCompletion()
        throws SQLException {
        _stmnt.closeOnCompletion();
    }

    public boolean isCloseOnCompletion()
        throws SQLException {
        return _stmnt.isCloseOnCompletion();
    }

    /**
     * Statement gives the large-count methods default bodies. Overriding them here sends each call
     * to the wrapped statement instead.
     */
    public long getLargeUpdateCount()
        throws SQLException {
        return _stmnt.getLargeUpdateCount();
    }

    public void setLargeMaxRows(long max)
        throws SQLException {
        _stmnt.setLargeMaxRows(max);
    }

    public long getLargeMaxRows()
        throws SQLException {
        return _stmnt.getLargeMaxRows();
    }

    public long[] executeLargeBatch()
        throws SQLException {
        return _stmnt.executeLargeBatch();
    }

    public long executeLargeUpdate(String sql)
        throws SQLException {
        return _stmnt.executeLargeUpdate(sql);
    }

    public long executeLargeUpdate(String sql, int autoKeys)
        throws SQLException {
        return _stmnt.executeLargeUpdate(sql, autoKeys);
    }

    public long executeLargeUpdate(String sql, int[] columnIndexes)
        throws SQLException {
        return _stmnt.executeLargeUpdate(sql, columnIndexes);
    }

    public long executeLargeUpdate(String sql, String[] columnNames)
        throws SQLException {
        return _stmnt.executeLargeUpdate(sql, columnNames);
    }

    /**
     * Checks the wrapper before the wrapped statement. unwrap(Statement.class) returns this
     * object, not the inner one, while a type only the inner statement implements is looked up
     * there. A null iface fails with NullPointerException on isInstance.
     */
    public <T> T unwrap(Class<T> iface)
        throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return _stmnt.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface)
        throws SQLException {
        // Uses the same order as unwrap, and the || short-circuits, so the wrapped statement is
        // asked only when this object does not already implement iface.
        return iface.isInstance(this) || _stmnt.isWrapperFor(iface);
    }
}
