package com.belridex.rd.kodo.runtime;

import java.util.EventListener;

/**
 * Told of the instances inserted, updated and deleted by each committed
 * transaction.
 */
public interface ObjectListener
    extends EventListener
{
    public void objectInserted(ObjectEvent event);

    public void objectUpdated(ObjectEvent event);

    public void objectDeleted(ObjectEvent event);
}
