package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Index;
import com.belridex.rd.kodo.impl.jdbc.schema.PrimaryKey;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * Base class for mapping strategies, with utility methods for creating
 * columns, foreign keys and indexes.
 */
public abstract class Mapping {

    /**
     * Defaulting constant for {@link FieldMappingInfo} columns/index attributes.
     */
    public static final int DEFAULT = 0;

    /**
     * Null-indicator constant for {@link FieldMappingInfo} columns/index attributes.
     */
    public static final int TRUE = 1;

    /**
     * Null-indicator constant for {@link FieldMappingInfo} columns/index attributes.
     */
    public static final int FALSE = 2;

    /**
     * Null-indicator constant for {@link FieldMappingInfo} columns/index attributes.
     */
    public static final int UNIQUE = 3;

    /**
     * LOB constants for array/collection mappings.
     */
    public static final int LOB = -1;

    /**
     * Return the unique identifier of the mapping information strategy that
     * this instance implements in the domain of the implementing
     * {@link MappingFactory}.
     */
    public String getMappingType() {
        // The default type name is the runtime class name, so two mappings report the same type
        // only when they are instances of the same class.
        return getClass().getName();
    }

    /**
     * Fill in the given {@link MappingInfo} with information
     * specific to this {@link Mapping}.
     */
    public abstract void toMappingInfo(MappingInfo info);

    /**
     * Load information from the given mapping info, which has already
     * been recognized to be using the same strategy as this instance.
     * Be sure to use {@link #invalidMapping} to log an error in the
     * event that the mapping isn't valid.
     *
     * @param override if true, ensure that the mapping uses columns/tables
     * defined in the info; otherwise, if any columns/tables are not available
     * use the defaults instead
     * @return true if the mapping is valid, false otherwise
     */
    public abstract boolean fromMappingInfo(MappingInfo info, boolean override);

    /**
     * Generate appropriate schema for this mapping.
     *
     * @return true if the mapping is valid, false otherwise
     */
    public abstract boolean map();

    /**
     * Read in the schema for this mapping if it is incomplete.
     */
    public void reverseMap(SchemaGroup group, ReverseMappingTool mappingTool) {
    }

    /**
     * Return the table used by this mapping, or null if none.
     */
    public abstract Table getTable();

    /**
     * Initialize this mapping after all other mappings have been loaded.
     */
    public abstract void refSchemaComponents();

    /**
     * Insert the state of the given sm into the database.
     *
     * @param sm the instance to insert
     * @param rows the insert rows to flush changes to
     */
    public abstract void insert(StateManagerImpl sm, RowManager rows)
	throws SQLException;

    /**
     * Update the database from the given sm.
     */
    public abstract void update(StateManagerImpl sm, RowManager rows)
	throws SQLException;

    /**
     * Delete the row(s) for this type of class.
     */
    public abstract void delete(StateManagerImpl sm, RowManager rows)
        throws SQLException;

    /**
     * Return whether or not this mapping makes use of a custom insert.
     * Return <code>Boolean.TRUE</code> if a the value contained in the
     * {@link StateManager} should be used, <code>Boolean.FALSE</code>
     * if no custom insert is available, or <code>null</code> if not known.
     */
    public Boolean isCustomInsert(StateManagerImpl sm) {
        // By default no custom insert is used, so the row-based insert is used instead. Returning
        // FALSE rather than null reports that this is known.
        return Boolean.FALSE;
    }

    /**
     * Return whether or not this mapping makes use of a custom update.
     * Return <code>Boolean.TRUE</code> if a the value contained in the
     * {@link StateManager} should be used, <code>Boolean.FALSE</code>
     * if no custom update is available, or <code>null</code> if not known.
     */
    public Boolean isCustomUpdate(StateManagerImpl sm) {
        return Boolean.FALSE;
    }

    /**
     * Return whether or not this mapping makes use of a custom deletes.
     * Return <code>Boolean.TRUE</code> if a the value contained in the
     * {@link StateManager} should be used, <code>Boolean.FALSE</code>
     * if no custom delete is available, or <code>null</code> if not known.
     */
    public Boolean isCustomDelete(StateManagerImpl sm) {
        return Boolean.FALSE;
    }

