package com.belridex.rd.kodo.impl.jdbc.runtime;

import java.sql.Connection;

/**
 * Holds a connection together with an optional result.
 */
public class ConnectionInfo
{
    /**
     * The connection.
     */
    public Connection connection = null;

    /**
     * Optional result associated with the connection.
     */
    public Result result = null;
}
