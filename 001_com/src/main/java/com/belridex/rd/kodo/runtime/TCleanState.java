/*
 * State for transient-transactional objects that have not been written. Entering it drops saved
 * fields and marks the object loaded and clean. Any write, optimistic or not, moves it to TDIRTY,
 * leaving the transaction makes it TRANSIENT, and deleting it is an error because it was never
 * persistent.
 */
package com.belridex.rd.kodo.runtime;

/**
 * PC state for transient-transactional non-dirty objects.
 *
 * @nojavadoc
 */
class TCleanState
    extends JDOState
{
    void initialize(StateManagerImpl context) {
        context.clearSavedFields();
        context.setLoaded(true);
        context.setDirty(false);
        // Second-class fields are replaced on entry, after the saved copies are cleared.
        context.replaceSecondClassObjectFields();
    }

    JDOState deletePersistent(StateManagerImpl context) {
        return error("transient", context);
    }

    JDOState makeNontransactional(StateManagerImpl context) {
        return TRANSIENT;
    }

    JDOState beforeWrite(StateManagerImpl context) {
        return TDIRTY;
    }

    JDOState beforeOptimisticWrite(StateManagerImpl context) {
        return TDIRTY;
    }
}
