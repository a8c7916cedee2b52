/*
 * Lifecycle state for an object made persistent and then deleted in the same transaction. Entering
 * it marks the fields unloaded, and it defines no flush step. Commit and rollback, retained or
 * not, all end transient: commit clears the fields and rollback restores them. Reads, writes and
 * leaving the transaction are refused by passing "deleted" to error.
 */
package com.belridex.rd.kodo.runtime;

/**
 * Persistent-new-deleted state.
 */
class PNewDeletedState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.setLoaded(false);
    }

    JDOState commit(StateManagerImpl context)
    {
        context.clearFields();
        return TRANSIENT;
    }

    JDOState commitRetain(StateManagerImpl context)
    {
        context.clearFields();
        return TRANSIENT;
    }

    /**
     * Rollback ends transient here, where the deleted state of an existing object ends hollow.
     */
    JDOState rollback(StateManagerImpl context)
    {
        context.rollbackFields();
        return TRANSIENT;
    }

    JDOState rollbackRetain(StateManagerImpl context)
    {
        context.rollbackFields();
        return TRANSIENT;
    }

    JDOState makeNontransactional(StateManagerImpl context)
    {
        return error("deleted", context);
    }

    JDOState makeTransient(StateManagerImpl context)
    {
        return error("deleted", context);
    }

    JDOState beforeRead(StateManagerImpl context)
    {
        return error("deleted", context);
    }

    JDOState beforeOptimisticRead(StateManagerImpl context)
    {
        return error("deleted", context);
    }

    JDOState beforeWrite(StateManagerImpl context)
    {
        return error("deleted", context);
    }

    JDOState beforeOptimisticWrite(StateManagerImpl context)
    {
        return error("deleted", context);
    }

    boolean isTransactional()
    {
        return true;
    }

    boolean isPersistent()
    {
        return true;
    }

    boolean isNew()
    {
        return true;
    }

    boolean isDeleted()
    {
        return true;
    }

    boolean isDirty()
    {
        return true;
    }
}
