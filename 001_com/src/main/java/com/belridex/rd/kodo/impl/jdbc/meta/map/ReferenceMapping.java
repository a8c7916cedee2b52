/*
 * Places a field's data either in the owner's table or, when a reference foreign key is set, in
 * another table whose foreign key columns point at the owner's primary key. That single _fk drives
 * every other method: getTable, joins, primary-key where clauses and written mapping info all fall
 * back to the owner table when it is null. The key is either read from mapping info by
 * fromMappingInfo or built by createRefForeignKey, and refSchemaComponents marks it and its
 * columns as referenced.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;

/**
 * A reference mapping is an abstract field mapping that can store its data
 * either in the owner class table or in a remote table joined to the owner
 * table through a foreign key.
 *
 * @see Select
 */
public abstract class ReferenceMapping
    extends FieldMapping
{
    /**
     * Null means the data lives in the owner table.
     */
    private ForeignKey _fk = null;

    public ReferenceMapping(FieldMetaData fmd)
    {
        super(fmd);
    }

    /**
     * Foreign key referencing the table for this object.
     */
    public ForeignKey getRefForeignKey()
    {
        return _fk;
    }

    /**
     * Foreign key referencing the table for this object.
     */
    public void setRefForeignKey(ForeignKey fk)
    {
        _fk = fk;
    }

    public Table getTable()
    {
        if (_fk != null)
            return _fk.getTable();
        return getOwnerMapping().getTable();
    }

    public void toMappingInfo(MappingInfo info)
    {
        // With no foreign key nothing is written, and fromMappingInfo later reads that absence as
        // owner-table storage.
        if (_fk != null)
        {
            info.addAttribute("table", _fk.getTable().getFullName());
            setForeignKey(info, "ref-column", _fk);
        }
    }

    protected boolean fromMappingInfo(MappingInfo info, boolean adapt,
        boolean fkRequired)
    {
        SchemaGroup schema = getSchemaGroup();
        String tableName = info.getAttribute("table");
        Table table = schema.findTable(tableName);
        // When no table is found, it fails if a name was given or fkRequired is set; otherwise it
        // succeeds and leaves _fk as it was.
        if (table == null && (tableName != null || fkRequired))
            return invalidMapping("no-ref-table");
        if (table == null)
            return true;

        Table ownerTable = getOwnerMapping().getTable();
        _fk = getForeignKey(info, "ref-column", table, ownerTable);
        if (_fk == null)
            return invalidMapping("no-ref-fk");

        if (adapt)
        {
            checkIndex(getName(), getRefIndexed(), _fk.getColumns(), 0);

            // Unlike createRefForeignKey, the deferred flag is applied here only together with a
            // nonzero delete action.
            int fkAction = getRefDeleteAction();
            if (fkAction != 0)
            {
                _fk.setDeleteAction(fkAction);
                _fk.setDeferred(isRefDeleteActionDeferred());
            }
        }
        return true;
    }

    public void refSchemaComponents()
    {
        if (_fk != null)
        {
            _fk.ref();
            _fk.refColumns();
        }
    }

    /**
     * Add mapping columns and a foreign key to the given table.
     */
    protected void createRefForeignKey(Table table)
    {
        Table ownerTable = getOwnerMapping().getTable();
        DBDictionary dict = getDBDictionary();
        _fk = table.addForeignKey(dict.getValidForeignKeyName(
            getName() + "_ref", table, ownerTable));

        Column[] pkCols = ownerTable.getPrimaryKey().getColumns();
        String colName;
        Column col;
        // The new key mirrors the owner's primary key column for column. For example, an owner key
        // column ID gets a column in this table with the same type, size and decimal digits, named
        // from ID as far as the dictionary allows, and joined to ID.
        for (int i = 0; i < pkCols.length; i++)
        {
            // add a column for each primary key column in the related table
            colName = dict.getValidColumnName(pkCols[i].getName(), table);
            col = table.addColumn(colName);
            col.setType(pkCols[i].getType());
            col.setSize(pkCols[i].getSize());
            col.setDecimalDigits(pkCols[i].getDecimalDigits());
            _fk.join(col, pkCols[i]);
        }

        int deleteAction = getRefDeleteAction();
        if (deleteAction != 0)
            _fk.setDeleteAction(deleteAction);
        _fk.setDeferred(isRefDeleteActionDeferred());
        checkIndex(getName(), getRefIndexed(), _fk.getColumns(), 1);
    }

    protected void join(Joins joins, boolean toMany)
    {
        // Joins from the owner's primary key columns to this table's foreign key columns; without
        // a key there is nothing to join.
        if (_fk != null)
            joins.join(_fk.getPrimaryKeyColumns(), _fk.getColumns(), toMany);
    }

    protected void wherePrimaryKey(Select sel, Object oid)
    {
        if (_fk != null)
            sel.whereForeignKey(_fk, oid, getOwnerMapping());
        else
            sel.wherePrimaryKey(oid, getOwnerMapping());
    }

    protected Joins getSelectJoins(Select sel)
    {
        // No joins are needed when the data sits in the owner table.
        if (_fk == null)
            return null;

        Joins joins = sel.newJoins();
        joins.join(_fk.getPrimaryKeyColumns(), _fk.getColumns(), false);
        return joins;
    }
}
