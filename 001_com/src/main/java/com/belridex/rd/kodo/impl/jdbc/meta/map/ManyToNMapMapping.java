/*
 * Narrows ManyToColumnMapMapping to maps whose values are simple values, as judged by
 * FieldMapping.isValue. Both setup paths check the value type before delegating: fromMappingInfo
 * reports a reason key through invalidMapping, while map just returns false.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.meta.FieldMetaData;

/**
 * Map mapping whose values are simple values rather than
 * persistent objects.
 */
public class ManyToNMapMapping
    extends ManyToColumnMapMapping
{
    public static final String TYPE = "many-n-map";

    public ManyToNMapMapping(FieldMetaData meta)
    {
        super(meta);
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (!FieldMapping.isValue(getElementTypeCode()))
            return invalidMapping("not-manyn-map");
        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        if (!FieldMapping.isValue(getElementTypeCode()))
            return false;
        return super.map();
    }
}
