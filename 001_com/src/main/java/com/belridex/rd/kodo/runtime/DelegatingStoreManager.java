/*
 * Forwards every StoreManager call unchanged to one wrapped store manager and returns its result,
 * adding no behaviour of its own. A subclass overrides single methods to change or observe those
 * calls, while every other call still goes to the delegate.
 */
package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.meta.ClassMetaData;

import java.util.Collection;

import javax.jdo.Extent;
import javax.jdo.Query;

/**
 * Store manager that passes every call to another one; subclasses change the
 * calls they care about.
 *
 * @nojavadoc
 */
public class DelegatingStoreManager
    implements StoreManager
{
    private final StoreManager _delegate;

    public DelegatingStoreManager(StoreManager delegate)
    {
        // The delegate is not checked here, so a null delegate only fails with
        // NullPointerException on the first call that is forwarded.
        _delegate = delegate;
    }

    /**
     * Return the store manager calls are passed to.
     */
    public StoreManager getDelegate()
    {
        return _delegate;
    }

    public void setPersistenceManager(PersistenceManagerImpl pm)
    {
        // Binding a persistence manager here binds the delegate, so the delegate is the store that
        // actually works for that manager.
        _delegate.setPersistenceManager(pm);
    }

    public void beginOptimistic()
    {
        _delegate.beginOptimistic();
    }

    public void begin()
    {
        _delegate.begin();
    }

    public void commit()
    {
        _delegate.commit();
    }

    public void rollback()
    {
        _delegate.rollback();
    }

    public boolean exists(Object oid, ClassMetaData meta)
    {
        return _delegate.exists(oid, meta);
    }

    public boolean synchVersion(StateManagerImpl sm, Object version)
    {
        return _delegate.synchVersion(sm, version);
    }

    public boolean initialize(StateManagerImpl sm, JDOState state, Object candidate)
    {
        return _delegate.initialize(sm, state, candidate);
    }

    public void load(StateManagerImpl sm, int fields, Object fetchState)
    {
        _delegate.load(sm, fields, fetchState);
    }

    public Collection flush(Collection states)
    {
        // The delegate's collection of flush failures is returned as is, so
        // PersistenceManagerImpl.flush sees the same null, empty or filled result.
        return _delegate.flush(states);
    }

    public Class getDataStoreIdClass(ClassMetaData meta)
    {
        return _delegate.getDataStoreIdClass(meta);
    }

    public Object copyDataStoreId(Object oid, ClassMetaData meta)
    {
        return _delegate.copyDataStoreId(oid, meta);
    }

    public Object newDataStoreId(ClassMetaData meta)
    {
        return _delegate.newDataStoreId(meta);
    }

    public Object newDataStoreId(String str, ClassMetaData meta)
    {
        return _delegate.newDataStoreId(str, meta);
    }

    public Query newQuery(String queryLanguage, Object compile)
    {
        return _delegate.newQuery(queryLanguage, compile);
    }

    public Extent newExtent(ClassMetaData meta, boolean subs)
    {
        return _delegate.newExtent(meta, subs);
    }
}
