/*
 * Narrows ColumnToManyMapMapping to maps with simple-value keys, as judged by
 * FieldMapping.isValue. Both fromMappingInfo and map check the key type before delegating; the
 * first reports a reason through invalidMapping and the second returns false.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.meta.FieldMetaData;

/**
 * Map mapping whose keys are simple values rather than
 * persistent objects.
 */
public class NToManyMapMapping 
    extends ColumnToManyMapMapping
{
    public static final String TYPE = "n-many-map";

    public NToManyMapMapping(FieldMetaData meta)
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
            return invalidMapping("not-nmany-map");
        return super.fromMappingInfo(info, adapt);
    }

    public boolean map()
    {
        if (!FieldMapping.isValue(getKeyTypeCode()))
            return false;
        return super.map();
    }
}
