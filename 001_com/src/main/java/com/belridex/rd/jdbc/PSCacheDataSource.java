package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * DataSource that allows pass-through connection returns to implement
 * PreparedStatement caching. The number of prepared statements
 * for the connection is configurable. User matters, making sure that
 * only one user per connection is suggested.
 */
public class PSCacheDataSource
    extends ConfigurableDataSource {

    private PreparedStatementCache _psCache = null;
    private int _maxCache = 70;

    public PSCacheDataSource(DataSource ds) {
        super(ds);
    }

    /**
     * Return the maximum number of PreparedStatements to be cached 
     * per DataSource.
     * Default is 70.
     */
    public int getMaxCachedStatements() {
        return _maxCache;
    }

    /**
     * Set the maximum number of PreparedStatements to be cached 
     * per DataSource. A value of 0 turns caching off.
     */
    public synchronized void setMaxCachedStatements(int max) {
        _maxCache = max;
        // Zero discards the shared cache, so a later nonzero value starts a new, empty one.
        if (max == 0) {
            _psCache = null;
        } else {
            if (_psCache != null) {
                _psCache.setMaxSize(max);
            }
        }
    }

    /**
     * Returns the connection wrapped in a PreparedStatementCache.
     */
    public synchronized Connection getConnection()
        throws SQLException {
        if (_maxCache == 0) {
            return super.getConnection();
        }

        // The method is synchronized so this lazy creation cannot make two caches.
        if (_psCache == null) {
            _psCache = new PreparedStatementCache(_maxCache);
        }
        
        // Every connection shares this one cache regardless of user, hence the advice to keep one
        // user per connection.
        return _psCache.newCacheAwareConnection(super.getConnection());
    }

    /**
     * Returns the connection wrapped in a PreparedStatementCache.
     */
    public synchronized Connection getConnection(String user, String pass)
        throws SQLException {
        if (_maxCache == 0) {
            // Zero bypasses caching exactly as in the no-argument form.
            return super.getConnection(user, pass);
        }

        if (_psCache == null) {
            _psCache = new PreparedStatementCache(_maxCache);
        }
        
        // Connections for any user go through the same shared cache.
        return _psCache.newCacheAwareConnection(super.getConnection(user, pass));
    }
}
