/*
 * Maps a map whose keys and values are persistent objects, storing each as an object-id string
 * produced by PCObjects. Keys and values are written the same way. On read each string is parsed
 * against its own declared type: the key type for keys, the element type for values. A null oid
 * yields null without touching the store.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Opaque-side mapping component to map objectid-strings
 * ({@link PCObjects}) to columns.
 *
 */
public class PCObjectMapMapping
    extends ColumnMapMapping
{
    public static final String TYPE = "pc-map";

    public PCObjectMapMapping(FieldMetaData meta)
    {
        super(meta);
    }

    protected int getDataStoreTypeCode()
    {
        return 9;
    }

    protected int getKeyDataStoreTypeCode()
    {
        return 9;
    }

    public Object getDataStoreValue(Object val)
    {
        return PCObjects.getDataStoreValue(val);
    }

    public Object getKeyDataStoreValue(Object val)
    {
        return PCObjects.getDataStoreValue(val);
    }

    protected Object getJavaValue(Object val, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        Object oid = PCObjects.getObjectId((String) val, getElementType(), store);
        return (oid == null) ? null
            : store.load(oid, conn);
    }

    protected Object getKeyJavaValue(Object val, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        Object oid = PCObjects.getObjectId((String) val, getKeyType(), store);
        return (oid == null) ? null
            : store.load(oid, conn);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    /**
     * The key type is checked first, so a map that fails both checks is reported as not-pc-key.
     */
    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (getKeyTypeCode() != TYPE_PC_OBJECT)
            return invalidMapping("not-pc-key");

        if (getElementTypeCode() != TYPE_PC_OBJECT)
            return invalidMapping("not-pc-value");

        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        // Unlike fromMappingInfo, a failed check here returns false without reporting an invalid
        // mapping.
        if (getKeyTypeCode() == TYPE_PC_OBJECT && getElementTypeCode()
            == 27)
        {
            return super.map();
        }
        return false;
    }
}
