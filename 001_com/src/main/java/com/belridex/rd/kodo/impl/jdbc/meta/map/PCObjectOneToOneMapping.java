/*
 * Maps a single persistent-object field to one column holding its object-id string from PCObjects.
 * Reading takes two steps. Load from a result parses the string into an oid and caches it under
 * the field name. Load with a connection later turns a cached oid into the object through the
 * store. Flushing writes the current value's id string into the row.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Opaque-side mapping component to map objectid-strings
 * ({@link PCObjects}) to columns.
 *
 */
public class PCObjectOneToOneMapping
    extends ColumnMapping
{
    public static final String TYPE = "pc";

    public PCObjectOneToOneMapping(FieldMetaData meta)
    {
        super(meta);
    }

    protected int getDataStoreTypeCode()
    {
        return 9;
    }

    public Object getDataStoreValue(Object val)
    {
        return PCObjects.getDataStoreValue(val);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (getTypeCode() != TYPE_PC_OBJECT)
            return invalidMapping("not-pc");

        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        if (getTypeCode() != TYPE_PC_OBJECT)
            return false;

        return super.map();
    }

    public Table getVRowTable()
    {
        // The column sits in this field's own table, so that table is the row table.
        return getTable();
    }

    public Boolean selectVRowData(StateManagerImpl sm)
    {
        // TRUE while the field is unloaded and no oid is cached, FALSE otherwise.
        return (!sm.getLoaded().get(getIndex()) && sm.getImplData(getName()) == null) ?
            Boolean.TRUE : Boolean.FALSE;
    }

    /////////////
    // Flushing
    /////////////

    protected void update(StateManagerImpl sm, Row row)
        throws SQLException
    {
        Object pc = sm.fetchObjectField(getIndex());
        row.setString(getColumn(), (String) getDataStoreValue(pc));
    }

    /////////////////
    // Load Result
    /////////////////

    public void select(Select sel, boolean multiple)
    {
        sel.select(getColumn(), super.getSelectJoins(sel));
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        // A missing column leaves the field untouched. A string that yields no oid stores null at
        // once, since there is nothing to load later.
        if (!res.contains(getColumn()))
            return;

        String str = res.getString(getColumn());
        Object oid = PCObjects.getObjectId(str, getType(), store);
        if (oid == null)
            sm.storeObjectField(getIndex(), null);
        else
            sm.setImplData(getName(), oid);
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {
        Object oid = sm.getImplData(getName());
        // Without a cached oid nothing is stored, so the field stays as it was.
        if (oid != null)
            sm.storeObjectField(getIndex(), store.load(oid, conn));
    }
}
