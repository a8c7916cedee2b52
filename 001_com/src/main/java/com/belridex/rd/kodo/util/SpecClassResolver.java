/*
 * Collects, in order, the context class's loader, the environment's loader and the thread's
 * context loader, dropping nulls and duplicates. If none is left it uses the loader of this class.
 * A single loader is returned as it is; several are wrapped in a loader that tries each in turn
 * for classes and resources.
 */
package com.belridex.rd.kodo.util;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Resolves classes as the JDO specification orders the loaders: the loader
 * of the context class, then the environment's loader, then the thread's
 * context loader.
 */
public class SpecClassResolver
    implements ClassResolver
{
    public ClassLoader getClassLoader(Class contextClass,
        ClassLoader envLoader)
    {
        // LinkedHashSet keeps the order above and drops a loader given twice, so an environment
        // loader that is also the thread's loader appears once.
        Set loaders = new LinkedHashSet();
        // A class from the bootstrap loader has a null loader and is skipped.
        if (contextClass != null && contextClass.getClassLoader() != null)
            loaders.add(contextClass.getClassLoader());
        if (envLoader != null)
            loaders.add(envLoader);
        if (Thread.currentThread().getContextClassLoader() != null)
            loaders.add(Thread.currentThread().getContextClassLoader());
        if (loaders.isEmpty())
            loaders.add(SpecClassResolver.class.getClassLoader());
        // A single loader needs no wrapper.
        if (loaders.size() == 1)
            return (ClassLoader) loaders.iterator().next();
        return new MultiLoader(new ArrayList(loaders));
    }

    /**
     * Tries several loaders in turn.
     */
    private static class MultiLoader
        extends ClassLoader
    {
        private final List _loaders;

        public MultiLoader(List loaders)
        {
            // With a null parent, classes the bootstrap loader can find come from it, and only the
            // others reach findClass.
            super(null);
            _loaders = loaders;
        }

        protected Class findClass(String name)
            throws ClassNotFoundException
        {
            for (int i = 0; i < _loaders.size(); i++)
            {
                try
                {
                    // The first loader that finds the class wins, without initializing it; a miss
                    // in one loader moves on to the next.
                    return Class.forName(name, false,
                        (ClassLoader) _loaders.get(i));
                }
                catch (ClassNotFoundException cnfe)
                {
                }
            }
            throw new ClassNotFoundException(name);
        }

        protected URL findResource(String name)
        {
            for (int i = 0; i < _loaders.size(); i++)
            {
                URL url = ((ClassLoader) _loaders.get(i)).getResource(name);
                if (url != null)
                    return url;
            }
            return null;
        }

        protected Enumeration findResources(String name)
            throws IOException
        {
            // A URL reported by more than one loader, for example through a shared parent, is kept
            // only once, in first-found order.
            Set urls = new LinkedHashSet();
            for (int i = 0; i < _loaders.size(); i++)
                urls.addAll(Collections.list(((ClassLoader) _loaders.get(i)).
                    getResources(name)));
            return Collections.enumeration(urls);
        }
    }
}
