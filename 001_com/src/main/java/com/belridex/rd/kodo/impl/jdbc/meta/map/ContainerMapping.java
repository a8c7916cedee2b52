/*
 * Maps a container field and, when its container-meta setting asks for one, keeps an extra VARCHAR
 * column in the owner's table. On writes that column receives "NULL" for a null container,
 * "NATURAL" or a comparator class name for a sorted set or map, and SQL null for anything else. On
 * loads the column's value is stored in the state manager's impl data under the field name plus
 * "-comparator". newCollection and newMap read that stored value to pick the concrete container
 * type, so a load must come first for a stored comparator to be used. The query helpers use the
 * column to tell a null container from an empty one, and otherwise fall back to a COUNT subquery
 * on the container table.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.jdo.JDOFatalInternalException;

/**
 * Contains common logic for mapping containers. When the field uses
 * container metadata, an extra column in the owner's table records
 * whether the container is null and which comparator orders it.
 */
public abstract class ContainerMapping
    extends ReferenceMapping
{
    /**
     * Impl-data value that load stores when the meta column holds SQL null; newCollection and
     * newMap treat it like an absent value and build an unsorted container.
     */
    private static final String NO_COMP = "NONE";
    /**
     * Appended to the field name to form the impl-data key for the loaded meta value, so a field
     * named "items" uses the key "items-comparator".
     */
    private static final String COMP_SUFFIX = "-comparator";

    /**
     * Null when the field keeps no container metadata; every query and persistence method below
     * checks this first and skips the meta-column work.
     */
    private Column _metaColumn = null;

    public ContainerMapping(FieldMetaData owner)
    {
        super(owner);
    }

    /**
     * Column holding the metadata for this field, or null.
     */
    public Column getMetaDataColumn()
    {
        return _metaColumn;
    }

    public void setMetaDataColumn(Column col)
    {
	_metaColumn = col;
    }

    public void toMappingInfo(MappingInfo info)
    {
	super.toMappingInfo(info);
        if (_metaColumn != null)
            info.addAttribute("meta-column", _metaColumn.getName());
    }

    /**
     * Reconciles the "meta-column" attribute with the container-meta setting, where 1 requires a
     * column and 2 forbids one. With adapt set, each conflict is passed to invalidMapping and then
     * repaired, by dropping a forbidden column or creating a required one. Without adapt, the
     * first conflict returns invalidMapping's result and leaves _metaColumn unchanged.
     */
    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
	if (!super.fromMappingInfo(info, adapt, true))
            return false;

        String metaName = info.getAttribute("meta-column");
        Column metaColumn = getOwnerMapping().getTable().getColumn(metaName);
	int containerMeta = getContainerMeta();

	if (adapt) {
	    if (containerMeta == 2 &&
		metaColumn != null) {

                invalidMapping("marked-no-meta");
                metaColumn = null;
	    } else if (containerMeta == 1 &&
                       metaColumn == null) {

		invalidMapping("marked-meta");
                // With no attribute given, the name is derived from the field, so a field named
                // "items" requests a column "items_meta".
                if (metaName == null)
                    metaName = getName() + "_meta";

                metaColumn = createMetaColumn(metaName,
		    getOwnerMapping().getTable());
            }
        } else {
            if (containerMeta == 1 &&
                metaName == null) {

                return invalidMapping("marked-meta");
            }

            if (containerMeta == 2 &&
		metaName != null) {

                return invalidMapping("marked-no-meta");
            }

            // A name was given, but the owner's table has no column by that name.
            if (metaName != null && metaColumn == null)
                return invalidMapping("no-meta-col");

            // The column must accept the VARCHAR strings that updateMetaColumn writes.
            if (metaColumn != null && !metaColumn.isCompatible(Types.VARCHAR, 0))
                return invalidMapping("bad-meta-col");
        }

        _metaColumn = metaColumn;
        return true;
    }

    /**
     * Default mapping creates "<name>_meta" only when container meta is 1; any other setting
     * clears the column.
     */
    public boolean map()
    {
        Column metaColumn = null;
	if (getContainerMeta() == 1) {
            metaColumn = createMetaColumn(getName() + "_meta",
                getOwnerMapping().getTable());
        }
        _metaColumn = metaColumn;
        return true;
    }

    /**
     * Adds the column under a name the dictionary accepts for this table, with a type taken from
     * the dictionary and a size of 255 so that it can hold comparator class names.
     */
    private Column createMetaColumn(String name, Table table)
    {
        DBDictionary dict = getDBDictionary();
        Column metaColumn = table.addColumn(dict.getValidColumnName(name,
            table));
        metaColumn.setType(dict.getJDBCType(9, false));
        metaColumn.setSize(255);
        return metaColumn;
    }

    public void refSchemaComponents()
    {
        super.refSchemaComponents();
	if (_metaColumn != null)
            _metaColumn.ref();
    }

    /**
     * An empty container must be non-null and have zero rows, so when a meta column exists the
     * null marker is excluded before the count subquery is appended.
     */
    public void appendIsEmpty(SQLBuffer sql, Joins joins)
    {
	// check that the metadata column does not mark a null container,
	// then count the rows in the container table
        if (_metaColumn != null) {
            sql.appendLiteral(joins.getColumnAlias(_metaColumn)).
                appendLiteral(" <> ").
                appendValue("NULL").
                appendLiteral(" AND ");
        }

	checkEmpty(sql, joins, true);
    }

    public void appendIsNull(SQLBuffer sql, Joins joins)
    {
	// if we use a different column for the raw aspect of the
	// container then we can tell that the container is really null
        if (_metaColumn != null) {
            sql.appendLiteral(joins.getColumnAlias(_metaColumn)).
                appendLiteral(" = ").
                appendValue("NULL");
        } else {
            // Without a meta column, a null container looks the same as an empty one, so null is
            // tested as zero rows.
            checkEmpty(sql, joins, true);
        }
    }

    public void appendIsNotNull(SQLBuffer sql, Joins joins)
    {
	// see comments in appendIsNull()
        if (_metaColumn != null) {
            sql.appendLiteral(joins.getColumnAlias(_metaColumn)).
                appendLiteral(" <> ").
                appendValue("NULL");
        } else {
            checkEmpty(sql, joins, false);
        }
    }

    /**
     * A subquery used to check the emptiness of a container.
     */
    private void checkEmpty(SQLBuffer sql, Joins joins, boolean empty)
    {
	sql.appendLiteral("(SELECT COUNT(*) FROM ").
	    appendLiteral(getTable().getFullName()).
	    appendLiteral(" WHERE ");

	// Builds a correlated subquery that pairs cols[i] with the alias of pks[i]; a two-column key
	// gives "(SELECT COUNT(*) FROM t WHERE a = x AND b = y)".
	Column[] cols = getRefForeignKey().getColumns();
	Column[] pks = getRefForeignKey().getPrimaryKeyColumns();
	for (int i = 0; i < cols.length; i++) {
	    if (i > 0)
		sql.appendLiteral(" AND ");

	    sql.appendLiteral(cols[i].getFullName()).
		appendLiteral(" = ").
		appendLiteral(joins.getColumnAlias(pks[i]));
	}
	sql.appendLiteral(")");
	// A true empty compares the count with 0; a false empty requires more than 0.
	if (empty)
	    sql.appendLiteral(" = 0");
	else
	    sql.appendLiteral(" > 0");
    }

    ////////////////////////
    // JDBCStore Methods //
    //////////////////////
 
    public void join(Joins joins)
    {
	super.join(joins, true);
    }

    /**
     * Reports the meta column's table only when a meta column exists.
     */
    public Table getVRowTable()
    {
        return (_metaColumn == null) ? null : _metaColumn.getTable();
    }

    /**
     * Asks for the meta column only when it exists, the field is not loaded yet, and no comparator
     * value has been stored for this field.
     */
    public Boolean selectVRowData(StateManagerImpl sm)
    {
        return (_metaColumn != null &&
            !sm.getLoaded().get(getIndex()) &&
            sm.getImplData(getName() + COMP_SUFFIX) == null) ?
	    Boolean.TRUE : Boolean.FALSE;
    }

    public void select(Select sel, boolean multiple)
    {
        if (_metaColumn != null)
            sel.select(_metaColumn);
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
	throws SQLException
    {
        // Nothing to read if there is no meta column or the result did not select it.
        if (_metaColumn == null || !res.contains(_metaColumn))
	    return;

        String meta = res.getString(_metaColumn);
        // The "NULL" marker stores null straight into the field. Other text is kept as the
        // comparator value. SQL null becomes NO_COMP, so that a value counts as stored and
        // selectVRowData stops asking for the column.
        if ("NULL".equals(meta))
            sm.storeObjectField(getIndex(), null);
        else if (meta != null)
            sm.setImplData(getName() + COMP_SUFFIX, meta);
        else
	    sm.setImplData(getName() + COMP_SUFFIX, NO_COMP);
    }

    public void insert(StateManagerImpl sm, RowManager rm)
	throws SQLException
    {
	updateMetaColumn(sm, rm, 1, sm.fetchObjectField(getIndex()));
    }

    public void update(StateManagerImpl sm, RowManager rm)
	throws SQLException
    {
	updateMetaColumn(sm, rm, 0, sm.fetchObjectField(getIndex()));
    }

    public void nullEmbedded(StateManagerImpl sm, RowManager rm)
	throws SQLException
    {
	// Nulling writes the null marker whatever the field currently holds; insert passes action 1 to
	// getRow, while update and nulling pass 0.
	updateMetaColumn(sm, rm, 0, null);
    }

    /**
     * Sets the meta column in this object's row of the owner table. A TreeSet built without a
     * comparator stores "NATURAL". A TreeMap with a comparator stores the comparator's class name.
     * A plain list stores SQL null.
     */
    private void updateMetaColumn(StateManagerImpl sm, RowManager rm, int action,
	Object val)
	throws SQLException
    {
	if (_metaColumn == null)
	    return;

	Row row = rm.getRow(getOwnerMapping().getTable(), action,
	    sm.getObjectId(true, true), true);
	if (val == null)
	    row.setString(_metaColumn, "NULL");
	else if (val instanceof SortedSet) {
	    Comparator comp = ((SortedSet)val).comparator();
	    if (comp != null)
		row.setString(_metaColumn, comp.getClass().getName());
	    else
		row.setString(_metaColumn, "NATURAL");
	} else if (val instanceof SortedMap) {
	    Comparator comp = ((SortedMap)val).comparator();
	    if (comp != null)
		row.setString(_metaColumn, comp.getClass().getName());
	    else
		row.setString(_metaColumn, "NATURAL");
	} else
	    row.setString(_metaColumn, null);
    }

    /**
     * Return a new collection of the correct type based on
     * the information read out of the DB for this field.
     */
    protected Collection newCollection(StateManagerImpl sm)
    {
	// use the declared type over the selected type
	if (getTypeCode() == TYPE_ARRAY)
	    return new LinkedList();
	Collection coll = null;
	// A missing value or NO_COMP gives a LinkedList (a HashSet for a Set field), and "NATURAL"
	// gives a naturally ordered TreeSet.
	String comp = (String)sm.getImplData(getName() + COMP_SUFFIX);
	// Only the class name is rebuilt, so two sorted containers whose comparators share a class but
	// differ in state read back the same way.
	if (comp == null || comp == NO_COMP)
	    coll = (Set.class.isAssignableFrom(getType())) ? (Collection) new HashSet()
		: new LinkedList();
	else if ("NATURAL".equals(comp))
	    coll = new TreeSet();
	else {
	    Comparator compare = null;
	    try {
		// The class is loaded through the thread's context class loader and needs a public
		// no-argument constructor. Any failure becomes a fatal JDO exception.
		compare = (Comparator)
		    Class.forName(comp, true,
			Thread.currentThread().getContextClassLoader()).newInstance();
	    } catch (Exception e) {
		throw new JDOFatalInternalException(e.toString(), e);
	    }
	    coll = new TreeSet(compare);
	}
	return coll;
    }

    /**
     * Return a new map of the correct type based on the
     * information read out of the DB for this field.
     */
    protected Map newMap(StateManagerImpl sm)
    {
	// Mirrors newCollection: an absent value or NO_COMP gives a HashMap, "NATURAL" gives a
	// naturally ordered TreeMap, and any other value is loaded as a comparator class, where a
	// failure to load or create it becomes a fatal JDO exception.
	String comp = (String)sm.getImplData(getName() + COMP_SUFFIX);
	Map map = null;
	if (comp == null || comp == NO_COMP)
	    map = new HashMap();
	else if ("NATURAL".equals(comp))
	    map = new TreeMap();
	else {
	    Comparator compare = null;
	    try {
		compare = (Comparator)
		    Class.forName(comp, true,
			Thread.currentThread().getContextClassLoader()).newInstance();
	    } catch (Exception e) {
		throw new JDOFatalInternalException(e.toString(), e);
	    }
	    map = new TreeMap(compare);
	}
	return map;
    }
}
