package com.belridex.rd.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * DataSource over a JDBC {@link Driver}: a driver, a URL and connection
 * properties, with connections handed out by a {@link ConnectionPool}
 * (a {@link NonPoolingConnectionPool} unless another is set). JDBC
 * logging goes to the log writer, when one is set.
 */
public class DataSourceImpl
    implements DataSource {

    private Driver _driver = null;
    private String _driverClassName = null;
    private String _url = null;
    private Properties _props = new Properties();
    private String _user = null;
    private String _pass = null;
    private ConnectionPool _pool = null;
    private PrintWriter _logWriter = null;
    private int _loginTimeout = 0;

    /**
     * The driver set, else one of the class named by
     * {@link #setDriverClassName}, else the one DriverManager has for the
     * URL.
     */
    public synchronized Driver getDriver()
        throws SQLException {
        if (_driver == null && _driverClassName != null) {
            try {
                _driver = (Driver) Class.forName(_driverClassName, true,
                    DataSourceImpl.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new SQLException("Cannot load JDBC driver \""
                    + _driverClassName + "\": " + e, e);
            }
        }
        if (_driver == null) {
            return DriverManager.getDriver(_url);
        }
        return _driver;
    }

    public void setDriverClassName(String name) {
        _driverClassName = name;
        _driver = null;
    }

    public void setConnectionURL(String url) {
        _url = url;
    }

    public String getConnectionURL() {
        return _url;
    }

    public void setConnectionUserName(String user) {
        _user = user;
    }

    public String getConnectionUserName() {
        return _user;
    }

    public void setConnectionPassword(String pass) {
        _pass = pass;
    }

    /**
     * Properties passed to the driver besides user and password.
     */
    public void setConnectionProperties(Properties props) {
        _props = (props == null) ? new Properties() : props;
    }

    /**
     * A new copy of the connection properties, holding the configured
     * user and password too, for the caller to change.
     */
    public Properties getConnectionProperties() {
        Properties props = new Properties();
        props.putAll(_props);
        if (_user != null) {
            props.setProperty("user", _user);
        }
        if (_pass != null) {
            props.setProperty("password", _pass);
        }
        return props;
    }

    public synchronized void setConnectionPool(ConnectionPool pool) {
        _pool = pool;
        if (pool != null) {
            pool.setDataSource(this);
        }
    }

    public synchronized ConnectionPool getConnectionPool() {
        if (_pool == null) {
            setConnectionPool(new NonPoolingConnectionPool());
        }
        return _pool;
    }

    public Connection getConnection()
        throws SQLException {
        return getConnection(_user, _pass);
    }

    public Connection getConnection(String user, String pass)
        throws SQLException {
        return getConnectionPool().getConnection
            (new ConnectionRequestInfo(user, pass));
    }

    /**
     * Close the pool's connections.
     */
    public void close() {
        if (_pool != null) {
            _pool.close();
        }
    }

    public boolean isJDBCLogEnabled() {
        return _logWriter != null;
    }

    /**
     * Write a JDBC log line about the given connection, which may be null.
     */
    public void logJDBC(String msg, Connection conn) {
        PrintWriter out = _logWriter;
        if (out == null) {
            return;
        }
        out.println("<" + Thread.currentThread().getName() + ", "
            + ((conn == null) ? "no connection"
            : "conn " + System.identityHashCode(conn)) + "> " + msg);
        out.flush();
    }

    public PrintWriter getLogWriter() {
        return _logWriter;
    }

    public void setLogWriter(PrintWriter out) {
        _logWriter = out;
    }

    public void setLoginTimeout(int seconds) {
        _loginTimeout = seconds;
    }

    public int getLoginTimeout() {
        return _loginTimeout;
    }

    public Logger getParentLogger()
        throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> iface)
        throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException(getClass().getName() + " does not wrap "
            + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
