package com.belridex.rd.kodo.meta;

/**
 * Vendor extensions of a metadata element: values by vendor and key, each
 * of which can hold extensions of its own. Methods without a vendor use the
 * {@link #KODO} vendor.
 */
public interface Extensions
{
    /**
     * The vendor name of this implementation's extensions.
     */
    public static final String KODO = "kodo";

    /**
     * Whether there are no extensions.
     */
    public boolean isEmpty();

    /**
     * The vendors that have extensions.
     */
    public String[] getExtensionVendors();

    /**
     * The extension keys of the default vendor.
     */
    public String[] getExtensionKeys();

    /**
     * The extension keys of the given vendor.
     */
    public String[] getExtensionKeys(String vendor);

    public boolean hasExtension(String key);

    public boolean hasExtension(String vendor, String key);

    /**
     * Add an extension, replacing the value of an existing one.
     */
    public void addExtension(String key, Object value);

    public void addExtension(String vendor, String key, Object value);

    /**
     * Remove an extension and the extensions it holds.
     */
    public boolean removeExtension(String key);

    public boolean removeExtension(String vendor, String key);

    public Object getObjectExtension(String key);

    public Object getObjectExtension(String vendor, String key);

    public String getStringExtension(String key);

    public String getStringExtension(String vendor, String key);

    /**
     * The value as an int; 0 if there is none.
     */
    public int getIntExtension(String key);

    public int getIntExtension(String vendor, String key);

    /**
     * The value as a double; 0 if there is none.
     */
    public double getDoubleExtension(String key);

    public double getDoubleExtension(String vendor, String key);

    /**
     * Whether the value is "true", ignoring case.
     */
    public boolean getBooleanExtension(String key);

    public boolean getBooleanExtension(String vendor, String key);

    /**
     * The extensions held by the given extension; if there are none and
     * create is set, they are made, along with the extension if missing.
     */
    public Extensions getEmbeddedExtensions(String key, boolean create);

    public Extensions getEmbeddedExtensions(String vendor, String key,
        boolean create);

    public boolean removeEmbeddedExtensions(String key);

    public boolean removeEmbeddedExtensions(String vendor, String key);
}
