package com.belridex.rd.kodo.runtime.datacache.plugins;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Collection;

/**
 * Thread that receives the update packets of the other caches on a port and hands each to
 * {@link #handle}, which applies it to the cache that started this listener.
 */
abstract class SocketCacheListener
    extends Thread
{
    protected boolean isRunning = false;
    private final int _port;
    private SocketDistributedCache _cache;

    protected SocketCacheListener (int port)
        throws IOException
    {
        _port = port;
        setDaemon (true);
    }

    public int getPort ()
    {
        return _port;
    }

    void setCache (SocketDistributedCache cache)
    {
        _cache = cache;
    }

    /**
     * Read one update packet: the object ids that another cache saw updated or deleted. Their
     * data is dropped here, so that the next load reads it afresh.
     */
    protected void handle (InputStream in)
        throws IOException, ClassNotFoundException
    {
        ObjectInputStream ois = new ObjectInputStream (in);
        Collection oids = (Collection) ois.readObject ();
        if (_cache != null)
            _cache.updateReceived (oids);
    }
}
