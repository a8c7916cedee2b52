/*
 * Extends ColumnMapMapping for maps with simple-value keys and persistent-object values, each
 * value stored as a string. PCObjects converts a value object to that string. getJavaValue
 * resolves a stored string to an oid of the element type and loads the object through the store.
 * Both setup paths require a value-type key and a TYPE_PC_OBJECT value before delegating.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Map mapping with simple values as keys and persistent objects as
 * values, the values stored as the string form of their oid.
 */
public class NToPCObjectMapMapping 
    extends ColumnMapMapping
{
    public static final String TYPE = "n-pc-map";

    public NToPCObjectMapMapping(FieldMetaData meta)
    {
        super(meta);
    }

    protected int getDataStoreTypeCode()
    {
        // Overrides the superclass's column type code for the value column.
        return 9;
    }

    public Object getDataStoreValue(Object val)
    {
        return PCObjects.getDataStoreValue(val);
    }

    protected Object getJavaValue(Object val, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        Object oid = PCObjects.getObjectId((String) val, getElementType(),
            store);
        // Yields null without loading when the string resolves to no oid.
        return oid == null ? null : store.load(oid, conn);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        // The key is checked before the value, so a map failing both reports the key problem.
        if (!FieldMapping.isValue(getKeyTypeCode()))
            return invalidMapping("not-val-key");
        if (getElementTypeCode() != TYPE_PC_OBJECT)
            return invalidMapping("not-pc-value");
        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        if (!FieldMapping.isValue(getKeyTypeCode())
            || getElementTypeCode() != TYPE_PC_OBJECT)
            return false;
        return super.map();
    }
}
