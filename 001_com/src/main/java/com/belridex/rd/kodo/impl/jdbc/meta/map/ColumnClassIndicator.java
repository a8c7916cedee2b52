package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.SQLException;

/**
 * An indicator that uses columns to get the class name.
 */
public abstract class ColumnClassIndicator
    extends ClassIndicator
{
    /**
     * Null until fromMappingInfo or map sets it. Every other method dereferences it, so it must be
     * set before use.
     */
    private Column _classColumn = null;

    /**
     * Return the column this discriminator stores its info in.
     */
    public Column getColumn ()
    {
        return _classColumn;
    }

    /**
     * Set the column to store the discriminator value in.
     */
    public void setColumn (Column column)
    {
        _classColumn = column;
    }

    /**
     * Return the mapped data store type for the <code>getColumn</code>.
     */
    protected abstract int getDataStoreTypeCode ();

    protected int getJDBCType ()
    {
        DBDictionary dict = getDBDictionary();
        // Passes false, so the discriminator never asks the dictionary for a large-object type.
        return dict.getJDBCType(getDataStoreTypeCode(), false);
    }

    /**
     * Return the object to set on <code>getColumn</code> when a new object
     * with this discriminator is inserted.
     */
    protected abstract Object getClassIndicator (StateManagerImpl sm);

    /**
     * Return the class identified by a column value that was loaded from
     * <code>getColumn</code>.
     */
    protected abstract Class getClass (Object colValue, ClassLoader loader)
        throws ClassNotFoundException;

    // mapping contract

    public void toMappingInfo (MappingInfo info)
    {
        info.addAttribute("column", _classColumn.getName());
    }

    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        ClassMapping owner = getOwnerMapping();
        Table table = owner.getTable();

        String colName = info.getAttribute("column");
        Column col = table.getColumn(colName);
        if (col == null)
            return invalidMapping("no-cls-col");
        // The column must exist in the owner's table and be compatible with the discriminator's
        // JDBC type; on failure _classColumn keeps its previous value.
        if (!col.isCompatible(getJDBCType(), 0))
            return invalidMapping("bad-cls-col");

        _classColumn = col;
        return true;
    }

    public boolean map ()
    {
        Table table = getOwnerMapping().getTable();

        // create a column
        Column col = createColumn("jdoClass", getJDBCType(),
            0, table);
        checkIndex("jdoClass", 1, new Column[] { col },
            1);
        _classColumn = col;
        return true;
    }

    public void refSchemaComponents ()
    {
        _classColumn.ref();
    }

    public void insert (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // The indicator is written to the row for this object's id in the column's own table.
        Row row = rm.getRow(_classColumn.getTable(), 1, sm.
            getObjectId(true, true), true);
        Object discrim = getClassIndicator(sm);
        row.setObject(_classColumn, discrim, getDataStoreTypeCode(), null);
    }

    public void select (Select sel)
    {
        sel.select(_classColumn);
    }

    public Class getClass (Result res, ClassLoader loader)
        throws SQLException, ClassNotFoundException
    {
        // Reads with the same type code used on insert, so the stored value reaches
        // getClass(Object, ClassLoader) in the same form.
        Object discrim = res.getObject(_classColumn, getDataStoreTypeCode(),
            null);
        return getClass(discrim, loader);
    }
}
