/*
 * Stand-in for serp.util.Services, which the served serp jar does not hold: written for this
 * project from the calls its code makes.
 */
package serp.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementations registered in <code>META-INF/services/&lt;interface name&gt;</code> files:
 * one class name a line, <code>#</code> starting a comment.
 */
public class Services {

    private static final String PREFIX = "META-INF/services/";

    /**
     * Names of the classes registered for the given interface, in every services file the
     * context class loader finds.
     */
    public static String[] getImplementors(Class iface) {
        ClassLoader loader = loader(iface);
        Set names = new LinkedHashSet();
        try {
            Enumeration urls = loader.getResources(PREFIX + iface.getName());
            while (urls.hasMoreElements())
                read((URL) urls.nextElement(), names);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe.toString(), ioe);
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * The classes registered for the given interface, loaded and initialized; names that do not
     * load are skipped.
     */
    public static Class[] getImplementorClasses(Class iface) {
        String[] names = getImplementors(iface);
        ClassLoader loader = loader(iface);
        List classes = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            try {
                classes.add(Class.forName(names[i], true, loader));
            } catch (ClassNotFoundException cnfe) {
            } catch (LinkageError le) {
            }
        }
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    private static ClassLoader loader(Class iface) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = iface.getClassLoader();
        if (loader == null)
            loader = ClassLoader.getSystemClassLoader();
        return loader;
    }

    private static void read(URL url, Set names) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                int comment = line.indexOf('#');
                if (comment != -1)
                    line = line.substring(0, comment);
                line = line.trim();
                if (line.length() > 0)
                    names.add(line);
            }
        } finally {
            in.close();
        }
    }
}
