package kodo.jdbc.sql;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * What a database tells of itself through JDBC, read once from its
 * connection metadata.
 */
public class DBMetaData
{
    public final String databaseProductName;
    public final String databaseProductVersion;

    public DBMetaData(DatabaseMetaData meta)
        throws SQLException
    {
        databaseProductName = meta.getDatabaseProductName();
        databaseProductVersion = meta.getDatabaseProductVersion();
    }

    public String toString()
    {
        return databaseProductName + " " + databaseProductVersion;
    }
}
