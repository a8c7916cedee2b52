/*
 * Lifecycle state for a persistent object changed in the current transaction. Entering it calls
 * saveFields, and both rollback paths call rollbackFields before moving to hollow or, when
 * retaining, persistent-nontransactional; commit moves to those same states without touching
 * fields. A flush runs preStore and then replaces embedded fields. Deletion moves to
 * persistent-deleted, and leaving the transaction or becoming transient is refused through error.
 */
package com.belridex.rd.kodo.runtime;

/**
 * Persistence-capable, persistence-modifiable, dirty state.
 */
class PDirtyState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.saveFields();
    }

    void beforeFlush(StateManagerImpl context)
    {
        context.preStore();
        context.replaceEmbeddedFields();
    }

    JDOState commit(StateManagerImpl context)
    {
        return HOLLOW;
    }

    JDOState commitRetain(StateManagerImpl context)
    {
        return PNONTRANS;
    }

    JDOState rollback(StateManagerImpl context)
    {
        context.rollbackFields();
        return HOLLOW;
    }

    JDOState rollbackRetain(StateManagerImpl context)
    {
        context.rollbackFields();
        return PNONTRANS;
    }

    JDOState deletePersistent(StateManagerImpl context)
    {
        return PDELETED;
    }

    JDOState makeNontransactional(StateManagerImpl context)
    {
        return error("dirty", context);
    }

    JDOState makeTransient(StateManagerImpl context)
    {
        return error("dirty", context);
    }

    JDOState afterRefresh()
    {
        return PCLEAN;
    }

    JDOState afterOptimisticRefresh()
    {
        return PNONTRANS;
    }

    boolean isTransactional()
    {
        return true;
    }

    boolean isPersistent()
    {
        return true;
    }

    boolean isDirty()
    {
        return true;
    }
}
