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
 * Base class for map mappings that store a single key column and a
 * foreign key to the related value in the map table.
 */
public abstract class ColumnToManyMapMapping
    extends AbstractMapMapping
{
    /**
     * Column holding the map key.
     */
    private final Column[] _keyColumn = new Column[1];
    /**
     * Foreign key from the value columns to the related value's table.
     */
    private ForeignKey _fk = null;

    public ColumnToManyMapMapping(FieldMetaData meta)
    {
        super(meta);
    }

    /**
     * 返回key列
     * 存放map中每一项的key
     */
    public Column getKeyColumn()
    {
        return _keyColumn[0];
    }

    public void setKeyColumn(Column col)
    {
        _keyColumn[0] = col;
    }

    /**
     * Returns the foreign key from the value columns to the related
     * value's primary key.
     */
    public ForeignKey getForeignKey()
    {
        return _fk;
    }

    public void setForeignKey(ForeignKey fk)
    {
        _fk = fk;
    }

    ////////////////
    // Boilerplate
    ////////////////

    /**
     * 相当于getKeyTypeCode()
     */
    protected int getKeyDataStoreTypeCode()
    {
        return getKeyTypeCode();
    }

    /**
     * key列的JDBC类型
     */
    protected int getKeyJDBCType()
    {
        DBDictionary dict = getDBDictionary();
        // The second argument is true only when the key size is -1.
        return dict.getJDBCType(getKeyDataStoreTypeCode(),
            getKeySize() == -1);
    }

    /**
     * Returns the stored key unchanged; it is the hook through which load() converts each key read
     * from the map table.
     */
    protected Object getKeyJavaValue(Object val, JDBCStoreManager store,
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
        info.addAttribute("key-column", _keyColumn[0].getName());
        setForeignKey(info, "value-column", _fk);
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        // if the element type is not supported, we can't handle it
        if (getElementTypeCode() != TYPE_FCO)
            return invalidMapping("not-nmany-map");

        if (!super.fromMappingInfo(info, adapt))
            return false;

        Table table = getTable();
        Column keyColumn = table.getColumn(info.getAttribute("key-column"));
        if (keyColumn == null || !keyColumn.isCompatible
            (getKeyJDBCType(), getKeySize()))
            return invalidMapping("bad-key-col");

        Table toTable = getElementTypeMapping().getTable();
        ForeignKey fk = getForeignKey(info, "value-column", table, toTable);
        if (fk == null)
            return invalidMapping("no-elem-fk");

        // Fields are assigned only after every check passes, so a rejected mapping leaves the
        // previous key column and foreign key in place.
        _keyColumn[0] = keyColumn;
        _fk = fk;

        // update any other columns/fks with the new info
        if (adapt)
        {
            checkIndex("key", getKeyIndexed(), _keyColumn, 0);
            checkIndex("value", getElementIndexed(), _fk.getColumns(), 0);

            // When adapting, the deferred flag is copied only together with a non-zero delete
            // action, whereas map() always sets it.
            if (getElementDeleteAction() != 0)
            {
                _fk.setDeleteAction(getElementDeleteAction());
                _fk.setDeferred(isElementDeleteActionDeferred());
            }
        }

        return true;
    }

    /**
     * Creates the schema components for this mapping: a key column for the
     * key, and value columns named after the related primary key columns
     * + "_value", joined by a foreign key named after the field + "_value".
     */
    public boolean map()
    {
        if (getElementTypeCode() != TYPE_FCO)
            return false;

        // create key column and join to element columns
        if (!super.map())
            return false;
        Table table = getTable();
        Column keyColumn = createColumn("key", getKeyJDBCType(), getKeySize(), table);
        ClassMapping relMapping = getElementTypeMapping();
        Column[] pkCols = relMapping.getTable().getPrimaryKey().getColumns();
        DBDictionary dict = getDBDictionary();
        // The foreign key is named after the field plus "_value", so field "items" gives
        // "items_value" unless the dictionary adjusts it.
        ForeignKey fk = table.addForeignKey(dict.getValidForeignKeyName(
            getName() + "_value", table, relMapping.getTable()));

        // Each related primary key column gets a matching value column of the same type, size and
        // decimal digits; for example, "ID" becomes "ID_value", adjusted by the dictionary if that
        // name is invalid or taken in the table.
        for (int i = 0; i < pkCols.length; i++)
        {
            //构造外键列名
            String colName = dict.getValidColumnName(pkCols[i].getName() +
                "_value", table);
            //增加新列
            Column col = table.addColumn(colName);
            //复制主键列的类型
            col.setType(pkCols[i].getType());
            col.setSize(pkCols[i].getSize());
            col.setDecimalDigits(pkCols[i].getDecimalDigits());
            fk.join(col, pkCols[i]);
        }

        int deleteAction = getElementDeleteAction();
        if (deleteAction != 0)
            fk.setDeleteAction(deleteAction);
        // Unlike the delete action, the deferred flag is always applied, even when the delete
        // action is 0.
        fk.setDeferred(isElementDeleteActionDeferred());

        _keyColumn[0] = keyColumn;
        _fk = fk;

        checkIndex("key", getKeyIndexed(), _keyColumn, 2);
        checkIndex("value", getElementIndexed(), _fk.getColumns(), 1);
        return true;
    }

    public void refSchemaComponents()
    {
        super.refSchemaComponents();
        _keyColumn[0].ref();
        _fk.ref();
        _fk.refColumns();
    }

    public Column[] getColumns()
    {
        // The value columns are returned in the related mapping's field-order primary key column
        // order, not the foreign key's own order.
        return _fk.getColumns(getElementTypeMapping().
            getFieldOrderPrimaryKeyColumns());
    }

    public Column[] getKeyColumns()
    {
        // This returns the live one-element array, so writes to it change this mapping's key
        // column.
        return _keyColumn;
    }

    /**
     * Joins the value columns to the related value's primary key.
     */
    public void joinRelation(Joins joins)
    {
        joins.joinRelation(getName(), getElementTypeMapping(),
            _fk.getColumns(), _fk.getPrimaryKeyColumns(), false);
    }

    //////////////////////
    // RuntimeMappingDef
    //////////////////////

    public void joinKeyRelation(Joins joins)
    {
    }

    /**
     * Returns primary key of related instance.
     */
    public Object getDataStoreValue(Object val)
    {
        // Converts a related instance to its object id and then to the related mapping's datastore
        // primary key value.
        return getElementTypeMapping().getDataStoreValue
            (ImplHelper.getObjectId(val, false, true));
    }

    //////////////
    // Callbacks
    //////////////

    public void load(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        // select relation primary key plus key column,
        // join to element mapping's table and select element's data
        Select sel = store.newSelect();
        sel.select(_keyColumn[0]);
        super.wherePrimaryKey(sel, sm.getObjectId(false, true));
        Joins joins = sel.newJoins();
        joins.joinRelation(getName(), getElementTypeMapping(),
            _fk.getColumns(), _fk.getPrimaryKeyColumns(), false);
        sel.select(getElementTypeMapping(), true, true, joins);
        Result res = store.getResult(sel, conn);
        try
        {
            // create new map and populate
            Map vals = newMap(sm);
            Object key;
            Object val;
            ClassMapping relMapping = getElementTypeMapping();
            while (res.next())
            {
                // If two rows carry the same key, the later row replaces the earlier one in the
                // map.
                key = res.getObject(_keyColumn[0], getKeyDataStoreTypeCode(),
                    null);
                key = getKeyJavaValue(key, store, conn);
                val = store.load(relMapping, null, res);
                vals.put(key, val);
            }

            // The field is stored only after every row has been read; if reading fails, the field
            // is left untouched and the result is still closed.
            sm.storeObjectField(getIndex(), vals);
        }
        finally
        {
            res.close();
        }
    }

    /**
     * Inserts the value of the embedded map.
     */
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

        Row row = rm.getSecondaryRow(getTable(), 1);
        row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
            getOwnerMapping());

        Map.Entry entry;
        ClassMapping relMapping = getElementTypeMapping();
        // The same row object is reused for every entry; the owner foreign key is set once, while
        // key and value are overwritten and flushed per entry.
        for (Iterator itr = map.entrySet().iterator(); itr.hasNext();)
        {
            entry = (Map.Entry) itr.next();
            row.setObject(_keyColumn[0], getKeyDataStoreValue(entry.getKey()),
                getKeyDataStoreTypeCode(), null);
            row.setForeignKey(_fk, ImplHelper.getObjectId(entry.getValue(),
                true, true), relMapping);
            rm.flushSecondaryRow(row);
        }
    }

    /**
     * Updates the value of the embedded map.
     */
    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.update(sm, rm);

        // get map and, if it has changed, delete old values and insert new
        // ones; we don't bother with modifying values that may have changed
        Map map = (Map) sm.fetchObjectField(getIndex());
        ChangeTracker ct = null;
        if (map instanceof ChangeTracker)
            ct = (ChangeTracker) map;
        // A map that does not track changes, or whose tracker belongs to another instance or
        // field, gives no usable change list, so every row is rewritten.
        if (ct == null || !ct.isOwner(sm.getPersistenceCapable(), getName()))
        {
            // new or complex map; delete all values and re-insert
            delete(sm, rm);
            insert(sm, rm, map);
            return;
        }
        Collection rem = ct.getRemoved();
        Collection add = ct.getAdded();
        // A full rewrite costs less once changes outnumber entries: with 3 entries, 2 removed and
        // 2 added keys give 4 > 3, so all rows are deleted and reinserted.
        if (rem.size() + add.size() > map.size())
        {
            // more changes than entries; delete all values and re-insert
            delete(sm, rm);
            insert(sm, rm, map);
            return;
        }

        Row row;

        // delete old values
        Iterator itr;
        // Removals are flushed before additions, so a key listed in both is deleted before it is
        // inserted again.
        if (rem.size() > 0)
        {
            row = rm.getSecondaryRow(getTable(), 2);
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
                getOwnerMapping());

            // One row is reused: the owner condition stays fixed and only the key condition
            // changes before each flush.
            for (itr = rem.iterator(); itr.hasNext();)
            {
                row.whereObject(_keyColumn[0], getKeyDataStoreValue
                    (itr.next()), getKeyDataStoreTypeCode(), null);
                rm.flushSecondaryRow(row);
            }
        }

        // insert new values
        if (add.size() > 0)
        {
            row = rm.getSecondaryRow(getTable(), 1);
            row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
                getOwnerMapping());

            Object key;
            ClassMapping relMapping = getElementTypeMapping();
            for (itr = add.iterator(); itr.hasNext();)
            {
                key = itr.next();
                row.setObject(_keyColumn[0], getKeyDataStoreValue(key),
                    getKeyDataStoreTypeCode(), null);
                // Only keys are tracked, so the value is read from the current map for each added
                // key.
                row.setForeignKey(_fk, ImplHelper.getObjectId(map.get(key),
                    true, true), relMapping);
                rm.flushSecondaryRow(row);
            }
        }
    }

    /**
     * Deletes all rows of the embedded map belonging to the owner.
     */
    public void delete(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // Removes every map row owned by this instance; update() also uses it before a full
        // rewrite.
        Row row = rm.getAllRows(getTable(), 2);
        row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
            getOwnerMapping());
        rm.flushAllRows(row);
    }

    public void nullEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.nullEmbedded(sm, rm);
        delete(sm, rm);
    }

    public void deleteEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.deleteEmbedded(sm, rm);
        delete(sm, rm);
    }
}
