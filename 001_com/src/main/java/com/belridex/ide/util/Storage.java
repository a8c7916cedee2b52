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
        if (!file.exists())
            return;
        try
        {
            InputStream in = new FileInputStream(file);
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
        if (value == null)
            _props.remove(key);
        else
            _props.setProperty(key, value);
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
}
