/*
 * Stores a Map field whose keys are persistent objects and whose values are plain data in a
 * separate map table. Each row of that table holds the owner's reference foreign key, key columns
 * tied by _fk to the key class's primary key, and one value column. The schema comes either from
 * fromMappingInfo, which resolves existing columns, or from map(), which creates them. One of the
 * two must run first, because every later method dereferences _fk or _valueColumn. load reads the
 * owner's rows joined to the key table; insert writes one row per entry; update applies the
 * tracked changes or rewrites every row.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ChangeTracker;
import com.belridex.rd.kodo.util.ImplHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for map mappings whose keys are persistent objects joined
 * by a foreign key from the map table, and whose values are stored in a
 * single value column. The mirror of {@link ColumnToManyMapMapping}.
 */
public abstract class ManyToColumnMapMapping
    extends AbstractMapMapping
{
    /**
     * Column holding the map value.
     */
    private final Column[] _valueColumn = new Column[1];
    /**
     * Foreign key from the key columns to the related key's table.
     */
    private ForeignKey _fk = null;

    public ManyToColumnMapMapping(FieldMetaData meta)
    {
        super(meta);
    }

    ////////////////
    // Boilerplate
    ////////////////

    /**
     * The type code used for the value in the map table.
     */
    protected int getDataStoreTypeCode()
    {
        // The value column's type code is the element type code, so reads and writes of the value
        // column and the column's JDBC type all follow it.
        return getElementTypeCode();
    }

    protected int getJDBCType()
    {
        // The second argument is true only when the element size is -1; the same size also goes to
        // isCompatible and createColumn, so the column checks and the created column agree.
        DBDictionary dict = getDBDictionary();
        return dict.getJDBCType(getDataStoreTypeCode(),
            getElementSize() == -1);
    }

    /**
     * Returns the stored value unchanged; load() converts each value read
     * from the map table through it.
     */
    protected Object getJavaValue(Object val, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        return val;
    }

    ///////////////////
    // Meta-data info
    ///////////////////

    public void toMappingInfo(MappingInfo info)
    {
        super.toMappingInfo(info);
        // Writes the key foreign key under "key-column" and the value column's name under
        // "value-column", the same attribute names that fromMappingInfo reads back.
        setForeignKey(info, "key-column", _fk);
        info.addAttribute("value-column", _valueColumn[0].getName());
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        // keys must be persistent objects
        if (getKeyTypeCode() != TYPE_FCO)
            return invalidMapping("not-manyn-map");

        if (!super.fromMappingInfo(info, adapt))
            return false;

        Table table = getTable();
        Table toTable = getKeyTypeMapping().getTable();
        ForeignKey fk = getForeignKey(info, "key-column", table, toTable);
        if (fk == null)
            return invalidMapping("no-key-fk");

        Column valueColumn = table.getColumn(info.getAttribute
            ("value-column"));
        // The named value column must exist and must be compatible with the value's JDBC type and
        // size; a missing attribute or column fails the same way.
        if (valueColumn == null || !valueColumn.isCompatible
            (getJDBCType(), getElementSize()))
            return invalidMapping("bad-value-col");

        // Fields are set only after every check passes, so a failed validation leaves the earlier
        // state in place.
        _fk = fk;
        _valueColumn[0] = valueColumn;

        // Indexes and delete actions are applied to the existing schema only when adapting. A
        // delete action of 0 leaves both the action and the deferred flag of the foreign key
        // untouched.
        if (adapt)
        {
            checkIndex("key", getKeyIndexed(), _fk.getColumns(), 0);
            checkIndex("value", getElementIndexed(), _valueColumn, 0);
            if (getKeyDeleteAction() != 0)
            {
                _fk.setDeleteAction(getKeyDeleteAction());
                _fk.setDeferred(isKeyDeleteActionDeferred());
            }
        }
        return true;
    }

    /**
     * Creates key columns named after the related primary key columns
     * + "_key", joined by a foreign key named after the field + "_key",
     * and a value column.
     */
    public boolean map()
    {
        // Returns false before any schema change when keys are not persistent objects.
        if (getKeyTypeCode() != TYPE_FCO)
            return false;
        if (!super.map())
            return false;

        Table table = getTable();
        ClassMapping relMapping = getKeyTypeMapping();
        Column[] pkCols = relMapping.getTable().getPrimaryKey().getColumns();
        DBDictionary dict = getDBDictionary();
        ForeignKey fk = table.addForeignKey(dict.getValidForeignKeyName(
            getName() + "_key", table, relMapping.getTable()));
        // Adds one key column per related primary key column and copies its type, size and digits.
        // For example, a related primary key ID gives a column starting from the name ID_key,
        // joined to ID.
        for (int i = 0; i < pkCols.length; i++)
        {
            Column col = table.addColumn(dict.getValidColumnName
                (pkCols[i].getName() + "_key", table));
            col.setType(pkCols[i].getType());
            col.setSize(pkCols[i].getSize());
            col.setDecimalDigits(pkCols[i].getDecimalDigits());
            fk.join(col, pkCols[i]);
        }

        int deleteAction = getKeyDeleteAction();
        if (deleteAction != 0)
            fk.setDeleteAction(deleteAction);
        // Unlike fromMappingInfo, the deferred flag is set here even when the delete action is 0.
        fk.setDeferred(isKeyDeleteActionDeferred());

        Column valueColumn = createColumn("value", getJDBCType(),
            getElementSize(), table);

        _fk = fk;
        _valueColumn[0] = valueColumn;

        checkIndex("key", getKeyIndexed(), _fk.getColumns(), 1);
        checkIndex("value", getElementIndexed(), _valueColumn, 2);
        return true;
    }

    public void refSchemaComponents()
    {
        super.refSchemaComponents();
        // Marks the value column, the key foreign key and the key foreign key's columns as
        // referenced, on top of whatever the superclass references.
        _valueColumn[0].ref();
        _fk.ref();
        _fk.refColumns();
    }

    public Column[] getColumns()
    {
        // Returns the field's own one-element array, which is also the array passed to checkIndex,
        // not a copy.
        return _valueColumn;
    }

    public Column[] getKeyColumns()
    {
        // The key columns are ordered to match the key mapping's primary key columns in field
        // order.
        return _fk.getColumns(getKeyTypeMapping().
            getFieldOrderPrimaryKeyColumns());
    }

    /**
     * Values sit in the map table's own value column, so there is no value relation to join; the
     * key join is done by joinKeyRelation.
     */
    public void joinRelation(Joins joins)
    {
    }

    /**
     * Joins the key columns to the related key's primary key.
     */
    public void joinKeyRelation(Joins joins)
    {
        joins.joinRelation(getName(), getKeyTypeMapping(),
            _fk.getColumns(), _fk.getPrimaryKeyColumns(), false);
    }

    /**
     * Returns primary key of related key instance.
     */
    public Object getKeyDataStoreValue(Object val)
    {
        // Turns the key object into its object id, then into the key mapping's data store form.
        return getKeyTypeMapping().getDataStoreValue
            (ImplHelper.getObjectId(val, false, true));
    }

    //////////////
    // Callbacks
    //////////////

    public void load(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        // select the value column, join to the key mapping's table and
        // select the key's data
        Select sel = store.newSelect();
        // Only the owner's rows are selected, through the owner's primary key. The join to the key
        // table lets the key mapping's data be selected in the same query.
        sel.select(_valueColumn[0]);
        super.wherePrimaryKey(sel, sm.getObjectId(false, true));
        Joins joins = sel.newJoins();
        joins.joinRelation(getName(), getKeyTypeMapping(),
            _fk.getColumns(), _fk.getPrimaryKeyColumns(), false);
        sel.select(getKeyTypeMapping(), true, true, joins);
        Result res = store.getResult(sel, conn);
        try
        {
            // Rows are put into the map one by one, so two rows with the same key leave only the
            // value of the later row.
            Map vals = newMap(sm);
            Object key;
            Object val;
            ClassMapping relMapping = getKeyTypeMapping();
            while (res.next())
            {
                // Builds the key instance from the key table columns selected through the join
                // above.
                key = store.load(relMapping, null, res);
                val = res.getObject(_valueColumn[0], getDataStoreTypeCode(),
                    null);
                // The raw value column content passes through getJavaValue before it goes into the
                // map.
                val = getJavaValue(val, store, conn);
                vals.put(key, val);
            }
            // The field is set only after every row is read; the finally block closes the result
            // even when loading fails.
            sm.storeObjectField(getIndex(), vals);
        }
        finally
        {
            res.close();
        }
    }

    public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.insert(sm, rm);
        insert(sm, rm, (Map) sm.fetchObjectField(getIndex()));
    }

    private void insert(StateManagerImpl sm, RowManager rm, Map map)
        throws SQLException
    {
        // A null or empty map writes no rows.
        if (map == null || map.size() == 0)
            return;

        // A single row object is reused. The owner foreign key is set once, then the key and value
        // are overwritten and the row flushed for each entry.
        Row row = rm.getSecondaryRow(getTable(), 1);
        row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
            getOwnerMapping());

        Map.Entry entry;
        ClassMapping relMapping = getKeyTypeMapping();
        for (Iterator itr = map.entrySet().iterator(); itr.hasNext();)
        {
            entry = (Map.Entry) itr.next();
            row.setForeignKey(_fk, ImplHelper.getObjectId(entry.getKey(),
                true, true), relMapping);
            row.setObject(_valueColumn[0], getDataStoreValue
                (entry.getValue()), getDataStoreTypeCode(), null);
            rm.flushSecondaryRow(row);
        }
    }

    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.update(sm, rm);

        Map map = (Map) sm.fetchObjectField(getIndex());
        ChangeTracker ct = null;
        if (map instanceof ChangeTracker)
            ct = (ChangeTracker) map;
        // A map that is not a ChangeTracker, or not owned by this instance and field, has no
        // usable change record, so all rows are rewritten.
        if (ct == null || !ct.isOwner(sm.getPersistenceCapable(), getName()))
        {
            delete(sm, rm);
            insert(sm, rm, map);
            return;
        }
        Collection rem = ct.getRemoved();
        Collection add = ct.getAdded();
        // When the changes outnumber the entries, a full rewrite takes fewer statements. For
        // example, a 3-entry map with 2 removals and 2 additions gives 4 > 3, so the code deletes
        // all rows and inserts 3 instead of issuing 4 separate changes.
        if (rem.size() + add.size() > map.size())
        {
            delete(sm, rm);
            insert(sm, rm, map);
            return;
        }

        Row row;
        Iterator itr;
        ClassMapping relMapping = getKeyTypeMapping();
        // Each removed item is treated as a key object. The delete row matches the owner and that
        // key only, so the row goes whatever its value.
        if (rem.size() > 0)
        {
            row = rm.getSecondaryRow(getTable(), 2);
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
                getOwnerMapping());
            for (itr = rem.iterator(); itr.hasNext();)
            {
                row.whereForeignKey(_fk, ImplHelper.getObjectId(itr.next(),
                    false, true), relMapping);
                rm.flushSecondaryRow(row);
            }
        }

        // Each added key's value is read from the current map at write time.
        if (add.size() > 0)
        {
            row = rm.getSecondaryRow(getTable(), 1);
            row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
                getOwnerMapping());
            Object key;
            for (itr = add.iterator(); itr.hasNext();)
            {
                key = itr.next();
                row.setForeignKey(_fk, ImplHelper.getObjectId(key, true, true),
                    relMapping);
                row.setObject(_valueColumn[0], getDataStoreValue(map.get(key)),
                    getDataStoreTypeCode(), null);
                rm.flushSecondaryRow(row);
            }
        }
    }

    /**
     * Deletes all rows of the map belonging to the owner.
     */
    public void delete(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // One statement on all rows matching the owner removes the whole map from the table.
        Row row = rm.getAllRows(getTable(), 2);
        row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
            getOwnerMapping());
        rm.flushAllRows(row);
    }

    public void nullEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.nullEmbedded(sm, rm);
        // After the superclass work, the owner's map rows are deleted as well.
        delete(sm, rm);
    }

    public void deleteEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.deleteEmbedded(sm, rm);
        // The map rows are deleted after the superclass's embedded delete.
        delete(sm, rm);
    }
}
