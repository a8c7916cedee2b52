/*
 * Maps a string field to a single column that the database dictionary must report as CLOB,
 * checking that type before deferring to ColumnMapping for validation or mapping. Reverse mapping
 * scans the schema and adds a String field for each qualifying CLOB column of an already-mapped
 * table. Eager fields are selected with the owner's main row and loaded from that result. Lazy
 * fields are fetched later by their own primary-key select.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps a string field to a character large object column.
 */
public class ClobMapping
    extends ColumnMapping
{
    public static final String TYPE = "clob";

    public ClobMapping (FieldMetaData field)
    {
        super(field);
    }

    public String getMappingType ()
    {
        return TYPE;
    }

    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        DBDictionary dict = getDBDictionary();
        // The flag is true only when the size is -1; any type code the dictionary does not map to
        // Types.CLOB under that flag is rejected with the "not-clob" reason.
        int jdbcType = dict.getJDBCType(getTypeCode(), (getSize() == -1));
        if (jdbcType != Types.CLOB)
            return invalidMapping("not-clob");

        return super.fromMappingInfo(info, adapt);
    }

    public boolean map ()
    {
        DBDictionary dict = getDBDictionary();
        // Same type check as fromMappingInfo, but a mismatch returns false without recording an
        // invalid-mapping reason.
        int jdbcType = dict.getJDBCType(getTypeCode(), (getSize() == -1));
        if (jdbcType != Types.CLOB)
            return false;

        return super.map();
    }

    public void reverseMap (SchemaGroup schema, ReverseMappingTool rmt)
    {
        Schema[] schemas = schema.getSchemas();
        Table[] tabs;
        ClassMapping mapping;
        for (int i = 0; i < schemas.length; i++)
        {
            tabs = schemas[i].getTables();
            for (int j = 0; j < tabs.length; j++)
            {
                // Tables with no class mapping are skipped, since the new field needs an owner.
                mapping = rmt.getClassMapping(tabs[j]);
                if (mapping == null)
                    continue;
                
                Column[] cols = tabs[j].getColumns();
                for (int k = 0; k < cols.length; k++)
                {
                    // Only unreferenced CLOB columns become fields, so a column already used by
                    // another mapping is not mapped twice.
                    if (cols[k].getRefCount() == 0 && cols[k].getType() 
                        == Types.CLOB)
                    {
                        reverseMap(cols[k], mapping, rmt);
                    }
                }
            }   
        }
    }
    
    private void reverseMap (Column col, ClassMapping owner, 
        ReverseMappingTool rmt)
    {
        String name = rmt.getFieldName(col.getName(), owner);
        FieldMetaData field = rmt.newFieldMetaData(name, String.class,
            owner);
        ClobMapping mapping = new ClobMapping(field);
        // Size -1 makes the getSize() == -1 check in map and fromMappingInfo pass true to
        // getJDBCType for this generated field.
        mapping.setSize(-1);
        mapping.setColumn(col);
        rmt.addFieldMapping(mapping, owner);
    }

    public Boolean selectVRowData (StateManagerImpl sm)
    {
        if (!isEager() || sm.getLoaded().get(getIndex()))
            return Boolean.FALSE;

        // if this field is not loaded yet and it is eager, we'll have to do 
        // an extra select
        return null;
    }

    public void select (Select sel, boolean mainRow)
    {
        // Lazy fields add nothing to the main select; the connection-based load reads them later.
        if (isEager())
            sel.select(getColumn(), super.getSelectJoins(sel));
    }

    public void load (StateManagerImpl sm, JDBCStoreManager store,
        Result res)
        throws SQLException
    {
        // The column is read only if the result actually contains it, so a result selected without
        // it leaves the field unloaded.
        if (isEager() && res.contains(getColumn()))
            sm.storeObjectField(getIndex(), res.getString(getColumn()));
    }

    public void load (final StateManagerImpl sm, final JDBCStoreManager store,
        final Connection conn)
        throws SQLException
    {
        // Queries only this column, restricted to the owner's primary key, and stores the first
        // row's value; the result is closed in finally even if reading throws.
        Select sel = store.newSelect();
        sel.select(getColumn());
        super.wherePrimaryKey(sel, sm.getObjectId(false, true));

        Result res = store.getResult(sel, conn);
        try
        {
            res.next();
            sm.storeStringField(getIndex(), res.getString(getColumn()));
        }
        finally
        {
            res.close();
        }
    }

    protected void update (StateManagerImpl sm, Row row)
        throws SQLException
    {
        row.setString(getColumn(), (String)
            checkNull(sm.fetchStringField(getIndex())));
    }

}
