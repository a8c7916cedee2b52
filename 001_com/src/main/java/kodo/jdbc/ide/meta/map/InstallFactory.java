package kodo.jdbc.ide.meta.map;

import java.util.Collection;

/**
 * Adds the type editors it makes to those offered for an object, where
 * they fit it.
 */
public interface InstallFactory
{
    /**
     * Add the editors that fit the given object to the collection.
     */
    public void install(Object userObject, Collection installed);
}
