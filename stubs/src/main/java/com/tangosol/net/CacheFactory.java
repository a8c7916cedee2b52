/*
 * Stand-in for the Tangosol cache client (com.tangosol.net), written for this project from the
 * calls of its TangosolCache plug-in; the served Coherence jar no longer has these members.
 * No cluster runs here: the distributed cache is kept in this process's memory.
 */
package com.tangosol.net;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the named caches.
 */
public class CacheFactory
{
    private static final InMemoryCache DISTRIBUTED = new InMemoryCache ();

    /**
     * Return the distributed cache, shared by every caller of this process.
     */
    public static NamedCache getDistributedCache ()
    {
        return DISTRIBUTED;
    }

    /**
     * Release the caller's use of the cache; its data stays for the other callers.
     */
    public static void releaseCache (NamedCache cache)
    {
    }

    private static class InMemoryCache
        extends ConcurrentHashMap
        implements NamedCache
    {
    }
}
