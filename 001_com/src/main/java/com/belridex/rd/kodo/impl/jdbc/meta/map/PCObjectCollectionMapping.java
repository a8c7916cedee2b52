/*
 * Maps a collection of persistent objects to a column of object-id strings, converting each
 * element through PCObjects in both directions. On read each string is parsed against the element
 * type into an oid, and a null oid gives a null element instead of a load. Both fromMappingInfo
 * and map accept only elements of TYPE_PC_OBJECT; the first reports a failure through
 * invalidMapping, the second just returns false.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Opaque-side mapping component to map an objectid-string ({@link PCObjects}) to
 * a column.
 *
 */
public class PCObjectCollectionMapping
    extends ColumnCollectionMapping
{
    public static final String TYPE = "pc-collection";

    public PCObjectCollectionMapping(FieldMetaData meta)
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

    protected Object getJavaValue(Object val, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        Object oid = PCObjects.getObjectId((String) val, getElementType(), store);
        return (oid == null) ? null
            : store.load(oid, conn);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (getElementTypeCode() != TYPE_PC_OBJECT)
            return invalidMapping("not-pc-coll");

        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        if (getElementTypeCode() != TYPE_PC_OBJECT)
            return false;
        return super.map();
    }
}
