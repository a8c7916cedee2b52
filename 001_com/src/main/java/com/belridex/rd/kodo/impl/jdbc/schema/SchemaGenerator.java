package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Reads the schema from the database's JDBC metadata, through the
 * dictionary: tables and columns, then primary keys, indexes and foreign
 * keys.
 */
public class SchemaGenerator
{
    private final JDBCConfiguration _conf;
    private SchemaGroup _group = null;

    public SchemaGenerator (JDBCConfiguration conf)
    {
        _conf = conf;
    }

    /**
     * The group read into; a new one unless set.
     */
    public SchemaGroup getSchemaGroup ()
    {
        if (_group == null)
            _group = new SchemaGroup ();
        return _group;
    }

    public void setSchemaGroup (SchemaGroup group)
    {
        _group = group;
    }

    /**
     * Read the schemas and tables of the configuration's Schemas setting,
     * or all of the database (but its system schemas) where none is set.
     */
    public void generateSchemas ()
        throws SQLException
    {
        generateSchemas (Schemas.getSchemas (_conf));
    }

    /**
     * Read the given schemas and <code>schema.table</code> names; all of the
     * database if none is given.
     */
    public void generateSchemas (String[] names)
        throws SQLException
    {
        if (names == null || names.length == 0)
            names = new String[] { null };

        String[][] parts = new String[names.length][];
        for (int i = 0; i < names.length; i++)
            parts[i] = split (names[i]);
        generate (parts);
    }

    /**
     * Read one table (all of the schema if the table name is null).
     */
    public void generateSchema (String schemaName, String tableName)
        throws SQLException
    {
        generate (new String[][] { { schemaName, tableName } });
    }

    /**
     * Read the given schema and table name pairs.
     */
    private void generate (String[][] parts)
        throws SQLException
    {
        DBDictionary dict = _conf.getDBDictionary ();
        SchemaGroup group = getSchemaGroup ();
        Connection conn = Schemas.getConnection (_conf);
        try
        {
            DatabaseMetaData meta = conn.getMetaData ();
            for (int i = 0; i < parts.length; i++)
                dict.generateTables (group, parts[i][0], parts[i][1], conn,
                    meta);
            for (int i = 0; i < parts.length; i++)
                dict.generatePrimaryKeys (group, parts[i][0], parts[i][1],
                    conn, meta);
            for (int i = 0; i < parts.length; i++)
                dict.generateIndexes (group, parts[i][0], parts[i][1], conn,
                    meta);
            for (int i = 0; i < parts.length; i++)
                dict.generateForeignKeys (group, parts[i][0], parts[i][1],
                    conn, meta);
        }
        finally
        {
            try { conn.close (); } catch (SQLException se) {}
        }
    }

    /**
     * Split an entry of the Schemas setting into schema and table name.
     */
    private static String[] split (String name)
    {
        if (name == null)
            return new String[2];
        int dot = name.indexOf ('.');
        if (dot == -1)
            return new String[] { name, null };
        return new String[] { name.substring (0, dot),
            name.substring (dot + 1) };
    }
}
