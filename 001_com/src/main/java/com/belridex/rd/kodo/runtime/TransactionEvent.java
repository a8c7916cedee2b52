package com.belridex.rd.kodo.runtime;

import java.util.EventObject;

/**
 * Event of a transaction step; its source is the persistence manager.
 */
public class TransactionEvent
    extends EventObject
{
    public TransactionEvent(PersistenceManagerImpl pm)
    {
        super(pm);
    }

    public PersistenceManagerImpl getPersistenceManager()
    {
        return (PersistenceManagerImpl) getSource();
    }
}
