/*
 * Handles keys the same way as PCObjectToManyMapMapping but extends ColumnMapMapping: keys are
 * persistence-capable objects written as class-name-and-id strings and read back by parsing the id
 * and loading the object. It adds a second condition, that the map's values have a type code
 * FieldMapping.isValue accepts. Both the key check and the value check must pass before
 * fromMappingInfo or map defers to the superclass.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Map mapping whose keys are persistence-capable objects, stored as
 * strings of the form class name, colon, object id, and whose values
 * are simple values.
 *
 * @see PCObjectToManyMapMapping
 */
public class PCObjectToNMapMapping
    extends ColumnMapMapping
{
    public static final String TYPE = "pc-n-map";

    public PCObjectToNMapMapping(FieldMetaData fmd)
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
        // Checked after the key, so a field that fails both checks reports not-pc-key.
        if (!FieldMapping.isValue(getElementTypeCode()))
            return invalidMapping("not-val-value");
        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        // Unlike fromMappingInfo, a failure here reports no message and just returns false.
        if (getKeyTypeCode() != TYPE_PC_OBJECT
            || !FieldMapping.isValue(getElementTypeCode()))
            return false;
        return super.map();
    }
}
