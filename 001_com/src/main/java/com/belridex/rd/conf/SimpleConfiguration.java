/*
 * Keeps the typed options that subclasses register, fills them from maps or from a
 * `<product>.properties` resource, and writes them back out as Properties along with any keys that
 * match no option. Options are found by key through a map kept beside the registration-order list.
 * loadDefaults resets every option, then feeds the resource through fromProperties, and
 * toProperties is the basis of equals and hashCode. A frozen flag makes both loading methods
 * throw, and a per-category log cache is guarded by the object's lock.
 */
package com.belridex.rd.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import serp.util.Localizer;

/**
 * Configuration whose options are registered by subclasses with the addValue methods. Properties
 * set that name no option are kept and handed on with the options. Two configurations of the
 * same class with the same properties are equal.
 */
public class SimpleConfiguration
    implements Configuration
{
    private static final Localizer _loc = Localizer.forPackage(SimpleConfiguration.class);

    /**
     * Options in registration order, which is the order getValues returns and toProperties writes.
     */
    private final List _values = new ArrayList();
    /**
     * Key-to-option index; a second option registered with the same key replaces the first here,
     * but both stay in _values.
     */
    private final Map _valueMap = new HashMap();
    private final Map _logs = new HashMap();
    /**
     * Properties given to fromProperties whose keys match no option, kept so toProperties can hand
     * them on.
     */
    private final Properties _others = new Properties();
    private LogFactory _logFactory = null;
    private boolean _caching = true;
    private boolean _frozen = false;

    public SimpleConfiguration()
    {
        this(true);
    }

    /**
     * Constructor. Supply whether to load the default property values.
     */
    public SimpleConfiguration(boolean loadDefaults)
    {
        if (loadDefaults)
            loadDefaults();
    }

    /**
     * Name of the product; {@link #loadDefaults} reads the resource
     * <code>&lt;product name&gt;.properties</code>. Null for none.
     */
    protected String getProductName()
    {
        return null;
    }

    protected StringValue addValue(String prop, Class scope, String def,
        String category, boolean expert)
    {
        return addValue(prop, scope, def, null, category, expert);
    }

    protected StringValue addValue(String prop, Class scope, String def,
        String[] known, String category, boolean expert)
    {
        return (StringValue) addValue(new StringValue(prop, scope, def, known, category,
            expert));
    }

    /**
     * Register a class-valued option: its default implementation and the interface it must
     * implement.
     */
    protected ClassValue addValue(String prop, Class scope, Class def, Class type,
        String category, boolean expert)
    {
        return (ClassValue) addValue(new ClassValue(prop, scope, def, type, null, category,
            expert));
    }

    protected ClassValue addValue(String prop, Class scope, Class def,
        String[] known, String category, boolean expert)
    {
        return (ClassValue) addValue(new ClassValue(prop, scope, def, null, known, category,
            expert));
    }

    protected BooleanValue addValue(String prop, Class scope, boolean def,
        String category, boolean expert)
    {
        return (BooleanValue) addValue(new BooleanValue(prop, scope, def, category, expert));
    }

    protected IntValue addValue(String prop, Class scope, int def,
        String category, boolean expert)
    {
        return (IntValue) addValue(new IntValue(prop, scope, def, category, expert));
    }

    private Value addValue(Value val)
    {
        _values.add(val);
        _valueMap.put(val.getProperty(), val);
        return val;
    }

    public Value[] getValues()
    {
        return (Value[]) _values.toArray(new Value[_values.size()]);
    }

    public Value getValue(String property)
    {
        return (Value) _valueMap.get(property);
    }

    public void loadDefaults()
    {
        checkFrozen();
        for (Iterator itr = _values.iterator(); itr.hasNext();)
            ((Value) itr.next()).setDefault();

        String product = getProductName();
        if (product == null)
            return;
        // Looks up `<product>.properties` with the thread's context class loader, falling back to
        // the loader of this class when the thread has none; a missing resource leaves the options
        // at their defaults.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = getClass().getClassLoader();
        InputStream in = loader.getResourceAsStream(product + ".properties");
        if (in == null)
            return;
        Properties props = new Properties();
        try
        {
            props.load(in);
        }
        catch (IOException ioe)
        {
            // A read failure becomes an unchecked IllegalStateException carrying the resource name
            // and the IOException text, and the stream is still closed by the finally block.
            throw new IllegalStateException(_loc.get("bad-defaults", product + ".properties",
                ioe.toString()));
        }
        finally
        {
            try { in.close(); } catch (IOException ioe) {}
        }
        fromProperties(props);
    }

    public void fromProperties(Map props)
    {
        checkFrozen();
        for (Iterator itr = props.entrySet().iterator(); itr.hasNext();)
        {
            Map.Entry entry = (Map.Entry) itr.next();
            Value val = getValue(String.valueOf(entry.getKey()));
            if (val == null)
            {
                // An unknown key with a null value is dropped rather than kept.
                if (entry.getValue() != null)
                    _others.setProperty(String.valueOf(entry.getKey()),
                        String.valueOf(entry.getValue()));
                continue;
            }
            try
            {
                // A null value is passed on as null, which for the shown value types restores the
                // option's default.
                val.setString((entry.getValue() == null) ? null
                    : String.valueOf(entry.getValue()));
            }
            catch (NumberFormatException nfe)
            {
                // Only NumberFormatException is turned into IllegalArgumentException with the key
                // and raw value; entries handled before the bad one stay applied, so the
                // configuration can be left half updated.
                throw new IllegalArgumentException(_loc.get("bad-value",
                    val.getProperty(), entry.getValue()));
            }
        }
    }

    public Properties toProperties()
    {
        Properties props = new Properties();
        // Extra properties go in first, so an option's string wins when a key appears in both;
        // options whose string is null are left out.
        props.putAll(_others);
        for (Iterator itr = _values.iterator(); itr.hasNext();)
        {
            Value val = (Value) itr.next();
            if (val.getString() != null)
                props.setProperty(val.getProperty(), val.getString());
        }
        return props;
    }

    public boolean isFrozen()
    {
        return _frozen;
    }

    public void setFrozen(boolean frozen)
    {
        _frozen = frozen;
    }

    /**
     * @throws IllegalStateException if the configuration is frozen
     */
    protected void checkFrozen()
    {
        if (_frozen)
            throw new IllegalStateException(_loc.get("frozen"));
    }

    public synchronized Log getLog(String category)
    {
        Log log = (Log) _logs.get(category);
        if (log == null)
        {
            log = (_logFactory == null) ? LogFactory.getLog(category)
                : _logFactory.getInstance(category);
            // A log fetched while caching is off is handed out but not stored, so each call asks
            // the factory again.
            if (_caching)
                _logs.put(category, log);
        }
        return log;
    }

    public synchronized void setLogFactory(LogFactory factory)
    {
        _logFactory = factory;
        // Cached logs came from the previous factory, so the cache is emptied and later getLog
        // calls build from the new one.
        _logs.clear();
    }

    public LogFactory getLogFactory()
    {
        return _logFactory;
    }

    public synchronized void setCaching(boolean caching)
    {
        _caching = caching;
        if (!caching)
            _logs.clear();
    }

    public boolean getCaching()
    {
        return _caching;
    }

    public synchronized void free()
    {
        _logs.clear();
    }

    public void close()
    {
        free();
    }

    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        // Requires the exact same class, so a subclass instance never equals a base instance with
        // the same properties; an option left at its default equals one set to that same value,
        // since both write the same string.
        if (other == null || other.getClass() != getClass())
            return false;
        return toProperties().equals(((SimpleConfiguration) other).toProperties());
    }

    public int hashCode()
    {
        // Built from the same Properties as equals, so equal configurations share a hash that
        // changes whenever an option or extra property changes.
        return toProperties().hashCode();
    }
}
