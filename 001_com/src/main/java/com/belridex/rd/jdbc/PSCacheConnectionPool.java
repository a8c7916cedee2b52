package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Pooled connections with prepared statement caching. Allows the user to 
 * configure the maximum number of cached statements. It is recommended to pool
 * with only one driver user, or align prepared statement caches with
 * driver users.
 */
public class PSCacheConnectionPool extends ConfigurableConnectionPool {

    private PreparedStatementCache _psCache = null;
    /**
     * Default of 70 statements; 0 turns caching off for newly wrapped connections.
     */
    private int _maxCache = 70;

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
     * per DataSource.
     */
    public void setMaxCachedStatements(int max) {
        _maxCache = max;
        
        // TODO: yes, I have a race condition, don't be mean to me.
        if (_psCache != null) {
            // Only resizes an existing cache. Otherwise the new maximum applies when the first
            // connection is wrapped.
            _psCache.setMaxSize(max);
        }
    }

    public void passivateObject(Object key, Object value) {
        super.passivateObject(key, value);
        // The cache summary is built only when JDBC logging is on, so toString costs nothing
        // otherwise.
        if (_psCache != null && getDataSource().isJDBCLogEnabled()) {
            getDataSource().logJDBC(_psCache.toString(), null);
        }
    }

    /**
     * Returns the connection wrapped in a PreparedStatementCache, unless
     * caching is turned off.
     */
    protected Connection wrapConnection(Connection datastoreConn)
        throws SQLException {
        if (_maxCache == 0) {
            return datastoreConn;
        }

        if (_psCache == null) {
            // One cache, created lazily, is shared by every connection this pool wraps. That is
            // why pooling with a single driver user is recommended.
            _psCache = new PreparedStatementCache(_maxCache);
        }
        
        return _psCache.newCacheAwareConnection(datastoreConn);
    }
}
