package com.belridex.rd.kodo.util;

/**
 * Picks the class loader to load user classes with.
 */
public interface ClassResolver
{
    /**
     * Return the class loader for classes related to the given context
     * class, in the environment of the given loader.
     *
     * @param contextClass the class whose related classes are loaded, or null
     * @param envLoader the loader of the environment, such as the persistence
     * manager's, or null
     */
    public ClassLoader getClassLoader(Class contextClass, ClassLoader envLoader);
}
