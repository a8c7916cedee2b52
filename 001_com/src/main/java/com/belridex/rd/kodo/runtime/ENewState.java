/*
 * Lifecycle state for an instance newly made persistent in the current transaction. initialize
 * marks every field loaded and dirty so that all of them get written. beforeFlush runs the
 * pre-store step and then replaces embedded fields. Deletion moves the instance to EDELETED.
 */
package com.belridex.rd.kodo.runtime;

class ENewState
    extends JDOState {
    void initialize(StateManagerImpl context) {
        // a new instance has all of its fields loaded
        context.setLoaded(true);

        // and all of its fields dirty, so that they all get written
        context.setDirty(true);
    }

    void beforeFlush(StateManagerImpl context) {
        context.preStore();
        context.replaceEmbeddedFields();
    }

    JDOState commit(StateManagerImpl context) {
        return TRANSIENT;
    }

    /**
     * Both retaining forms, commitRetain and rollbackRetain, move to ENONTRANS, while the plain
     * forms move to TRANSIENT.
     */
    JDOState commitRetain(StateManagerImpl context) {
        return ENONTRANS;
    }

    JDOState rollback(StateManagerImpl context) {
        return TRANSIENT;
    }

    JDOState rollbackRetain(StateManagerImpl context) {
        return ENONTRANS;
    }

    JDOState deletePersistent(StateManagerImpl context) {
        return EDELETED;
    }

    /**
     * A new instance cannot be made nontransactional; the call is handed to error with the "new"
     * key.
     */
    JDOState makeNontransactional(StateManagerImpl context) {
        return error("new", context);
    }

    JDOState makeTransient(StateManagerImpl context) {
        return TRANSIENT;
    }

    boolean isTransactional() {
        return true;
    }

    boolean isPersistent() {
        return true;
    }

    boolean isNew() {
        return true;
    }

    boolean isDirty() {
        return true;
    }
}
