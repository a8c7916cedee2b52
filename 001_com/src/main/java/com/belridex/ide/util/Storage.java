package com.belridex.ide.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Preferences of one class, kept in a properties file named after the
 * class in the storage folder. Each change is written at once, so
 * every instance on the same folder sees it.
 */
public class Storage
{
    private static File _dir;

    private final File _file;
    private final Properties _props = new Properties();

    private Storage(File file)
    {
        _file = file;
        load();
    }

    private void load()
    {
        _props.clear();
        if (!_file.exists())
            return;
        try
        {
            InputStream in = new FileInputStream(_file);
            try
            {
                _props.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException ioe)
        {
            throw new IllegalStateException(ioe.toString());
        }
    }

    /**
     * Set the folder in which preferences are kept.
     */
    public static void initialize(File dir)
    {
        _dir = dir;
    }

    /**
     * Return the preferences of the given class. Before
     * {@link #initialize} they are kept in the working directory.
     */
    public static Storage forClass(Class cls)
    {
        File dir = (_dir == null) ? new File(System.getProperty("user.dir"))
            : _dir;
        return new Storage(new File(dir, cls.getName() + ".properties"));
    }

    /**
     * Return the stored value, or <code>null</code> if none.
     */
    public synchronized String getProperty(String key)
    {
        return _props.getProperty(key);
    }

    /**
     * Return the stored number, or the given default if none is stored.
     */
    public synchronized int getIntProperty(String key, int def)
    {
        String val = _props.getProperty(key);
        if (val == null)
            return def;
        try
        {
            return Integer.parseInt(val);
        }
        catch (NumberFormatException nfe)
        {
            return def;
        }
    }

    /**
     * Store the given value; <code>null</code> removes it.
     */
    public synchronized void setProperty(String key, String value)
    {
        load();
        if (value == null)
            _props.remove(key);
        else
            _props.setProperty(key, value);
        save();
    }

    private void save()
    {
        try
        {
            OutputStream out = new FileOutputStream(_file);
            try
            {
                _props.store(out, null);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException ioe)
        {
            throw new IllegalStateException(ioe.toString());
        }
    }

    /**
     * Return the values stored as a list under the given key, in the
     * order they were added; an empty array if none.
     */
    public synchronized String[] getArrayProperty(String key)
    {
        int size = getIntProperty(key + ".size", 0);
        java.util.List vals = new java.util.ArrayList(size);
        for (int i = 0; i < size; i++)
        {
            String val = _props.getProperty(key + "." + i);
            if (val != null)
                vals.add(val);
        }
        return (String[]) vals.toArray(new String[vals.size()]);
    }

    /**
     * Add a value to the list stored under the given key.
     */
    public synchronized void addArrayProperty(String key, String value)
    {
        load();
        String[] vals = getArrayProperty(key);
        String[] added = new String[vals.length + 1];
        System.arraycopy(vals, 0, added, 0, vals.length);
        added[vals.length] = value;
        setArrayProperty(key, added);
    }

    /**
     * Remove a value from the list stored under the given key; return
     * whether it was there.
     */
    public synchronized boolean removeArrayProperty(String key, String value)
    {
        load();
        java.util.List vals = new java.util.ArrayList(java.util.Arrays.asList
            (getArrayProperty(key)));
        if (!vals.remove(value))
            return false;
        setArrayProperty(key, (String[]) vals.toArray(new String[vals.size()]));
        return true;
    }

    private void setArrayProperty(String key, String[] vals)
    {
        int old = getIntProperty(key + ".size", 0);
        for (int i = 0; i < old; i++)
            _props.remove(key + "." + i);
        for (int i = 0; i < vals.length; i++)
            _props.setProperty(key + "." + i, vals[i]);
        _props.setProperty(key + ".size", vals.length + "");
        save();
    }
}
