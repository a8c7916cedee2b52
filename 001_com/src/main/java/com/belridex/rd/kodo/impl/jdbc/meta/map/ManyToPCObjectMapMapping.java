/*
 * Narrows ManyToColumnMapMapping to maps whose values are persistent objects, stored as strings.
 * PCObjects turns a value object into its stored string. getJavaValue reverses this by resolving
 * the string to an oid of the element type and loading that object through the store. Both setup
 * paths reject element types other than TYPE_PC_OBJECT.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Map mapping whose values are persistent objects, stored as the
 * string form of their oid.
 */
public class ManyToPCObjectMapMapping
    extends ManyToColumnMapMapping
{
    public static final String TYPE = "many-pc-map";

    public ManyToPCObjectMapMapping(FieldMetaData meta)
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
        // A string that resolves to no oid yields a null value instead of a load.
        return oid == null ? null : store.load(oid, conn);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (getElementTypeCode() != TYPE_PC_OBJECT)
            return invalidMapping("not-pc-value");
        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        if (getElementTypeCode() != TYPE_PC_OBJECT)
            return false;
        return super.map();
    }
}
