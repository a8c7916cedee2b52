package com.belridex.rd.kodo.runtime.datacache.plugins;

import com.belridex.rd.kodo.util.ObjectIds;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable;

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
     * data is dropped here, so that the next load reads it afresh. A packet holding any other
     * class is refused.
     */
    protected void handle (InputStream in)
        throws IOException, ClassNotFoundException
    {
        ObjectInputStream ois = new ObjectInputStream (in);
        ois.setObjectInputFilter (info -> info.serialClass () == null
            ? ObjectInputFilter.Status.UNDECIDED : isOidClass (info.serialClass ())
            ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED);
        Collection oids = (Collection) ois.readObject ();
        if (_cache != null)
            _cache.updateReceived (oids);
    }

    /**
     * Whether the given class may stand in an update packet: the list that the peers send,
     * values of java.lang and java.math, datastore ids with their persistent type, and the
     * application id classes of the registered persistent types.
     */
    private static boolean isOidClass (Class cls)
    {
        if (cls == ArrayList.class || cls == ObjectIds.Id.class
            || "java.lang".equals (cls.getPackageName ())
            || "java.math".equals (cls.getPackageName ())
            || PersistenceCapable.class.isAssignableFrom (cls))
            return true;

        JDOImplHelper helper = JDOImplHelper.getInstance ();
        Object oid;
        for (Iterator itr = helper.getRegisteredClasses ().iterator (); itr.hasNext ();)
        {
            oid = helper.newObjectIdInstance ((Class) itr.next ());
            if (oid != null && oid.getClass () == cls)
                return true;
        }
        return false;
    }
}
