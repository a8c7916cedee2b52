package com.belridex.rd.kodo.runtime;

/**
 * Persistent state whose fields, other than the primary key, are not loaded.
 */
class HollowState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.clearSavedFields();
        context.clearFields();
    }

    JDOState deletePersistent(StateManagerImpl context)
    {
        return PDELETED;
    }

    JDOState makeTransactional(StateManagerImpl context)
    {
        return PCLEAN;
    }

    JDOState makeTransient(StateManagerImpl context)
    {
        return TRANSIENT;
    }

    JDOState beforeRead(StateManagerImpl context)
    {
        return PCLEAN;
    }

    JDOState beforeWrite(StateManagerImpl context)
    {
        return PDIRTY;
    }

    /**
     * An optimistic or nontransactional read loads the instance without
     * making it transactional.
     */
    JDOState beforeOptimisticRead(StateManagerImpl context)
    {
        return PNONTRANS;
    }

    JDOState beforeOptimisticWrite(StateManagerImpl context)
    {
        return PDIRTY;
    }

    boolean isPersistent()
    {
        return true;
    }
}
