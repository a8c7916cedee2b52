package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * Pool that keeps driver connections for reuse, one set for each
 * {@link ConnectionRequestInfo}. Its limits are bean properties.
 * Subclasses may wrap each new driver connection through
 * {@link #wrapConnection}.
 */
public class ConfigurableConnectionPool
    extends BaseKeyedPoolableObjectFactory
    implements ConnectionPool {

    private final GenericKeyedObjectPool _pool =
        new GenericKeyedObjectPool(this);
    private DataSourceImpl _ds = null;

    public void setDataSource(DataSourceImpl ds) {
        _ds = ds;
    }

    public DataSourceImpl getDataSource() {
        return _ds;
    }

    /**
     * The most connections given out at once for one user; a negative
     * value means no limit. Default is 8.
     */
    public void setMaxActive(int max) {
        _pool.setMaxActive(max);
    }

    public int getMaxActive() {
        return _pool.getMaxActive();
    }

    /**
     * The most unused connections kept for one user. Default is 8.
     */
    public void setMaxIdle(int max) {
        _pool.setMaxIdle(max);
    }

    public int getMaxIdle() {
        return _pool.getMaxIdle();
    }

    /**
     * How long, in milliseconds, a request waits for a connection when
     * MaxActive are out; a negative value waits for ever.
     */
    public void setMaxWait(long millis) {
        _pool.setMaxWait(millis);
    }

    public long getMaxWait() {
        return _pool.getMaxWait();
    }

    public Connection getConnection(ConnectionRequestInfo cri)
        throws SQLException {
        Connection conn;
        try {
            conn = (Connection) _pool.borrowObject(cri);
        } catch (SQLException se) {
            throw se;
        } catch (Exception e) {
            throw new SQLException(e.toString(), e);
        }
        return new PoolConnection(conn, cri, this);
    }

    public void returnConnection(Connection conn) {
        PoolConnection poolConn = (PoolConnection) conn;
        poolConn.free();
        try {
            _pool.returnObject(poolConn.getRequestInfo(),
                poolConn.getDelegate());
        } catch (Exception e) {
        }
    }

    /**
     * Close the unused connections; those still out are closed when
     * they come back.
     */
    public void close() {
        try {
            _pool.close();
        } catch (Exception e) {
        }
    }

    /**
     * Open a driver connection for the given {@link ConnectionRequestInfo}.
     */
    public Object makeObject(Object key)
        throws Exception {
        ConnectionRequestInfo cri = (ConnectionRequestInfo) key;
        Properties props = _ds.getConnectionProperties();
        if (cri.user != null && cri.user.length() > 0) {
            props.setProperty("user", cri.user);
        }
        if (cri.pass != null && cri.pass.length() > 0) {
            props.setProperty("password", cri.pass);
        }

        String url = _ds.getConnectionURL();
        Connection conn = _ds.getDriver().connect(url, props);
        if (conn == null) {
            throw new SQLException("The JDBC driver does not accept the URL \""
                + url + "\".");
        }
        _ds.logJDBC("open: " + url + " (" + cri.user + ")", conn);
        return wrapConnection(conn);
    }

    public void destroyObject(Object key, Object value)
        throws Exception {
        _ds.logJDBC("close", (Connection) value);
        ((Connection) value).close();
    }

    /**
     * Roll back the work a returned connection left open, so the next
     * user starts in auto-commit mode as with a new connection.
     */
    public void passivateObject(Object key, Object value) {
        Connection conn = (Connection) value;
        try {
            if (!conn.getAutoCommit()) {
                conn.rollback();
                conn.setAutoCommit(true);
            }
        } catch (SQLException se) {
            throw new RuntimeException(se);
        }
    }

    /**
     * Wrap a new driver connection before it is pooled; this
     * implementation returns it as is.
     */
    protected Connection wrapConnection(Connection datastoreConn)
        throws SQLException {
        return datastoreConn;
    }
}
