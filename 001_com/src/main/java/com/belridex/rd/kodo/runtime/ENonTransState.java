package com.belridex.rd.kodo.runtime;

/**
 * State of an embedded instance outside a transaction, or loaded with its
 * owner and not changed since.
 */
class ENonTransState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.setDirty(false);
        context.clearSavedFields();
    }

    /**
     * A changed embedded instance is written in full with its owner.
     */
    JDOState beforeWrite(StateManagerImpl context)
    {
        return ENEW;
    }

    JDOState beforeOptimisticWrite(StateManagerImpl context)
    {
        return ENEW;
    }

    JDOState deletePersistent(StateManagerImpl context)
    {
        return EDELETED;
    }

    JDOState makeTransient(StateManagerImpl context)
    {
        return TRANSIENT;
    }

    boolean isPersistent()
    {
        return true;
    }
}
