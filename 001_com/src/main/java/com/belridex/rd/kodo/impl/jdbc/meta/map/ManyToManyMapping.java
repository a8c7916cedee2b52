/*
 * Maps a collection or array field whose elements are first-class persistent objects onto a join
 * table holding one row per owner/element pair. Setup runs through fromMappingInfo or map, which
 * fill in the element foreign key (_fk) next to the owner-side ref foreign key kept by the
 * superclass. Every later method relies on _fk being set. Loading either uses an eager batch
 * select that select registers and load(Result) groups by owner oid, or a separate query in
 * load(Connection). Insert, update and delete write join rows only on the side without an inverse
 * owner, since both sides of a bidirectional relation share one table.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ChangeTracker;
import com.belridex.rd.kodo.util.ImplHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Many-to-many relation between persistent objects, stored in a join table.
 */
public class ManyToManyMapping
    extends AbstractCollectionMapping
{
    /**
     * Mapping type name returned by getMappingType.
     */
    public static final String TYPE = "many-many";
    
    /**
     * Suffix added to this mapping's string form to build the key under which load(Result) caches
     * grouped batch results, next to the raw batch result keyed by the mapping itself.
     */
    private static final String PROCESSED = "-processed";

    ////////////
    // Fields //
    ////////////

    private ForeignKey _fk = null;

    //////////////////
    // Bean methods //
    //////////////////


    public ManyToManyMapping(FieldMetaData meta)
    {
        super(meta);
    }

    /**
     * The foreign key from the join table to the element.
     */
    public ForeignKey getForeignKey()
    {
        // Null until fromMappingInfo, map or setForeignKey has run; refSchemaComponents,
        // getColumns, joinRelation and the flush methods dereference it.
        return _fk;
    }

    /**
     * The foreign key from the join table to the element.
     */
    public void setForeignKey(ForeignKey fk)
    {
        _fk = fk;
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public void toMappingInfo(MappingInfo info)
    {
        super.toMappingInfo(info);
        // Stores the element key under "element-column", the same key fromMappingInfo reads back.
        setForeignKey(info, "element-column", _fk);
    }

    ////////////////////
    // Initialization //
    ////////////////////

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        // The checks run in order: elements must be first-class objects, and any inverse field
        // must itself be a first-class collection. Only then is the superclass mapping read.
        if (getElementTypeCode() != TYPE_FCO)
            return invalidMapping("not-fco-coll");
        FieldMetaData inverseField = getInverseOwnerMetaData();
        if (inverseField != null && !isFirstClassCollection(inverseField))
            return invalidMapping("bad-inverse");

        if (!super.fromMappingInfo(info, adapt))
            return false;

        Table table = getTable();
        Table toTable = getElementTypeMapping().getTable();

        // The element key must lead from this mapping's join table to the element class's table;
        // without it the mapping is rejected.
        ForeignKey fk = getForeignKey(info, "element-column", table, toTable);
        if (fk == null)
            return invalidMapping("no-elem-fk");

        _fk = fk;

        if (adapt) {
            checkIndex(getName(), getElementIndexed(), _fk.getColumns(), 0);
            // A delete action of zero leaves the key's current action and deferral as they are.
            if (getElementDeleteAction() != 0) {
                _fk.setDeleteAction(getElementDeleteAction());
                _fk.setDeferred(isElementDeleteActionDeferred());
            }
        }
        return true;
    }

    public boolean map()
    {
        if (!isFirstClassCollection(this))
            return false;
        FieldMetaData relField = getInverseOwnerMetaData();
        ClassMapping relMapping = getElementTypeMapping();

        // if there is an inverse field, share its join table with the
        // foreign keys swapped; otherwise create the standard join table
        if (relField != null) {
            if (!isFirstClassCollection(relField))
                return false;
            ManyToManyMapping mmm = (ManyToManyMapping) relMapping.
                getFieldMapping(relField.getIndex());
            super.map(mmm.getTable(), false);
            setRefForeignKey(mmm.getForeignKey());
            setForeignKey(mmm.getRefForeignKey());
            return true;
        } else {
            // table name is first 5 characters of table + _ +
            // field name
            DBDictionary dict = getDBDictionary();
            Table ownerTable = getOwnerMapping().getTable();
            String tableName = ownerTable.getName();
            // Example: owner table EMPLOYEE and field projects give EMPLO_projects before the
            // dictionary validates the name. A table named AB gives AB_projects, because len caps
            // at the name's length.
            int len = Math.min(tableName.length(), 5);
            tableName = tableName.substring(0, len);
            tableName = getDBDictionary().getValidTableName
                (tableName + "_" + getName(), ownerTable.getSchema());
            Table table = ownerTable.getSchema().addTable(tableName);

            // An order column is requested only for arrays and List-typed fields, so element
            // positions can be kept.
            boolean order = getTypeCode() == TYPE_ARRAY
                || java.util.List.class.isAssignableFrom(getDeclaredType());
            if (!super.map(table, order))
                return false;
            createRefForeignKey(table);

            Column[] pkCols = relMapping.getTable().getPrimaryKey().
                getColumns();
            ForeignKey fk = table.addForeignKey(dict.
                getValidForeignKeyName(getName() + "_element", table,
                relMapping.getTable()));
            // Each element primary key column gets a matching join column named after the field
            // plus the column. For example, a primary key column ID on field projects gives
            // projects_ID. Type, size and decimal digits are copied so the key joins compatible
            // columns.
            for (int i = 0; i < pkCols.length; i++) {
                String colName = dict.getValidColumnName(getName() + "_" +
                    pkCols[i].getName(), table);
                Column col = table.addColumn(colName);
                col.setType(pkCols[i].getType());
                col.setSize(pkCols[i].getSize());
                col.setDecimalDigits(pkCols[i].getDecimalDigits());
                fk.join(col, pkCols[i]);
            }
            int deleteAction = getElementDeleteAction();
            if (deleteAction != 0)
                fk.setDeleteAction(deleteAction);
            // Deferral is set even when the delete action is zero, unlike the fromMappingInfo
            // path.
            fk.setDeferred(isElementDeleteActionDeferred());
            _fk = fk;
            checkIndex(getName(), getElementIndexed(), _fk.getColumns(), 1);
            return true;
        }
    }

    private static boolean isFirstClassCollection(FieldMetaData fmd)
    {
        // True only for arrays or collections whose elements are first-class objects; maps and
        // single values fail.
        if (fmd.getTypeCode() != TYPE_ARRAY
            && fmd.getTypeCode() != TYPE_COLLECTION)
            return false;
        return fmd.getElementTypeCode() == TYPE_FCO;
    }

    /**
     * Reverse-map the join table. Look for unmapped tables with exactly
     * two related mapped tables, and where all columns are in the relations.
     */
    public void reverseMap(SchemaGroup schema, ReverseMappingTool tool)
    {
        Schema[] schemas = schema.getSchemas();
        Table[] tabs;
        ForeignKey[] fks;
        ClassMapping mapping1;
        ClassMapping mapping2;
        FieldMetaData fmd1;
        FieldMetaData fmd2;
        // Every table in every schema is scanned. A table qualifies only if no class maps it yet,
        // it passes isJoinTable, and both tables it points to already have class mappings.
        for (int i = 0; i < schemas.length; i++) {
            tabs = schemas[i].getTables();
            for (int j = 0; j < tabs.length; j++) {
                // make sure the table hasn't already been mapped
                if (tool.getClassMapping(tabs[j]) != null)
                    continue;

                // make sure this looks like a join table
                if (!isJoinTable(tabs[j], tool))
                    continue;

                fks = tabs[j].getForeignKeys();
                mapping1 = tool.getClassMapping(fks[0].
                    getPrimaryKey().getTable());
                mapping2 = tool.getClassMapping(fks[1].
                    getPrimaryKey().getTable());

                // see if both tables have corresponding class mappings
                if (mapping1 == null || mapping2 == null)
                    continue;

                // set up a many-many mapping between them
                fmd1 = reverseMap(fks[0], fks[1], mapping1, mapping2, tool);
                fmd2 = reverseMap(fks[1], fks[0], mapping2, mapping1, tool);
                if (fmd1 != null && fmd2 != null)
                    fmd2.setInverseOwner(fmd1.getName());
            }
        }
    }

    public static boolean isJoinTable(Table table, ReverseMappingTool tool)
    {
        // A primary key on the table is tolerated only when the tool allows primary keys on join
        // tables.
        if (!tool.getPrimaryKeyOnJoin() && table.getPrimaryKey() != null)
            return false;
        ForeignKey[] fks = table.getForeignKeys();
        // The table needs exactly two foreign keys, neither with references already recorded.
        // Every column must belong to one of them: keys of 1 and 2 columns fit a 3-column table,
        // but a 4-column table is rejected.
        if (fks.length != 2 || fks[0].getRefCount() > 0
            || fks[1].getRefCount() > 0)
            return false;

        // check for other columns not in the fks
        if ((fks[0].getColumns().length + fks[1].getColumns().length)
            != table.getColumns().length)
            return false;
        return true;
    }

    /**
     * ref points to the parent's table and becomes the ref key; fk points to the element's table
     * and becomes the element key. Returns null when the tool declines to add the field, and the
     * caller then skips inverse linking.
     */
    private FieldMetaData reverseMap(ForeignKey ref, ForeignKey fk,
        ClassMapping parent, ClassMapping rel, ReverseMappingTool tool)
    {
        Class cls = rel.getDescribedType();
        String name = tool.getRelationName(cls, true, fk, false, parent);
        FieldMetaData meta = tool.newFieldMetaData(name, 
            java.util.Set.class, parent);
        meta.setElementType(cls);

        ManyToManyMapping mapping = new ManyToManyMapping(meta);
        mapping.setRefForeignKey(ref);
        mapping.setForeignKey(fk);
        if (tool.addFieldMapping(mapping, parent))
            return meta;
        else
            return null;
    }

    /**
     * References schema components of this relation.
     */
    public void refSchemaComponents()
    {
        super.refSchemaComponents();
        _fk.ref();
        _fk.refColumns();
    }

    public Column[] getColumns()
    {
        // Element key columns, ordered to match the element mapping's field-order primary key
        // columns.
        return _fk.getColumns(getElementTypeMapping().
            getFieldOrderPrimaryKeyColumns());
    }

    public Object getDataStoreValue(Object val)
    {
        // Converts an element object to its oid, then to the element mapping's datastore form.
        return getElementTypeMapping().getDataStoreValue(ImplHelper.
            getObjectId(val, false, true));
    }

    public void joinRelation(Joins joins)
    {
        // Joins from the join table's element columns to the element table's primary key columns,
        // under this field's name.
        joins.joinRelation(getName(), getElementTypeMapping(), _fk.
            getColumns(), _fk.getPrimaryKeyColumns(), false);
    }

    ///////////////////
    // Loading logic //
    ///////////////////

    public Boolean selectVRowData(StateManagerImpl sm)
    {
        Boolean sel = super.selectVRowData(sm);
        if (sel == Boolean.TRUE)
            return Boolean.TRUE;
        // A TRUE from the superclass wins. Otherwise null is returned only while elements are
        // eager and this field is not yet loaded, and FALSE in every other case.
        return isElementEager() && !sm.getLoaded().get(getIndex()) ? null 
            : Boolean.FALSE;
    }

    public void select(Select sel, boolean multiple)
    {
        super.select(sel, multiple);
        // For multi-object selects with eager elements, one batch query fetches the join rows of
        // all owners together. It selects the owner-side key columns so load(Result) can group
        // rows by owner, keeps order-column ordering, and joins to and selects the element class.
        if (multiple && isElementEager()) {
            Select eager = sel.batchSelect();
            Joins joins = eager.newJoins();
            join(joins);
            eager.select(getRefForeignKey().getColumns(getOwnerMapping().
                getFieldOrderPrimaryKeyColumns()), joins);
            if (getOrderColumn() != null)
                eager.orderBy(getOrderColumn(), true, joins);
            joinRelation(joins);
            eager.select(getElementTypeMapping(), true, multiple, joins);

            // Registered under this mapping as the key; load(Result) looks up the same key in the
            // result's impl data.
            sel.getImplData(true).put(this, eager);
        }
    }

    /**
     * Load eager relations if possible.
     */
    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        super.load(sm, store, res);
        // Nothing happens if the field is already loaded or elements are not eager. Nothing
        // happens either when the result carries no impl data or no batch entry for this mapping.
        if (isElementEager() && !sm.getLoaded().get(getIndex())) {
            Map map = res.getImplData(false);
            if (map == null)
                return;

            Map processed = (Map) map.get(this + PROCESSED);
            Collection val;
            // The first owner loaded from a result walks the whole batch result once and groups
            // elements by owner oid into lists. Later owners read the cached groups instead of
            // rescanning.
            if (processed == null) {
                // process all results and store them as preloaded
                Result raw = (Result) map.get(this);
                if (raw == null)
                    return;
                processed = new HashMap();
                map.put(this + PROCESSED, processed);

                ClassMapping relMapping = getElementTypeMapping();
                ClassMapping ownerMapping = getOwnerMapping();
                Column[] cols = getRefForeignKey().
                    getColumns(ownerMapping.getFieldOrderPrimaryKeyColumns());
                while (raw.next()) {
                    Object oid = ownerMapping.getObjectId(raw, cols);
                    // Join rows whose owner key gives no oid are skipped.
                    if (oid == null)
                        continue;
                    Object rel = store.load(relMapping, null, raw);

                    val = (Collection) processed.get(oid);
                    if (val == null) {
                        val = new LinkedList();
                        processed.put(oid, val);
                    }
                    val.add(rel);
                }
            }

            // now load up the relation objects
            val = (Collection) processed.get(sm.getObjectId(false, true));
            if (getTypeCode() == TYPE_ARRAY)
                sm.storeObjectField(getIndex(), toArray(val));
            else {
                // An owner with no group gets an empty collection.
                Collection coll = newCollection(sm);
                if (val != null)
                    coll.addAll(val);
                sm.storeObjectField(getIndex(), coll);
            }
        }
    }

    /**
     * Load the collection with a separate select on the join table.
     */
    public void load(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        Select sel = store.newSelect();
        Joins joins = sel.newJoins();
        // Reads only this owner's join rows, joined to the element table, in order-column order
        // when there is one.
        joins.joinRelation(getName(), getElementTypeMapping(), _fk.getColumns(),
            _fk.getPrimaryKeyColumns(), false);
        sel.select(getElementTypeMapping(), true, true, joins);
        super.wherePrimaryKey(sel, sm.getObjectId(false, true));
        if (getOrderColumn() != null)
            sel.orderBy(getOrderColumn(), true);
        Result res = store.getResult(sel, conn);
        // The result is closed in the finally block even when building or storing the value fails.
        try {
            Collection vals = newCollection(sm);
            ClassMapping relMapping = getElementTypeMapping();
            while (res.next())
                vals.add(store.load(relMapping, null, res));
            if (getTypeCode() == TYPE_ARRAY)
                sm.storeObjectField(getIndex(), toArray(vals));
            else
                sm.storeObjectField(getIndex(), vals);
        } finally {
            res.close();
        }
    }

    //////////////////////
    // Flushing methods //
    //////////////////////

    /**
     * Insert a row for each element of the collection.
     */
    public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.insert(sm, rm);
        // Join rows are written only from the side without an inverse owner, so each pair in the
        // shared table is inserted once.
        if (getInverseOwner() != null)
            return;
        insert(sm, rm, sm.fetchObjectField(getIndex()));
    }

    /**
     * Insert a row for each element of the collection.
     */
    private void insert(StateManagerImpl sm, RowManager rm, Object vals)
        throws SQLException
    {
        Collection coll;
        if (getTypeCode() == TYPE_ARRAY)
            coll = toCollection(vals);
        else
            coll = (Collection) vals;

        // A null or empty value writes no rows.
        if (coll == null || coll.size() <= 0)
            return;

        // A single row object is reused. The owner key is set once, then the element key and
        // position are overwritten and the row flushed for each element.
        Row row = rm.getSecondaryRow(getTable(), 1);
        row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
            getOwnerMapping());
        int idx = 0;
        ClassMapping relMapping = getElementTypeMapping();
        for (Iterator itr = coll.iterator(); itr.hasNext();) {
            row.setForeignKey(_fk, ImplHelper.getObjectId(itr.next(), true, true),
                relMapping);
            // Positions start at zero in iteration order: elements a, b, c get 0, 1, 2.
            if (getOrderColumn() != null)
                row.setInt(getOrderColumn(), idx);
            rm.flushSecondaryRow(row);

            idx++;
        }
    }

    /**
     * Update the join table rows from the changes recorded by the
     * {@link ChangeTracker}. If there are more changes than elements,
     * simply delete all join rows and re-insert them instead of issuing
     * the deltas.
     */
    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.update(sm, rm);

        if (getInverseOwner() != null)
            return;

        Object obj = sm.fetchObjectField(getIndex());
        ChangeTracker ct = null;
        if (obj instanceof ChangeTracker)
            ct = (ChangeTracker) obj;

        // When the value is not a change tracker, or the tracker does not belong to this object
        // and field, the recorded deltas cannot be used, so all rows are rewritten.
        if (ct == null || !ct.isOwner(sm.getPersistenceCapable(), getName())) {
            delete(sm, rm);
            insert(sm, rm, obj);
            return;
        }

        Collection col = (Collection) obj;
        Collection rem = ct.getRemoved();
        Collection add = ct.getAdded();
        // Any order column forces a full rewrite because positions can shift. Otherwise the
        // threshold applies: 3 elements with 2 removed and 2 added is 4 changes, more than 3, so
        // all rows are rewritten.
        if (getOrderColumn() != null || rem.size() + add.size() > col.size()) {
            delete(sm, rm);
            insert(sm, rm, obj);
            return;
        }

        if (rem.size() > 0) {
            Row delRow = rm.getSecondaryRow(getTable(), 2);
            delRow.whereForeignKey(getRefForeignKey(), sm.getObjectId(false,
                true), getOwnerMapping());
            Object oid;
            ClassMapping relMapping = getElementTypeMapping();
            // Each removed element deletes the row matching both the owner key and that element's
            // key.
            for (Iterator itr = rem.iterator(); itr.hasNext();) {
                oid = ImplHelper.getObjectId(itr.next(), false, true);
                delRow.whereForeignKey(_fk, oid, relMapping);
                rm.flushSecondaryRow(delRow);
            }
        }

        if (add.size() > 0) {
            Row addRow = rm.getSecondaryRow(getTable(), 1);
            addRow.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true),
                getOwnerMapping());
            Object oid;
            ClassMapping relMapping = getElementTypeMapping();
            for (Iterator itr = add.iterator(); itr.hasNext();) {
                oid = ImplHelper.getObjectId(itr.next(), true, true);
                addRow.setForeignKey(_fk, oid, relMapping);
                rm.flushSecondaryRow(addRow);
            }
        }
    }

    /**
     * Delete all join rows.
     */
    public void delete(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // Matches every join row of this owner through the ref key, whatever the element.
        Row row = rm.getAllRows(getTable(), 2);
        row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
            getOwnerMapping());
        rm.flushAllRows(row);
    }

    public void nullEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.nullEmbedded(sm, rm);
        // The join rows are deleted after the superclass step.
        delete(sm, rm);
    }

    public void deleteEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.deleteEmbedded(sm, rm);
        delete(sm, rm);
    }

}
