/*
 * Keeps every class's mapping information as one XML document in a single database row, with one
 * column for the current text and one for the text it replaced. setConfiguration must run first:
 * it builds the in-memory table and column model that every SQL statement here is built from.
 * readMapping parses the stored document into a repository. storeMappings serializes a repository
 * and writes it, and the previous text becomes the backup that revertMappings copies back.
 * refreshTable and dropTable create or remove the table, and main and run expose them on the
 * command line.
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

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOFatalDataStoreException;
import javax.jdo.JDOFatalInternalException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;

import serp.util.Localizer;
import serp.util.Options;

/**
 * <p>Implementation of mapping factory that stores all mappings on a 
 *    single row.</p>
 */
public class SingleRowDBMappingFactory implements MappingFactory
{
    /**
     * These are the only action values run accepts; any other value, including null, makes run
     * return false.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DROP = "drop";

    private static final Localizer _loc = Localizer.forPackage
        (SingleRowDBMappingFactory.class);

	private JDBCConfiguration _conf = null;
	private Log _log = null;
	/**
	 * Set by buildTable, and null until setConfiguration runs; its table is the one named in every
	 * statement here, and the row is always found by the value 1 in this column.
	 */
	private Column _pkColumn = null;
	private Column _mappingColumn = null;
	/**
	 * Holds the mapping text that was current before the last write, so revertMappings can restore
	 * it.
	 */
	private Column _bkColumn = null;
	/**
	 * Set inside a block synchronized on the class, so storeMappings tries to create the table at
	 * most once per factory, however many writes fail.
	 */
	private boolean _refreshedTable = false;

	public JDBCConfiguration getConfiguration()
    {
        return _conf;
    }

    /**
     * The log must be set before buildTable and before any read or write, because the failure
     * paths in those methods log through it.
     */
    public void setConfiguration(JDBCConfiguration conf)
    {
        _conf = conf;
        _log = conf.getLog("com.belridex.kodo.MetaData");

        buildTable();
    }

    public Column getPKColumn()
    {
        return _pkColumn;
    }

    public Column getMappingColumn()
    {
        return _mappingColumn;
    }

    public Column getBKColumn()
    {
        return _bkColumn;
    }

    public boolean isSingleOperation()
    {
        return true;
    }

    /**
     * The type argument is not used: the whole document is read and parsed into repos, so one call
     * loads the mappings of every class. A SQL failure is only logged and leaves repos untouched,
     * just as a null column does, such as in the fresh row that refreshTable inserts.
     */
    public synchronized void readMapping(ClassMetaData type, 
        MappingInfoRepository repos)
    {
        String mapping = null;
        try
        {
            mapping = readMappingColumn();
        }
        catch (SQLException se)
        {
            if (_log.isWarnEnabled())
                _log.warn(_loc.get("bad-map-read", se));
        }

        if (mapping == null)
            return;

        XMLMappingInfoParser parser = new XMLMappingInfoParser(_conf);
        parser.setRepository(repos);
        try
        {
            parser.parse(new StringReader(mapping), 
                _mappingColumn.getFullName());
        }
        catch (IOException ioe)
        {
            // Parsing a string reader shouldn't make I/O exceptions.
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }
    }

