/*
 * Acts as transaction manager and transaction for one PersistenceManagerImpl when there is no
 * outside coordinator. begin starts a status, registerSynchronization collects callbacks, and
 * commit or rollback ends through complete. complete tells every synchronization the outcome and
 * resets the status, so begin can be called again. _status and _synchs are shared by all calls.
 * suspend, resume and resource enlistment are refused.
 */
package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.conf.JDOConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import serp.util.Localizer;

/**
 * Runtime of a persistence manager used outside a managed environment: it is
 * its own transaction manager and transaction, and runs the registered
 * synchronizations on commit and rollback.
 *
 * @nojavadoc
 */
public class LocalManagedRuntime
    implements ManagedRuntime, TransactionManager, Transaction
{
    private static final Localizer _loc = Localizer.forPackage
        (LocalManagedRuntime.class);

    private final PersistenceManagerImpl _pm;
    /**
     * Synchronizations in registration order; begin clears the list and so does complete.
     */
    private final List _synchs = new ArrayList(2);
    private int _status = Status.STATUS_NO_TRANSACTION;

    public LocalManagedRuntime(PersistenceManagerImpl pm)
    {
        _pm = pm;
    }

    public TransactionManager getTransactionManager()
    {
        return this;
    }

    /**
     * A local runtime takes no settings.
     */
    public void setConfiguration(JDOConfiguration conf)
    {
    }

    public synchronized void begin()
        throws NotSupportedException
    {
        // Nested transactions are refused: begin only works from the no-transaction status, which
        // complete restores.
        if (_status != Status.STATUS_NO_TRANSACTION)
            throw new NotSupportedException(_loc.get("local-active", _pm));
        _synchs.clear();
        _status = Status.STATUS_ACTIVE;
    }

    public synchronized Transaction getTransaction()
    {
        // Null until begin, and again once the last transaction has completed.
        return (_status == Status.STATUS_NO_TRANSACTION) ? null : this;
    }

    public synchronized int getStatus()
    {
        return _status;
    }

    public synchronized void registerSynchronization(Synchronization synch)
    {
        // Registering is accepted in any started status, including while commit runs
        // beforeCompletion. A synchronization registered that late is told the outcome but never
        // gets beforeCompletion.
        if (_status == Status.STATUS_NO_TRANSACTION)
            throw new IllegalStateException(_loc.get("local-inactive", _pm));
        _synchs.add(synch);
    }

    /**
     * Run beforeCompletion on each synchronization; if one fails, the
     * transaction is rolled back and its exception rethrown.
     */
    public void commit()
        throws RollbackException
    {
        if (_status == Status.STATUS_NO_TRANSACTION)
            throw new IllegalStateException(_loc.get("local-inactive", _pm));
        // A transaction already marked rollback-only is rolled back first, telling every
        // synchronization, and then reported with RollbackException.
        if (_status == Status.STATUS_MARKED_ROLLBACK)
        {
            rollback();
            throw new RollbackException(_loc.get("local-rollback-only", _pm));
        }

        try
        {
            _status = Status.STATUS_PREPARING;
            // A copy is walked, so a synchronization may register another during its
            // beforeCompletion without breaking the iteration.
            for (Iterator itr = new ArrayList(_synchs).iterator(); itr.hasNext();)
                ((Synchronization) itr.next()).beforeCompletion();
        }
        catch (RuntimeException re)
        {
            // A failing beforeCompletion rolls the transaction back, telling every
            // synchronization, and its own exception is rethrown rather than a RollbackException.
            complete(Status.STATUS_ROLLEDBACK);
            throw re;
        }
        // setRollbackOnly accepts any started status, so a synchronization may mark the
        // transaction during beforeCompletion; that mark is caught here before committing.
        if (_status == Status.STATUS_MARKED_ROLLBACK)
        {
            complete(Status.STATUS_ROLLEDBACK);
            throw new RollbackException(_loc.get("local-rollback-only", _pm));
        }
        complete(Status.STATUS_COMMITTED);
    }

    public void rollback()
    {
        if (_status == Status.STATUS_NO_TRANSACTION)
            throw new IllegalStateException(_loc.get("local-inactive", _pm));
        // Rollback works from any started status, rollback-only included.
        complete(Status.STATUS_ROLLEDBACK);
    }

    public synchronized void setRollbackOnly()
    {
        if (_status == Status.STATUS_NO_TRANSACTION)
            throw new IllegalStateException(_loc.get("local-inactive", _pm));
        _status = Status.STATUS_MARKED_ROLLBACK;
    }

    /**
     * Local transactions do not time out.
     */
    public void setTransactionTimeout(int seconds)
    {
    }

    /**
     * Transactions cannot be suspended locally.
     */
    public Transaction suspend()
        throws SystemException
    {
        throw new SystemException(_loc.get("local-unsupported", "suspend"));
    }

    public void resume(Transaction trans)
        throws SystemException
    {
        throw new SystemException(_loc.get("local-unsupported", "resume"));
    }

    /**
     * A local transaction holds no XA resources.
     */
    public boolean enlistResource(XAResource res)
        throws SystemException
    {
        throw new SystemException(_loc.get("local-unsupported", "enlistResource"));
    }

    public boolean delistResource(XAResource res, int flag)
        throws SystemException
    {
        throw new SystemException(_loc.get("local-unsupported", "delistResource"));
    }

    /**
     * Tell every synchronization of the outcome and end the transaction, even
     * when one of them fails; the first failure is rethrown.
     */
    private void complete(int status)
    {
        List synchs;
        synchronized (this)
        {
            // The outcome is visible through getStatus while the callbacks run, and the list is
            // taken and cleared under the lock, so later registrations start a fresh list.
            _status = status;
            synchs = new ArrayList(_synchs);
            _synchs.clear();
        }

        RuntimeException err = null;
        try
        {
            for (Iterator itr = synchs.iterator(); itr.hasNext();)
            {
                try
                {
                    ((Synchronization) itr.next()).afterCompletion(status);
                }
                catch (RuntimeException re)
                {
                    // Every synchronization is told even when an earlier one fails, and only the
                    // first failure is kept. For example, if the second and third of three fail,
                    // all three still run and the second one's exception is thrown.
                    if (err == null)
                        err = re;
                }
            }
        }
        finally
        {
            synchronized (this)
            {
                // This sits in finally, so even an Error from a callback leaves the runtime ready
                // for a new begin.
                _status = Status.STATUS_NO_TRANSACTION;
            }
        }
        if (err != null)
            throw err;
    }
}
