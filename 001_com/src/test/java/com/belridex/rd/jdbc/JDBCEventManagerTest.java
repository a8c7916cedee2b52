package com.belridex.rd.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JDBCEventManagerTest {

    private final List _events = new ArrayList();
    private final JDBCEventManager _mgr = new JDBCEventManager();
    private DataSourceImpl _ds;
    private Connection _raw;

    @Before
    public void setUp()
        throws SQLException {
        _ds = TestDataSources.newDataSource(new NonPoolingConnectionPool());
        _raw = _ds.getConnection();
        _mgr.setSource(this);
    }

    @After
    public void tearDown()
        throws SQLException {
        _raw.close();
    }

    private void listen() {
        _mgr.addJDBCListener(new JDBCListener() {
            public void eventOccurred(JDBCEvent ev) {
                _events.add(ev);
            }
        });
    }

    private JDBCEvent event(int i) {
        return (JDBCEvent) _events.get(i);
    }

    /**
     * Asserts events i and i + 1 are the before/after pair of a type.
     */
    private void assertPair(int i, short type, String sql) {
        assertEquals(type, event(i).getType());
        assertEquals(type + 1, event(i + 1).getType());
        assertSame(event(i), event(i + 1).getAssociatedEvent());
        assertSame(_raw, event(i + 1).getConnection());
        assertEquals(sql, event(i + 1).getSQL());
        assertSame(this, event(i).getSource());
    }

    @Test
    public void firesPairedEventsForStatementsAndCommit()
        throws SQLException {
        listen();
        Connection conn = _mgr.newEventConnection(_raw);
        conn.setAutoCommit(false);

        Statement stmnt = conn.createStatement();
        String create = "CREATE TEMPORARY TABLE jdbc_evt (i INT)";
        stmnt.executeUpdate(create);
        String insert = "INSERT INTO jdbc_evt VALUES (?)";
        PreparedStatement ps = conn.prepareStatement(insert);
        ps.setInt(1, 5);
        assertEquals(1, ps.executeUpdate());
        conn.commit();

        assertEquals(10, _events.size());
        assertPair(0, JDBCEvent.BEFORE_CREATE_STATEMENT, null);
        assertPair(2, JDBCEvent.BEFORE_EXECUTE_STATEMENT, create);
        assertPair(4, JDBCEvent.BEFORE_PREPARE_STATEMENT, insert);
        assertPair(6, JDBCEvent.BEFORE_EXECUTE_STATEMENT, insert);
        assertPair(8, JDBCEvent.BEFORE_COMMIT, null);
        assertSame(stmnt, event(1).getStatement());
    }

    @Test
    public void failedExecuteStillFiresAfterEvent()
        throws SQLException {
        listen();
        Statement stmnt = _mgr.newEventConnection(_raw).createStatement();
        _events.clear();
        try {
            stmnt.executeQuery("SELECT * FROM jdbc_evt_missing");
            fail("query of a missing table ran");
        } catch (SQLException expected) {
        }
        assertEquals(2, _events.size());
        assertPair(0, JDBCEvent.BEFORE_EXECUTE_STATEMENT,
            "SELECT * FROM jdbc_evt_missing");
    }

    @Test
    public void connectionStaysUnwrappedWithoutListeners() {
        assertSame(_raw, _mgr.newEventConnection(_raw));
    }
}
