/*
 * Stand-in for serp.util.Localizer, which the served serp jar does not hold: written for this
 * project from the calls its code makes.
 */
package serp.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Messages of a package: read from the <code>localizer.properties</code> file beside the
 * package's classes, with the arguments put in by {@link MessageFormat}.
 */
public class Localizer {

    private static final Map _cache = new HashMap();

    private final Properties _messages;

    private Localizer(Properties messages) {
        _messages = messages;
    }

    /**
     * The messages of the package of the given class.
     */
    public static Localizer forPackage(Class cls) {
        String pkg = (cls == null || cls.getPackage() == null) ? ""
            : cls.getPackage().getName().replace('.', '/') + "/";
        synchronized (_cache) {
            Localizer loc = (Localizer) _cache.get(pkg);
            if (loc != null)
                return loc;
            Properties props = new Properties();
            ClassLoader loader = (cls == null || cls.getClassLoader() == null)
                ? Localizer.class.getClassLoader() : cls.getClassLoader();
            InputStream in = loader.getResourceAsStream(pkg + "localizer.properties");
            if (in != null) {
                try {
                    props.load(in);
                } catch (IOException ioe) {
                    throw new RuntimeException(ioe);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ioe) {
                    }
                }
            }
            loc = new Localizer(props);
            _cache.put(pkg, loc);
            return loc;
        }
    }

    public String get(String key) {
        return get(key, (Object[]) null);
    }

    public String get(String key, Object arg) {
        return get(key, new Object[]{ arg });
    }

    public String get(String key, Object arg1, Object arg2) {
        return get(key, new Object[]{ arg1, arg2 });
    }

    public String get(String key, Object arg1, Object arg2, Object arg3) {
        return get(key, new Object[]{ arg1, arg2, arg3 });
    }

    /**
     * The message of the given key with the arguments formatted in; a key without a message
     * gives the key itself followed by the arguments.
     */
    public String get(String key, Object[] args) {
        String msg = _messages.getProperty(key);
        if (msg == null) {
            StringBuffer buf = new StringBuffer(key);
            for (int i = 0; args != null && i < args.length; i++)
                buf.append(i == 0 ? ": " : ", ").append(args[i]);
            return buf.toString();
        }
        if (args == null || args.length == 0)
            return msg;
        return MessageFormat.format(msg, args);
    }
}
