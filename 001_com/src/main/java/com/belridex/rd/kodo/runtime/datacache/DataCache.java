package com.belridex.rd.kodo.runtime.datacache;

import java.util.Collection;
import java.util.Map;

/**
 * A cache of the data of persistent instances, keyed by object id, shared by the persistence
 * managers of a factory. Values are {@link com.belridex.rd.kodo.runtime.PCData}.
 */
public interface DataCache
{
    /**
     * Apply the changes of a committed transaction: put the additions and updates (each keyed
     * by object id) and remove the deleted object ids.
     */
    public void batchUpdate (Map additions, Map updates, Collection deletes,
        Object commitID);

    /**
     * Return the cached data for the given object id, or null.
     */
    public Object get (Object oid);

    /**
     * Cache the data of the given object id; return the value it replaced.
     */
    public Object put (Object oid, Object obj);

    /**
     * Remove the data of the given object id; return the value removed.
     */
    public Object remove (Object oid);

    public void clear ();

    /**
     * Keep the data of the given object id in the cache; return whether it is cached.
     */
    public boolean pin (Object oid);

    /**
     * Let the data of the given object id leave the cache again; return whether it is cached.
     */
    public boolean unpin (Object oid);

    /**
     * Free the cache's resources.
     */
    public void close ();
}
