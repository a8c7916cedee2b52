package com.belridex.rd.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PSCacheDataSourceTest {

    private static final String SQL1 = "SELECT ? + 1";
    private static final String SQL2 = "SELECT ? + 2";

    private PSCacheDataSource _ds;
    private Connection _conn;

    @Before
    public void setUp()
        throws SQLException {
        _ds = new PSCacheDataSource(TestDataSources.newDataSource
            (new NonPoolingConnectionPool()));
        _conn = _ds.getConnection();
    }

    @After
    public void tearDown()
        throws SQLException {
        _conn.close();
    }

    private static int run(PreparedStatement ps, int param)
        throws SQLException {
        ps.setInt(1, param);
        ResultSet rs = ps.executeQuery();
        rs.next();
        int result = rs.getInt(1);
        rs.close();
        return result;
    }

    @Test
    public void reusesStatementUpToCacheSize()
        throws SQLException {
        _ds.setMaxCachedStatements(1);
        PreparedStatement ps = _conn.prepareStatement(SQL1);
        assertEquals(4, run(ps, 3));
        ps.close();
        PreparedStatement again = _conn.prepareStatement(SQL1);
        assertSame(ps, again);
        assertEquals(5, run(again, 4));
        again.close();

        // past the cache size: SQL2 takes the only place, so SQL1 is
        // prepared anew
        PreparedStatement other = _conn.prepareStatement(SQL2);
        other.close();
        PreparedStatement fresh = _conn.prepareStatement(SQL1);
        assertNotSame(ps, fresh);
        assertTrue(ps.isClosed());
        assertEquals(5, run(fresh, 4));
        fresh.close();
    }

    @Test
    public void reusedStatementDropsTheLimitsOfItsLastUser()
        throws SQLException {
        String sql = "SELECT 1 UNION ALL SELECT 2";
        PreparedStatement ps = _conn.prepareStatement(sql);
        ps.setMaxRows(1);
        ps.close();
        PreparedStatement again = _conn.prepareStatement(sql);
        assertSame(ps, again);
        ResultSet rs = again.executeQuery();
        int rows = 0;
        while (rs.next())
            rows++;
        rs.close();
        again.close();
        assertEquals(2, rows);
    }

    @Test
    public void statementInUseIsNotHandedOutTwice()
        throws SQLException {
        PreparedStatement ps = _conn.prepareStatement(SQL1);
        PreparedStatement second = _conn.prepareStatement(SQL1);
        assertNotSame(ps, second);
        ps.setInt(1, 10);
        assertEquals(2, run(second, 1));
        second.close();
        ps.close();
    }

    @Test
    public void closedConnectionDropsItsStatements()
        throws SQLException {
        PreparedStatement ps = _conn.prepareStatement(SQL1);
        ps.close();
        _conn.close();
        _conn = _ds.getConnection();
        PreparedStatement fresh = _conn.prepareStatement(SQL1);
        assertNotSame(ps, fresh);
        assertEquals(2, run(fresh, 1));
        fresh.close();
    }
}
