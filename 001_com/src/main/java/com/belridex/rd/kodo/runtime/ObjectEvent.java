package com.belridex.rd.kodo.runtime;

import java.util.EventObject;

/**
 * Event of a committed change to one instance; its source is the persistence
 * manager.
 */
public class ObjectEvent
    extends EventObject
{
    private final Object _oid;

    public ObjectEvent(PersistenceManagerImpl pm, Object oid)
    {
        super(pm);
        _oid = oid;
    }

    /**
     * Return the object id of the changed instance.
     */
    public Object getObjectId()
    {
        return _oid;
    }

    public PersistenceManagerImpl getPersistenceManager()
    {
        return (PersistenceManagerImpl) getSource();
    }
}
