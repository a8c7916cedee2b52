/*
 * Lifecycle rules for a persistent instance that is transactional but unchanged. Entering the
 * state clears saved fields and the dirty flag, and the first write in either transaction kind
 * moves it to PDIRTY. The end of the transaction leaves it HOLLOW, or PNONTRANS when values are
 * kept.
 */
package com.belridex.rd.kodo.runtime;

/**
 * Persistent, transactional state of an instance read but not changed in the
 * transaction.
 */
class PCleanState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.clearSavedFields();
        context.setDirty(false);
    }

    JDOState commit(StateManagerImpl context)
    {
        return HOLLOW;
    }

    JDOState commitRetain(StateManagerImpl context)
    {
        return PNONTRANS;
    }

    /**
     * Nothing was changed, so rollback leads to the same states as commit.
     */
    JDOState rollback(StateManagerImpl context)
    {
        return HOLLOW;
    }

    JDOState rollbackRetain(StateManagerImpl context)
    {
        return PNONTRANS;
    }

    JDOState deletePersistent(StateManagerImpl context)
    {
        return PDELETED;
    }

    JDOState makeNontransactional(StateManagerImpl context)
    {
        return PNONTRANS;
    }

    JDOState makeTransient(StateManagerImpl context)
    {
        return TRANSIENT;
    }

    JDOState evict(StateManagerImpl context)
    {
        return HOLLOW;
    }

    JDOState beforeWrite(StateManagerImpl context)
    {
        return PDIRTY;
    }

    JDOState beforeOptimisticWrite(StateManagerImpl context)
    {
        return PDIRTY;
    }

    boolean isTransactional()
    {
        return true;
    }

    boolean isPersistent()
    {
        return true;
    }
}
