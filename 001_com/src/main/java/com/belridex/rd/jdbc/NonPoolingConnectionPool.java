/*
 * Opens a new driver connection for each request, using the data source's URL and properties, and
 * wraps it in a PoolConnection that points back to this pool. Returning a connection frees the
 * wrapper and closes the underlying connection, so nothing is kept between calls.
 */
package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A ConnectionPool implementation that simply returns new, unpooled connections.
 */
public class NonPoolingConnectionPool
    implements ConnectionPool {

    private DataSourceImpl _ds = null;

    public void setDataSource(DataSourceImpl ds) {
        _ds = ds;
    }

    public DataSourceImpl getDataSource() {
        return _ds;
    }

    public Connection getConnection(ConnectionRequestInfo cri)
        throws SQLException {
        // User and password from the request override these properties only when they are
        // non-empty strings.
        Properties props = _ds.getConnectionProperties();
        if (cri.user != null && cri.user.length() > 0) {
            props.setProperty("user", cri.user);
        }
        
        if (cri.pass != null && cri.pass.length() > 0) {
            props.setProperty("password", cri.pass);
        }

        String url = _ds.getConnectionURL();
        Connection conn = _ds.getDriver().connect(url, props);

        PoolConnection poolConn = new PoolConnection(conn, cri, this);
        // Logs the request's user as given, so a missing user appears as "null".
        _ds.logJDBC("open: " + url + " (" + cri.user + ")", poolConn);
        return poolConn;
    }

    public void returnConnection(Connection conn) {
        // Only connections from getConnection can be returned; anything else fails this cast.
        PoolConnection poolConn = (PoolConnection)conn;

        _ds.logJDBC("close", poolConn);
        poolConn.free();
        
        // Close errors are swallowed, so returning a connection never throws.
        try {
            poolConn.getDelegate().close();
        } catch (SQLException se) {
        }
    }
    
    /**
     * Nothing to release, since no connection is held between calls.
     */
    public void close() {
    }
}
