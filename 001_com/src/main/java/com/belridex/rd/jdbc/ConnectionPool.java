package com.belridex.rd.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out the connections of a {@link DataSourceImpl}. Connections given
 * out are {@link PoolConnection}s; closing one returns it here.
 */
public interface ConnectionPool {

    public void setDataSource(DataSourceImpl ds);

    public DataSourceImpl getDataSource();

    public Connection getConnection(ConnectionRequestInfo cri)
        throws SQLException;

    public void returnConnection(Connection conn);

    /**
     * Release the connections held by the pool.
     */
    public void close();
}
