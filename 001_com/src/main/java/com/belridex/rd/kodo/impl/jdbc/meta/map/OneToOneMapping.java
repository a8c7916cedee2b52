/*
 * Maps a field that holds one persistent object onto a foreign key, and covers its schema setup,
 * SQL predicates, joins, loading and row writes. Once fromMappingInfo or map assigns the key,
 * setInverseInfo records in _inverse where the key lives. Most runtime methods branch on that
 * value. A local key is read and written on the owner's row. A key owned by the inverse field is
 * left to that field. A key in the related table with no inverse field is kept here by nullInverse
 * and updateInverse. Loading from a result either loads the related object eagerly or caches its
 * oid under the field name for load with a connection.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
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
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ImplHelper;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jdo.JDOHelper;

/**
 * Mapping for a persistence-capable field that relates to one other
 * object through a foreign key.
 *
 */
public class OneToOneMapping
    extends ReferenceMapping
{
    /**
     * Value returned by getMappingType.
     */
    public static final String TYPE = "one-one";

    public static final int INVERSE_NONE = 0; // fk in field table
    public static final int INVERSE_FIELD = 1; // fk in another field table
    public static final int INVERSE_COLUMNS = 2; // fk in relation table

    /**
     * Foreign key for the relation. For a local key it runs from the owner table to the related
     * primary key. When map() finds an inverse owner, it is a key on the related table that joins
     * each primary-key column to itself. It must be set before setInverseInfo or any runtime
     * method runs, since all of them dereference it.
     */
    private ForeignKey _fk = null;
    /**
     * One of the INVERSE_ constants. setInverseInfo recomputes it whenever fromMappingInfo or map
     * assigns _fk.
     */
    private int _inverse = INVERSE_NONE;

    public OneToOneMapping(FieldMetaData meta)
    {
        super(meta);
    }

    /**
     * Return the foreign key used by this relation.
     */
    public ForeignKey getForeignKey()
    {
        return _fk;
    }

    /**
     * Only stores the key and leaves _inverse alone, so a mapping built by reverseMap keeps the
     * default INVERSE_NONE.
     */
    public void setForeignKey(ForeignKey fk)
    {
        _fk = fk;
    }

    /**
     * Return the location of the inverse foreign key. For example, if the
     * field mapping with an inverse field is <code>A</code>, whose inverse is
     * <code>A'</code>, then the mapping is as follows:
     * <br>
     * <ul>
     * <li>INVERSE_NONE: Foreign key is in table of <code>A</code>.</li>
     * <li>INVERSE_FIELD: Foreign key is in <code>A'</code>'s table.</li>
     * <li>INVERSE_COLUMNS: Foreign key is in the related table, with no
     * inverse field.</li>

     * </ul>
     */
    public int getInverseType()
    {
        return _inverse;
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public void toMappingInfo(MappingInfo info)
    {
        super.toMappingInfo(info);
        setForeignKey(info, "column", _fk);
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        // Only first-class-object fields qualify; anything else is rejected through invalidMapping
        // before any table or key is read.
        if (getTypeCode() != TYPE_FCO)
            return invalidMapping("not-fco");

        super.fromMappingInfo(info, adapt, false);
        Table table = getTable();
        Table toTable = getTypeMapping().getTable();

        // The key is read from the column info and must run from this field's table to the related
        // class's table; without one the mapping is invalid.
        ForeignKey fk = getForeignKey(info, "column", table, toTable);
        if (fk == null)
            return invalidMapping("no-fk");

        _fk = fk;
        setInverseInfo();

        // Index checks and delete actions are applied only when adapting and the key sits in this
        // field's table; an inverse-side key is left as found.
        if (adapt && _inverse == INVERSE_NONE)
        {
            checkIndex(getName(), getIndexed(), fk.getColumns(), 0);
            // A delete action of 0 leaves the key's existing action and deferral alone.
            if (getDeleteAction() != 0)
            {
                _fk.setDeleteAction(getDeleteAction());
                _fk.setDeferred(isDeleteActionDeferred());
            }
        }
        return true;
    }



    /**
     * Builds the schema from scratch. Returns false if the related type has no class mapping or
     * the inverse owner is not a first-class object; otherwise it creates a key and classifies it.
     */
    public boolean map()
    {
        ClassMapping relMapping = getTypeMapping();
        if (relMapping == null)
            return false;

        Column[] pkCols = relMapping.getTable().getPrimaryKey().getColumns();

        ForeignKey fk;
        FieldMapping relField = getInverseOwnerMapping();
        if (relField != null)
        {
            if (relField.getTypeCode() != TYPE_FCO)
                return false;

            // use the inverse field's fk, and join the related table's
            // primary key to itself
            setRefForeignKey(((OneToOneMapping) relField).getForeignKey());
            // This key on the related table joins each primary-key column to itself. Its first
            // local and first primary-key columns are then the same object, so setInverseInfo will
            // not choose INVERSE_NONE. The real link is the inverse field's key, stored above as
            // the ref foreign key.
            fk = relMapping.getTable().addForeignKey();

            for (int i = 0; i < pkCols.length; i++)
                fk.join(pkCols[i], pkCols[i]);

            _fk = fk;
            setInverseInfo();
            return true;
        }

        // create a foreign key in our table to the other object's primary key
        Table table = getOwnerMapping().getTable();
        DBDictionary dict = getDBDictionary();
        fk = table.addForeignKey(
            dict.getValidForeignKeyName(getName(), table,
                relMapping.getTable()));
        // Adds one new column per related primary-key column, copying type, size and decimal
        // digits so the key columns can hold those values. For a field named owner and a
        // primary-key column ID, the candidate name is owner_ID, which the dictionary may change
        // to be valid for the table.
        for (int i = 0; i < pkCols.length; i++)
        {
            String colName = dict.getValidColumnName(getName() + "_"
                + pkCols[i].getName(), table);
            Column col = table.addColumn(colName);
            col.setType(pkCols[i].getType());
            col.setSize(pkCols[i].getSize());
            col.setDecimalDigits(pkCols[i].getDecimalDigits());
            fk.join(col, pkCols[i]);
        }

        int deleteAction = getDeleteAction();
        if (deleteAction != 0)
        {
            fk.setDeleteAction(deleteAction);
            fk.setDeferred(isDeleteActionDeferred());
        }

        _fk = fk;
        checkIndex(getName(), getIndexed(), _fk.getColumns(), 1);
        setInverseInfo();
        return true;
    }

    /**
     * Determine and set the inverse info for this mapping.
     */
    private void setInverseInfo()
    {
        // Compares the first local and first referenced column by identity. A self-joined key, as
        // built by map(), matches and so counts as an inverse case, split by whether an inverse
        // owner field exists. Expects the key to have at least one column.
        if (_fk.getColumns()[0] != _fk.getPrimaryKeyColumns()[0])
            _inverse = INVERSE_NONE;
        else if (getInverseOwner() != null)
            _inverse = INVERSE_FIELD;
        else
            _inverse = INVERSE_COLUMNS;
    }

    /**
     * Scans every table of every schema that has a class mapping. Each foreign key whose reference
     * count is zero and whose target table is also mapped becomes a new one-to-one field on the
     * table's class.
     */
    public void reverseMap(SchemaGroup schema, ReverseMappingTool tool)
    {
        // just iterate over all the tables in the schema
        Schema[] schemas = schema.getSchemas();
        for (int i = 0; i < schemas.length; i++)
        {
            Table[] tabs = schemas[i].getTables();
            for (int j = 0; j < tabs.length; j++)
            {
                ClassMapping mapping = tool.getClassMapping(tabs[j]);
                if (mapping == null)
                    continue;

                ForeignKey[] fks = tabs[j].getForeignKeys();
                for (int k = 0; k < fks.length; k++)
                {
                    // only foreign keys that are not already referenced
                    // are mapped as one-one relationships
                    if (fks[k].getRefCount() > 0)
                        continue;

                    ClassMapping relMapping = tool.getClassMapping(
                        fks[k].getPrimaryKey().getTable());
                    if (relMapping != null)
                        reverseMap(fks[k], mapping, relMapping, tool);
                }
            }
        }
    }

    /**
     * Add the given one-one to the given mapping. It is assumed that this
     * is indeed a one-one relationship.
     */
    private void reverseMap(ForeignKey fk, ClassMapping parent,
        ClassMapping rel, ReverseMappingTool tool)
    {
        // The related class gives the field type, and the tool picks the field name from the
        // class, key and parent. The new mapping receives only its key.
        Class cls = rel.getDescribedType();
        String name = tool.getRelationName(cls, false, fk, false, parent);
        FieldMetaData meta = tool.newFieldMetaData(name, cls, parent);
        OneToOneMapping mapping = new OneToOneMapping(meta);
        mapping.setForeignKey(fk);
        tool.addFieldMapping(mapping, parent);
    }

    public void refSchemaComponents()
    {
        super.refSchemaComponents();
        // Raises the reference counts of the key and its columns; reverseMap skips keys whose
        // count is above zero.
        _fk.ref();
        _fk.refColumns();
    }

    public Column[] getColumns()
    {
        // Returns the key's local columns, reordered to follow the related mapping's primary-key
        // columns in field order.
        return _fk.getColumns(getTypeMapping().
            getFieldOrderPrimaryKeyColumns());
    }

    public Column[] getKeyColumns()
    {
        // The relation has no separate key columns, which is why joinKey and joinKeyRelation below
        // do nothing.
        return FieldMapping.EMPTY_COLUMNS;
    }

    public Table getVRowTable()
    {
        // Only a local key puts this field in a row of its own table; inverse cases return null.
        return (_inverse == INVERSE_NONE) ? _fk.getTable() : null;
    }

    public Object getDataStoreValue(Object val)
    {
        // Converts the related object to its object id first, then lets the related class mapping
        // turn that id into the stored value.
        return getTypeMapping().getDataStoreValue
            (ImplHelper.getObjectId(val, false, false));
    }


    ////////////////
    // Select Ext //
    ////////////////

    public void appendIsEmpty(SQLBuffer sql, Joins joins)
    {
        // A single-valued relation is never an empty collection, so the appended predicate is
        // always false in SQL.
        sql.appendLiteral("1 <> 1");
    }

    public void appendIsNull(SQLBuffer sql, Joins joins)
    {
        if (_inverse == INVERSE_NONE)
        {
            join(joins);
            // Only the first key column is tested, so with a multi-column key a null in that
            // column alone decides the result.
            sql.appendLiteral(joins.getColumnAlias(_fk.getColumns()[0]))
                .appendLiteral(" IS ").appendValue(null);
        }
        else
            checkInverseNull(sql, joins, true);
    }

    public void appendIsNotNull(SQLBuffer sql, Joins joins)
    {
        if (_inverse == INVERSE_NONE)
        {
            join(joins);
            sql.appendLiteral(joins.getColumnAlias(_fk.getColumns()[0]))
                .appendLiteral(" IS NOT ").appendValue(null);
        }
        else
            checkInverseNull(sql, joins, false);
    }

    /**
     * Check a subselect for whether the given inverse is empty or not,
     * and append the appropriate SQL.
     */
    private void checkInverseNull(SQLBuffer sql, Joins joins, boolean empty)
    {
        // Builds a correlated count, such as (SELECT COUNT(*) FROM REL WHERE REL.OWNER_ID = t0.ID)
        // = 0. Inner columns are the ref key table's full names, and outer ones are join aliases
        // of the primary-key columns, paired by position.
        sql.appendLiteral("(SELECT COUNT(*) FROM ");
        sql.appendLiteral(getRefForeignKey().getTable().getFullName());
        sql.appendLiteral(" WHERE ");

        Column[] cols = getRefForeignKey().getColumns();
        Column[] pks = getRefForeignKey().getPrimaryKeyColumns();
        for (int i = 0; i < cols.length; i++)
        {
            if (i > 0)
                sql.appendLiteral(" AND ");
            sql.appendLiteral(cols[i].getFullName()).appendLiteral(" = ");
            sql.appendLiteral(joins.getColumnAlias(pks[i]));
        }

        sql.appendLiteral(")");
        if (empty)
            sql.appendLiteral(" = 0");
        else
            sql.appendLiteral(" > 0");
    }

    public void join(Joins joins)
    {
        if (_inverse == INVERSE_NONE)
            super.join(joins, false);
        else
        {
            // For an inverse key the join runs from the primary-key columns back to the ref key's
            // columns, the reverse of the local direction.
            joins.joinRelation(getName (), getTypeMapping (),
                getRefForeignKey().getPrimaryKeyColumns(),
                getRefForeignKey().getColumns(), false);
        }
    }

    /**
     * No key side exists for this relation.
     */
    public void joinKey(Joins joins)
    {
    }

    public void joinRelation(Joins joins)
    {
        // Inverse cases add no join here.
        if (_inverse == INVERSE_NONE)
            joins.joinRelation(getName(), getTypeMapping(), _fk.getColumns(),
                _fk.getPrimaryKeyColumns(), false);
    }

    public void joinKeyRelation(Joins joins)
    {
    }

    public Boolean selectVRowData(StateManagerImpl sm)
    {
        // Yields null only while the field is unloaded and no oid is cached under its name;
        // otherwise FALSE.
        return (!sm.getLoaded().get(getIndex()) && sm.getImplData(getName()) == null) ?
            null : Boolean.FALSE;
    }


    /////////////////
    // Load Result //
    /////////////////

    public void select(Select sel, boolean multiple)
    {
        // Eager loading joins the related table and selects all its columns in the same query. The
        // join follows the local key toward the related primary key, or for an inverse key goes
        // from the primary key back through the ref key. A lazy local key selects only its own
        // columns; a lazy inverse relation selects nothing.
        if (isEager())
        {
            Column[] local;
            Column[] pk;
            if (_inverse == INVERSE_NONE)
            {
                local = _fk.getColumns();
                pk = _fk.getPrimaryKeyColumns();
            }
            else
            {
                local = getRefForeignKey().getPrimaryKeyColumns();
                pk = getRefForeignKey().getColumns();
            }

            Joins joins = sel.newJoins();
            // A null-value setting of 2 gets an inner join; any other setting gets an outer join,
            // so owners without a related row still come back.
            if (getNullValue() == 2)
                joins.joinRelation(getName(), getTypeMapping(), local, pk, false);
            else
                joins.outerJoinRelation(getName(), getTypeMapping(), local, pk, false);
            sel.select(getTypeMapping(), true, multiple, joins);
        }
        else if (_inverse == INVERSE_NONE)
            sel.select(_fk.getColumns(), super.getSelectJoins(sel));
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        // A lazy inverse relation loads nothing here; load with a connection resolves it later.
        if (isEager() || _inverse == INVERSE_NONE)
        {

            ClassMapping relMapping = getTypeMapping();

            // make sure the result has all the necessary columns
            Column[] cols; // pk columns
            if (isEager())
            {
                // Eager loads read the primary-key columns of the topmost persistent superclass
                // mapping, found by following getPCSuperclass until it is null.
                ClassMapping superMapping = relMapping;
                while (superMapping.getPCSuperclass() != null)
                    superMapping = superMapping.getPCSuperclassMapping();

                cols = superMapping.getFieldOrderPrimaryKeyColumns();
            }
            else
                cols = _fk.getColumns(relMapping.
                    getFieldOrderPrimaryKeyColumns());

            // If any needed column is missing from the result, the field stays unloaded instead of
            // being set to null.
            for (int i = 0; i < cols.length; i++)
                if (!res.contains(cols[i]))
                    return;

            // load the oid
            Object oid = relMapping.getObjectId(res, cols);
            // A null oid stores null. An eager load builds the related object from this same
            // result. A lazy load caches the oid under the field name for load with a connection.
            if (oid == null)
                sm.storeObjectField(getIndex(), null);
            else if (isEager())
                sm.storeObjectField(getIndex(), store.load(relMapping, oid, res));
            else
                sm.setImplData(getName(), oid);
        }
    }
    public void load(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {
        // An oid cached by the result load lets the related object be loaded by id without a
        // query.
        Object oid = sm.getImplData(getName());
        if (oid != null)
        {
            sm.storeObjectField(getIndex(), store.load(oid, conn));
            return;
        }

        // need to issue a new select by primary key...
        Select sel = store.newSelect();
        // With a local key the select joins from the owner's key columns to the related table;
        // with an inverse key joins stays null.
        Joins joins = null;
        if (_inverse == INVERSE_NONE)
        {
            joins = sel.newJoins();
            joins.joinRelation(getName(), getTypeMapping(), _fk.getColumns(),
                _fk.getPrimaryKeyColumns(), false);
        }
        sel.select(getTypeMapping(), true, false, joins);
        super.wherePrimaryKey(sel, sm.getObjectId(false, true));

        Result res = store.getResult(sel, conn);
        try
        {
            Object val = null;
            // Only the first row is used, and no row stores null; the result is closed even if
            // loading throws.
            if (res.next())
                val = store.load(getTypeMapping(), null, res);
            sm.storeObjectField(getIndex(), val);
        }
        finally
        {
            res.close();
        }
    }


    ////////////////////
    // Save, Flushing //
    ////////////////////

    public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // field table
        if (_inverse == INVERSE_FIELD)
            return;

        ClassMapping relMapping = getTypeMapping();

        // relation table
        if (_inverse == INVERSE_COLUMNS)
        {
            // A related-table key is written on the related object's row, carrying this object's
            // oid.
            updateInverse(sm, rm, sm.getObjectId(true, true), relMapping);
            return;
        }

        Object oid = sm.getObjectId(true, true);
        Object relOid = ImplHelper.getObjectId(sm.fetchObjectField(getIndex()),
            true, true);

        // The owner's row is fetched with action code 1. A ref key, when present, is set to the
        // owner's oid, and the relation key takes the related object's oid.
        Row row = rm.getRow(getTable(), 1, oid, true);
        if (getRefForeignKey() != null)
            row.setForeignKey(getRefForeignKey(), oid, getOwnerMapping());
        row.setForeignKey(_fk, relOid, relMapping);
    }

    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // field table
        if (_inverse == INVERSE_FIELD)
            return;

        ClassMapping relMapping = getTypeMapping();

        // relation table
        if (_inverse == INVERSE_COLUMNS)
        {
            // clear every row pointing at this object, then point the
            // current related object back at it
            nullInverse(sm, rm, relMapping);
            updateInverse(sm, rm, sm.getObjectId(true, true), relMapping);
            return;
        }

        Object relOid = ImplHelper.getObjectId(sm.fetchObjectField(getIndex()),
            false, true);

        // The row uses action code 0. Here the ref key becomes a where condition on the owner's
        // oid instead of a value set as in insert.
        Row row = rm.getRow(getTable(), 0, sm.getObjectId
            (true, true), true);
        if (getRefForeignKey() != null)
        {
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
                getOwnerMapping());
        }
        row.setForeignKey(_fk, relOid, relMapping);
    }

    public void delete(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // field table
        if (_inverse == INVERSE_FIELD)
            return;

        ClassMapping relMapping = getTypeMapping();

        // relation table
        if (_inverse == INVERSE_COLUMNS)
        {
            // A loaded field lets only the known related row be cleared by passing a null oid.
            // Otherwise every related row pointing at this object is cleared.
            if (sm.getLoaded().get(getIndex()))
                updateInverse(sm, rm, null, relMapping);
            else
                nullInverse(sm, rm, relMapping);
            return;
        }

        Row row = null;
        Object oid = sm.getObjectId(false, true);
        if (getRefForeignKey() != null)
        {
            // With a ref key the delete row is matched through that key by the owner's oid.
            row = rm.getRow(getTable(), 2, oid, true);
            row.whereForeignKey(getRefForeignKey(), oid, getOwnerMapping());
        }

        // for this delete action, the related oid is recorded on the
        // delete row as well
        if (_fk.getDeleteAction() == 2)
        {
            Object relOid = ImplHelper.getObjectId
                (sm.fetchObjectField(getIndex()), false, true);
            if (oid != null)
            {
                // Creates the row only if the ref-key branch did not.
                if (row == null)
                    row = rm.getRow(getTable(), 2, oid, true);
                row.setForeignKey(_fk, relOid, relMapping);
            }
        }
    }

    public void nullEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // Clears the local key on the owner's row; inverse cases write nothing.
        if (_inverse == INVERSE_NONE)
        {
            ClassMapping relMapping = getTypeMapping();

            Row row = rm.getRow(getTable(), 0, sm.getObjectId
                (false, true), true);
            if (getRefForeignKey() != null)
            {
                row.whereForeignKey(getRefForeignKey(), sm.getObjectId
                    (false, true), getOwnerMapping());
            }
            row.setForeignKey(_fk, null, relMapping);
        }
    }

    public void deleteEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // Deletes the owner's row in this table only when the relation key is local and the table
        // links to the owner through a ref key.
        if (_inverse == INVERSE_NONE && getRefForeignKey() != null)
        {
            Object oid = sm.getObjectId(false, true);
            Row row = rm.getRow(getTable(), 2, oid, true);
            row.whereForeignKey(getRefForeignKey(), oid, getOwnerMapping());
        }
    }

    private void nullInverse(StateManagerImpl sm, RowManager rm,
        ClassMapping relMapping)
        throws SQLException
    {
        // nuke all the rows with this object's oid in the inverse foreign key
        Row row = rm.getAllRows(relMapping.getTable(), 0);
        row.setForeignKey(getRefForeignKey(), null, getOwnerMapping());
        row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
            getOwnerMapping());
        rm.flushAllRows(row);
    }

    private void updateInverse(StateManagerImpl sm, RowManager rm, Object oid,
        ClassMapping relMapping)
        throws SQLException
    {
        // point the related object's inverse foreign key at the given oid
        Object inverse = sm.fetchObjectField(getIndex());
        // A null or deleted related object needs no back pointer.
        if (inverse == null || JDOHelper.isDeleted(inverse))
            return;

        // A new related object gets action code 1, as insert uses, and no where clause. An
        // existing one gets code 0 and is matched by its primary key.
        int action = (JDOHelper.isNew(inverse))
            ? 1 : 0;
        Object inverseOid = ImplHelper.getObjectId(inverse, true, true);
        Row row = rm.getRow(relMapping.getTable(), action, inverseOid, true);
        if (action == 0)
        {
            row.wherePrimaryKey(ImplHelper.getObjectId(inverse, false, true),
                relMapping);
        }
        // oid is null when the relation is being cleared
        row.setForeignKey(getRefForeignKey(), oid, getOwnerMapping());
    }
}
