package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * A sequence kept in a database table, one row per sequence. Values are
 * taken from the table in blocks of <code>Increment</code> and handed out
 * from memory. The default keeps one sequence for all classes in the row
 * whose key is 0; subclasses may key rows otherwise.
 */
public class DBSequenceFactory
    implements SequenceFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (DBSequenceFactory.class);

    private JDBCConfiguration _conf = null;
    private Log _log = null;
    private String _tableName = "JDO_SEQUENCE";
    private String _pkColumnName = "ID";
    private String _seqColumnName = "SEQUENCE_VALUE";
    private int _increment = 50;
    private Table _table = null;
    private Column _pkColumn = null;
    private Column _seqColumn = null;
    private final Seq _seq = new Seq ();

    public JDBCConfiguration getConfiguration ()
    {
        return _conf;
    }

    public void setConfiguration (JDBCConfiguration conf)
    {
        _conf = conf;
        _log = conf.getLog ("com.belridex.kodo.impl.jdbc.Schema");
    }

    /**
     * The sequence table; <code>JDO_SEQUENCE</code> by default.
     */
    public String getTableName ()
    {
        return _tableName;
    }

    public void setTableName (String name)
    {
        _tableName = name;
    }

    /**
     * The key column of the table; <code>ID</code> by default.
     */
    public String getPrimaryKeyColumn ()
    {
        return _pkColumnName;
    }

    public void setPrimaryKeyColumn (String name)
    {
        _pkColumnName = name;
    }

    /**
     * The column of the sequence values; <code>SEQUENCE_VALUE</code> by
     * default.
     */
    public void setSequenceColumn (String name)
    {
        _seqColumnName = name;
    }

    /**
     * The number of values taken from the table at once; 50 by default.
     */
    public void setIncrement (int increment)
    {
        _increment = increment;
    }

    public void addSchema (ClassMapping mapping, SchemaGroup group)
    {
        String schemaName = Schemas.getNewTableSchema (_conf);
        Schema schema = group.getSchema (schemaName);
        if (schema == null)
            schema = group.addSchema (schemaName);
        if (schema.getTable (_tableName) == null)
            buildTable (schema);
    }

    public synchronized long getNext (ClassMapping mapping, DataSource ds)
        throws SQLException
    {
        Seq seq = getSeq (mapping);
        if (seq.next >= seq.max)
            allocate (seq, mapping, ds);
        return seq.next++;
    }

    /**
     * The in-memory state of the sequence of the mapped class.
     */
    protected Seq getSeq (ClassMapping mapping)
    {
        return _seq;
    }

    /**
     * The key of the table row of the mapped class's sequence.
     */
    protected Object getPrimaryKey (ClassMapping mapping)
    {
        return new Integer (0);
    }

    /**
     * Add the key column to the sequence table.
     */
    protected Column addPrimaryKeyColumn (Table table)
    {
        DBDictionary dict = _conf.getDBDictionary ();
        Column col = table.addColumn (dict.getValidColumnName
            (getPrimaryKeyColumn (), table));
        col.setType (dict.getPreferredType (Types.TINYINT));
        return col;
    }

    /**
     * Build the sequence table in the given schema.
     */
    private void buildTable (Schema schema)
    {
        DBDictionary dict = _conf.getDBDictionary ();
        Table table = schema.addTable (_tableName);
        _pkColumn = addPrimaryKeyColumn (table);
        _pkColumn.setNotNull (true);
        table.addPrimaryKey (dict.getValidPrimaryKeyName ("P_" + _tableName,
            table)).addColumn (_pkColumn);
        _seqColumn = table.addColumn (dict.getValidColumnName
            (_seqColumnName, table));
        _seqColumn.setType (dict.getPreferredType (Types.BIGINT));
        _table = table;
    }

    private synchronized Table getTable ()
    {
        if (_table == null)
            addSchema (null, new SchemaGroup ());
        return _table;
    }

    /**
     * Take the next block of values for the sequence from its row: the
     * row is created where missing (and the table where that fails), and
     * moved on only if no one else has moved it since it was read.
     */
    private void allocate (Seq seq, ClassMapping mapping, DataSource ds)
        throws SQLException
    {
        Table table = getTable ();
        Object pk = getPrimaryKey (mapping);
        DBDictionary dict = _conf.getDBDictionary ();
        String select = "SELECT " + _seqColumn + " FROM "
            + table.getFullName () + " WHERE " + _pkColumn + " = ?";
        String update = "UPDATE " + table.getFullName () + " SET "
            + _seqColumn + " = ? WHERE " + _pkColumn + " = ? AND "
            + _seqColumn + " = ?";
        String insert = "INSERT INTO " + table.getFullName () + " ("
            + _pkColumn + ", " + _seqColumn + ") VALUES (?, ?)";

        boolean created = false;
        Connection conn = ds.getConnection ();
        try
        {
            conn.setAutoCommit (true);
            while (true)
            {
                Long cur;
                try
                {
                    cur = selectValue (conn, select, pk, dict);
                }
                catch (SQLException se)
                {
                    if (created)
                        throw se;
                    created = true;
                    if (_log.isInfoEnabled ())
                        _log.info (_loc.get ("make-seq-table", table));
                    SchemaTool tool = new SchemaTool (_conf);
                    tool.setIgnoreErrors (true);
                    tool.createTable (table);
                    continue;
                }

                if (cur == null)
                {
                    PreparedStatement stmnt = conn.prepareStatement (insert);
                    try
                    {
                        dict.setUnknown (stmnt, 1, _pkColumn, pk);
                        dict.setLong (stmnt, 2, 1);
                        stmnt.executeUpdate ();
                    }
                    catch (SQLException se)
                    {
                        // another may have inserted the row meanwhile;
                        // else the insert's failure is the caller's
                        if (selectValue (conn, select, pk, dict) == null)
                            throw se;
                    }
                    finally
                    {
                        try { stmnt.close (); } catch (SQLException se) {}
                    }
                    continue;
                }

                long next = cur.longValue ();
                PreparedStatement stmnt = conn.prepareStatement (update);
                try
                {
                    dict.setLong (stmnt, 1, next + _increment);
                    dict.setUnknown (stmnt, 2, _pkColumn, pk);
                    dict.setLong (stmnt, 3, next);
                    if (stmnt.executeUpdate () == 1)
                    {
                        seq.next = next;
                        seq.max = next + _increment;
                        return;
                    }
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
    }

    private Long selectValue (Connection conn, String select, Object pk,
        DBDictionary dict)
        throws SQLException
    {
        PreparedStatement stmnt = conn.prepareStatement (select);
        ResultSet rs = null;
        try
        {
            dict.setUnknown (stmnt, 1, _pkColumn, pk);
            rs = stmnt.executeQuery ();
            if (!rs.next ())
                return null;
            return new Long (dict.getLong (rs, 1));
        }
        finally
        {
            if (rs != null)
                try { rs.close (); } catch (SQLException se) {}
            try { stmnt.close (); } catch (SQLException se) {}
        }
    }

    /**
     * The values of a sequence at hand in memory: <code>next</code> up to
     * but not including <code>max</code>.
     */
    protected static class Seq
    {
        public long next = 0;
        public long max = 0;

        public Seq ()
        {
        }
    }
}
