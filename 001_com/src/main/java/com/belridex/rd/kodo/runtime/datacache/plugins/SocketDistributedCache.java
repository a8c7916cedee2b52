package com.belridex.rd.kodo.runtime.datacache.plugins;

import com.belridex.rd.conf.Configurable;
import com.belridex.rd.kodo.runtime.datacache.DataCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jdo.JDOFatalInternalException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A data cache that keeps its data locally and tells its peers over sockets of each committed
 * update and deletion, so that they drop their stale data. Subclasses send the packets and
 * listen for those of the peers on the configured port.
 */
public abstract class SocketDistributedCache
    implements DataCache, Configurable
{
    private static final Log _log = LogFactory.getLog (SocketDistributedCache.class);

    private final Map _cache = Collections.synchronizedMap (new HashMap ());
    private int _port;
    private SocketCacheListener _listener = null;

    public int getPort ()
    {
        return _port;
    }

    /**
     * The port on which this cache listens for the updates of its peers.
     */
    public void setPort (int port)
    {
        _port = port;
    }

    protected void log (String msg)
    {
        if (_log.isTraceEnabled ())
            _log.trace (msg);
    }

    protected void log (String msg, Throwable t)
    {
        _log.warn (msg, t);
    }

    public void startConfiguration ()
    {
    }

    /**
     * Start listening for the peers' updates.
     */
    public void endConfiguration ()
    {
        try
        {
            _listener = newSocketCacheListener ();
            _listener.setCache (this);
            _listener.start ();
        }
        catch (Exception e)
        {
            throw new JDOFatalInternalException (e.getMessage (), e);
        }
    }

    public void batchUpdate (Map additions, Map updates, Collection deletes,
        Object commitID)
    {
        if (additions != null)
            _cache.putAll (additions);
        if (updates != null)
            _cache.putAll (updates);
        if (deletes != null)
            for (Iterator itr = deletes.iterator (); itr.hasNext ();)
                remove (itr.next ());

        // the peers drop what changed here
        Collection changed = new ArrayList ();
        if (updates != null)
            changed.addAll (updates.keySet ());
        if (deletes != null)
            changed.addAll (deletes);
        if (changed.isEmpty ())
            return;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
            ObjectOutputStream out = new ObjectOutputStream (bytes);
            out.writeObject (changed);
            out.close ();
            sendUpdatePacket (bytes.toByteArray ());
        }
        catch (IOException ioe)
        {
            log ("exception while sending update packet", ioe);
        }
    }

    /**
     * Drop the data of the object ids that a peer saw change.
     */
    void updateReceived (Collection oids)
    {
        log ("received update of " + oids);
        for (Iterator itr = oids.iterator (); itr.hasNext ();)
            remove (itr.next ());
    }

    public Object get (Object oid)
    {
        return _cache.get (oid);
    }

    public Object put (Object oid, Object obj)
    {
        return _cache.put (oid, obj);
    }

    public Object remove (Object oid)
    {
        return _cache.remove (oid);
    }

    public void clear ()
    {
        _cache.clear ();
    }

    /**
     * The local cache evicts nothing, so pinning only tells whether the data is cached.
     */
    public boolean pin (Object oid)
    {
        return _cache.containsKey (oid);
    }

    public boolean unpin (Object oid)
    {
        return _cache.containsKey (oid);
    }

    public void close ()
    {
        if (_listener != null)
            _listener.interrupt ();
        _listener = null;
        clear ();
    }

    /**
     * Send the given update packet to the peers.
     */
    protected abstract void sendUpdatePacket (byte[] bytes)
        throws IOException;

    /**
     * Return a new listener for the peers' packets on {@link #getPort}.
     */
    protected abstract SocketCacheListener newSocketCacheListener ()
        throws Exception;
}
