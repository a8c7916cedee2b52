/*
 * Narrows ColumnMapMapping to maps whose keys and values are both simple values, as judged by
 * FieldMapping.isValue. fromMappingInfo checks the key first and then the value, and names which
 * one failed. map returns false when either fails.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.meta.FieldMetaData;

/**
 * Map mapping whose keys and values are both simple values rather
 * than persistent objects.
 */
public class MapMapping 
    extends ColumnMapMapping
{
    public static final String TYPE = "map";

    public MapMapping(FieldMetaData meta)
    {
        super(meta);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (!FieldMapping.isValue(getKeyTypeCode()))
            return invalidMapping("not-val-key");
        if (!FieldMapping.isValue(getElementTypeCode()))
            return invalidMapping("not-val-value");
        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        if (!FieldMapping.isValue(getKeyTypeCode())
            || !FieldMapping.isValue(getElementTypeCode()))
            return false;
        return super.map();
    }
}
