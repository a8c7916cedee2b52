package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps prepared statements for reuse, up to a maximum number, for the
 * connections it wraps. A statement is kept for its driver connection and
 * SQL; closing it gives it back to the cache. When the cache is full the
 * least recently used statement not in use makes room; when none can, the
 * new statement is not cached and closes as usual.
 */
public class PreparedStatementCache {

    /**
     * Key to CachedStatement, least recently used first.
     */
    private final Map _stmnts = new LinkedHashMap(16, 0.75f, true);
    private int _maxSize;
    private int _hits = 0;
    private int _misses = 0;

    public PreparedStatementCache(int maxSize) {
        _maxSize = maxSize;
    }

    /**
     * Set the maximum number of cached statements, closing unused ones
     * past it.
     */
    public synchronized void setMaxSize(int max) {
        _maxSize = max;
        evict(max);
    }

    /**
     * Return a connection whose prepared statements go through this cache.
     */
    public Connection newCacheAwareConnection(Connection conn) {
        return new CacheAwareConnection(conn);
    }

    public synchronized String toString() {
        int inUse = 0;
        for (Iterator itr = _stmnts.values().iterator(); itr.hasNext();) {
            if (((CachedStatement) itr.next())._inUse) {
                inUse++;
            }
        }
        return "PreparedStatementCache: " + _stmnts.size() + " of " + _maxSize
            + " cached, " + inUse + " in use, " + _hits + " hits, "
            + _misses + " misses";
    }

    private synchronized PreparedStatement prepare(CacheAwareConnection conn,
        String sql, int rsType, int rsConcur)
        throws SQLException {
        Key key = new Key(conn.getInnermostDelegate(), sql, rsType, rsConcur);
        CachedStatement cached = (CachedStatement) _stmnts.get(key);
        if (cached != null && !cached._inUse) {
            _hits++;
            cached._inUse = true;
            return cached;
        }

        _misses++;
        PreparedStatement ps = (rsType == -1)
            ? conn.getDelegate().prepareStatement(sql)
            : conn.getDelegate().prepareStatement(sql, rsType, rsConcur);
        // the cached one is in use: hand out a statement of its own
        if (cached != null) {
            return ps;
        }
        evict(_maxSize - 1);
        if (_stmnts.size() >= _maxSize) {
            return ps;
        }
        cached = new CachedStatement(ps, key);
        cached._maxRows = ps.getMaxRows();
        cached._fetchSize = ps.getFetchSize();
        cached._queryTimeout = ps.getQueryTimeout();
        cached._inUse = true;
        _stmnts.put(key, cached);
        return cached;
    }

    /**
     * Take back a closed statement. Returns false if it is not cached
     * (any more), and is to be closed.
     */
    private synchronized boolean release(CachedStatement stmnt) {
        if (_stmnts.get(stmnt._key) != stmnt) {
            return false;
        }
        try {
            stmnt.clearParameters();
            stmnt.setMaxRows(stmnt._maxRows);
            stmnt.setFetchSize(stmnt._fetchSize);
            stmnt.setQueryTimeout(stmnt._queryTimeout);
        } catch (SQLException se) {
            _stmnts.remove(stmnt._key);
            return false;
        }
        stmnt._inUse = false;
        return true;
    }

    /**
     * Close unused statements, least recently used first, until no more
     * than <code>size</code> remain or none is unused.
     */
    private void evict(int size) {
        for (Iterator itr = _stmnts.values().iterator();
            itr.hasNext() && _stmnts.size() > size;) {
            CachedStatement stmnt = (CachedStatement) itr.next();
            if (!stmnt._inUse) {
                itr.remove();
                closeQuietly(stmnt);
            }
        }
    }

    /**
     * Drop the statements of a closed driver connection.
     */
    private synchronized void purge(Connection conn) {
        for (Iterator itr = _stmnts.values().iterator(); itr.hasNext();) {
            CachedStatement stmnt = (CachedStatement) itr.next();
            if (stmnt._key.conn == conn) {
                itr.remove();
                closeQuietly(stmnt);
            }
        }
    }

    private static void closeQuietly(CachedStatement stmnt) {
        try {
            stmnt.getDelegate().close();
        } catch (SQLException se) {
        }
    }

    private static class Key {

        final Connection conn;
        final String sql;
        final int rsType;
        final int rsConcur;

        Key(Connection conn, String sql, int rsType, int rsConcur) {
            this.conn = conn;
            this.sql = sql;
            this.rsType = rsType;
            this.rsConcur = rsConcur;
        }

        public boolean equals(Object other) {
            if (!(other instanceof Key)) {
                return false;
            }
            Key key = (Key) other;
            return conn == key.conn && sql.equals(key.sql)
                && rsType == key.rsType && rsConcur == key.rsConcur;
        }

        public int hashCode() {
            return System.identityHashCode(conn) ^ sql.hashCode()
                ^ (rsType * 31 + rsConcur);
        }
    }

    /**
     * A cached statement; closing it gives it back to the cache.
     */
    private class CachedStatement
        extends DelegatingPreparedStatement {

        private final Key _key;
        private boolean _inUse = false;
        private int _maxRows;
        private int _fetchSize;
        private int _queryTimeout;

        public CachedStatement(PreparedStatement ps, Key key) {
            super(ps);
            _key = key;
        }

        public void close()
            throws SQLException {
            if (!release(this)) {
                super.close();
            }
        }
    }

    /**
     * Connection whose prepared statements come from the cache.
     */
    private class CacheAwareConnection
        extends DelegatingConnection {

        public CacheAwareConnection(Connection conn) {
            super(conn);
        }

        public PreparedStatement prepareStatement(String sql)
            throws SQLException {
            return prepare(this, sql, -1, -1);
        }

        public PreparedStatement prepareStatement(String sql, int rsType,
            int rsConcur)
            throws SQLException {
            return prepare(this, sql, rsType, rsConcur);
        }

        /**
         * Once the driver connection is closed its statements are dropped.
         */
        public void close()
            throws SQLException {
            Connection conn = getInnermostDelegate();
            super.close();
            if (conn.isClosed()) {
                purge(conn);
            }
        }
    }
}
