/*
 * Keeps a set of listeners and wraps JDBC connections so that connect, close, commit, rollback,
 * statement creation and statement execution each fire a pair of events around the delegated call.
 * fireEvent builds one event with the configured source and hands it to every registered listener.
 * The first event it returns becomes the associated event of the matching second event, which
 * fires in a finally block so it still occurs when the delegate throws. With no listeners,
 * newEventConnection returns the raw connection and fireEvent returns null, so second events then
 * carry a null associated event.
 */
package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Manages JDBC events and their listeners.
 */
public class JDBCEventManager {

    /**
     * Raw HashSet, so a listener added twice is kept once; add, remove and the firing loop all
     * synchronize on this set.
     */
    private final Set /*< JDBCListener >*/ _listeners = new HashSet();
    /**
     * Passed as the source of every event built by fireEvent; null until setSource is called.
     */
    private Object _source;

    public JDBCEventManager() {
    }

    public void setSource(Object source) {
        _source = source;
    }

    /**
     * Register a listener for JDBC events.
     */
    public void addJDBCListener(JDBCListener jdbcListener) {
        // Null listeners are dropped here, so the firing loop never calls a null element.
        if (jdbcListener != null) {
            synchronized (_listeners) {
                _listeners.add(jdbcListener);
            }
        }
    }

    /**
     * Remove a listener for JDBC events.
     */
    public boolean removeJDBCListener(JDBCListener jdbcListener) {
        synchronized (_listeners) {
            // True only if the listener was registered; removing an unknown listener just returns
            // false.
            return _listeners.remove(jdbcListener);
        }
    }

    /**
     * If there are listeners in the list, return a monitoring
     * {@link Connection}, else return passed in connection directly.
     */
    public Connection newEventConnection(Connection conn) {
        // Wrapping is decided once, at this call: a connection returned unwrapped never fires
        // events, even if listeners are added later, while a wrapped one stops firing once every
        // listener is removed because fireEvent checks again.
        if (_listeners.isEmpty()) {
            return conn;
        }
        else {
            return new EventConnection(conn);
        }
    }

    /**
     * Fire the before-connect event if listeners exist.
     *
     * @return any event that the caller should pass as the previous event
     *         for this connect, or <code>null</code> if the connect should not
     *         be profiled
     */
    public JDBCEvent beforeConnect() {
        // Returns null when nobody listens; callers hand that value to afterConnect as its
        // previous event.
        return fireEvent((short) 13,
            null, null, null, null);
    }

    /**
     * Fire the after-connect event if listeners exist.
     */
    public void afterConnect(JDBCEvent previous, Connection conn) {
        fireEvent((short) 14, previous, conn, 
            null, null);
    }

    /**
     * Fire events.
     */
    private JDBCEvent fireEvent(short type, JDBCEvent associatedEvent, 
        Connection conn, Statement stmnt, String sql) {
        // Null here is what the wrappers pass on as the associated event of their second event.
        if (_listeners.isEmpty()) {
            return null;
        }

        // event loop
        JDBCEvent event = new JDBCEvent(_source, type, associatedEvent, conn,
            stmnt, sql);
        // Listeners run while the lock is held, so an add or remove on another thread waits for
        // the loop to finish; a listener that throws skips the remaining listeners and the
        // exception reaches the wrapped JDBC call.
        synchronized (_listeners) {
            for (Iterator itr = _listeners.iterator (); itr.hasNext();) {
                JDBCListener listener = (JDBCListener) itr.next();
                listener.eventOccurred(event);
            }
        }
        // The same instance all listeners saw, so a listener can match the second event of a pair
        // to the first by identity.
        return event;
    }

