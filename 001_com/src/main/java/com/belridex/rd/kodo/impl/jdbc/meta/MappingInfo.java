/*
 * Holds the mapping type name for a class or field, its string attributes in a sorted map and,
 * once any are added, per-field mapping infos keyed by field name; attribute lookups try an exact
 * name first and then any name differing only in case.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Represents the information a mapping requires to load the appropriate
 * mapping information (classes, fields, etc): a mapping type name plus
 * named attributes and per-field mapping information.
 */
public class MappingInfo {

    private String _mappingType = null;
    /**
     * Sorted by name, so getAttributeNames returns names in natural order.
     */
    private final Map _attributes = new TreeMap();
    /**
     * Stays null until the first addField, so getField returns null and getFields an empty array
     * before then.
     */
    private Map _fields = null;
    
    public String getMappingType () {
        return _mappingType;
    }

    public void setMappingType (String t) {
        this._mappingType = t;
    }

    /**
     * Return the attribute with the given name, falling back to a
     * case-insensitive match.
     */
    public String getAttribute (String name) {
        String val = (String)_attributes.get (name);
        // Linear case-insensitive scan: "Column" finds a key "column"; if several keys differ only
        // in case, the first in sorted order wins.
        if (val == null && name != null) {
            Iterator itr = _attributes.entrySet().iterator();
            Map.Entry entry;
            while (itr.hasNext()) {
                entry = (Map.Entry) itr.next();
                if (name.equalsIgnoreCase((String) entry.getKey()))
                    return (String) entry.getValue();
            }
            return null;
        }
        return val;
    }

    public void addAttribute (String name, String value) {
        _attributes.put (name, value);
    }

    public void removeAllAttributes () {
        _attributes.clear ();
    }


    
    public String[] getAttributeNames () {
        Collection keys = _attributes.keySet ();
        return (String[])keys.toArray (new String [keys.size ()]);
    }


    public FieldMappingInfo getField (String name) {
        if (_fields == null) return null;
        return (FieldMappingInfo)_fields.get (name);
    }


    public void addField (FieldMappingInfo value) {
        if (_fields == null) _fields = new TreeMap ();
        // A field with the same name replaces the earlier one.
        _fields.put (value.getName (), value);
    }

    public FieldMappingInfo[] getFields () {
        if (_fields == null)
            return new FieldMappingInfo[0];
        Collection fields = _fields.values ();
        return (FieldMappingInfo[])fields.toArray (new FieldMappingInfo[fields.size()]);
    }
}
