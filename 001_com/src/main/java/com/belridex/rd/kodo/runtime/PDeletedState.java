/*
 * Lifecycle state for a persistent object deleted in the current transaction; it reports itself as
 * transactional, persistent, deleted and dirty. It runs preDelete before a flush, and it refuses
 * reads, writes and leaving the transaction by passing "deleted" to error. Rollback restores the
 * fields and returns the object to hollow, or to persistent-nontransactional when retaining.
 */
package com.belridex.rd.kodo.runtime;

/**
 * Persistent-deleted state.
 */
class PDeletedState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.replaceFlags((byte) 1);
    }

    void beforeFlush(StateManagerImpl context)
    {
        context.preDelete();
    }

    /**
     * Committing a deletion clears the fields and ends transient; the retain variant behaves the
     * same.
     */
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

    JDOState beforeWrite(StateManagerImpl context)
    {
        return error("deleted", context);
    }

    JDOState beforeOptimisticRead(StateManagerImpl context)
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

    boolean isDeleted()
    {
        return true;
    }

    boolean isDirty()
    {
        return true;
    }
}
