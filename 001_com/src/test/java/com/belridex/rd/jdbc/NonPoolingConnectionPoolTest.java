package com.belridex.rd.jdbc;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class NonPoolingConnectionPoolTest {

    private static String currentUser(Connection conn)
        throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery
            ("SELECT CURRENT_USER()");
        rs.next();
        String user = rs.getString(1);
        rs.close();
        return user;
    }

    @Test
    public void opensWithGivenUserAndClosesOnReturn()
        throws SQLException {
        NonPoolingConnectionPool pool = new NonPoolingConnectionPool();
        DataSourceImpl ds = TestDataSources.newDataSource(pool);
        StringWriter log = new StringWriter();
        ds.setLogWriter(new PrintWriter(log));
        // the request's user replaces the configured one
        String user = TestDataSources.get("jdbc.test.user");
        ds.setConnectionUserName("nobody_configured");
        PoolConnection conn = (PoolConnection) pool.getConnection
            (new ConnectionRequestInfo(user,
            TestDataSources.get("jdbc.test.password")));
        assertTrue(currentUser(conn).startsWith(user + "@"));

        conn.close();
        assertTrue(conn.isClosed());
        assertTrue(conn.getDelegate().isClosed());
        assertTrue(log.toString(), log.toString().contains("open: "
            + ds.getConnectionURL() + " (" + user + ")"));
        assertTrue(log.toString().contains("> close"));
        // nothing is reused
        Connection next = ds.getConnection(user, null);
        assertNotSame(conn.getDelegate(),
            ((PoolConnection) next).getDelegate());
        next.close();
    }

    @Test
    public void unknownUserIsRefused() {
        DataSourceImpl ds = TestDataSources.newDataSource
            (new NonPoolingConnectionPool());
        try {
            ds.getConnection("jdbc_no_such_user", "wrong").close();
            fail("connected as an unknown user");
        } catch (SQLException expected) {
        }
    }
}
