package kodo.runtime;

/**
 * State of a persistent, non-transactional instance.
 *
 */
class PNonTransState
    extends JDOState {

    void initialize(StateManagerImpl sm) {
        sm.setDirty(false);
        sm.clearSavedFields();
        sm.proxyFields();
    }

    JDOState deletePersistent(StateManagerImpl sm) {
        sm.preDelete();
        return PDELETED;
    }

    /**
     * Clears fields unless the persistence manager is optimistic.
     */
    JDOState makeTransactional(StateManagerImpl sm) {
        // Optimistic managers keep the loaded values when made transactional.
        if (!sm.getPersistenceManager().getOptimistic())
            sm.clearFields();
        return PCLEAN;
    }

    JDOState makeTransient(StateManagerImpl sm) {
        return TRANSIENT;
    }

    JDOState evict(StateManagerImpl sm) {
        return HOLLOW;
    }

    JDOState beforeRead(StateManagerImpl sm, int field) {
        // Any read first discards the values held while non-transactional.
        sm.clearFields();
        return PCLEAN;
    }

    /**
     * Unless mutating, saves any dirty fields, clears the fields and
     * reloads them before the write.
     */
    JDOState beforeWrite(StateManagerImpl sm, int field, boolean mutable) {
        // A mutable write skips the clear and reload, so the current field values stay in place.
        if (!mutable) {
            // Dirty fields are saved before clearFields runs, because clearing first would discard
            // their current values.
            if (sm.getDirty().length() > 0)
                sm.saveFields(true);
            sm.clearFields();
            sm.load(sm.getPersistenceManager().
                getFetchConfiguration(), null, true);
        }
        return PDIRTY;
    }

    /**
     * Behaves like a normal write unless values are retained in
     * optimistic transactions.
     */
    JDOState beforeOptimisticWrite(StateManagerImpl sm, int field, 
        boolean mutable) {
        if (!(sm.getPersistenceManager().getConfiguration()
            .getRetainValuesInOptimistic()))
            return beforeWrite(sm, field, mutable);
        else
            return PDIRTY;
    }

    /**
     * Persistent states return true.
     */
    boolean isPersistent() {
        return true;
    }
}
