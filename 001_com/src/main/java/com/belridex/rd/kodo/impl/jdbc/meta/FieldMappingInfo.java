package com.belridex.rd.kodo.impl.jdbc.meta;

/**
 * Simple struct for XML mapping data related to a single field mapping.
 */
public class FieldMappingInfo 
    extends MappingInfo
    implements Comparable
{
    private final String _fieldName;

    public FieldMappingInfo (String fieldName) 
    { 
        _fieldName = fieldName;
    }

    public String getName () 
    { 
        return _fieldName;
    }

    /**
     * Orders by field name. Throws ClassCastException for other types and NullPointerException if
     * either name is null.
     */
    public int compareTo (Object other)
    {
        return getName().compareTo(((FieldMappingInfo) other).getName());
    }
}
