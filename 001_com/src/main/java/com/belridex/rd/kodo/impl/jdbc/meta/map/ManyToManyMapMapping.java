/*
 * Stores a Map field whose keys and values are both persistent objects in a separate map table.
 * Each row holds the owner's reference foreign key, key columns tied by _keyFK to the key class's
 * primary key, and value columns tied by _fk to the value class's primary key. fromMappingInfo
 * resolves both foreign keys from mapping info, and map() creates them through createForeignKey.
 * One of the two must run first, since later methods dereference both fields. load reads only the
 * foreign key columns and loads each related object by its id; insert writes one row per entry;
 * update applies tracked key changes or rewrites every row.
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
 * Map mapping whose keys and values are both persistent objects, each
 * joined by a foreign key from the map table to its related table.
 */
public class ManyToManyMapMapping
    extends AbstractMapMapping
{
    /**
     * The mapping type name returned by getMappingType.
     */
    public static final String TYPE = "many-many-map";

    /**
     * Foreign key from the key columns to the related key's table.
     */
    private ForeignKey _keyFK = null;
    /**
     * Foreign key from the value columns to the related value's table.
     */
    private ForeignKey _fk = null;

    public ManyToManyMapMapping(FieldMetaData meta)
    {
        super(meta);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    ///////////////////
    // Meta-data info
    ///////////////////

    public void toMappingInfo(MappingInfo info)
    {
        super.toMappingInfo(info);
        // Writes both foreign keys under the attribute names that fromMappingInfo resolves them
        // from.
        setForeignKey(info, "key-column", _keyFK);
        setForeignKey(info, "value-column", _fk);
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        // Both keys and values must be persistent objects before the superclass checks run.
        if (getKeyTypeCode() != TYPE_FCO)
            return invalidMapping("not-pc-key");
        if (getElementTypeCode() != TYPE_FCO)
            return invalidMapping("not-pc-value");
        if (!super.fromMappingInfo(info, adapt))
            return false;

        Table table = getTable();
        ForeignKey keyFK = getForeignKey(info, "key-column", table,
            getKeyTypeMapping().getTable());
        if (keyFK == null)
            return invalidMapping("no-key-fk");
        ForeignKey fk = getForeignKey(info, "value-column", table,
            getElementTypeMapping().getTable());
        if (fk == null)
            return invalidMapping("no-elem-fk");

        // Both fields are set only after both foreign keys are found, so a failure never leaves
        // one of them updated alone.
        _keyFK = keyFK;
        _fk = fk;

        // Key and value delete actions are applied separately, and only when adapting. A delete
        // action of 0 leaves that foreign key's action and deferred flag as they were.
        if (adapt)
        {
            checkIndex("key", getKeyIndexed(), _keyFK.getColumns(), 0);
            checkIndex("value", getElementIndexed(), _fk.getColumns(), 0);
            if (getKeyDeleteAction() != 0)
            {
                _keyFK.setDeleteAction(getKeyDeleteAction());
                _keyFK.setDeferred(isKeyDeleteActionDeferred());
            }
            if (getElementDeleteAction() != 0)
            {
                _fk.setDeleteAction(getElementDeleteAction());
                _fk.setDeferred(isElementDeleteActionDeferred());
            }
        }
        return true;
    }

    /**
     * Creates key columns named after the key's primary key columns
     * + "_key" and value columns named after the value's primary key
     * columns + "_value", each joined by its own foreign key.
     */
    public boolean map()
    {
        // Returns false before any schema change unless both keys and values are persistent
        // objects.
        if (getKeyTypeCode() != TYPE_FCO || getElementTypeCode() != TYPE_FCO)
            return false;
        if (!super.map())
            return false;

        Table table = getTable();
        // The "_key" and "_value" suffixes keep the two column sets apart. When both classes have
        // a primary key named ID, the columns start from the names ID_key and ID_value.
        ForeignKey keyFK = createForeignKey(table, getKeyTypeMapping(),
            "_key");
        if (getKeyDeleteAction() != 0)
            keyFK.setDeleteAction(getKeyDeleteAction());
        // The deferred flag is set even when the delete action is 0, the same as for the value
        // foreign key below.
        keyFK.setDeferred(isKeyDeleteActionDeferred());

        ForeignKey fk = createForeignKey(table, getElementTypeMapping(),
            "_value");
        if (getElementDeleteAction() != 0)
            fk.setDeleteAction(getElementDeleteAction());
        fk.setDeferred(isElementDeleteActionDeferred());

        _keyFK = keyFK;
        _fk = fk;

        checkIndex("key", getKeyIndexed(), _keyFK.getColumns(), 1);
        checkIndex("value", getElementIndexed(), _fk.getColumns(), 1);
        return true;
    }

    /**
     * Add to the given table a foreign key to the given mapping's primary
     * key, with columns named after the primary key columns plus the
     * given suffix.
     */
    private ForeignKey createForeignKey(Table table, ClassMapping relMapping,
        String suffix)
    {
        // The foreign key name is the field name plus the suffix, adjusted by the dictionary. For
        // a compound primary key (A, B) with the suffix "_value", the new columns start from the
        // names A_value and B_value, each copying its primary key column's type, size and digits.
        DBDictionary dict = getDBDictionary();
        Column[] pkCols = relMapping.getTable().getPrimaryKey().getColumns();
        ForeignKey fk = table.addForeignKey(dict.getValidForeignKeyName(
            getName() + suffix, table, relMapping.getTable()));
        for (int i = 0; i < pkCols.length; i++)
        {
            Column col = table.addColumn(dict.getValidColumnName
                (pkCols[i].getName() + suffix, table));
            col.setType(pkCols[i].getType());
            col.setSize(pkCols[i].getSize());
            col.setDecimalDigits(pkCols[i].getDecimalDigits());
            fk.join(col, pkCols[i]);
        }
        return fk;
    }

    public void refSchemaComponents()
    {
        super.refSchemaComponents();
        // Marks both foreign keys and their columns as referenced.
        _keyFK.ref();
        _keyFK.refColumns();
        _fk.ref();
        _fk.refColumns();
    }

    public Column[] getColumns()
    {
        // The value columns are ordered to match the value mapping's primary key columns in field
        // order; getKeyColumns does the same for the key side.
        return _fk.getColumns(getElementTypeMapping().
            getFieldOrderPrimaryKeyColumns());
    }

    public Column[] getKeyColumns()
    {
        return _keyFK.getColumns(getKeyTypeMapping().
            getFieldOrderPrimaryKeyColumns());
    }

    public void joinRelation(Joins joins)
    {
        // Joins the map table to the value class's table through the value foreign key.
        joins.joinRelation(getName(), getElementTypeMapping(),
            _fk.getColumns(), _fk.getPrimaryKeyColumns(), false);
    }

    public void joinKeyRelation(Joins joins)
    {
        // Joins the map table to the key class's table through the key foreign key.
        joins.joinRelation(getName(), getKeyTypeMapping(),
            _keyFK.getColumns(), _keyFK.getPrimaryKeyColumns(), false);
    }

    public Object getDataStoreValue(Object val)
    {
        // Turns the value object into its object id, then into the value mapping's data store
        // form.
        return getElementTypeMapping().getDataStoreValue
            (ImplHelper.getObjectId(val, false, true));
    }

    public Object getKeyDataStoreValue(Object val)
    {
        return getKeyTypeMapping().getDataStoreValue
            (ImplHelper.getObjectId(val, false, true));
    }

    //////////////
    // Callbacks
    //////////////

    /**
     * Selects the key and value foreign key columns of the owner's rows
     * and loads the related key and value by their object ids.
     */
    public void load(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        // Only the foreign key columns are selected, with no join to the related tables; the
        // related objects are loaded later from their ids.
        Column[] keyCols = getKeyColumns();
        Column[] valCols = getColumns();
        Select sel = store.newSelect();
        for (int i = 0; i < keyCols.length; i++)
            sel.select(keyCols[i]);
        for (int i = 0; i < valCols.length; i++)
            sel.select(valCols[i]);
        super.wherePrimaryKey(sel, sm.getObjectId(false, true));
        Result res = store.getResult(sel, conn);
        try
        {
            Map vals = newMap(sm);
            ClassMapping keyMapping = getKeyTypeMapping();
            ClassMapping valMapping = getElementTypeMapping();
            Object key;
            Object val;
            while (res.next())
            {
                key = keyMapping.getObjectId(res, keyCols);
                val = valMapping.getObjectId(res, valCols);
                // A null id gives a null key or value in the map. Otherwise the object is loaded
                // by id through the store, and a later row with an equal key replaces the earlier
                // entry.
                vals.put((key == null) ? null : store.load(key, conn),
                    (val == null) ? null : store.load(val, conn));
            }
            sm.storeObjectField(getIndex(), vals);
        }
        finally
        {
            // The result is closed even if building the map fails.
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

        // One row object is reused. The owner foreign key is set once, then both related foreign
        // keys are overwritten and the row flushed for each entry.
        Row row = rm.getSecondaryRow(getTable(), 1);
        row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
            getOwnerMapping());
        Map.Entry entry;
        for (Iterator itr = map.entrySet().iterator(); itr.hasNext();)
        {
            entry = (Map.Entry) itr.next();
            row.setForeignKey(_keyFK, ImplHelper.getObjectId(entry.getKey(),
                true, true), getKeyTypeMapping());
            row.setForeignKey(_fk, ImplHelper.getObjectId(entry.getValue(),
                true, true), getElementTypeMapping());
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
        // Without a change tracker owned by this instance and field there is no usable change
        // record, so the rows are deleted and the whole map is rewritten.
        if (ct == null || !ct.isOwner(sm.getPersistenceCapable(), getName()))
        {
            delete(sm, rm);
            insert(sm, rm, map);
            return;
        }
        Collection rem = ct.getRemoved();
        Collection add = ct.getAdded();
        // A full rewrite is used when the changes outnumber the entries. For example, 2 removals
        // plus 2 additions on a 3-entry map gives 4 > 3.
        if (rem.size() + add.size() > map.size())
        {
            delete(sm, rm);
            insert(sm, rm, map);
            return;
        }

        Row row;
        Iterator itr;
        if (rem.size() > 0)
        {
            row = rm.getSecondaryRow(getTable(), 2);
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
                getOwnerMapping());
            for (itr = rem.iterator(); itr.hasNext();)
            {
                // The delete row matches on the owner and the removed key only; the value columns
                // are not part of the match.
                row.whereForeignKey(_keyFK, ImplHelper.getObjectId(itr.next(),
                    false, true), getKeyTypeMapping());
                rm.flushSecondaryRow(row);
            }
        }

        if (add.size() > 0)
        {
            row = rm.getSecondaryRow(getTable(), 1);
            row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
                getOwnerMapping());
            Object key;
            for (itr = add.iterator(); itr.hasNext();)
            {
                key = itr.next();
                row.setForeignKey(_keyFK, ImplHelper.getObjectId(key, true,
                    true), getKeyTypeMapping());
                // The value for each added key is read from the current map when the row is
                // written.
                row.setForeignKey(_fk, ImplHelper.getObjectId(map.get(key),
                    true, true), getElementTypeMapping());
                rm.flushSecondaryRow(row);
            }
        }
    }

    public void delete(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // One statement on all rows matching the owner removes the whole map.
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
