/*
 * Lifecycle state for an object made persistent in the current transaction. Entering it marks all
 * fields loaded and dirty and then saves them, in that order; a flush runs preStore and then
 * replaces embedded fields. Commit leaves the object hollow or, when retaining,
 * persistent-nontransactional. Rollback restores the saved fields and ends transient either way,
 * and deletion moves to persistent-new-deleted.
 */
package com.belridex.rd.kodo.runtime;

/**
 * Persistence-capable, persistence-modifiable, new state.
 */
class PNewState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.setLoaded(true);
        context.setDirty(true);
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
        return TRANSIENT;
    }

    JDOState rollbackRetain(StateManagerImpl context)
    {
        context.rollbackFields();
        return TRANSIENT;
    }

    JDOState deletePersistent(StateManagerImpl context)
    {
        return PNEWDELETED;
    }

    /**
     * Leaving the transaction while new is refused through error.
     */
    JDOState makeNontransactional(StateManagerImpl context)
    {
        return error("new", context);
    }

    JDOState makeTransient(StateManagerImpl context)
    {
        return error("new", context);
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

    boolean isDirty()
    {
        return true;
    }
}
