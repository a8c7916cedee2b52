/*
 * State for transient-transactional objects written in the current transaction. Entering it saves
 * the current field values. Commit keeps the new values and rollback restores the saved ones; both
 * return to TCLEAN. Deleting it or making it nontransactional while dirty raises an error.
 */
package com.belridex.rd.kodo.runtime;

/**
 * PC state for transient-transactional dirty objects.
 *
 * @nojavadoc
 */
class TDirtyState
    extends JDOState
{
    void initialize(StateManagerImpl context) {
        // Fields must be saved on entry, before changes land, so that rollbackFields has the
        // earlier values to restore.
        context.saveFields();
        context.setLoaded(true);
        context.setDirty(true);
    }

    JDOState commit(StateManagerImpl context) {
        return TCLEAN;
    }

    JDOState commitRetain(StateManagerImpl context) {
        return TCLEAN;
    }

    JDOState rollback(StateManagerImpl context) {
        context.rollbackFields();
        return TCLEAN;
    }

    JDOState rollbackRetain(StateManagerImpl context) {
        context.rollbackFields();
        return TCLEAN;
    }

    JDOState deletePersistent(StateManagerImpl context) {
        return error("transient", context);
    }

    JDOState makeNontransactional(StateManagerImpl context) {
        return error("dirty", context);
    }

    boolean isTransactional() {
        return true;
    }

    boolean isDirty() {
        return true;
    }
}
