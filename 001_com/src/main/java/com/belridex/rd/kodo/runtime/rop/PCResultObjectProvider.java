package com.belridex.rd.kodo.runtime.rop;

import com.belridex.rd.kodo.runtime.JDOState;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.rop.ResultObjectProvider;

/**
 * ROP that provides persistent instances.
 */
public interface PCResultObjectProvider
    extends ResultObjectProvider
{
    /**
     * Initialize supplied state manager to reflect the current
     * row read from user datastore.
     */
    public void initialize (StateManagerImpl sm, JDOState state);
}
