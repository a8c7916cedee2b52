/*
 * Stores extensions in a two-level map from vendor to key to an Entry, which holds the value and
 * an optional nested ExtensionsImpl. Each vendorless method passes KODO to its vendor form, and
 * all lookups go through getEntry. Adding creates the vendor map on demand. Typed getters read the
 * value through toString and parse it. Because both levels are LinkedHashMaps, vendors and keys
 * come back in the order they were first added, and a vendor map emptied by removal stays in
 * place.
 */
package com.belridex.rd.kodo.meta;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extensions kept in maps, in the order they were added.
 */
public class ExtensionsImpl
    implements Extensions
{
    // vendor -> (key -> Entry)
    private final Map _vendors = new LinkedHashMap();

    /**
     * A vendor map can remain in place but empty after removeExtension, so each one has to be
     * checked; _vendors.isEmpty() alone would report extensions that are gone.
     */
    public boolean isEmpty()
    {
        for (Iterator itr = _vendors.values().iterator(); itr.hasNext();)
            if (!((Map) itr.next()).isEmpty())
                return false;
        return true;
    }

    public String[] getExtensionVendors()
    {
        // The LinkedHashMap works as an ordered set: vendors keep their first-added order, and
        // vendors whose key maps were emptied by removal are left out.
        Map vendors = new LinkedHashMap();
        for (Iterator itr = _vendors.entrySet().iterator(); itr.hasNext();)
        {
            Map.Entry entry = (Map.Entry) itr.next();
            if (!((Map) entry.getValue()).isEmpty())
                vendors.put(entry.getKey(), null);
        }
        return (String[]) vendors.keySet().toArray(new String[vendors.size()]);
    }

    public String[] getExtensionKeys()
    {
        return getExtensionKeys(KODO);
    }

    public String[] getExtensionKeys(String vendor)
    {
        Map keys = (Map) _vendors.get(vendor);
        // An unknown vendor gives an empty array, never null.
        if (keys == null)
            return new String[0];
        return (String[]) keys.keySet().toArray(new String[keys.size()]);
    }

    public boolean hasExtension(String key)
    {
        return hasExtension(KODO, key);
    }

    public boolean hasExtension(String vendor, String key)
    {
        return getEntry(vendor, key) != null;
    }

    public void addExtension(String key, Object value)
    {
        addExtension(KODO, key, value);
    }

    public void addExtension(String vendor, String key, Object value)
    {
        // An existing entry is reused, so replacing a value keeps that entry's embedded extensions
        // and its place in key order.
        Entry entry = getEntry(vendor, key);
        if (entry == null)
        {
            Map keys = (Map) _vendors.get(vendor);
            if (keys == null)
            {
                keys = new LinkedHashMap();
                _vendors.put(vendor, keys);
            }
            entry = new Entry();
            keys.put(key, entry);
        }
        entry.value = value;
    }

    public boolean removeExtension(String key)
    {
        return removeExtension(KODO, key);
    }

    public boolean removeExtension(String vendor, String key)
    {
        Map keys = (Map) _vendors.get(vendor);
        // Entries are never null, so a non-null result from remove means the key existed. The
        // entry goes away together with its embedded extensions, while the vendor map is kept even
        // if it is now empty.
        return keys != null && keys.remove(key) != null;
    }

    public Object getObjectExtension(String key)
    {
        return getObjectExtension(KODO, key);
    }

    public Object getObjectExtension(String vendor, String key)
    {
        Entry entry = getEntry(vendor, key);
        // Both a missing extension and an extension stored with a null value give null.
        return (entry == null) ? null : entry.value;
    }

    public String getStringExtension(String key)
    {
        return getStringExtension(KODO, key);
    }

    public String getStringExtension(String vendor, String key)
    {
        Object val = getObjectExtension(vendor, key);
        return (val == null) ? null : val.toString();
    }

    public int getIntExtension(String key)
    {
        return getIntExtension(KODO, key);
    }

    public int getIntExtension(String vendor, String key)
    {
        String val = getStringExtension(vendor, key);
        // The value is parsed from its string form, so Integer 7 and " 7 " both give 7. A
        // non-numeric string makes parseInt throw NumberFormatException.
        return (val == null) ? 0 : Integer.parseInt(val.trim());
    }

    public double getDoubleExtension(String key)
    {
        return getDoubleExtension(KODO, key);
    }

    public double getDoubleExtension(String vendor, String key)
    {
        String val = getStringExtension(vendor, key);
        // Works the same way as the int form: for example, "1e3" gives 1000.0, and a missing value
        // gives 0.
        return (val == null) ? 0 : Double.parseDouble(val.trim());
    }

    public boolean getBooleanExtension(String key)
    {
        return getBooleanExtension(KODO, key);
    }

    public boolean getBooleanExtension(String vendor, String key)
    {
        // A missing value gives false, Boolean.TRUE gives true because its string is "true", and
        // "yes" gives false.
        return "true".equalsIgnoreCase(getStringExtension(vendor, key));
    }

    public Extensions getEmbeddedExtensions(String key, boolean create)
    {
        return getEmbeddedExtensions(KODO, key, create);
    }

    public Extensions getEmbeddedExtensions(String vendor, String key,
        boolean create)
    {
        Entry entry = getEntry(vendor, key);
        // With create set, a missing extension is first added with a null value, so from then on
        // it is listed by getExtensionKeys and hasExtension.
        if (entry == null && create)
        {
            addExtension(vendor, key, null);
            entry = getEntry(vendor, key);
        }
        if (entry == null)
            return null;
        // Without create, an existing extension that has no nested extensions gives null; an
        // existing nested set is returned as is.
        if (entry.embedded == null && create)
            entry.embedded = new ExtensionsImpl();
        return entry.embedded;
    }

    public boolean removeEmbeddedExtensions(String key)
    {
        return removeEmbeddedExtensions(KODO, key);
    }

    public boolean removeEmbeddedExtensions(String vendor, String key)
    {
        Entry entry = getEntry(vendor, key);
        // Only the nested extensions are dropped; the extension itself and its value stay.
        if (entry == null || entry.embedded == null)
            return false;
        entry.embedded = null;
        return true;
    }

    private Entry getEntry(String vendor, String key)
    {
        Map keys = (Map) _vendors.get(vendor);
        return (keys == null) ? null : (Entry) keys.get(key);
    }

    /**
     * The value of an extension and the extensions it holds.
     */
    private static class Entry
    {
        /**
         * The value may be null, for example when the entry was made only to hold embedded
         * extensions.
         */
        public Object value = null;
        public Extensions embedded = null;
    }
}
