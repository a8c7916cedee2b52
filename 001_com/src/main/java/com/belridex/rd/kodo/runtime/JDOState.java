package com.belridex.rd.kodo.runtime;

import java.io.Serializable;

import javax.jdo.JDOUserException;

import serp.util.Localizer;

/**
 * Lifecycle state of a managed instance. Each operation on the instance asks
 * its state for the next state; by default the state stays as it is.
 *
 * @nojavadoc
 */
public abstract class JDOState
    implements Serializable
{
    private static final Localizer _loc = Localizer.forPackage(JDOState.class);

    public static final JDOState TRANSIENT = new TransientState();
    public static final JDOState TCLEAN = new TCleanState();
    public static final JDOState TDIRTY = new TDirtyState();
    public static final JDOState PNEW = new PNewState();
    public static final JDOState PCLEAN = new PCleanState();
    public static final JDOState PDIRTY = new PDirtyState();
    public static final JDOState PDELETED = new PDeletedState();
    public static final JDOState PNEWDELETED = new PNewDeletedState();
    public static final JDOState HOLLOW = new HollowState();
    public static final JDOState PNONTRANS = new PNonTransState();
    public static final JDOState ENEW = new ENewState();
    public static final JDOState EDELETED = new EDeletedState();
    public static final JDOState ENONTRANS = new ENonTransState();

    /**
     * Called when an instance enters this state.
     */
    void initialize(StateManagerImpl context)
    {
    }

    /**
     * Called before the instance is flushed to the data store.
     */
    void beforeFlush(StateManagerImpl context)
    {
    }

    /**
     * Next state on commit.
     */
    JDOState commit(StateManagerImpl context)
    {
        return this;
    }

    /**
     * Next state on commit when values are retained.
     */
    JDOState commitRetain(StateManagerImpl context)
    {
        return this;
    }

    /**
     * Next state on rollback.
     */
    JDOState rollback(StateManagerImpl context)
    {
        return this;
    }

    /**
     * Next state on rollback when values are restored.
     */
    JDOState rollbackRetain(StateManagerImpl context)
    {
        return this;
    }

    JDOState deletePersistent(StateManagerImpl context)
    {
        return this;
    }

    JDOState makeNontransactional(StateManagerImpl context)
    {
        return this;
    }

    JDOState makeTransactional(StateManagerImpl context)
    {
        return this;
    }

    JDOState makeTransient(StateManagerImpl context)
    {
        return this;
    }

    JDOState evict(StateManagerImpl context)
    {
        return this;
    }

    /**
     * Next state before a field is read in a datastore transaction.
     */
    JDOState beforeRead(StateManagerImpl context)
    {
        return this;
    }

    /**
     * Next state before a field is written in a datastore transaction.
     */
    JDOState beforeWrite(StateManagerImpl context)
    {
        return this;
    }

    /**
     * Next state before a field is read in an optimistic transaction or
     * outside a transaction.
     */
    JDOState beforeOptimisticRead(StateManagerImpl context)
    {
        return this;
    }

    /**
     * Next state before a field is written in an optimistic transaction.
     */
    JDOState beforeOptimisticWrite(StateManagerImpl context)
    {
        return this;
    }

    /**
     * Next state after the instance is refreshed in a datastore transaction.
     */
    JDOState afterRefresh()
    {
        return this;
    }

    /**
     * Next state after the instance is refreshed in an optimistic
     * transaction.
     */
    JDOState afterOptimisticRefresh()
    {
        return this;
    }

    boolean isTransactional()
    {
        return false;
    }

    boolean isPersistent()
    {
        return false;
    }

    boolean isNew()
    {
        return false;
    }

    boolean isDeleted()
    {
        return false;
    }

    boolean isDirty()
    {
        return false;
    }

    /**
     * Refuse an operation that the state does not allow: the key names what
     * the instance is ("new", "dirty", "deleted", "transient").
     */
    JDOState error(String key, StateManagerImpl context)
    {
        throw new JDOUserException(_loc.get(key, context.getPersistenceCapable()),
            context.getPersistenceCapable());
    }

    /**
     * States are shared; a deserialized state is the shared one of its class.
     */
    protected Object readResolve()
    {
        JDOState[] all = new JDOState[]{ TRANSIENT, TCLEAN, TDIRTY, PNEW, PCLEAN,
            PDIRTY, PDELETED, PNEWDELETED, HOLLOW, PNONTRANS, ENEW, EDELETED,
            ENONTRANS };
        for (int i = 0; i < all.length; i++)
            if (all[i].getClass() == getClass())
                return all[i];
        return this;
    }

    public String toString()
    {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