    /**
     * The whole repository is serialized and then compared with the stored text. If the two match,
     * ignoring case, nothing is written, so the backup column is not overwritten with a copy of
     * the current text. Otherwise the old text becomes the backup in the same update.
     */
    public void storeMappings(MappingInfoRepository mappings, 
        JDOMetaDataRepository repos)
    {
        XMLMappingInfoSerializer ser = new XMLMappingInfoSerializer(_conf);
        Writer writer = new StringWriter();
        ser.setRepository(mappings);
        try
        {
            ser.serialize(writer, false);
        }
        catch (IOException ioe)
        {
            // Serializing a string writer shouldn't make I/O exceptions.
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }

        String mappingStr = writer.toString();
        String lastMappingStr;
        try
        {
            lastMappingStr = readMappingColumn();
            if (lastMappingStr != null 
                && lastMappingStr.equalsIgnoreCase(mappingStr))
                return;

            writeMappingColumn(mappingStr, lastMappingStr);
            return;
        }
        catch (SQLException se)
        {
            if (_log.isWarnEnabled())
                _log.warn(_loc.get("bad-map-write-1", se));

            // storing failed; create the table once if that hasn't been
            // tried yet, then try again
            synchronized (SingleRowDBMappingFactory.class)
            {
                if (!_refreshedTable)
                {
                    _refreshedTable = true;
                    try
                    {
                        refreshTable();
                    }
                    catch (Exception e)
                    {
                        if (_log.isWarnEnabled())
                            _log.warn(_loc.get("bad-map-ref", e));
                    }
                }
                try
                {
                    // This retry runs whether or not the table was just created, so a later
                    // failure still gets one more read and write attempt.
                    lastMappingStr = readMappingColumn();
                    if (lastMappingStr != null 
                        && lastMappingStr.equalsIgnoreCase(mappingStr))
                        return;

                    writeMappingColumn(mappingStr, lastMappingStr);
                    return;
                }
                catch (Exception e)
                {
                    if (_log.isWarnEnabled())
                        _log.warn(_loc.get("bad-map-write-2"));
                    // The exception thrown carries the first SQLException se; the retry's own
                    // exception e only triggers the generic warning.
                    throw new JDOFatalDataStoreException(se.toString(), se);
                }
            }
        }
    }

    /**
     * Table creation ignores errors, so an existing table does not stop the insert of the single
     * row with key 1 and both text columns null. The insert is not guarded, so its SQLException
     * reaches the caller after the statement and connection are closed.
     */
    public void refreshTable() throws SQLException
    {
        if (_log.isInfoEnabled())
            _log.info(_loc.get("make-map-table"));

        SchemaTool tool = new SchemaTool(_conf);
        tool.setIgnoreErrors(true);

        // create the table
        tool.createTable(_pkColumn.getTable());

        // add the one row to the table
        Connection conn = getConnection();
        PreparedStatement stmnt = null;
        try
        {
            // The table and columns are put into the SQL through their string forms; the
            // placeholders are, in order, the key, the current-mappings column and the backup
            // column.
            stmnt = conn.prepareStatement("INSERT INTO "
                + _pkColumn.getTable() + " (" + _pkColumn + ", "
                + _mappingColumn + ", " + _bkColumn + ") VALUES (?, ?, ?)");

            DBDictionary dict = _conf.getDBDictionary();
            // Key 1 is the value that readMappingColumn, writeMappingColumn and revertMappings all
            // look up.
            dict.setInt(stmnt, 1, 1);
            dict.setNull(stmnt, 2, _mappingColumn.getType());
            dict.setNull(stmnt, 3, _bkColumn.getType());
            stmnt.executeUpdate();
        }
        finally
        {
            if (stmnt != null)
                try
                {
                    stmnt.close();
                }
                catch (SQLException se)
                {
                }

            try
            {
                conn.close();
            }
            catch (SQLException se)
            {
            }
        }
    }

    public void dropTable() throws SQLException
    {
        if (_log.isInfoEnabled())
            _log.info(_loc.get("drop-map-table"));

        SchemaTool tool = new SchemaTool(_conf);
        tool.setIgnoreErrors(true);
        tool.dropTable(_pkColumn.getTable());
    }

