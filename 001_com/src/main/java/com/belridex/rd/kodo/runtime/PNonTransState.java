/*
 * Lifecycle state for a persistent object held outside any transaction; the only flag it reports
 * is persistent. Entering it clears the dirty flag and the saved fields, and replaces second-class
 * object fields.
 */
package com.belridex.rd.kodo.runtime;

/**
 * Persistence-capable, persistence-modifiable, non-transactional state.
 */
class PNonTransState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.setDirty(false);
        context.clearSavedFields();
        context.replaceSecondClassObjectFields();
    }

    JDOState deletePersistent(StateManagerImpl context)
    {
        return PDELETED;
    }

    JDOState makeTransactional(StateManagerImpl context)
    {
        // Under a non-optimistic transaction the fields are cleared before becoming clean; an
        // optimistic one keeps them.
        if (!context.getPersistenceManager().getOptimistic())
            context.clearFields();
        return PCLEAN;
    }

    JDOState makeTransient(StateManagerImpl context)
    {
        return TRANSIENT;
    }

    JDOState evict(StateManagerImpl context)
    {
        return HOLLOW;
    }

    JDOState beforeRead(StateManagerImpl context)
    {
        context.clearFields();
        return PCLEAN;
    }

    JDOState beforeWrite(StateManagerImpl context)
    {
        // saveFields must run before clearFields; reversed, it would run on the cleared fields.
        context.saveFields();
        context.clearFields();
        return PDIRTY;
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
