/*
 * Lets one object be both a Mapping and an Extensions store. Each Extensions method shown here
 * passes its arguments unchanged to the instance given at construction, so reads and writes of
 * vendor extensions go to that instance. The Mapping side is left to concrete subclasses.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.meta.Extensions;

/**
 *  Wrapper class for Extensions that also has a valid JDBC mapping.
 *  Allows the two interfaces to be combined.
 */
abstract class ExtensionsMapping
    extends Mapping
    implements Extensions
{
    /**
     * Backing store for every forwarded call. It is final, so a wrapper stays bound to one
     * Extensions instance for its whole life, and changes made through the wrapper are seen by
     * anyone else holding that instance.
     */
    private final Extensions _exts;

    /**
     * exts is stored as given and not checked; a null only shows up as a NullPointerException on
     * the first forwarded call.
     */
    public ExtensionsMapping(Extensions exts)
    {
        _exts = exts;
    }

    public boolean isEmpty()
    {
        return _exts.isEmpty();
    }

    public String[] getExtensionVendors()
    {
        return _exts.getExtensionVendors();
    }

    public String[] getExtensionKeys()
    {
        return _exts.getExtensionKeys();
    }

    public String[] getExtensionKeys(String vendor)
    {
        return _exts.getExtensionKeys(vendor);
    }

    public boolean hasExtension(String key)
    {
        return _exts.hasExtension(key);
    }

    public boolean hasExtension(String vendor, String key)
    {
        return _exts.hasExtension(vendor, key);
    }

    /**
     * Writes go into the wrapped store itself, so the added value is returned by later get calls
     * made through either the wrapper or the wrapped instance.
     */
    public void addExtension(String key, Object value)
    {
        _exts.addExtension(key, value);
    }

    public void addExtension(String vendor, String key, Object value)
    {
        _exts.addExtension(vendor, key, value);
    }

    public boolean removeExtension(String key)
    {
        return _exts.removeExtension(key);
    }

    public boolean removeExtension(String vendor, String key)
    {
        return _exts.removeExtension(vendor, key);
    }

    public Object getObjectExtension(String key)
    {
        return _exts.getObjectExtension(key);
    }

    public Object getObjectExtension(String vendor, String key)
    {
        return _exts.getObjectExtension(vendor, key);
    }

    public String getStringExtension(String key)
    {
        return _exts.getStringExtension(key);
    }

    public String getStringExtension(String vendor, String key)
    {
        return _exts.getStringExtension(vendor, key);
    }

    public int getIntExtension(String key)
    {
        return _exts.getIntExtension(key);
    }

    public int getIntExtension(String vendor, String key)
    {
        return _exts.getIntExtension(vendor, key);
    }

    public double getDoubleExtension(String key)
    {
        return _exts.getDoubleExtension(key);
    }

    public double getDoubleExtension(String vendor, String key)
    {
        return _exts.getDoubleExtension(vendor, key);
    }

    public boolean getBooleanExtension(String key)
    {
        return _exts.getBooleanExtension(key);
    }

    public boolean getBooleanExtension(String vendor, String key)
    {
        return _exts.getBooleanExtension(vendor, key);
    }

    /**
     * The create flag is passed through untouched, so the wrapped store decides whether a missing
     * embedded set is made or reported as absent.
     */
    public Extensions getEmbeddedExtensions(String key, boolean create)
    {
        return _exts.getEmbeddedExtensions(key, create);
    }

    public Extensions getEmbeddedExtensions(String vendor, String key,
        boolean create)
    {
        return _exts.getEmbeddedExtensions(vendor, key, create);
    }

    public boolean removeEmbeddedExtensions(String key)
    {
        return _exts.removeEmbeddedExtensions(key);
    }

    public boolean removeEmbeddedExtensions(String vendor, String key)
    {
        return _exts.removeEmbeddedExtensions(vendor, key);
    }
}
