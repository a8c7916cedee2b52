package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * Creates and drops tables, with their primary keys, indexes and foreign
 * keys, in the database through the dictionary's SQL.
 */
public class SchemaTool
{
    private static final Localizer _loc = Localizer.forPackage
        (SchemaTool.class);

    private final JDBCConfiguration _conf;
    private final DBDictionary _dict;
    private final Log _log;
    private boolean _ignoreErrors = false;

    public SchemaTool (JDBCConfiguration conf)
    {
        _conf = conf;
        _dict = conf.getDBDictionary ();
        _log = conf.getLog ("com.belridex.kodo.impl.jdbc.Schema");
    }

    /**
     * Whether a failing statement is only logged (true) or thrown (false,
     * the default).
     */
    public void setIgnoreErrors (boolean ignore)
    {
        _ignoreErrors = ignore;
    }

    /**
     * Create the table with its primary key, then its indexes, then its
     * foreign keys.
     *
     * @return false if a statement failed and errors are ignored
     */
    public boolean createTable (Table table)
        throws SQLException
    {
        boolean ok = executeSQL (_dict.getCreateTableSQL (table));
        Index[] idxs = table.getIndexes ();
        for (int i = 0; i < idxs.length; i++)
            ok &= createIndex (idxs[i]);
        ForeignKey[] fks = table.getForeignKeys ();
        for (int i = 0; i < fks.length; i++)
            ok &= addForeignKey (fks[i]);
        return ok;
    }

    /**
     * Create the tables, then their indexes, then their foreign keys, so
     * that keys between the tables find the tables they join.
     */
    public boolean createTables (Table[] tables)
        throws SQLException
    {
        boolean ok = true;
        for (int i = 0; i < tables.length; i++)
            ok &= executeSQL (_dict.getCreateTableSQL (tables[i]));
        for (int i = 0; i < tables.length; i++)
        {
            Index[] idxs = tables[i].getIndexes ();
            for (int j = 0; j < idxs.length; j++)
                ok &= createIndex (idxs[j]);
        }
        for (int i = 0; i < tables.length; i++)
        {
            ForeignKey[] fks = tables[i].getForeignKeys ();
            for (int j = 0; j < fks.length; j++)
                ok &= addForeignKey (fks[j]);
        }
        return ok;
    }

    public boolean dropTable (Table table)
        throws SQLException
    {
        return executeSQL (_dict.getDropTableSQL (table));
    }

    /**
     * Drop the foreign keys of the tables, then the tables.
     */
    public boolean dropTables (Table[] tables)
        throws SQLException
    {
        boolean ok = true;
        for (int i = 0; i < tables.length; i++)
        {
            ForeignKey[] fks = tables[i].getForeignKeys ();
            for (int j = 0; j < fks.length; j++)
                ok &= dropForeignKey (fks[j]);
        }
        for (int i = 0; i < tables.length; i++)
            ok &= dropTable (tables[i]);
        return ok;
    }

    public boolean createIndex (Index idx)
        throws SQLException
    {
        return executeSQL (_dict.getCreateIndexSQL (idx));
    }

    public boolean dropIndex (Index idx)
        throws SQLException
    {
        return executeSQL (_dict.getDropIndexSQL (idx));
    }

    public boolean addForeignKey (ForeignKey fk)
        throws SQLException
    {
        return executeSQL (_dict.getAddForeignKeySQL (fk));
    }

    public boolean dropForeignKey (ForeignKey fk)
        throws SQLException
    {
        return executeSQL (_dict.getDropForeignKeySQL (fk));
    }

    /**
     * Run the statements in order on a new auto-commit connection.
     *
     * @return false if a statement failed and errors are ignored
     */
    public boolean executeSQL (String[] sql)
        throws SQLException
    {
        if (sql.length == 0)
            return true;

        boolean ok = true;
        Connection conn = Schemas.getConnection (_conf);
        try
        {
            for (int i = 0; i < sql.length; i++)
            {
                if (_log.isInfoEnabled ())
                    _log.info (sql[i]);
                Statement stmnt = conn.createStatement ();
                try
                {
                    stmnt.executeUpdate (sql[i]);
                }
                catch (SQLException se)
                {
                    if (!_ignoreErrors)
                        throw se;
                    ok = false;
                    if (_log.isWarnEnabled ())
                        _log.warn (_loc.get ("sql-failed", sql[i], se));
                }
                finally
                {
                    try { stmnt.close (); } catch (SQLException se) {}
                }
            }
        }
        finally
        {
            try { conn.close (); } catch (SQLException se) {}
        }
        return ok;
    }
}
