package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * Helpers over the schemas a configuration names.
 */
public class Schemas
{
    /**
     * The entries of the configuration's comma-separated Schemas setting,
     * each a schema name or a <code>schema.table</code> name; empty when
     * none is set.
     */
    public static String[] getSchemas (JDBCConfiguration conf)
    {
        String str = conf.getSchemas ();
        List names = new ArrayList ();
        if (str != null)
        {
            String[] split = str.split (",");
            for (int i = 0; i < split.length; i++)
                if (split[i].trim ().length () > 0)
                    names.add (split[i].trim ());
        }
        return (String[]) names.toArray (new String[names.size ()]);
    }

    /**
     * The schema new tables go into: the schema of the first entry of the
     * Schemas setting, or null (the default schema) when none is set.
     */
    public static String getNewTableSchema (JDBCConfiguration conf)
    {
        String[] schemas = getSchemas (conf);
        if (schemas.length == 0)
            return null;
        int dot = schemas[0].indexOf ('.');
        return (dot == -1) ? schemas[0] : schemas[0].substring (0, dot);
    }

    /**
     * A new auto-commit connection of the configuration's connection
     * factory, for schema work.
     */
    public static Connection getConnection (JDBCConfiguration conf)
        throws SQLException
    {
        DataSource ds = (DataSource) conf.getConnectionFactory ();
        Connection conn = ds.getConnection (conf.getConnectionUserName (),
            conf.getConnectionPassword ());
        conn.setAutoCommit (true);
        return conn;
    }
}
