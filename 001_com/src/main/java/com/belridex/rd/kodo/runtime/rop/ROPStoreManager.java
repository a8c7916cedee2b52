/*
 * Wraps another StoreManager and intercepts calls whose connection object is a
 * PCResultObjectProvider. For initialize, the provider builds the instance from its current row
 * itself. For synchVersion and load, the provider is replaced by null before delegating, so the
 * wrapped manager never receives it as a connection.
 */
package com.belridex.rd.kodo.runtime.rop;

import com.belridex.rd.kodo.runtime.DelegatingStoreManager;
import com.belridex.rd.kodo.runtime.JDOState;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.runtime.StoreManager;

/**
 * Delegating store manager which works with the ROP extension.
 */
public class ROPStoreManager
    extends DelegatingStoreManager
{
    public ROPStoreManager(StoreManager delegate)
    {
        super(delegate);
    }

    public boolean initialize(StateManagerImpl sm, JDOState state,
        Object connection)
    {
        // Asserts the license capability before the provider fills the state manager; returning
        // true reports it was handled here.
        if (connection instanceof PCResultObjectProvider)
        {
            // license capability required for ROP initialization
            sm.getPersistenceManager ().getConfiguration ()
                .getLicense ().assertCapabilities (8192);
            ((PCResultObjectProvider) connection).initialize(sm, state);
            return true;
        }

        return super.initialize(sm, state, connection);
    }

    public boolean synchVersion(StateManagerImpl sm, Object connection)
    {
        if (connection instanceof PCResultObjectProvider)
            connection = null;
        return super.synchVersion(sm, connection);
    }

    public void load(StateManagerImpl sm, int field, Object connection)
    {
        if (connection instanceof PCResultObjectProvider)
            connection = null;
        super.load(sm, field, connection);
    }
}
