/*
 * Serves the DataCache operations from a distributed NamedCache obtained through CacheFactory,
 * treating it as a plain Map for reads and writes. The cache is created only in endConfiguration,
 * so every data method needs configuration to have ended first. After close releases and nulls it,
 * another endConfiguration is needed before reuse.
 */
package com.belridex.rd.kodo.runtime.datacache.plugins;

import com.belridex.rd.conf.Configurable;
import com.belridex.rd.kodo.runtime.datacache.DataCache;
import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Adapts a Tangosol cache to the DataCache interface.
 */
public class TangosolCache
    implements DataCache, Configurable
{
    protected NamedCache cache;
    private transient boolean _configured = false;

    public TangosolCache ()
    {
    }
    
    public NamedCache getTangosolCache ()
    {
        return cache;
    }
    
    /**
     * Subclasses may override this to supply a different cache; it is called each time
     * endConfiguration runs.
     */
    protected NamedCache newCache ()
    {
        return CacheFactory.getDistributedCache ();
    }
    
    public void batchUpdate (Map additions, Map updates, 
        Collection deletes, Object commitID)
    {
        // Deletes run before additions and updates, so an oid that is both deleted and updated
        // ends up cached with its new value.
        Iterator iter = deletes.iterator ();
        while (iter.hasNext ())
	{
            ((Map) cache).remove (iter.next ());
	}
        ((Map) cache).putAll (additions);
        ((Map) cache).putAll (updates);
    }
                                                                               
    public Object get (Object oid)
    {
        return ((Map) cache).get (oid);
    }
                                                                               
    public Object put (Object oid, Object obj)
    {
        return ((Map)cache).put (oid, obj);
    }
                                                                               
    public Object remove (Object oid)
    {
        return ((Map) cache).remove (oid);
    }
        
    public void clear ()
    {
        ((Map)cache).clear ();
    }
        
    /**
     * Nothing is pinned; the result only reports whether the oid is cached, and unpin answers the
     * same way.
     */
    public boolean pin (Object oid)
    {
        return ((Map) cache).containsKey (oid);
    }
        
    public boolean unpin (Object oid)
    {
        return ((Map) cache).containsKey (oid);
    }
        
    public void close ()
    {
        // Must be called after endConfiguration; the field is cleared so later calls cannot reach
        // the released cache.
        CacheFactory.releaseCache (cache);
        cache = null;
    }

    public void startConfiguration()
    {
    }
    
    public void endConfiguration()
    {
        _configured = true;
        cache = newCache ();
    }
}
