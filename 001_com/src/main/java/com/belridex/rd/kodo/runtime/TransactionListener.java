package com.belridex.rd.kodo.runtime;

import java.util.EventListener;

/**
 * Told of the steps of each transaction of a persistence manager.
 */
public interface TransactionListener
    extends EventListener
{
    public void transactionStarted(TransactionEvent event);

    public void transactionCommitting(TransactionEvent event);

    public void transactionCommitted(TransactionEvent event);

    public void transactionRollingBack(TransactionEvent event);

    public void transactionRolledBack(TransactionEvent event);
}
