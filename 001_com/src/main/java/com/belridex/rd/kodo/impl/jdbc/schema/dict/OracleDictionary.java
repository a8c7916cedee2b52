/*
 * Adapts the generic database dictionary to Oracle by mapping JDBC types to Oracle-preferred ones
 * and reading primary keys, indexes and foreign keys directly from the ALL_* data dictionary
 * views. It also swaps in mapping and schema factories that write large text and binary values
 * through the Oracle LOB classes. Writing a LOB takes two steps: the row is first written with an
 * empty LOB (setNull) or a placeholder (the mapping's row update), and then a SELECT ... FOR
 * UPDATE fetches the locator so putString or putBytes can fill it. On reading, getClobString turns
 * an empty LOB back into null.
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import com.belridex.rd.kodo.impl.jdbc.meta.DBMappingFactory;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingFactory;
import com.belridex.rd.kodo.impl.jdbc.meta.SingleRowDBMappingFactory;
import com.belridex.rd.kodo.impl.jdbc.meta.map.BlobMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ClobMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.DBSchemaFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Index;
import com.belridex.rd.kodo.impl.jdbc.schema.PrimaryKey;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOUserException;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * Dictionary for Oracle.
 */
public class OracleDictionary
    extends DBDictionary
{
    /**
     * Supplies the "no-fk-table" and "bad-join" messages used while reading foreign keys.
     */
    private static final Localizer _loc = Localizer.forPackage
        (OracleDictionary.class);

    public OracleDictionary ()
    {
        // Registers each schema that Oracle itself owns through addSystemSchema, so the base
        // dictionary records them as system schemas.
        addSystemSchema ("CTXSYS");
        addSystemSchema ("MDSYS");
        addSystemSchema ("SYS");
        addSystemSchema ("SYSTEM");
        addSystemSchema ("WKSYS");
        addSystemSchema ("WMSYS");
        addSystemSchema ("XDB");
    }

    public String getPlatform ()
    {
        return "Oracle";
    }

    /**
     * Returns false, so callers of the dictionary do not rely on update counts from batched
     * statements on this platform.
     */
    public boolean supportsUpdateCountsForBatch ()
    {
        return false;
    }

    /**
     * Maps generic JDBC types to the ones to use on Oracle. For example, DOUBLE becomes DECIMAL,
     * TIMESTAMP becomes DATE and VARBINARY becomes LONGVARBINARY, while a type such as VARCHAR
     * falls through to the base dictionary.
     */
    public int getPreferredType (int type)
    {
        switch (type)
        {
            case Types.VARBINARY:
            case Types.BINARY:
                return Types.LONGVARBINARY;
            case Types.REAL:
            case Types.DOUBLE:
                return Types.DECIMAL;
            case Types.TIME:
            case Types.TIMESTAMP:
                return Types.DATE;
            default:
                return super.getPreferredType (type);
        }
    }

    public int getJDBCType (String typeName)
    {
        // Type names are compared in upper case. A prefix match lets any TIMESTAMP variant, such
        // as "timestamp(6)", map to DATE, while BLOB, CLOB and FLOAT need an exact match.
        if (typeName.toUpperCase ().startsWith ("TIMESTAMP"))
            return Types.DATE;
        if (typeName.toUpperCase ().equals ("BLOB"))
            return Types.BLOB;
        if (typeName.toUpperCase ().equals ("CLOB"))
            return Types.CLOB;
        if (typeName.toUpperCase ().equals ("FLOAT"))
            return Types.FLOAT;
	// Unlisted names fall back to the base lookup.
	return super.getJDBCType (typeName);
    }
    
    /**
     * With distinct true and forUpdate true, the base receives forUpdate false, so a distinct
     * select never requests row locks.
     */
    public SQLBuffer toSelect (SQLBuffer select, String tables, SQLBuffer where,
        SQLBuffer order, boolean distinct, boolean forUpdate)
    {
        // never combine FOR UPDATE with DISTINCT
        return super.toSelect (select, tables, where, order, distinct,
            forUpdate && !distinct);
    }

    /**
     * For BLOB and CLOB columns this binds an empty LOB instead of SQL NULL, so the row holds a
     * locator that the Oracle mappings can later select FOR UPDATE and fill. Every other type gets
     * the base behaviour.
     */
    public void setNull (PreparedStatement stmnt, int idx, int colType)
        throws SQLException
    {
        if (colType == Types.BLOB)
            stmnt.setBlob (idx, oracle.sql.BLOB.empty_lob ());
        else if (colType == Types.CLOB)
            stmnt.setClob (idx, oracle.sql.CLOB.empty_lob ());
        else
            super.setNull (stmnt, idx, colType);
    }

    public String getClobString (ResultSet rs, int column)
        throws SQLException
    {
        Clob clob = getClob (rs, column);
        if (clob == null)
            return null;
        // An empty Oracle CLOB reads back as null, which matches setNull binding an empty LOB for
        // a null value.
        if (clob instanceof oracle.sql.CLOB &&
            ((oracle.sql.CLOB) clob).isEmptyLob ())
            return null;
        // Reads the whole value: JDBC LOB positions start at 1, and the length is cast to int.
        return clob.getSubString (1, (int) clob.length ());
    }

    /**
     * Reads primary keys by joining ALL_CONS_COLUMNS to ALL_CONSTRAINTS, restricted to constraint
     * type 'P'. Each result row yields one key column. The first row seen for a table creates its
     * key, named from column 3, and later rows add columns to it. Rows whose table is not in the
     * group are skipped, and the method returns true after the scan.
     */
    public boolean generatePrimaryKeys (SchemaGroup group, String schemaName,
        String tableName, Connection conn, DatabaseMetaData meta)
        throws SQLException
    {
        StringBuffer buf = new StringBuffer ();
        buf.append ("SELECT t0.OWNER, t0.TABLE_NAME, t0.CONSTRAINT_NAME, ").
            append ("t0.COLUMN_NAME ").
            append ("FROM ALL_CONS_COLUMNS t0, ALL_CONSTRAINTS t1 ").
            append ("WHERE t0.OWNER = t1.OWNER ").
            append ("AND t0.CONSTRAINT_NAME = t1.CONSTRAINT_NAME ").
            append ("AND t1.CONSTRAINT_TYPE = 'P'");
        // The optional filters are appended in the same order their values are bound below. The
        // owner therefore takes parameter 1 when given, and otherwise the table name does.
        if (schemaName != null)
            buf.append (" AND t0.OWNER = ?");
        if (tableName != null)
            buf.append (" AND t0.TABLE_NAME = ?");

        PreparedStatement stmnt = conn.prepareStatement (buf.toString ());
        ResultSet rs = null;
        try
        {
            int idx = 1;
            if (schemaName != null)
                setString (stmnt, idx++, schemaName);
            if (tableName != null)
                setString (stmnt, idx++, tableName);

            rs = stmnt.executeQuery ();
            while (rs.next ())
            {
                // The parameter variables are reused to hold the owner and table of the current
                // row.
                schemaName = getString (rs, 1);
                tableName = getString (rs, 2);
                Table table = getTable (group, schemaName, tableName);
                if (table == null)
                    continue;

                PrimaryKey pk = table.getPrimaryKey ();
                if (pk == null)
                    pk = table.addPrimaryKey (getString (rs, 3));
                pk.addColumn (table.getColumn (getString (rs, 4)));
            }
        }
        finally
        {
            // Close failures are swallowed so they cannot replace an exception thrown by the query
            // itself.
            if (rs != null)
                try { rs.close (); } catch (SQLException se) {}
            try { stmnt.close (); } catch (SQLException se) {}
        }
        return true;
    }

    /**
     * Reads indexes by joining ALL_IND_COLUMNS to ALL_INDEXES, one row per indexed column, and
     * builds each index column by column. The schema filter applies to the table owner, not the
     * index owner.
     */
    public boolean generateIndexes (SchemaGroup group, String schemaName,
        String tableName, Connection conn, DatabaseMetaData meta)
        throws SQLException
    {
        StringBuffer buf = new StringBuffer ();
        buf.append ("SELECT t0.INDEX_OWNER, t0.TABLE_NAME, t0.INDEX_NAME, ").
            append ("t0.COLUMN_NAME, t1.UNIQUENESS ").
            append ("FROM ALL_IND_COLUMNS t0, ALL_INDEXES t1 ").
            append ("WHERE t0.INDEX_OWNER = t1.OWNER ").
            append ("AND t0.INDEX_NAME = t1.INDEX_NAME");
        if (schemaName != null)
            buf.append (" AND t0.TABLE_OWNER = ?");
        if (tableName != null)
            buf.append (" AND t0.TABLE_NAME = ?");

        PreparedStatement stmnt = conn.prepareStatement (buf.toString ());
        ResultSet rs = null;
        try
        {
            int idx = 1;
            if (schemaName != null)
                setString (stmnt, idx++, schemaName);
            if (tableName != null)
                setString (stmnt, idx++, tableName);

            rs = stmnt.executeQuery ();
            while (rs.next ())
            {
                schemaName = getString (rs, 1);
                tableName = getString (rs, 2);
                Table table = getTable (group, schemaName, tableName);
                if (table == null)
                    continue;

                String indexName = getString (rs, 3);
                // An index whose name equals the table's primary key name is skipped. That check
                // only sees the key if generatePrimaryKeys has already run for the group.
                if (table.getPrimaryKey () != null && indexName.equals
                    (table.getPrimaryKey ().getName ()))
                    continue;

                Column col = table.getColumn (getString (rs, 4));
                // Columns not known to the table in the group are ignored.
                if (col == null)
                    continue;

                Index index = table.getIndex (indexName);
                if (index == null)
                {
                    index = table.addIndex (indexName);
                    // Uniqueness is taken from the first row of each index, when the index is
                    // created. Any UNIQUENESS value other than "UNIQUE" gives a non-unique index.
                    index.setUnique ("UNIQUE".equals (getString (rs, 5)));
                }
                index.addColumn (col);
            }
        }
        finally
        {
            if (rs != null)
                try { rs.close (); } catch (SQLException se) {}
            try { stmnt.close (); } catch (SQLException se) {}
        }
        return true;
    }

    /**
     * Reads foreign keys, one result row per pair of local and referenced columns. Pairs that fail
     * to join cause their whole constraint to be dropped afterwards. A missing referenced table
     * aborts the read with a JDOUserException, while a missing local table only skips the row.
     */
    public boolean generateForeignKeys (SchemaGroup group, String schemaName,
        String tableName, Connection conn, DatabaseMetaData meta)
        throws SQLException
    {
        // DECODE converts the DELETE_RULE text into the integer codes read as column 6 and passed
        // to setDeleteAction. 'NO ACTION' and 'RESTRICT' share the same code.
        StringBuffer delAction = new StringBuffer ().
            append ("DECODE(t1.DELETE_RULE").
            append (", 'NO ACTION', ").append (2).
            append (", 'RESTRICT', ").append (2).
            append (", 'CASCADE', ").append (3).
            append (", 'SET NULL', ").append (4).
            append (", 'SET DEFAULT', ").append (5).
            append (")");

        StringBuffer buf = new StringBuffer ();
        // t0 holds the referencing columns, t1 the constraint of type 'R', and t2 the columns of
        // the constraint it references. Matching on POSITION pairs each local column with its
        // referenced column.
        buf.append ("SELECT t0.OWNER, t0.TABLE_NAME, t0.CONSTRAINT_NAME, ").
            append ("t2.OWNER, t2.TABLE_NAME, ").append (delAction).
            append (", t1.DEFERRED, ").
            append ("t0.COLUMN_NAME, t2.COLUMN_NAME ").
            append ("FROM ALL_CONS_COLUMNS t0, ALL_CONSTRAINTS t1, ").
            append ("ALL_CONS_COLUMNS t2 ").
            append ("WHERE t0.OWNER = t1.OWNER ").
            append ("AND t0.CONSTRAINT_NAME = t1.CONSTRAINT_NAME ").
            append ("AND t1.CONSTRAINT_TYPE = 'R'").
            append ("AND t1.R_OWNER = t2.OWNER ").
            append ("AND t1.R_CONSTRAINT_NAME = t2.CONSTRAINT_NAME ").
            append ("AND t0.POSITION = t2.POSITION");

        if (schemaName != null)
            buf.append (" AND t0.OWNER = ?");
        if (tableName != null)
            buf.append (" AND t0.TABLE_NAME = ?");

        PreparedStatement stmnt = conn.prepareStatement (buf.toString ());
        ResultSet rs = null;
        try
        {
            int idx = 1;
            if (schemaName != null)
                setString (stmnt, idx++, schemaName);
            if (tableName != null)
                setString (stmnt, idx++, tableName);

            rs = stmnt.executeQuery ();
            ForeignKey fk;
            Collection invalids = null;
            while (rs.next ())
            {
                schemaName = getString (rs, 1);
                tableName = getString (rs, 2);
                Table table = getTable (group, schemaName, tableName);
                if (table == null)
                    continue;

                String fkName = getString (rs, 3);
                // Rows belonging to a constraint seen earlier reuse the key already added to the
                // table.
                fk = table.getForeignKey (fkName);
                Table toTable;
                if (fk == null)
                {
                    schemaName = getString (rs, 4);
                    tableName = getString (rs, 5);
                    toTable = getTable (group, schemaName, tableName);
                    if (toTable == null)
                        throw new JDOUserException (_loc.get ("no-fk-table",
                            fkName, table, tableName));

                    fk = table.addForeignKey (fkName);
                    fk.setDeleteAction (getInt (rs, 6));
                    // A key is marked deferred unless the DEFERRED column reads exactly
                    // "IMMEDIATE".
                    fk.setDeferred (!"IMMEDIATE".equals (getString (rs, 7)));
                }
                else
                    toTable = fk.getPrimaryKey ().getTable ();

                // Once a key has failed to join, its remaining column rows are skipped.
                if (invalids != null && invalids.contains (fk))
                    continue;
                try
                {
                    fk.join (table.getColumn (getString (rs, 8)),
                        toTable.getColumn (getString (rs, 9)));
                }
                catch (IllegalArgumentException iae)
                {
                    // A join that throws IllegalArgumentException is logged as a warning, and its
                    // key is recorded for removal rather than ending the scan.
                    Log log = getConfiguration ().getLog ("com.belridex.k"
                        + "odo.impl.jdbc.Schema");
                    if (log.isWarnEnabled ())
                        log.warn (_loc.get ("bad-join", iae.toString ()));
                    if (invalids == null)
                        invalids = new HashSet ();
                    invalids.add (fk);
                }
            }

            // Invalid keys are removed only after the loop. Removing them earlier would let later
            // rows of the same constraint find no key and add it again.
            if (invalids != null)
            {
                Iterator itr = invalids.iterator ();
                while (itr.hasNext ())
                {
                    fk = (ForeignKey) itr.next ();
                    fk.getTable ().removeForeignKey (fk);
                }
            }
        }
        finally
        {
            if (rs != null)
                try { rs.close (); } catch (SQLException se) {}
            try { stmnt.close (); } catch (SQLException se) {}
        }
        return true;
    }

    /** Get the named table. */
    private Table getTable (SchemaGroup group, String schemaName,
        String tableName)
    {
        // Builds a qualified "OWNER.TABLE" name when an owner is present, so "SCOTT" and "EMP"
        // give "SCOTT.EMP". With a null or empty owner, the bare table name is looked up instead.
        if (schemaName != null && schemaName.length () > 0)
            return group.findTable (schemaName + "." + tableName);
        return group.findTable (tableName);
    }

    /**
     * Replaces blob and clob mappings with Oracle variants that write through the LOB locator. Any
     * other mapping is left to the base dictionary.
     */
    public FieldMapping replaceMapping (FieldMapping mapping)
    {
        if (mapping instanceof BlobMapping)
            return new OracleBlobMapping ((BlobMapping) mapping);
        if (mapping instanceof ClobMapping)
            return new OracleClobMapping ((ClobMapping) mapping);
        return super.replaceMapping (mapping);
    }

    /**
     * Substitutes the Oracle factories, whose mapping columns are written as CLOBs through
     * locators. Other factory types go to the base dictionary.
     */
    public MappingFactory replaceMappingFactory (MappingFactory fact)
    {
        if (fact instanceof DBMappingFactory)
            return new OracleDBMappingFactory ();
        if (fact instanceof SingleRowDBMappingFactory)
            return new OracleSingleRowDBMappingFactory ();
        return super.replaceMappingFactory (fact);
    }

    /**
     * Only a DBSchemaFactory is replaced; any other schema factory is handed to the base
     * dictionary.
     */
    public SchemaFactory replaceSchemaFactory (SchemaFactory fact)
    {
        if (fact instanceof DBSchemaFactory)
            return new OracleDBSchemaFactory ();
        return super.replaceSchemaFactory (fact);
    }

    /**
     * Custom schema factory.
     */
    private static class OracleDBSchemaFactory
        extends DBSchemaFactory
    {
        /**
         * Calls the base writer with null to create the row, then fills the schema CLOB in place.
         * It does this by selecting the column FOR UPDATE on its own connection, writing through
         * the locator, committing and closing that connection. A null schema leaves the row as the
         * base wrote it.
         */
        public void writeSchemaColumn (String schema)
            throws SQLException
        {
            // first insert new empty schema entry as usual
            super.writeSchemaColumn (null);

            // bail now if there is no schema to write
            if (schema == null)
                return;

            // create the select
            String sel = "SELECT " + getSchemaColumn () + " FROM "
                + getPKColumn ().getTable () + " WHERE " + getPKColumn ()
                + " = ? FOR UPDATE";

            // execute the select, and update values
            Connection conn = getConnection ();
            PreparedStatement stmnt = null;
            ResultSet rs = null;
            try
            {
                // Auto-commit is switched off so the row lock from FOR UPDATE lasts until the
                // explicit commit that follows the CLOB write.
                conn.setAutoCommit (false);
                stmnt = conn.prepareStatement (sel, ResultSet.
                    TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                // Binds 1 as the primary key value of the row the select targets.
                getConfiguration ().getDBDictionary ().setInt (stmnt, 1, 1);
                rs = stmnt.executeQuery ();
                // The result of next is not checked; the row is expected to exist because the base
                // call just wrote it.
                rs.next ();

                // update value and finish
                oracle.sql.CLOB clob = (oracle.sql.CLOB) rs.getClob (1);
                // Writing starts at position 1, the first character of the LOB.
                clob.putString (1L, schema);
                conn.commit ();
            }
            finally
            {
                if (rs != null)
                    try { rs.close (); } catch (SQLException se) {}
                if (stmnt != null)
                    try { stmnt.close (); } catch (SQLException se) {}
                // The connection obtained in this method is closed here as well as the statement,
                // even when the write fails.
                try { conn.close (); } catch (SQLException se) {}
            }
        }
    }

    /**
     * Custom single-row mapping factory.
     */
    private static class OracleSingleRowDBMappingFactory
        extends SingleRowDBMappingFactory
    {
        /**
         * Follows the schema factory pattern for two CLOB columns, the mapping column and the BK
         * column. Only the values that are non-null are written, and when both are null nothing
         * beyond the base write happens.
         */
        public void writeMappingColumn (String clsName, String mapping,
            String lastMapping, boolean insert)
            throws SQLException
        {
            // first insert new empty mapping entry as usual
            super.writeMappingColumn (null, null);

            // bail now if no info
            if (mapping == null && lastMapping == null)
                return;

            // create the select
            String sel = "SELECT " + getMappingColumn () + ", " +
                getBKColumn () + " FROM " + getPKColumn ().getTable () +
                " WHERE " + getPKColumn () + " = ? FOR UPDATE";

            // execute the select, and update values
            Connection conn = getConnection ();
            PreparedStatement stmnt = null;
            ResultSet rs = null;
            try
            {
                conn.setAutoCommit (false);
                stmnt = conn.prepareStatement (sel, ResultSet.
                    TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                // The row is again selected by the key value 1.
                getConfiguration ().getDBDictionary ().setInt (stmnt, 1, 1);
                rs = stmnt.executeQuery ();
                rs.next ();

                // update value and finish
                if (mapping != null)
                    ((oracle.sql.CLOB) rs.getClob (1)).putString (1L, mapping);
                // Each value is written only when it is given, so a null argument leaves that
                // column as the base write left it.
                if (lastMapping != null)
                    ((oracle.sql.CLOB) rs.getClob (2)).putString (1L,
                        lastMapping);
                conn.commit ();
            }
            finally
            {
                if (rs != null)
                    try { rs.close (); } catch (SQLException se) {}
                if (stmnt != null)
                    try { stmnt.close (); } catch (SQLException se) {}
                try { conn.close (); } catch (SQLException se) {}
            }
        }
    }

    /**
     * Custom mapping factory.
     */
    private static class OracleDBMappingFactory
        extends DBMappingFactory
    {
        /**
         * Follows the single-row pattern, but the row is keyed by class name: clsName and the
         * insert flag go to the base writer, and clsName is bound as the select parameter.
         */
        public void writeMappingColumn (String clsName, String mapping,
            String lastMapping, boolean insert)
            throws SQLException
        {
            // first insert new empty mapping entry as usual
            super.writeMappingColumn (clsName, null, null, insert);

            // bail now if no info
            if (mapping == null && lastMapping == null)
                return;

            // create the select
            String sel = "SELECT " + getMappingColumn () + ", " +
                getBKColumn () + " FROM " + getPKColumn ().getTable () +
                " WHERE " + getPKColumn () + " = ? FOR UPDATE";

            // execute the select, and update values
            Connection conn = getConnection ();
            PreparedStatement stmnt = null;
            ResultSet rs = null;
            try
            {
                conn.setAutoCommit (false);
                stmnt = conn.prepareStatement (sel, ResultSet.
                    TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                // The class name is the primary key value of the row to lock and fill.
                getConfiguration ().getDBDictionary ().setString (stmnt, 1,
                    clsName);
                rs = stmnt.executeQuery ();
                rs.next ();

                // update value and finish
                if (mapping != null)
                    ((oracle.sql.CLOB) rs.getClob (1)).putString (1L, mapping);
                if (lastMapping != null)
                    ((oracle.sql.CLOB) rs.getClob (2)).putString (1L,
                        lastMapping);
                conn.commit ();
            }
            finally
            {
                if (rs != null)
                    try { rs.close (); } catch (SQLException se) {}
                if (stmnt != null)
                    try { stmnt.close (); } catch (SQLException se) {}
                try { conn.close (); } catch (SQLException se) {}
            }
        }
    }

    /**
     * Special mapping that writes values through the Oracle CLOB api.
     */
    private static class OracleClobMapping
        extends ClobMapping
    {
        /**
         * Copies the metadata, owner, referenced foreign key and column from the generic mapping,
         * so the replacement writes the same column.
         */
        public OracleClobMapping (ClobMapping mapping)
        {
            super (mapping.getMetaData ());
            setOwner (mapping.getOwner ());
            setRefForeignKey (mapping.getRefForeignKey ());
            setColumn (mapping.getColumn ());
        }

        public Boolean isCustomInsert (StateManagerImpl sm)
        {
            return null;
        }

        public Boolean isCustomUpdate (StateManagerImpl sm)
        {
            return null;
        }

        protected void update (StateManagerImpl sm, Row row)
            throws SQLException
        {
            // write a placeholder; the real value is written afterwards
            row.setObject (getColumn (), null, 10, null);
        }

        /**
         * Insert and update both fill the locator of a row that already exists, so insert simply
         * delegates to update.
         */
        public void insert (StateManagerImpl sm, JDBCStoreManager store,
            Connection conn)
            throws SQLException
        {
            update (sm, store, conn);
        }

        /**
         * Fetches the field as a string and writes it through the CLOB locator of the owning row,
         * which is found by primary key. A null value writes nothing here.
         */
        public void update (StateManagerImpl sm, JDBCStoreManager store,
            Connection conn)
            throws SQLException
        {
            // update value directly with CLOB api
            String val = sm.fetchStringField (getIndex ());
            if (val == null)
                return;

            // create the select
            Select sel = store.newSelect ();
            sel.select (getColumn ());
            super.wherePrimaryKey (sel, sm.getObjectId (true, true));
            SQLBuffer sql = sel.toSelect (true);

            // now execute, the select, and update values
            PreparedStatement stmnt = conn.prepareStatement (sql.getSQL (),
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = null;
            try
            {
                // Parameters are bound by the dictionary before execution; the first column of the
                // single result row holds the locator.
                sql.setParameters (stmnt, getDBDictionary ());
                rs = stmnt.executeQuery ();
                rs.next ();
                oracle.sql.CLOB clob = (oracle.sql.CLOB) rs.getClob (1);
                // The string is written from the first character of the stored CLOB.
                clob.putString (1L, val);
            }
            finally
            {
                if (rs != null)
                    try { rs.close (); } catch (SQLException se) {}
                try { stmnt.close (); } catch (SQLException se) {}
            }
        }
    }

    /**
     * Special mapping that writes values through the Oracle BLOB api.
     */
    private static class OracleBlobMapping
        extends BlobMapping
    {
        /**
         * Copies the same mapping settings as the CLOB variant, so the replacement targets the
         * original column.
         */
        public OracleBlobMapping (BlobMapping mapping)
        {
            super (mapping.getMetaData ());
            setOwner (mapping.getOwner ());
            setRefForeignKey (mapping.getRefForeignKey ());
            setColumn (mapping.getColumn ());
        }

        public Boolean isCustomInsert (StateManagerImpl sm)
        {
            return null;
        }

        public Boolean isCustomUpdate (StateManagerImpl sm)
        {
            return null;
        }

        protected void update (StateManagerImpl sm, Row row)
            throws SQLException
        {
            // write a placeholder; the real value is written afterwards
            row.setObject (getColumn (), null, 10, null);
        }

        /**
         * As with the CLOB mapping, insert fills the locator of an existing row by reusing update.
         */
        public void insert (StateManagerImpl sm, JDBCStoreManager store,
            Connection conn)
            throws SQLException
        {
            update (sm, store, conn);
        }

        /**
         * Fetches the field as an object, turns it into bytes with Java serialization, and writes
         * them through the BLOB locator of the row selected by primary key. A null value writes
         * nothing.
         */
        public void update (StateManagerImpl sm, JDBCStoreManager store,
            Connection conn)
            throws SQLException
        {
            // update value directly with BLOB api
            Object val = sm.fetchObjectField (getIndex ());
            if (val == null)
                return;

            // create the select
            Select sel = store.newSelect ();
            sel.select (getColumn ());
            super.wherePrimaryKey (sel, sm.getObjectId (true, true));
            SQLBuffer sql = sel.toSelect (true);

            // now execute, the select, and update values
            PreparedStatement stmnt = conn.prepareStatement (sql.getSQL (),
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = null;
            try
            {
                sql.setParameters (stmnt, getDBDictionary ());
                rs = stmnt.executeQuery ();
                rs.next ();
                // The 1024-byte starting size is only an initial capacity; the buffer grows with
                // the serialized object.
                ByteArrayOutputStream out = new ByteArrayOutputStream (1024);
                ObjectOutputStream oout = new ObjectOutputStream (out);
                oout.writeObject (val);
                oout.flush ();
                byte[] bytes = out.toByteArray ();
                oracle.sql.BLOB blob = (oracle.sql.BLOB) rs.getBlob (1);
                // The bytes are written from the first position of the stored BLOB.
                blob.putBytes (1L, bytes);
            }
            catch (IOException ioe)
            {
                // A serialization failure is wrapped in a JDODataStoreException, so callers see a
                // data-store error rather than an IOException.
                throw new JDODataStoreException (ioe.toString (), ioe);
            }
            finally
            {
                if (rs != null)
                    try { rs.close (); } catch (SQLException se) {}
                try { stmnt.close (); } catch (SQLException se) {}
            }
        }
    }
}
