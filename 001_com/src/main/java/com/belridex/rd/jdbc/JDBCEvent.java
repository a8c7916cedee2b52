package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.Statement;

/**
 * A JDBC event. Each type comes in a before/after pair; the after event's
 * code is the before event's plus one, and the after event carries the
 * before event as its associated event.
 */
public class JDBCEvent {

    public static final short BEFORE_PREPARE_STATEMENT = 1;
    public static final short AFTER_PREPARE_STATEMENT = 2;
    public static final short BEFORE_CREATE_STATEMENT = 3;
    public static final short AFTER_CREATE_STATEMENT = 4;
    public static final short BEFORE_EXECUTE_STATEMENT = 5;
    public static final short AFTER_EXECUTE_STATEMENT = 6;
    public static final short BEFORE_COMMIT = 7;
    public static final short AFTER_COMMIT = 8;
    public static final short BEFORE_ROLLBACK = 9;
    public static final short AFTER_ROLLBACK = 10;
    public static final short BEFORE_CLOSE = 11;
    public static final short AFTER_CLOSE = 12;
    public static final short BEFORE_CONNECT = 13;
    public static final short AFTER_CONNECT = 14;

    private final Object _source;
    private final short _type;
    private final JDBCEvent _associatedEvent;
    private final Connection _conn;
    private final Statement _stmnt;
    private final String _sql;
    private final long _time = System.currentTimeMillis();

    /**
     * @param source the event manager's source; may be null
     */
    public JDBCEvent(Object source, short type, JDBCEvent associatedEvent,
        Connection conn, Statement stmnt, String sql) {
        _source = source;
        _type = type;
        _associatedEvent = associatedEvent;
        _conn = conn;
        _stmnt = stmnt;
        _sql = sql;
    }

    public Object getSource() {
        return _source;
    }

    public short getType() {
        return _type;
    }

    /**
     * The before event of an after event, or null.
     */
    public JDBCEvent getAssociatedEvent() {
        return _associatedEvent;
    }

    public Connection getConnection() {
        return _conn;
    }

    public Statement getStatement() {
        return _stmnt;
    }

    public String getSQL() {
        return _sql;
    }

    /**
     * When the event was made, in milliseconds.
     */
    public long getTime() {
        return _time;
    }

    public String toString() {
        return "JDBCEvent[type=" + _type + ", sql=" + _sql + "]";
    }
}