    /**
     * Execute a custom insert.
     */
    public void insert(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException {
    }

    /**
     * Execute a custom update.
     */
    public void update(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException {
    }

    /**
     * Execute a custom delete.
     */
    public void delete(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException {
    }

    /**
     * Return the {@link MappingRepository} this instance is a part
     * of.
     */
    public abstract MappingRepository getMappingRepository();

    /**
     * Convenience method to return the {@link DBDictionary} from
     * the configuration.
     */
    protected DBDictionary getDBDictionary() {
        // The cast assumes the repository's configuration is a JDBCConfiguration; any other
        // configuration type causes a ClassCastException here.
        JDBCConfiguration conf = (JDBCConfiguration) getMappingRepository().
            getConfiguration();
        return conf.getDBDictionary();
    }

    /**
     * Convenience method to return the log from this mapping's
     * repository.
     */
    protected Log getLog() {
        return getMappingRepository().getLog();
    }

    /**
     * Returns the {@link SchemaGroup} from this mapping's repository.
     */
    protected SchemaGroup getSchemaGroup() {
        return getMappingRepository().getSchemaGroup();
    }

    /**
     * Write the given warning to the log, and return false for convenience.
     */
    protected boolean invalidMapping(String msg) {
        Log log = getLog();
        // The message is a key looked up in the localizer for the concrete subclass's package,
        // with this mapping as its argument.
        if (log.isWarnEnabled())
            log.warn(Localizer.forPackage(getClass()).get(msg, this));
        // Returning false lets callers write "return invalidMapping(...)" from methods that report
        // validity.
        return false;
    }

    /**
     * Convenience method to create a new column on the given table.
     * VARCHAR columns without a size default to 255.
     */
    protected Column createColumn(String name, int type, int size, Table table){
        DBDictionary dict = getDBDictionary();
        // The dictionary may change the requested name so that it is valid for this table, so the
        // column's name can differ from the name passed in.
        Column col = table.addColumn(dict.getValidColumnName(name, table));
        col.setType(type);
        // The type is tested after setting it. A size of 0 gives a VARCHAR 255; other types are
        // left unsized. A negative size leaves any size the column already has unchanged.
        if (size == 0 && col.getType() == Types.VARCHAR)
            col.setSize(255);
        else if (size > 0)
            col.setSize(size);
        return col;
    }

    /**
     * Try to find a foreign key suitable for the given info in
     * the given table, joining to the primary key of the given target table.
     * Return null if none could be found. Utility method for getting foreign
     * keys with support for multiple join columns. See {@link #setForeignKey}.
     */
    protected ForeignKey getForeignKey(MappingInfo info, String name,
        Table table, Table toTable) {
        // get primary key on other table
        PrimaryKey pk = toTable.getPrimaryKey();
        // With no primary key there is nothing to join to, so no foreign key is returned.
        if (pk == null)
            return null;

        // find appropriate columns in this table; if multiple columns,
        // names are scoped by the pk column names
        Column[] pkCols = pk.getColumns();
        if (pkCols.length == 0)
            return null;
        Column[] cols = new Column[pkCols.length];
        // A single-column key is first looked up by the plain attribute name. If that finds a
        // column, i starts at 1 and the loop is skipped. Otherwise the loop retries it from index
        // 0.
        if (pkCols.length == 1)
            cols[0] = table.getColumn(info.getAttribute(name));
        int i = (cols[0] == null) ? 0 : 1;
        // Each column is looked up by a key-scoped attribute, then by the primary key column's own
        // name. For key columns ID and TYPE and name "owner", it tries attributes "ID-owner" and
        // "TYPE-owner", then columns ID and TYPE. Any column not found makes the whole lookup
        // fail.
        for (; i < pkCols.length; i++) {
            cols[i] = table.getColumn(info.getAttribute(pkCols[i].getName() + 
                "-" + name));
            if (cols[i] == null)
                cols[i] = table.getColumn(pkCols[i].getName());
            if (cols[i] == null)
                return null;
        }

        // ensure that columns are compatible with pk columns
        for (i = 0; i < cols.length; i++) {
            if (!cols[i].isCompatible(pkCols[i].getType(), 
                pkCols[i].getSize()))
                return null;
        }

        // now that we have appropriate columns, search for an existing 
        // foreign key
        ForeignKey[] fks = table.getForeignKeys();
        // An existing foreign key with the same column pairing is reused, so repeated calls do not
        // add duplicate keys.
        for (i = 0; i < fks.length; i++) {
            if (fks[i].columnsMatch(cols, pkCols))
                return fks[i];
        }

        // create the foreign key
        ForeignKey fk = table.addForeignKey();
        fk.setJoins(cols, pkCols);
        return fk;
    }

    /**
     * Store the given foreign key in a mapping info instance. Utility
     * method for getting foreign keys with support for multiple columns.
     * See {@link #getForeignKey}.
     */
    protected void setForeignKey(MappingInfo info, String addr, ForeignKey fk) {
        // save the column names, except where a column has the same
        // name as its primary key column
        Column[] cols = fk.getColumns();
        Column[] pkCols = fk.getPrimaryKeyColumns();
        String colName;
        for (int i = 0; i < cols.length; i++) {
            // These columns need no attribute, because getForeignKey falls back to looking up a
            // column by the primary key column's name.
            if (cols[i].getName().equalsIgnoreCase(pkCols[i].getName()))
                continue;

            // Single-column keys use the bare address, and multi-column keys prefix it with the
            // key column name. This matches the names getForeignKey reads, e.g. "owner" or
            // "ID-owner".
            colName = (cols.length == 1) ? "" : pkCols[i].getName() + "-";
            info.addAttribute(colName + addr, cols[i].getName());
        }
    }

    /**
     * Add an index of the given name on the given columns as specified by
     * the indexed flag.
     */
    protected void checkIndex(String name, int indexed, Column[] cols,
        int defaultIndex) {
        // DEFAULT defers to defaultIndex. If that is DEFAULT too, the index is left as it is.
        if (indexed == DEFAULT)
            indexed = defaultIndex;
        if (indexed == DEFAULT)
            return;

        // try to find an appropriate index
        Table table = cols[0].getTable();
        Index[] idxs = table.getIndexes();
        for (int i = 0; i < idxs.length; i++) {
            // Only the first index covering exactly these columns is acted on. TRUE leaves it as
            // is, even if it is already unique. UNIQUE makes it unique, and FALSE removes it.
            if (!idxs[i].columnsMatch(cols))
                continue;

            if (indexed == UNIQUE)
                idxs[i].setUnique(true);
            else if (indexed == FALSE)
                table.removeIndex(idxs[i]);
            return;
        }

        // No matching index exists, so one is created unless indexing is turned off.
        if (indexed != FALSE) {
            DBDictionary dict = getDBDictionary();
            Index idx = table.addIndex(dict.getValidIndexName(name, table));
            idx.setUnique(indexed == UNIQUE);
            idx.setColumns(cols);
        }
    }
}
