/*
 * Forwards each DataSource call to one wrapped data source given at construction, so a subclass
 * can override a single call and inherit the rest. Wrappers can stack: getInnermostDelegate walks
 * getDelegate links down to the first non-delegating source, and unwrap and isWrapperFor check the
 * wrapper itself before asking the wrapped source.
 */
package com.belridex.rd.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Wrapper around a {@link DataSource} that passes every call to it.
 * Subclasses override the calls they watch or change.
 */
public class DelegatingDataSource
    implements DataSource {

    /**
     * The target of every forwarded call, fixed at construction.
     */
    private final DataSource _ds;

    public DelegatingDataSource(DataSource ds) {
        _ds = ds;
    }

    /**
     * The wrapped data source.
     */
    public DataSource getDelegate() {
        return _ds;
    }

    /**
     * The data source at the bottom of a chain of delegating data sources.
     */
    public DataSource getInnermostDelegate() {
        DataSource ds = _ds;
        // Stops at the first source that is not a DelegatingDataSource; if the wrapped source is
        // not one, it is returned directly.
        while (ds instanceof DelegatingDataSource) {
            ds = ((DelegatingDataSource) ds).getDelegate();
        }
        return ds;
    }

    public String toString() {
        return getClass().getName() + "[" + _ds + "]";
    }

    public Connection getConnection()
        throws SQLException {
        return _ds.getConnection();
    }

    public Connection getConnection(String user, String pass)
        throws SQLException {
        return _ds.getConnection(user, pass);
    }

    public PrintWriter getLogWriter()
        throws SQLException {
        return _ds.getLogWriter();
    }

    public void setLogWriter(PrintWriter out)
        throws SQLException {
        _ds.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds)
        throws SQLException {
        _ds.setLoginTimeout(seconds);
    }

    public int getLoginTimeout()
        throws SQLException {
        return _ds.getLoginTimeout();
    }

    public Logger getParentLogger()
        throws SQLFeatureNotSupportedException {
        return _ds.getParentLogger();
    }

    public <T> T unwrap(Class<T> iface)
        throws SQLException {
        // The wrapper answers for its own type first, so unwrapping to DelegatingDataSource or a
        // subclass returns this object rather than the wrapped one.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return _ds.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface)
        throws SQLException {
        return iface.isInstance(this) || _ds.isWrapperFor(iface);
    }
}
