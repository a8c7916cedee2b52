/*
 * Lifecycle state for an instance that is both new and deleted within the current transaction;
 * ENewState.deletePersistent leads here. Each transition method receives the state manager and
 * returns the next state.
 */
package com.belridex.rd.kodo.runtime;

class EDeletedState
    extends JDOState {
    void initialize(StateManagerImpl context) {
    }

    void beforeFlush(StateManagerImpl context) {
        context.preDelete();
    }

    /**
     * Commit clears the field values before returning TRANSIENT, whereas a plain rollback returns
     * TRANSIENT without touching them.
     */
    JDOState commit(StateManagerImpl context) {
        context.clearFields();
        return TRANSIENT;
    }

    JDOState commitRetain(StateManagerImpl context) {
        context.clearFields();
        return TRANSIENT;
    }

    JDOState rollback(StateManagerImpl context) {
        return TRANSIENT;
    }

    /**
     * A retaining rollback restores the field values and moves to ENONTRANS instead of TRANSIENT.
     */
    JDOState rollbackRetain(StateManagerImpl context) {
        context.rollbackFields();
        return ENONTRANS;
    }

    /**
     * A deleted instance cannot be made nontransactional; the call is handed to error with the
     * "deleted" key.
     */
    JDOState makeNontransactional(StateManagerImpl context) {
        return error("deleted", context);
    }

    JDOState makeTransient(StateManagerImpl context) {
        return TRANSIENT;
    }

    boolean isTransactional() {
        return true;
    }

    boolean isNew() {
        return true;
    }

    public boolean isPersistent() {
        return true;
    }

    boolean isDeleted() {
        return true;
    }

    boolean isDirty() {
        return true;
    }
}
