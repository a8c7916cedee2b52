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
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ChangeTracker;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Abstract class for collection fields that store values directly in
 * their collection table, instead of joining through to another table.
 */
public abstract class ColumnCollectionMapping
    extends AbstractCollectionMapping
{
    /**
     * A one-element array so getColumns and checkIndex can use it directly. getColumns returns
     * this same array, so writes to it change the mapping's column.
     */
    private final Column[] _dataColumn = new Column[1];

    public ColumnCollectionMapping (FieldMetaData field)
    {
        super(field);
    }

    /**
     * Return the column this mapping stores its data in.
     */
    public Column getColumn ()
    {
        return _dataColumn[0];
    }

    /**
     * Set the column this mapping should store its data in.
     */
    public void setColumn (Column column)
    {
        _dataColumn[0] = column;
    }

    protected int getDataStoreTypeCode ()
    {
        return getElementTypeCode();
    }

    protected int getJDBCType ()
    {
        DBDictionary dict = getDBDictionary();
        // An element size of -1 asks the dictionary for the large variant of the type.
        return dict.getJDBCType(getDataStoreTypeCode(),
            (getElementSize() == -1));
    }

    protected Object getJavaValue (Object val, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        // Identity by default; loaded values are added to the collection unchanged unless a
        // subclass overrides this.
        return val;
    }

    public void toMappingInfo (MappingInfo info)
    {
        super.toMappingInfo(info);
        info.addAttribute("element-column", _dataColumn[0].getName());
    }

    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        // If the superclass rejects the info, the element column is never looked up.
        if (!super.fromMappingInfo(info, adapt))
            return false;

        // get the column to store values in
        Table table = getTable();
        Column dataColumn = table.getColumn(info.getAttribute("element-column"));
        // The element column must exist in the collection table and match the element's JDBC type
        // and size, or the mapping is rejected as "bad-coll-col".
        if (dataColumn == null || !dataColumn.isCompatible(getJDBCType(),
            getElementSize()))
            return invalidMapping("bad-coll-col");
        _dataColumn[0] = dataColumn;

        // The index is checked only when adapting.
        if (adapt)
            checkIndex(getName(), getElementIndexed(), _dataColumn,
                0);
        return true;
    }

    public boolean map ()
    {
        // only collection (12) and array (11) fields can use this mapping
        if (getTypeCode() != TYPE_COLLECTION
            && getTypeCode() != TYPE_ARRAY)
            return false;

        // create a collection table; use field name in the table name in case
        // there are multiple fields of the same type
        Table ownerTable = getOwnerMapping().getTable();
        String tableName = ownerTable.getName();
        // The table name is the first five characters of the owner table name plus "_" and the
        // field name. For example, owner "EMPLOYEE" and field "tags" give "EMPLO_tags", and owner
        // "AB" gives "AB_tags"; the dictionary then adjusts the name.
        int len = Math.min(tableName.length(), 5);
        tableName = tableName.substring(0, len);
        tableName += "_" + getName();
        tableName = getDBDictionary().getValidTableName(tableName,
            ownerTable.getSchema());
        Table table = ownerTable.getSchema().addTable(tableName);

        // if this is an array, or if it can be a list, then we'll use a list
        boolean list = getTypeCode() == TYPE_ARRAY
            || java.util.List.class.
            isAssignableFrom(getDeclaredType());
        if (!super.map(table, list))
            return false;
        // The foreign key back to the owner is created only after the superclass has accepted the
        // table.
        createRefForeignKey(table);

        // add a column for the data
        Column col = createColumn("element", getJDBCType(), getElementSize(),
            table);
        _dataColumn[0] = col;

        // add index
        checkIndex(getName(), getElementIndexed(), _dataColumn,
            2);
        return true;
    }

    public void refSchemaComponents ()
    {
        super.refSchemaComponents();
        _dataColumn[0].ref();
    }

    public Column[] getColumns ()
    {
        return _dataColumn;
    }

    public void joinRelation (Joins joins)
    {
        // this relation doesn't join anywhere else; all data is stored in
        // the collection table
    }

    public void load (StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        // select the stored values belonging to the owning object, in
        // order when the collection has an order column
        Select sel = store.newSelect();
        sel.select(getColumn());
        super.wherePrimaryKey(sel, sm.getObjectId(false, true));
        // Rows come back sorted ascending by the order column, so list positions are restored.
        if (getOrderColumn() != null)
            sel.orderBy(getOrderColumn(), true);

        Result res = store.getResult(sel, conn);
        try
        {
            Collection loaded = newCollection(sm);
            Object value;
            while (res.next())
            {
                value = res.getObject(_dataColumn[0], getDataStoreTypeCode(),
                    null);
                loaded.add(getJavaValue(value, store, conn));
            }

            // Array fields are loaded into a collection and converted with toArray at the end.
            if (getTypeCode() == TYPE_ARRAY)
                sm.storeObjectField(getIndex(), toArray(loaded));
            else
                sm.storeObjectField(getIndex(), loaded);
        }
        finally
        {
            // Closed in finally so the result is released even when reading fails.
            res.close();
        }
    }

    public void insert (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // The superclass insert runs before the element rows are written.
        super.insert(sm, rm);
        insert(sm, rm, sm.fetchObjectField(getIndex()));
    }

    private void insert (StateManagerImpl sm, RowManager rm, Object obj)
        throws SQLException
    {
        // set elements in collection table
        Collection coll;
        if (getTypeCode() == TYPE_ARRAY)
            coll = toCollection(obj);
        else
            coll = (Collection) obj;

        // A null or empty value writes no rows.
        if (coll == null || coll.size() == 0)
            return;

        // each element inserts a secondary row in the collection table
        Row row = rm.getSecondaryRow(getTable(), 1);
        row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
            getOwnerMapping());
        int idx = 0;
        for (Iterator itr = coll.iterator(); itr.hasNext(); idx++)
        {
            row.setObject(_dataColumn[0], getDataStoreValue(itr.next()),
                getDataStoreTypeCode(), null);

            // record the element's position when there is an order column
            if (getOrderColumn() != null)
                row.setInt(getOrderColumn(), idx);
            rm.flushSecondaryRow(row);
        }
    }

    public void update (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.update(sm, rm);

        // if there's no change tracker, just delete all the secondary rows
        // for this field, and insert new ones
        Object toUpdate = sm.fetchObjectField(getIndex());
        ChangeTracker ct = null;
        if (toUpdate instanceof ChangeTracker)
            ct = (ChangeTracker) toUpdate;
        // Without a change tracker owned by this object and field, the removed and added sets
        // cannot be trusted, so every row is rewritten.
        if (ct == null || !ct.isOwner(sm.getPersistenceCapable(), getName()))
        {
            delete(sm, rm);
            insert(sm, rm, toUpdate);
            return;
        }

        Collection coll = (Collection) toUpdate;
        Collection rem = ct.getRemoved();
        Collection add = ct.getAdded();
        // When removals plus additions exceed the current size, a full rewrite is used. For
        // example, with 10 elements, 6 removed and 5 added gives 11 > 10, so everything is
        // rewritten; 3 removed and 2 added are applied row by row.
        if (rem.size() + add.size() > coll.size())
        {
            delete(sm, rm);
            insert(sm, rm, toUpdate);
            return;
        }

        // delete and add individual rows for all the removed and added
        // elements
        if (rem.size() > 0)
        {
            // each removed element flushes a separate delete where clause
            Row row = rm.getSecondaryRow(getTable(), 2);
            // Each delete matches both the owner's key and the element's stored value.
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
                getOwnerMapping());
            for (Iterator itr = rem.iterator(); itr.hasNext();)
            {
                row.whereObject(_dataColumn[0], getDataStoreValue(itr.next()),
                    getDataStoreTypeCode(), null);
                rm.flushSecondaryRow(row);
            }
        }

        // Removals are queued before additions, because a delete matched by value would also match
        // a newly added row holding the same value.
        if (add.size() > 0)
        {
            // each added element inserts a separate row
            Row row = rm.getSecondaryRow(getTable(), 1);
            row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
                getOwnerMapping());
            for (Iterator itr = add.iterator(); itr.hasNext();)
            {
                row.setObject(_dataColumn[0], getDataStoreValue(itr.next()),
                    getDataStoreTypeCode(), null);
                rm.flushSecondaryRow(row);
            }
        }
    }

    public void delete (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // delete all secondary rows for the owner
        Row row = rm.getAllRows(getTable(), 2);
        row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
            getOwnerMapping());
        rm.flushAllRows(row);
    }

    public void nullEmbedded (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // Clearing or deleting an embedded owner also removes its collection rows.
        super.nullEmbedded(sm, rm);
        delete(sm, rm);
    }

    public void deleteEmbedded (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.deleteEmbedded(sm, rm);
        delete(sm, rm);
    }


}
