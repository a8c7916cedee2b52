/*
 * Stand-in for serp.util.MultiClassLoader, which the served serp jar does not hold: written for
 * this project from the calls its code makes.
 */
package serp.util;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A class loader that asks each of its loaders in turn, in the order they were added.
 */
public class MultiClassLoader extends ClassLoader {

    private final List _loaders = new ArrayList();

    public MultiClassLoader() {
        super(null);
    }

    /**
     * Add a loader to ask; null and loaders already present are ignored.
     */
    public void addClassLoader(ClassLoader loader) {
        if (loader != null && !_loaders.contains(loader))
            _loaders.add(loader);
    }

    protected Class findClass(String name) throws ClassNotFoundException {
        for (int i = 0; i < _loaders.size(); i++) {
            try {
                return Class.forName(name, false, (ClassLoader) _loaders.get(i));
            } catch (ClassNotFoundException cnfe) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    protected URL findResource(String name) {
        for (int i = 0; i < _loaders.size(); i++) {
            URL url = ((ClassLoader) _loaders.get(i)).getResource(name);
            if (url != null)
                return url;
        }
        return null;
    }

    protected Enumeration findResources(String name) throws IOException {
        Set urls = new LinkedHashSet();
        for (int i = 0; i < _loaders.size(); i++)
            urls.addAll(Collections.list(((ClassLoader) _loaders.get(i)).getResources(name)));
        return Collections.enumeration(urls);
    }
}
