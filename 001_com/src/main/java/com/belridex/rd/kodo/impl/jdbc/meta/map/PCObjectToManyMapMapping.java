/*
 * Maps a multi-valued map field whose keys are persistence-capable objects. Each key is written
 * through PCObjects as a class-name-and-id string, and on read that string is parsed back into an
 * object id and the object is loaded. Both entry points reject fields whose key type code is not
 * TYPE_PC_OBJECT before deferring to ColumnToManyMapMapping.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Multi-valued map mapping whose keys are persistence-capable objects,
 * stored as strings of the form class name, colon, object id.
 */
public class PCObjectToManyMapMapping
    extends ColumnToManyMapMapping
{
    public static final String TYPE = "pc-many-map";

    public PCObjectToManyMapMapping(FieldMetaData fmd)
    {
        super(fmd);
    }

    protected int getKeyDataStoreTypeCode()
    {
        return 9;
    }

    public Object getKeyDataStoreValue(Object val)
    {
        return PCObjects.getDataStoreValue(val);
    }

    protected Object getKeyJavaValue(Object val, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        Object oid = PCObjects.getObjectId((String) val, getKeyType(), store);
        // A null stored string gives a null id, so the key comes back null and nothing is loaded.
        return (oid == null) ? null : store.load(oid, conn);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (getKeyTypeCode() != TYPE_PC_OBJECT)
            return invalidMapping("not-pc-key");
        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        if (getKeyTypeCode() != TYPE_PC_OBJECT)
            return false;
        return super.map();
    }
}
