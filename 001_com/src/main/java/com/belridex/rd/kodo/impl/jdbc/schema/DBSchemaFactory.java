/*
 * Stores and loads the schema as XML in a table of one row keyed by 1, using the configured
 * dictionary for SQL and column types. setConfiguration must run before any other method: it keeps
 * the configuration and log and builds the in-memory table whose key and XML columns every other
 * method uses. readSchema reads the row through readSchemaColumn and parses it into a group.
 * storeSchema serializes a group and writes it through writeSchemaColumn, creating the table and
 * retrying once when the first write fails. readSchemaColumn and writeSchemaColumn each open and
 * close their own connection.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOFatalInternalException;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * Keeps the schema as XML (see {@link XMLSchemaSerializer}) in a database
 * table of one row, whose key is 1.
 */
public class DBSchemaFactory
    implements SchemaFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (DBSchemaFactory.class);

    private JDBCConfiguration _conf = null;
    private Log _log = null;
    private Column _pkColumn = null;
    private Column _schemaColumn = null;

    public JDBCConfiguration getConfiguration ()
    {
        return _conf;
    }

    public void setConfiguration (JDBCConfiguration conf)
    {
        _conf = conf;
        _log = conf.getLog ("com.belridex.kodo.impl.jdbc.Schema");
        // The columns exist only after this call, so the column getters return null before
        // configuration.
        buildTable ();
    }

    /**
     * The key column of the schema table.
     */
    public Column getPKColumn ()
    {
        return _pkColumn;
    }

    /**
     * The column holding the schema XML.
     */
    public Column getSchemaColumn ()
    {
        return _schemaColumn;
    }

    /**
     * The stored schema; an empty group where none is stored or it cannot
     * be read.
     */
    public SchemaGroup readSchema ()
    {
        String schema = null;
        try
        {
            schema = readSchemaColumn ();
        }
        catch (SQLException se)
        {
            // A failed read, such as when the table does not exist yet, is only logged; schema
            // stays null and an empty group is returned.
            if (_log.isWarnEnabled ())
                _log.warn (_loc.get ("bad-schema-read", se));
        }

        XMLSchemaParser parser = new XMLSchemaParser (_conf);
        // Null (no row) and an empty string are both treated as no stored schema, leaving the
        // parser's group empty.
        if (schema != null && schema.length () > 0)
        {
            try
            {
                parser.parse (new StringReader (schema), _pkColumn.
                    getTable ().getFullName ());
            }
            catch (IOException ioe)
            {
                throw new JDOFatalInternalException (ioe.toString (), ioe);
            }
        }
        return parser.getSchemaGroup ();
    }

    /**
     * Store the group's tables, creating the schema table at the first
     * failure to write.
     */
    public void storeSchema (SchemaGroup group)
    {
        XMLSchemaSerializer ser = new XMLSchemaSerializer (_conf);
        ser.addTables (group);
        StringWriter writer = new StringWriter ();
        try
        {
            ser.serialize (writer, false);
        }
        catch (IOException ioe)
        {
            throw new JDOFatalInternalException (ioe.toString (), ioe);
        }

        try
        {
            writeSchemaColumn (writer.toString ());
        }
        catch (SQLException se)
        {
            // The first write failure is taken as a sign the table may be missing, so the table is
            // created and the write is tried exactly once more; a second failure becomes a
            // JDODataStoreException.
            if (_log.isWarnEnabled ())
                _log.warn (_loc.get ("bad-schema-write", se));
            try
            {
                refreshTable ();
                writeSchemaColumn (writer.toString ());
            }
            catch (SQLException se2)
            {
                throw new JDODataStoreException (se2.toString (), se2);
            }
        }
    }

    /**
     * The schema XML of the row, or null if there is no row.
     */
    public String readSchemaColumn ()
        throws SQLException
    {
        DBDictionary dict = _conf.getDBDictionary ();
        // The key value 1 is bound as a parameter in the key column's type rather than written
        // into the SQL.
        SQLBuffer where = new SQLBuffer (_pkColumn.getName ()).
            appendLiteral (" = ").appendValue (new Integer (1), _pkColumn);
        SQLBuffer select = dict.toSelect (new SQLBuffer (_schemaColumn.
            getName ()), _pkColumn.getTable ().getFullName (), where, null,
            false, false);

        Connection conn = getConnection ();
        PreparedStatement stmnt = null;
        ResultSet rs = null;
        try
        {
            stmnt = conn.prepareStatement (select.getSQL ());
            select.setParameters (stmnt, dict);
            rs = stmnt.executeQuery ();
            // No row yields null, which readSchema treats the same as an empty schema.
            if (!rs.next ())
                return null;
            // The dictionary may give a preferred type other than CLOB, so the column's actual
            // type picks the read method; the same check guides the write.
            return (_schemaColumn.getType () == Types.CLOB)
                ? dict.getClobString (rs, 1) : dict.getString (rs, 1);
        }
        finally
        {
            // Each close swallows its own error so a failure here cannot hide the exception from
            // the query.
            if (rs != null)
                try { rs.close (); } catch (SQLException se) {}
            if (stmnt != null)
                try { stmnt.close (); } catch (SQLException se) {}
            try { conn.close (); } catch (SQLException se) {}
        }
    }

    /**
     * Replace the row by one holding the given XML (null for none).
     */
    public void writeSchemaColumn (String schema)
        throws SQLException
    {
        DBDictionary dict = _conf.getDBDictionary ();
        String table = _pkColumn.getTable ().getFullName ();
        Connection conn = getConnection ();
        PreparedStatement stmnt = null;
        try
        {
            // Deleting and then inserting replaces the row whether or not it already exists,
            // keeping the table at one row with key 1.
            stmnt = conn.prepareStatement ("DELETE FROM " + table
                + " WHERE " + _pkColumn + " = ?");
            dict.setInt (stmnt, 1, 1);
            stmnt.executeUpdate ();
            // The delete statement is closed before the variable is reused, so the finally block
            // only has to close the insert statement.
            stmnt.close ();

            stmnt = conn.prepareStatement ("INSERT INTO " + table + " ("
                + _pkColumn + ", " + _schemaColumn + ") VALUES (?, ?)");
            dict.setInt (stmnt, 1, 1);
            // A null schema is stored as SQL NULL of the column's type, which readSchemaColumn
            // returns as null.
            if (schema == null)
                dict.setNull (stmnt, 2, _schemaColumn.getType ());
            else if (_schemaColumn.getType () == Types.CLOB)
                dict.setClobString (stmnt, 2, schema);
            else
                dict.setString (stmnt, 2, schema);
            stmnt.executeUpdate ();
        }
        finally
        {
            if (stmnt != null)
                try { stmnt.close (); } catch (SQLException se) {}
            try { conn.close (); } catch (SQLException se) {}
        }
    }

    /**
     * Create the schema table.
     */
    public void refreshTable ()
        throws SQLException
    {
        if (_log.isInfoEnabled ())
            _log.info (_loc.get ("make-schema-table"));
        SchemaTool tool = new SchemaTool (_conf);
        // Errors while creating are ignored here; in storeSchema, a table that still cannot be
        // written to shows up as the failure of the retried write.
        tool.setIgnoreErrors (true);
        tool.createTable (_pkColumn.getTable ());
    }

    /**
     * Drop the schema table.
     */
    public void dropTable ()
        throws SQLException
    {
        SchemaTool tool = new SchemaTool (_conf);
        tool.setIgnoreErrors (true);
        tool.dropTable (_pkColumn.getTable ());
    }

    /**
     * A new auto-commit connection for the schema table.
     */
    protected Connection getConnection ()
        throws SQLException
    {
        return Schemas.getConnection (_conf);
    }

    private void buildTable ()
    {
        DBDictionary dict = _conf.getDBDictionary ();
        SchemaGroup group = new SchemaGroup ();
        Schema schema = group.addSchema (Schemas.getNewTableSchema (_conf));
        // The dictionary may change the name "JDOSchema" to one valid for the database, and the
        // table goes in the schema configured for new tables.
        Table table = schema.addTable (dict.getValidTableName ("JDOSchema",
            schema));
        _pkColumn = table.addColumn (dict.getValidColumnName ("pk", table));
        _pkColumn.setType (dict.getPreferredType (Types.INTEGER));
        _pkColumn.setNotNull (true);
        _schemaColumn = table.addColumn (dict.getValidColumnName ("schemaDef",
            table));
        _schemaColumn.setType (dict.getPreferredType (Types.CLOB));
        // Making the key column the primary key allows at most one row with key 1.
        table.addPrimaryKey ().addColumn (_pkColumn);
    }
}