    /**
     * Only the array's length matters: the UPDATE copies the backup column into the current one in
     * SQL, so all classes revert together. The backup stays as it is, so a second revert writes
     * the same text again. A SQL failure becomes a JDODataStoreException.
     */
    public boolean revertMappings(ClassMetaData[] types)
    {
        if (types.length == 0)
            return true;

        DBDictionary dict = _conf.getDBDictionary();
        String update = "UPDATE " + _pkColumn.getTable()
            + " SET " + _mappingColumn + " = " + _bkColumn
            + " WHERE " + _pkColumn + " = ?";

        Connection conn = null;
        PreparedStatement stmnt = null;
        try
        {
            conn = getConnection();
            stmnt = conn.prepareStatement(update);
            dict.setInt(stmnt, 1, 1);
            stmnt.executeUpdate();
            return true;
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
        finally
        {
            if (stmnt != null)
                try
                {
                    stmnt.close();
                }
                catch (Exception e)
                {
                }
            if (conn != null)
                try
                {
                    conn.close();
                }
                catch (Exception e)
                {
                }
        }
    }

    public boolean dropMappings(ClassMetaData[] types)
    {
        if (types.length == 0)
            return true;

        // The full document is read into a fresh repository; types[0] only fills the argument
        // readMapping does not use. Each given type is then removed, and the result is written
        // through storeMappings, so the text before removal becomes the backup.
        MappingInfoRepository infos 
            = new MappingInfoRepository(_conf);
        readMapping(types[0], infos);
        for (int i = 0; i < types.length; i++)
            infos.removeMappingInfo(types[i].getDescribedType());
        storeMappings(infos, types[0].getRepository());
        return true;
    }

    public ClassMapping[] getAvailableClassMappings()
    {
        return ClassMapping.getDefaults();
    }

    public FieldMapping[] getAvailableFieldMappings()
    {
        return FieldMapping.getDefaults();
    }

    public VersionIndicator[] getAvailableVersionIndicators()
    {
        return VersionIndicator.getDefaults();
    }

    public ClassIndicator[] getAvailableClassIndicators()
    {
        return ClassIndicator.getDefaults();
    }

	/**
	 * Builds the SELECT of the mappings column WHERE key = 1 through the dictionary, with 1 bound
	 * as a parameter by setParameters. The value is read as a CLOB only when the column's type is
	 * CLOB, and as a string otherwise.
	 */
	public String readMappingColumn() throws SQLException
	{
        SQLBuffer sel = new SQLBuffer(_mappingColumn.getName());
        SQLBuffer where = new SQLBuffer(_pkColumn.getName())
            .appendLiteral(" = ").appendValue(new Integer(1));
        String tables = _pkColumn.getTable().getFullName();

        DBDictionary dict = _conf.getDBDictionary();
        SQLBuffer select = dict.toSelect(sel, tables, where, null, 
            false, false);

        // The connection is taken before the try block, so if getting it fails, the exception
        // propagates with nothing to close.
        Connection conn = getConnection();
        PreparedStatement stmnt = null;
        ResultSet rs = null;
        try
        {
            stmnt = conn.prepareStatement(select.getSQL());
            select.setParameters(stmnt, dict);
            rs = stmnt.executeQuery();
            rs.next();
            String mapping = (_mappingColumn.getType() == Types.CLOB)
                ? dict.getClobString(rs, 1) : dict.getString(rs, 1);
            return mapping;
        }
        finally
        {
            if (rs != null)
                try
                {
                    rs.close();
                }
                catch (SQLException se)
                {
                }

            if (stmnt != null)
                try
                {
                    stmnt.close();
                }
                catch (SQLException se)
                {
                }

            try
            {
                conn.close();
            }
            catch (SQLException se)
            {
            }
        }
	}

	/**
	 * Both columns change in one UPDATE, so the current text and its backup always move together.
	 * A null argument becomes an SQL NULL of that column's type.
	 */
	public void writeMappingColumn(String mapping, String lastMapping) 
        throws SQLException
	{
        DBDictionary dict = _conf.getDBDictionary();
        String update = "UPDATE " + _pkColumn.getTable()
            + " SET " + _mappingColumn + " = ?, " + _bkColumn + " = ?"
            + " WHERE " + _pkColumn + " = ?";

        Connection conn = getConnection();
        PreparedStatement stmnt = null;

        try
        {
            stmnt = conn.prepareStatement(update);
            // The setter follows the column's type because buildTable takes the dictionary's
            // preferred type for CLOB, which need not be CLOB itself.
            if (mapping == null)
                dict.setNull(stmnt, 1, _mappingColumn.getType());
            else if(_mappingColumn.getType() == Types.CLOB)
                dict.setClobString(stmnt, 1, mapping);
            else
                dict.setString(stmnt, 1, mapping);
            if (lastMapping == null)
                dict.setNull(stmnt, 2, _bkColumn.getType());
            else if (_bkColumn.getType() == Types.CLOB)
                dict.setClobString(stmnt, 2, lastMapping);
            else
                dict.setString(stmnt, 2, lastMapping);
            dict.setInt(stmnt, 3, 1);
            stmnt.executeUpdate();
        }
        finally
        {
            if (stmnt != null)
                try
                {
                    stmnt.close();
                }
                catch (SQLException se)
                {
                }

            try
            {
                conn.close();
            }
            catch (SQLException se)
            {
            }
        }
	}

	/**
	 * Builds only an in-memory schema model and does not touch the database. The table and column
	 * names pass through the dictionary so they are valid for it, and the key column is the
	 * table's primary key.
	 */
	private void buildTable()
	{
        DBDictionary dict = _conf.getDBDictionary();
        SchemaGroup group = new SchemaGroup();
        String schemaName = Schemas.getNewTableSchema(_conf);
        Schema schema = group.addSchema(schemaName);
        Table table = schema.addTable
            (dict.getValidTableName("JDOMappingsSingleRow", schema));

        PrimaryKey pk = table.addPrimaryKey();
        
        _mappingColumn = table.addColumn(dict.getValidColumnName
            ("mappings", table));
        _mappingColumn.setType(dict.getPreferredType(Types.CLOB));
        _bkColumn = table.addColumn(dict.getValidColumnName
            ("lastMappings", table));
        _bkColumn.setType(dict.getPreferredType(Types.CLOB));
        _pkColumn = table.addColumn
            (dict.getValidColumnName("pk", table));
        _pkColumn.setType(dict.getPreferredType(Types.TINYINT));
        pk.addColumn(_pkColumn);
	}

    /**
     * Auto-commit is on, so each insert or update commits by itself; nothing in this class calls
     * commit. Every caller closes the connection it gets.
     */
    protected Connection getConnection() throws SQLException
    {
        DataSource ds = (DataSource) _conf.getConnectionFactory();
        Connection conn = ds.getConnection(_conf.getConnectionUserName(),
            _conf.getConnectionPassword());
        conn.setAutoCommit(true);
        return conn;
    }

    /**
     * Command line entry point that creates or drops the mappings table,
     * depending on the given action option.
     */
    public static void main(String[] args) throws IOException, SQLException
    {
        Options opts = new Options();
        args = opts.setFromCmdLine(args);
        if (opts.containsKey("help") || opts.containsKey("-help"))
        {
            System.out.println(_loc.get("s-dbmap-usage"));
            return;
        }

        // The action is read from either the "action" or the "a" option and removed, so the
        // options left over populate the configuration.
        String action = opts.removeProperty("action", "a", null);

        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration();
        Configurations.populateConfiguration(conf, opts);
        // Connection pooling is turned off before run, because the configuration is used for just
        // one create or drop.
        conf.disableConnectionPooling();

        if (!run(conf, action))
            System.err.println(_loc.get("s-dbmap-usage"));
    }

    /**
     * Perform the given action on the mappings table; returns false if
     * the action is not recognized.
     */
    public static boolean run(JDBCConfiguration conf, String action)
        throws SQLException
    {
        // The license check runs before the factory is built or any table is touched.
        conf.getLicense().assertCapabilities(512);

        // The factory used is the one returned by the dictionary's replaceMappingFactory, cast to
        // this class. It is configured before dropTable or refreshTable runs, because both need
        // the columns that buildTable sets.
        SingleRowDBMappingFactory factory = (SingleRowDBMappingFactory)
            conf.getDBDictionary().replaceMappingFactory
            (new SingleRowDBMappingFactory());

        factory.setConfiguration(conf);

        if (ACTION_DROP.equals(action))
            factory.dropTable();
        else if (ACTION_ADD.equals(action))
            factory.refreshTable();
        else
            return false;
        return true;
    }
}
