package com.belridex.rd.conf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;

import serp.util.Localizer;
import serp.util.Options;

/**
 * Helpers for configurations and the plug-ins they build.
 */
public class Configurations
{
    private static final Localizer _loc = Localizer.forPackage(Configurations.class);

    /**
     * Apply command-line options to the configuration. <code>-properties &lt;file&gt;</code>
     * (or <code>-p</code>) loads a properties file first; every other option names a property by
     * its full key or by its last part, in any case (<code>-ConnectionURL</code> for
     * <code>javax.jdo.option.ConnectionURL</code>).
     *
     * @throws IllegalArgumentException for an option that names no property, or a properties
     * file that cannot be read
     */
    public static void populateConfiguration(Configuration conf, Options opts)
    {
        String file = opts.removeProperty("properties", "p", null);
        if (file != null)
        {
            File f = getFile(file, Configurations.class.getClassLoader());
            Properties props = new Properties();
            try
            {
                InputStream in = new FileInputStream(f);
                try
                {
                    props.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException ioe)
            {
                throw new IllegalArgumentException(_loc.get("bad-file", f, ioe.toString()));
            }
            conf.fromProperties(props);
        }

        Value[] values = conf.getValues();
        Map props = new HashMap();
        for (Iterator itr = opts.entrySet().iterator(); itr.hasNext();)
        {
            Map.Entry entry = (Map.Entry) itr.next();
            String key = (String) entry.getKey();
            Value val = conf.getValue(key);
            for (int i = 0; val == null && i < values.length; i++)
            {
                String prop = values[i].getProperty();
                if (prop.substring(prop.lastIndexOf('.') + 1).equalsIgnoreCase(key))
                    val = values[i];
            }
            if (val == null)
                throw new IllegalArgumentException(_loc.get("bad-option", key));
            props.put(val.getProperty(), entry.getValue());
        }
        conf.fromProperties(props);
    }

    /**
     * Build an instance of the named class through its no-argument constructor and set its bean
     * properties from a string of <code>key=value</code> pairs separated by commas, e.g.
     * <code>"CacheSize=100, Name=main"</code> calls <code>setCacheSize(100)</code> and
     * <code>setName("main")</code>. A {@link Configurable} instance is told before and after.
     *
     * @return the instance, or null if no class is named or it cannot be loaded or instantiated
     * @throws IllegalArgumentException if a property cannot be set
     */
    public static Object createInstance(String clsName, String props, ClassLoader loader)
    {
        if (StringUtils.isBlank(clsName))
            return null;
        if (loader == null)
            loader = Configurations.class.getClassLoader();

        Object obj;
        try
        {
            obj = Class.forName(clsName.trim(), true, loader).getDeclaredConstructor()
                .newInstance();
        }
        catch (InvocationTargetException ite)
        {
            Throwable cause = ite.getTargetException();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            throw new IllegalArgumentException(cause.toString(), cause);
        }
        catch (ReflectiveOperationException roe)
        {
            return null;
        }
        catch (LinkageError le)
        {
            return null;
        }

        if (obj instanceof Configurable)
            ((Configurable) obj).startConfiguration();
        String[] pairs = StringUtils.split(props, ",");
        for (int i = 0; pairs != null && i < pairs.length; i++)
        {
            int eq = pairs[i].indexOf('=');
            if (eq == -1)
                throw new IllegalArgumentException(_loc.get("bad-plugin-prop", pairs[i].trim(),
                    clsName));
            setProperty(obj, pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1)
                .trim());
        }
        if (obj instanceof Configurable)
            ((Configurable) obj).endConfiguration();
        return obj;
    }

    /**
     * Same as {@link #createInstance(String, String, ClassLoader)} with no properties.
     */
    public static Object createInstance(String clsName, ClassLoader loader)
    {
        return createInstance(clsName, null, loader);
    }

    private static void setProperty(Object obj, String key, String str)
    {
        String setter = "set" + StringUtils.capitalize(key);
        Method[] methods = obj.getClass().getMethods();
        Class badType = null;
        for (int i = 0; i < methods.length; i++)
        {
            if (!methods[i].getName().equals(setter)
                || methods[i].getParameterTypes().length != 1)
                continue;
            Class type = methods[i].getParameterTypes()[0];
            Object arg = convert(str, type);
            if (arg == null)
            {
                badType = type;
                continue;
            }
            try
            {
                methods[i].invoke(obj, new Object[] { arg });
                return;
            }
            catch (InvocationTargetException ite)
            {
                throw new IllegalArgumentException(_loc.get("bad-plugin-value", key, str,
                    ite.getTargetException().toString()));
            }
            catch (IllegalAccessException iae)
            {
                throw new IllegalArgumentException(iae.toString());
            }
        }
        if (badType != null)
            throw new IllegalArgumentException(_loc.get("plugin-value-type", key, str,
                badType.getName()));
        throw new IllegalArgumentException(_loc.get("no-plugin-prop", key,
            obj.getClass().getName()));
    }

    /**
     * The string as the given type, or null if it cannot be had as that type.
     */
    private static Object convert(String str, Class type)
    {
        try
        {
            if (type == String.class || type == Object.class)
                return str;
            if (type == int.class || type == Integer.class)
                return Integer.valueOf(str);
            if (type == long.class || type == Long.class)
                return Long.valueOf(str);
            if (type == boolean.class || type == Boolean.class)
                return Boolean.valueOf(str);
            if (type == double.class || type == Double.class)
                return Double.valueOf(str);
            if (type == float.class || type == Float.class)
                return Float.valueOf(str);
            if (type == short.class || type == Short.class)
                return Short.valueOf(str);
            if (type == byte.class || type == Byte.class)
                return Byte.valueOf(str);
            if ((type == char.class || type == Character.class) && str.length() == 1)
                return Character.valueOf(str.charAt(0));
        }
        catch (NumberFormatException nfe)
        {
        }
        return null;
    }

    /**
     * The file of the given name: the file itself where it exists, else the file behind a
     * resource of that name in the loader, else the file of that name to be created.
     *
     * @return null if no name is given
     */
    public static File getFile(String name, ClassLoader loader)
    {
        if (StringUtils.isBlank(name))
            return null;
        File file = new File(name);
        if (file.exists())
            return file;
        if (loader == null)
            loader = Configurations.class.getClassLoader();
        URL url = loader.getResource(name);
        if (url != null && "file".equals(url.getProtocol()))
        {
            try
            {
                return new File(URLDecoder.decode(url.getPath(), "UTF-8"));
            }
            catch (UnsupportedEncodingException uee)
            {
                // UTF-8 is always supported
            }
        }
        return file;
    }

    /**
     * The object bound to the given name in the default JNDI context.
     *
     * @return null if no name is given
     * @throws IllegalArgumentException if the lookup fails
     */
    public static Object lookup(String name)
    {
        if (StringUtils.isBlank(name))
            return null;
        Context ctx = null;
        try
        {
            ctx = new InitialContext();
            return ctx.lookup(name);
        }
        catch (NamingException ne)
        {
            throw new IllegalArgumentException(_loc.get("bad-lookup", name, ne.toString()));
        }
        finally
        {
            if (ctx != null)
                try { ctx.close(); } catch (NamingException ne) {}
        }
    }
}