    /**
     * Monitoring {@link Connection}.
     */
    private class EventConnection
        extends DelegatingConnection {

        public EventConnection(Connection conn) {
            super(conn);
        }

        public void close()
            throws SQLException {
            // The events report the underlying connection from getDelegate, not this wrapper.
            JDBCEvent before = fireEvent((short) 11,
                null, getDelegate(), null, null);
            try {
                super.close();
            } finally {
                // In finally, so the second event fires even when close throws; the exception
                // still propagates afterwards.
                fireEvent((short) 12, before, 
                    getDelegate(), null, null);
            }
        }

        public void commit()
            throws SQLException {
            JDBCEvent before = fireEvent ((short) 7, null, 
                getDelegate(), null, null);
            try {
                super.commit();
            } finally {
                fireEvent((short) 8, before, getDelegate(), 
                    null, null);
            }
        }

        public void rollback()
            throws SQLException {
            JDBCEvent before = fireEvent((short) 9, null, 
                getDelegate(), null, null);
            try {
                super.rollback();
            } finally {
                fireEvent((short) 10, before, getDelegate(), 
                    null, null);
            }
        }

        public Statement createStatement()
            throws SQLException {
            JDBCEvent before = fireEvent(
                (short) 3, 
                null, getDelegate(), null, null);
            // Stays null if creation throws, so the second event then reports no statement.
            Statement stmnt = null;
            try {
                // Passing this wrapper lets the statement's execution events report the same
                // underlying connection.
                stmnt = new EventStatement(this, super.createStatement());
            } finally {
                fireEvent((short) 4, before, 
                    getDelegate(), stmnt, null);
            }
            return stmnt;
        }

        public Statement createStatement(int rsType, int rsConcur)
            throws SQLException {
            JDBCEvent before = fireEvent(
                (short) 3,
           		null, getDelegate(), null, null);
            Statement stmnt = null;
            try {
                stmnt = new EventStatement(this, 
                    super.createStatement(rsType, rsConcur));
            } finally {
                fireEvent((short) 4, before,
                    getDelegate(), stmnt, null);
            }
            return stmnt;
        }

        /**
         * The SQL text is attached to both events, unlike createStatement, which has none yet.
         */
        public PreparedStatement prepareStatement(String sql)
            throws SQLException {
            JDBCEvent before = fireEvent(
                (short) 1, 
               	null, getDelegate(), null, sql);
            PreparedStatement stmnt = null;
            try {
                stmnt = 
                    new EventPreparedStatement(this, 
                        super.prepareStatement(sql), sql);
			} finally {
                fireEvent((short) 2, 
                    before, getDelegate(), stmnt, sql);
			}
			return stmnt;
        }

        public PreparedStatement prepareStatement(String sql, int rsType,
            int rsConcur)
            throws SQLException {
            JDBCEvent before = fireEvent(
                (short) 1,
           		null, getDelegate(), null, sql);
            PreparedStatement stmnt = null;
            try {
        		stmnt =
                    new EventPreparedStatement(this,
                    super.prepareStatement(sql, rsType, rsConcur), sql);
			} finally {
                fireEvent((short) 2, 
                    before, getDelegate(), stmnt, sql);
			}
			return stmnt;
        }
    }

    /**
     * Monitoring {@link Statement}.
     */
    private class EventStatement
        extends DelegatingStatement {

        /**
         * Kept so execution events can name the underlying connection via _conn.getDelegate().
         */
        private final EventConnection _conn;

        public EventStatement(EventConnection conn, 
            Statement stmnt) {
            super(stmnt);
            _conn = conn;
        }

        public int executeUpdate(String sql)
            throws SQLException {
            // The -1 is never returned: if the delegate throws, the exception leaves after the
            // finally block.
            int retVal = -1;
            JDBCEvent before = fireEvent((short) 5, 
                null, _conn.getDelegate(), getDelegate(), sql);
            try {
                retVal = super.executeUpdate(sql);
            } finally {
                fireEvent((short) 6, before, 
                    _conn.getDelegate(), getDelegate(), sql);
            }
            return retVal;
        }

        /**
         * Queries fire the same type pair as updates, so listeners cannot tell them apart by type
         * alone.
         */
        public ResultSet executeQuery(String sql)
            throws SQLException {
            ResultSet retVal = null;
            JDBCEvent before = fireEvent ((short) 5, 
                null, _conn.getDelegate(), getDelegate(), sql);
            try {
                retVal = super.executeQuery(sql);
            } finally {
                fireEvent((short) 6, before, 
                    _conn.getDelegate(), getDelegate(), sql);
            }
            return retVal;
        }
	}

    /**
     * Monitoring {@link PreparedStatement}.
     */
    private class EventPreparedStatement
        extends DelegatingPreparedStatement {

        private final EventConnection _conn;
        /**
         * SQL captured at prepare time; the parameterless execute methods report it because they
         * receive no text themselves.
         */
        private final String _sql;

        public EventPreparedStatement(EventConnection conn, 
            PreparedStatement ps, String sql) {
            super(ps);
            _conn = conn;
            _sql = sql;
        }

        public int executeUpdate()
            throws SQLException {
            int retVal = -1;
            JDBCEvent before = fireEvent((short) 5,
                null, _conn.getDelegate(), getDelegate(), _sql);
            try {
                retVal = super.executeUpdate();
            } finally {
                fireEvent((short) 6,
                    before, _conn.getDelegate(), getDelegate(), _sql);
            }
            return retVal;
        }

        public ResultSet executeQuery()
            throws SQLException {
            ResultSet retVal = null;
            JDBCEvent before = fireEvent((short) 5,
                null, _conn.getDelegate(), getDelegate(), _sql);
            try {
                retVal = super.executeQuery();
            } finally {
                fireEvent((short) 6, before,
                    _conn.getDelegate(), getDelegate(), _sql);
            }
            return retVal;
        }

        /**
         * The events for a batch carry only the prepared SQL, not the number of parameter sets in
         * it.
         */
        public int[] executeBatch()
            throws SQLException {
            int[] retVal = null;
            JDBCEvent before = fireEvent((short) 5,
                null, _conn.getDelegate(), getDelegate(), _sql);
            try {
                retVal = super.executeBatch();
            } finally {
                fireEvent((short) 6, before,
                    _conn.getDelegate(), getDelegate(), _sql);
            }
            return retVal;
        }
    }
}
