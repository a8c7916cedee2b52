package com.belridex.rd.kodo.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.Extent;
import javax.jdo.PersistenceManager;

/**
 * Base extent: keeps the iterators it hands out so that {@link #closeAll}
 * can close them. Subclasses make and close the iterators.
 */
public abstract class ExtentImpl
    implements Extent
{
    private final PersistenceManagerImpl _pm;
    private final Class _type;
    private final boolean _subs;
    private final Collection _open = new ArrayList();

    public ExtentImpl(PersistenceManagerImpl pm, Class type, boolean subs)
    {
        _pm = pm;
        _type = type;
        _subs = subs;
    }

    public Iterator iterator()
    {
        _pm.checkClosed();
        Iterator itr = getIterator();
        _open.add(itr);
        return itr;
    }

    public boolean hasSubclasses()
    {
        return _subs;
    }

    public Class getCandidateClass()
    {
        return _type;
    }

    public PersistenceManager getPersistenceManager()
    {
        return _pm;
    }

    public void closeAll()
    {
        for (Iterator itr = _open.iterator(); itr.hasNext();)
        {
            Iterator open = (Iterator) itr.next();
            itr.remove();
            closeIterator(open);
        }
    }

    public void close(Iterator itr)
    {
        // only iterators of this extent are closed, each once
        if (_open.remove(itr))
            closeIterator(itr);
    }

    /**
     * Number of results read at once, from the configuration.
     */
    public int getFetchThreshold()
    {
        return _pm.getConfiguration().getFetchThreshold();
    }

    /**
     * Number of results fetched in one batch, from the configuration.
     */
    public int getFetchBatchSize()
    {
        return _pm.getConfiguration().getFetchBatchSize();
    }

    /**
     * Return a new iterator over the instances of the extent.
     */
    protected abstract Iterator getIterator();

    /**
     * Free the resources of the given iterator.
     */
    protected abstract void closeIterator(Iterator itr);
}
