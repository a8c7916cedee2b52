package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection handed out by a {@link ConnectionPool}. Closing it gives
 * the connection back to the pool instead of closing it; once given back
 * it counts as closed.
 */
public class PoolConnection
    extends DelegatingConnection {

    private final ConnectionRequestInfo _cri;
    private final ConnectionPool _pool;
    private boolean _freed = false;

    public PoolConnection(Connection conn, ConnectionRequestInfo cri,
        ConnectionPool pool) {
        super(conn);
        _cri = cri;
        _pool = pool;
    }

    /**
     * The request this connection was opened for.
     */
    public ConnectionRequestInfo getRequestInfo() {
        return _cri;
    }

    /**
     * Mark this handle as given back; called by the pool.
     */
    public synchronized void free() {
        _freed = true;
    }

    /**
     * Return the connection to its pool. Closing it again does nothing.
     */
    public void close()
        throws SQLException {
        synchronized (this) {
            if (_freed) {
                return;
            }
        }
        _pool.returnConnection(this);
    }

    public synchronized boolean isClosed()
        throws SQLException {
        return _freed || super.isClosed();
    }
}
