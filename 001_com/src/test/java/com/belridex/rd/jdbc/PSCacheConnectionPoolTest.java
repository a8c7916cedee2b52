package com.belridex.rd.jdbc;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.Test;

public class PSCacheConnectionPoolTest {

    @Test
    public void reusesConnectionsAndStatements()
        throws SQLException {
        PSCacheConnectionPool pool = new PSCacheConnectionPool();
        DataSourceImpl ds = TestDataSources.newDataSource(pool);
        Connection conn = ds.getConnection();
        Connection driverConn = ((PoolConnection) conn).getDelegate();
        conn.setAutoCommit(false);
        PreparedStatement ps = conn.prepareStatement("SELECT 1");
        ps.close();
        conn.close();

        // the same driver connection comes back, rolled back to
        // auto-commit, with its statement cached
        Connection again = ds.getConnection();
        assertSame(driverConn, ((PoolConnection) again).getDelegate());
        assertTrue(again.getAutoCommit());
        assertSame(ps, again.prepareStatement("SELECT 1"));
        again.close();
        ds.close();
        assertTrue(driverConn.isClosed());
    }
}
