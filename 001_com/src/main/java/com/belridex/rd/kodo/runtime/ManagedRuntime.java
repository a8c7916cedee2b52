package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.conf.JDOConfiguration;

import javax.transaction.TransactionManager;

/**
 * Gives access to the transaction manager of the environment the persistence
 * managers run in.
 *
 * @nojavadoc
 */
public interface ManagedRuntime
{
    /**
     * Return the transaction manager.
     */
    public TransactionManager getTransactionManager()
        throws Exception;

    /**
     * Set the configuration this runtime is created for.
     */
    public void setConfiguration(JDOConfiguration conf);
}
