/*
 * Keeps one XML mapping document per persistent class in a database table, keyed by class name,
 * with a second column holding the text that the last write replaced. setConfiguration must run
 * before anything else, because it builds the in-memory table model that every SQL statement here
 * is assembled from. readMapping loads a class's stored text and feeds it to an XML parser.
 * storeMappings serializes each class and inserts or updates its row only when the text has
 * changed, trying once to create the table if the first write fails. revertMappings, dropMappings
 * and clean act on rows by class name, and main and run expose add, drop and clean as a
 * command-line tool.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.PrimaryKey;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaTool;
import com.belridex.rd.kodo.impl.jdbc.schema.Schemas;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import javax.jdo.JDOFatalDataStoreException;
import javax.jdo.JDOFatalInternalException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;

import serp.util.Localizer;
import serp.util.Options;

/**
 * Uses a database table to store XML mappings.
 *
 * @nojavadoc
 */
public class DBMappingFactory
    implements MappingFactory
{
    /**
     * Values that run compares against the action option from the command line.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DROP = "drop";
    public static final String ACTION_CLEAN = "clean";

    private static final Localizer _loc = Localizer.forPackage (DBMappingFactory.class);

    /**
     * These stay null until setConfiguration runs; the three columns come from buildTable and
     * carry the table that all statements name.
     */
    private JDBCConfiguration _conf = null;
    private Log _log = null;
    private Column _pkColumn = null;
    private Column _mappingColumn = null;
    private Column _bkColumn = null;
    private MappingInfoParser _parser = null;

    // have we attempted to refresh the mapping table yet?
    private boolean _refreshedTable = false;

    public JDBCConfiguration getConfiguration ()
    {
        return _conf;
    }

    /**
     * The log and parser are set first; buildTable then reads the dictionary from the
     * configuration just stored, so the order matters.
     */
    public void setConfiguration (JDBCConfiguration conf)
    {
        _conf = conf;
        _log = conf.getLog ("com.belridex.kodo.MetaData");
        _parser = new XMLMappingInfoParser (conf);

        buildTable ();
    }

    /**
     * Returns the PK column.
     */
    public Column getPKColumn ()
    {
        return _pkColumn;
    }

    /**
     * Returns the mapping column for this class.
     */
    public Column getMappingColumn ()
    {
        return _mappingColumn;
    }

    /**
     * Get the backup column for this mapping.
     */
    public Column getBKColumn ()
    {
        return _bkColumn;
    }

    /**
     * Returns false.
     */
    public boolean isSingleOperation ()
    {
        return false;
    }

    /**
     * Synchronized because the single shared parser is given the caller's repository on each call.
     * A read failure is only logged, leaving mapping null. A missing row, a null column or an
     * empty string all return without touching the repository.
     */
    public synchronized void readMapping (ClassMetaData type, MappingInfoRepository repos)
    {
        String mapping = null;
        try
        {
            mapping = readMappingColumn (type.getDescribedType ().getName ());
        }
        catch (SQLException se)
        {
            if (_log.isWarnEnabled () == true)
                _log.warn (_loc.get ("bad-map-read", se));
        }

        if (mapping == null || mapping.length () == 0)
            return;

        // The parser adds what it reads to whatever repository it holds, so this must come before
        // parse.
        _parser.setRepository (repos);
        try
        {
            _parser.parse (new StringReader (mapping), type.getDescribedType ().
                getName ());
        }
        catch (IOException ioe)
        {
            throw new JDOFatalInternalException (ioe.toString (), ioe);
        }
    }

    public void storeMappings (MappingInfoRepository mappings,
        JDOMetaDataRepository repos)
    {
        // A single serializer is reused for every class; storeMapping clears it each time so that
        // each row receives only its own class's XML.
        MappingInfoSerializer ser = new XMLMappingInfoSerializer (_conf);
        ClassMappingInfo[] infos = mappings.getMappingInfos ();

        for (int i = 0; i < infos.length; i++)
            storeMapping (infos[i], ser);
    }

    /**
     * Store the mapping for a single class.
     */
    private void storeMapping (ClassMappingInfo info, MappingInfoSerializer ser)
    {
        // Clearing first and adding just this info keeps mappings serialized for earlier classes
        // out of this class's document.
        ser.clear ();
        ser.getRepository ().addMappingInfo (info);
        Writer writer = new StringWriter ();
        try
        {
            ser.serialize (writer, false);
        }
        catch (IOException ioe)
        {
            throw new JDOFatalInternalException (ioe.toString (), ioe);
        }

        String mappingStr = writer.toString ();
        String lastMappingStr;
        boolean insert;
        try
        {
            // No row means an insert whose backup is the new text itself; an identical stored text
            // skips the write; otherwise an update makes the old text the backup. For example,
            // stored "A" and new "B" leads to an update with mappings "B" and lastMappings "A".
            lastMappingStr = readMappingColumn (info.getClassName ());
            insert = lastMappingStr == null;
            if (insert)
                lastMappingStr = mappingStr;
            else if (lastMappingStr.equals (mappingStr))
                return;
            writeMappingColumn (info.getClassName (), mappingStr, 
                lastMappingStr, insert);
        }
        catch (SQLException se)
        {
            if (_log.isWarnEnabled () == true)
                _log.warn (_loc.get ("bad-map-write-1", se));
            // Locking on the class lets only one thread attempt table creation. The flag limits
            // that attempt to once per factory instance, and a creation error is only logged. The
            // read and write below are then tried once more.
            synchronized (DBMappingFactory.class)
            {
                if (!_refreshedTable)
                {
                    _refreshedTable = true;
                    try
                    {
                        refreshTable ();
                    }
                    catch (Exception e)
                    {
                        if (_log.isWarnEnabled () == true)
                            _log.warn (_loc.get ("bad-map-ref", e));
                    }
                }

                try
                {
                    lastMappingStr = readMappingColumn (info.getClassName ());
                    insert = lastMappingStr == null;
                    if (insert)
                        lastMappingStr = mappingStr;
                    else if (lastMappingStr.equals (mappingStr))
                        return;
                    writeMappingColumn (info.getClassName (), mappingStr, 
                        lastMappingStr, insert);
                }
                catch (Exception e)
                {
                    if (_log.isWarnEnabled () == true)
                        _log.warn (_loc.get ("bad-map-write-2"));
                    // The thrown exception wraps the first SQLException se, not the error from the
                    // retry, which is only logged as a plain message.
                    throw new JDOFatalDataStoreException (se.toString (), se);
                }
            }
        }
    }

    /**
     * Copies lastMappings into mappings for each row. The backup column is left as it is, so a
     * second revert writes the same text again.
     */
    public boolean revertMappings (ClassMetaData[] types)
    {
        String sql = "UPDATE " + _pkColumn.getTable () + " SET " + _mappingColumn
            + " = " + _bkColumn + " WHERE " + _pkColumn + " = ?";
        return updateMappings (types, sql);
    }

    /**
     * Removes each type's row entirely, backup included.
     */
    public boolean dropMappings (ClassMetaData[] types)
    {
        String sql = "DELETE FROM " + _pkColumn.getTable () + " WHERE " 
            + _pkColumn + " = ?";
        return updateMappings (types, sql);
    }

    /**
     * Execute the SQL of the local mappings to the table using the given
     * SQL string.
     *
     * @param types the types to use
     * @param sql the SQL string; must include a single parameter for a 
     * string object
     * @return true is successful; false otherwise
     */
    private boolean updateMappings (Object[] types, String sql)
    {
        // A single connection serves every element, with a fresh statement per element bound from
        // that element's toString(). An update count other than 1 only logs a warning. The first
        // SQLException ends the loop and returns false, but rows already changed stay committed
        // because getConnection turns on auto-commit.
        DBDictionary dict = _conf.getDBDictionary ();
        Connection conn = null;
        PreparedStatement stmnt = null;
        try
        {
            conn = getConnection ();
            for (int i = 0; i < types.length; i++)
            {
                stmnt = conn.prepareStatement (sql);
                dict.setString (stmnt, 1, types[i].toString ());
                if (stmnt.executeUpdate () != 1)
                    _log.warn (_loc.get ("no-map-update", types[i]));
                stmnt.close ();
                // Nulling the reference stops the finally block from closing this statement a
                // second time.
                stmnt = null;
            }
            return true;
        }
        catch (SQLException se)
        {
            if (_log.isWarnEnabled ())
                _log.warn (se.toString ());
            return false;
        }
        finally
        {
            if (stmnt != null)
                try { stmnt.close (); } catch (Exception e) {}
            if (conn != null)
                try { conn.close (); } catch (Exception e) {}
        }
    }

    /**
     * Create the table storage for our mappings.
     */
    public void refreshTable ()
        throws SQLException
    {
        // Issues DDL for the table modelled by buildTable, with the tool's error ignoring turned
        // on.
        if (_log.isInfoEnabled () == true)
            _log.info (_loc.get ("make-map-table"));

        // A new SchemaTool is made on each call from the stored configuration.
        SchemaTool tool = new SchemaTool (_conf);
        tool.setIgnoreErrors (true);
        tool.createTable (_pkColumn.getTable ());
    }

    /**
     * Drop the mapping table.
     */
    public void dropTable ()
        throws SQLException
    {
        if (_log.isInfoEnabled () == true)
            _log.info (_loc.get ("drop-map-table"));

        // Uses the same table model as refreshTable.
        SchemaTool tool = new SchemaTool (_conf);
        tool.setIgnoreErrors (true);
        tool.dropTable (_pkColumn.getTable ());
    }

    /**
     * These four methods return the default mapping, indicator and strategy sets unchanged.
     */
    public ClassMapping[] getAvailableClassMappings ()
    {
        return ClassMapping.getDefaults ();
    }

    public FieldMapping[] getAvailableFieldMappings ()
    {
        return FieldMapping.getDefaults ();
    }

    public VersionIndicator[] getAvailableVersionIndicators ()
    {
        return VersionIndicator.getDefaults ();
    }

    public ClassIndicator[] getAvailableClassIndicators ()
    {
        return ClassIndicator.getDefaults ();
    }

    /**
     * Read the mapping colulmn for the given type.
     *
     * @param clsName the name of the class to read for
     * @return the mapping string, or null if there was none
     */
    public String readMappingColumn (String clsName)
        throws SQLException
    {
        // Builds a select of the mappings column whose where clause compares pk with the class
        // name as a bound value. Only the first row is read. The result is null both when there is
        // no row and when the stored value is null.
        SQLBuffer sel = new SQLBuffer (_mappingColumn.getName ());
        SQLBuffer where = new SQLBuffer (_pkColumn.getName ())
            .appendLiteral (" = ").appendValue (clsName);
        String tables = _pkColumn.getTable ().getFullName ();
        DBDictionary dict = _conf.getDBDictionary ();
        SQLBuffer select = dict.toSelect (sel, tables, where, null, false, false);

        Connection conn = getConnection ();
        PreparedStatement stmnt = null;
        ResultSet rs = null;
        try
        {
            stmnt = conn.prepareStatement (select.getSQL ());
            select.setParameters (stmnt, dict);
            rs = stmnt.executeQuery ();

            String mapping = null;
            if (rs.next ())
            {
                // A column typed CLOB is read through the dictionary's CLOB accessor, and any
                // other type as a plain string.
                mapping = _mappingColumn.getType () == Types.CLOB 
                    ? dict.getClobString (rs, 1) : dict.getString (rs, 1);
            }
            return mapping;
        }
        finally
        {
            if (rs != null)
                try { rs.close (); } catch (SQLException se) {}
            if (stmnt != null)
                try { stmnt.close (); } catch (SQLException se) {}
            // Each call opens its own connection and closes it here.
            try { conn.close (); } catch (SQLException se) {}
        }
    }

    /**
     * Write the mapping to the mapping column for the given class.
     *
     * @param clsName the class name
     * @param mapping the mapping to write
     * @param lastMapping the old mapping being replaced (used as the 
     *  new backup if re-writing it is successful)
     * @param insert if true, insert the mapping; if false, attempt to write
     *  to exisitng row
     */
    public void writeMappingColumn (String clsName, String mapping, 
        String lastMapping, boolean insert)
        throws SQLException
    {
        // Both statement forms list their parameters as mapping, backup, class name, so the single
        // binding sequence below serves either one.
        DBDictionary dict = _conf.getDBDictionary ();
        String update;
        if (insert)
        {
            update = "INSERT INTO " + _pkColumn.getTable () + " ("
                + _mappingColumn + ", " + _bkColumn + ", " + _pkColumn + " )"
                + " VALUES (?, ?, ?)";
        }
        else
        {
            update = "UPDATE " + _pkColumn.getTable () + " SET " 
                + _mappingColumn + " = ?, " + _bkColumn + " = ?" 
                + " WHERE " + _pkColumn + " = ?";
        }

        Connection conn = getConnection ();
        PreparedStatement stmnt = null;
        try
        {
            stmnt = conn.prepareStatement (update);
            // A null value is bound as a typed SQL NULL using the target column's type.
            if (mapping == null)
                dict.setNull (stmnt, 1, _mappingColumn.getType ());
            else if (_mappingColumn.getType () == Types.CLOB)
                dict.setClobString (stmnt, 1, mapping);
            else
                dict.setString (stmnt, 1, mapping);

            if (lastMapping == null)
                dict.setNull (stmnt, 2, _bkColumn.getType ());
            else if (_bkColumn.getType () == Types.CLOB)
                dict.setClobString (stmnt, 2, lastMapping);
            else
                dict.setString (stmnt, 2, lastMapping);

            dict.setString (stmnt, 3, clsName);
            // The update count is not checked, so an UPDATE that matches no row changes nothing
            // and raises no error.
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
     * Lists every class name in the table and tries to load and initialize each with the loader.
     * Any Throwable, not just a missing class, marks that row for deletion. A null loader falls
     * back to the thread's context loader.
     */
    public void clean (ClassLoader loader)
        throws SQLException
    {
        if (loader == null)
            loader = Thread.currentThread ().getContextClassLoader ();
        Set removes = new HashSet ();
        Connection conn = getConnection ();
        PreparedStatement stmnt = null;
        ResultSet rs = null;
        try
        {
            DBDictionary dict = _conf.getDBDictionary ();
            SQLBuffer sel = new SQLBuffer (_pkColumn.getName ());
            String tables = _pkColumn.getTable ().getFullName ();
            SQLBuffer select = dict.toSelect (sel, tables, null, null, 
                false, false);

            stmnt = conn.prepareStatement (select.getSQL ());
            select.setParameters (stmnt, dict);
            rs = stmnt.executeQuery ();

            String clsName = null;
            while (rs.next ())
            {
                clsName = dict.getString (rs, 1);
                try
                {
                    Class.forName (clsName, true, loader);
                }
                catch (Throwable t)
                {
                    removes.add (clsName);
                }
            }
        }
        finally
        {
            if (rs != null)
                try { rs.close (); } catch (SQLException se) {}
            if (stmnt != null)
                try { stmnt.close (); } catch (SQLException se) {}
            try { conn.close (); } catch (SQLException se) {}
        }

        // The deletes run only after the select's connection is closed, and the result of
        // updateMappings is ignored.
        if (!removes.isEmpty ())
        {
            String sql = "DELETE FROM " + _pkColumn.getTable ().getFullName () + " WHERE "
                + _pkColumn + " = ?";
            updateMappings (removes.toArray (), sql);
        }
    }

    /**
     * Build the table that stores the mappings.
     */
    private void buildTable ()
    {
        // Builds only an in-memory model, with no DDL. Table and column names pass through the
        // dictionary's validity checks, so the names actually used may differ from the literals
        // given.
        DBDictionary dict = _conf.getDBDictionary ();
        SchemaGroup group = new SchemaGroup ();
        String schemaName = Schemas.getNewTableSchema (_conf);
        Schema schema = group.addSchema (schemaName);

        Table table = schema.addTable (dict.getValidTableName
            ("JDOMappings", schema));

        PrimaryKey pk = table.addPrimaryKey ();
        _mappingColumn = table.addColumn (dict.getValidColumnName 
            ("mappings", table));
        _mappingColumn.setType (dict.getPreferredType (Types.CLOB));

        _bkColumn = table.addColumn (dict.getValidColumnName 
            ("lastMappings", table));
        _bkColumn.setType (dict.getPreferredType (Types.CLOB));

        // The primary key is a VARCHAR of size 255, and it holds the class name.
        _pkColumn = table.addColumn (dict.getValidColumnName ("pk", table));
        _pkColumn.setType (dict.getPreferredType (Types.VARCHAR));
        _pkColumn.setSize (255);

        pk.addColumn (_pkColumn);
    }

    /**
     * Return a new auto-commit connection to the datasource for the
     * mapping table.
     */
    protected Connection getConnection ()
        throws SQLException
    {
        // The cast requires the configured connection factory to be a DataSource; anything else
        // raises ClassCastException here.
        DataSource ds = (DataSource) _conf.getConnectionFactory ();
        Connection conn = ds.getConnection 
            (_conf.getConnectionUserName (), _conf.getConnectionPassword ());
        // Auto-commit makes each statement commit by itself, which the methods here rely on since
        // none of them commit.
        conn.setAutoCommit (true);
        return conn;
    }

    /**
     * Main method. See {@link #run}.
     */
    public static void main (String[] args)
        throws IOException, SQLException
    {
        // Options left after parsing populate a new configuration with connection pooling
        // disabled. A help flag prints usage and exits, and a missing or unknown action prints
        // usage to standard error.
        Options opts = new Options ();
        args = opts.setFromCmdLine (args);
        if (opts.containsKey ("help") || opts.containsKey ("-help"))
        {
            System.out.println (_loc.get ("dbmap-usage"));
            return;
        }

        // The action is taken from "action" or its short form "a", and is removed before the
        // remaining options reach the configuration.
        String action = opts.removeProperty ("action", "a", null);
        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration ();
        Configurations.populateConfiguration (conf, opts);
        conf.disableConnectionPooling ();
        ClassLoader loader = conf.getClassResolver ().getClassLoader (null, null);
        if (!run (conf, action, loader))
            System.err.println (_loc.get ("dbmap-usage"));
    }

    /**
     * Run the tool. Supports the following flags:<br />
     * <ul>
     * <li><i>a</i>: The action to take. Options are: add, drop, clean.</li>
     * </ul>
     *
     * @return true if the action was recognized, false if the user
     *  should be shown the usage screen
     */
    public static boolean run (JDBCConfiguration conf, String action, 
        ClassLoader loader)
        throws SQLException
    {
        // The license check runs before any factory is made or any SQL is issued.
        conf.getLicense ().assertCapabilities (512);

        // The factory returned by the dictionary is the one configured, which builds its table
        // model before any action runs.
        DBMappingFactory factory = (DBMappingFactory) conf.getDBDictionary ().
            replaceMappingFactory (new DBMappingFactory ());
        factory.setConfiguration (conf);

        // Comparing from the constants means a null action matches none of them and returns false.
        if (ACTION_DROP.equals (action))
            factory.dropTable ();
        else if (ACTION_ADD.equals (action))
            factory.refreshTable ();
        else if (ACTION_CLEAN.equals (action))
            factory.clean (loader);
        else
            return false;

        return true;
    }
}
