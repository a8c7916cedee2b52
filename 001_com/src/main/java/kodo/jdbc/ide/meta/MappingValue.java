package kodo.jdbc.ide.meta;

import java.util.ArrayList;
import java.util.List;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;

/**
 * One attribute of a mapping, as edited by a {@link MappingValueComponent}:
 * its key and value.
 */
public class MappingValue
{
    /**
     * No values.
     */
    public static final MappingValue[] NULL = new MappingValue[0];

    private final String _key;
    private final String _value;

    public MappingValue(String key, String value)
    {
        _key = key;
        _value = value;
    }

    public String getKey()
    {
        return _key;
    }

    public String getValue()
    {
        return _value;
    }

    /**
     * Add the given values to the attributes of the given info; values
     * without a key are left out. Return the info.
     */
    public static MappingInfo toMappingInfo(MappingInfo info,
        MappingValue[] values)
    {
        for (int i = 0; values != null && i < values.length; i++)
            if (values[i] != null && values[i].getKey() != null)
                info.addAttribute(values[i].getKey(), values[i].getValue());
        return info;
    }

    /**
     * The attributes of the given info as values; {@link #NULL} for no
     * info.
     */
    public static MappingValue[] fromMappingInfo(MappingInfo info)
    {
        if (info == null)
            return NULL;
        String[] names = info.getAttributeNames();
        List values = new ArrayList(names.length);
        for (int i = 0; i < names.length; i++)
            values.add(new MappingValue(names[i], info.getAttribute(names[i])));
        return (MappingValue[]) values.toArray(new MappingValue[values.size()]);
    }

    public String toString()
    {
        return _key + "=" + _value;
    }
}
