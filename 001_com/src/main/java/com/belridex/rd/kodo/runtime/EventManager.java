/*
 * Dispatches commit-time object events and transaction status changes to the listeners registered
 * with one persistence manager. Each listener list is created on first registration under the
 * manager's own lock, and every add, remove and dispatch then locks that list. onObjectCommit
 * picks an insert, delete or update callback from the instance's JDO state, and
 * onTransactionChange maps a status code to one callback per listener. Removing or dispatching
 * before any registration does nothing.
 */
package com.belridex.rd.kodo.runtime;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.jdo.JDOHelper;

/**
 * Manages object and transaction listeners.
 */
public class EventManager {
    private final PersistenceManagerImpl _pm;
    /**
     * Both lists stay null until their first registration, so removal and dispatch check for null
     * before locking.
     */
    private Collection _objectListeners = null;
    private Collection _transactionListeners = null;

    EventManager(PersistenceManagerImpl pm) {
        _pm = pm;
    }

    public void registerObjectListener(ObjectListener listen) {
        // The check-and-create runs under this lock so that two concurrent first registrations end
        // up sharing one list.
        synchronized (this) {
            if (_objectListeners == null)
                _objectListeners = new LinkedList();
        }

        registerListener(listen, _objectListeners);
    }

    public void registerTransactionListener(TransactionListener listen) {
        synchronized (this) {
            if (_transactionListeners == null)
                _transactionListeners = new LinkedList();
        }

        registerListener(listen, _transactionListeners);
    }

    public void removeObjectListener(ObjectListener listen) {
        removeListener(listen, _objectListeners);
    }

    public void removeTransactionListener(TransactionListener listen) {
        removeListener(listen, _transactionListeners);
    }

    void onObjectCommit(Object pc) {
    	if (pc == null || _objectListeners == null)
            return;

        boolean dirty = JDOHelper.isDirty(pc);
        boolean deleted = JDOHelper.isDeleted(pc);
        boolean isNew = JDOHelper.isNew(pc);

        // only dirty instances are reported; a new instance that was
        // deleted again is skipped
        if (!dirty || (deleted && isNew))
            return;

        // A single event carrying only the object id is built once and shared by all listeners.
        Object id = JDOHelper.getObjectId(pc);
        ObjectEvent event = new ObjectEvent(_pm, id);
        synchronized (_objectListeners) {
            Iterator itr = _objectListeners.iterator();
            ObjectListener listen;
            while (itr.hasNext()) {
                listen = (ObjectListener) itr.next();
                if (isNew)
                    listen.objectInserted(event);
                else if (deleted)
                    listen.objectDeleted(event);
                else
                    listen.objectUpdated(event);
            }
        }
    }

    void onTransactionChange(int status) {
        if (_transactionListeners == null)
            return;

        TransactionEvent event = new TransactionEvent(_pm);
        TransactionListener listen;
        synchronized (_transactionListeners) {
            Iterator itr = _transactionListeners.iterator();
            while (itr.hasNext()) {
                listen = (TransactionListener) itr.next();

                // status codes as in javax.transaction.Status
                switch (status) {
                case 0:
                    listen.transactionStarted(event);
                    break;

                case 9:
                    listen.transactionRollingBack(event);
                    break;

                case 3:
                    listen.transactionCommitted(event);
                    break;

                case 8:
                    listen.transactionCommitting(event);
                    break;

                // Any status not listed above, including unknown codes, is reported as rolled
                // back.
                default:
                    listen.transactionRolledBack(event);
                }
            }
        }
    }

    private void registerListener(Object listen, Collection listeners) {
        // Null is rejected here, and this is the only path that adds to either list, so dispatch
        // never meets a null entry.
        if (listen == null)
            throw new IllegalArgumentException("null");

        synchronized (listeners) {
            listeners.add(listen);
        }
    }

    private void removeListener(Object listen, Collection listeners) {
        if (listeners == null)
            return;

        synchronized (listeners) {
            listeners.remove(listen);
        }
    }
}
