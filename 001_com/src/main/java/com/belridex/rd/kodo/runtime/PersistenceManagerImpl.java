/*
 * Runs the lifecycle of persistent instances for one session. Each instance gets a
 * StateManagerImpl, recorded by instance identity in _managed, by object id in _cache, and in
 * _transactional while its state is transactional; register and stateChanged keep the three in
 * step. Public operations check the manager is open, look up or create the state manager, and let
 * it change state. A commit goes through the runtime's transaction manager, which calls
 * beforeCompletion to flush dirty states through the StoreManager and afterCompletion to end the
 * store transaction and move each instance on. Closing can be deferred until the transaction
 * completes.
 */
package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.ee.JDOManagedConnection;
import com.belridex.rd.kodo.meta.ClassMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.jdo.Extent;
import javax.jdo.JDODataStoreException;
import javax.jdo.JDOException;
import javax.jdo.JDOFatalUserException;
import javax.jdo.JDOHelper;
import javax.jdo.JDOOptimisticVerificationException;
import javax.jdo.JDOUserException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;
import javax.jdo.Transaction;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;
import javax.transaction.Status;
import javax.transaction.Synchronization;

import kodo.util.OptimisticVerificationException;

import serp.util.Localizer;

/**
 * The persistence manager, which is also its own transaction and, for the
 * connector, a CCI connection. It keeps a
 * state manager for each instance it manages, passes data store work to its
 * {@link StoreManager}, and takes part in the transaction of its
 * {@link ManagedRuntime} as a synchronization.
 *
 * @nojavadoc
 */
public class PersistenceManagerImpl
    implements PersistenceManager, Transaction, Synchronization, Connection
{
    private static final Localizer _loc = Localizer.forPackage
        (PersistenceManagerImpl.class);

    /**
     * The query language used by every newQuery form that names none.
     */
    private static final String JDOQL = "javax.jdo.query.JDOQL";

    private PersistenceManagerFactoryImpl _factory = null;
    private StoreManager _store = null;
    private ManagedRuntime _runtime = null;
    private String _user = null;
    private String _pass = null;
    private ClassLoader _loader = null;
    private EventManager _events = null;

    // instance -> state manager
    private final Map _managed = new IdentityHashMap();
    // object id -> state manager
    private final Map _cache = new HashMap();
    /**
     * State managers whose state is transactional, kept by stateChanged. Insertion order fixes the
     * order of flush and of commit or rollback, and a repeated add keeps the first place.
     */
    private final Collection _transactional = new LinkedHashSet();

    private boolean _active = false;
    private boolean _closed = false;
    /**
     * Set when the factory declines to close the manager at once; afterCompletion then calls close
     * again.
     */
    private boolean _closeOnCompletion = false;
    private boolean _optimistic = false;
    private boolean _nontransRead = false;
    private boolean _nontransWrite = false;
    private boolean _retainValues = false;
    private boolean _restoreValues = false;
    private boolean _ignoreCache = false;
    private boolean _multithreaded = false;
    private Synchronization _synch = null;
    private Object _userObject = null;

    public PersistenceManagerImpl()
    {
    }

    /**
     * Set up the manager: the factory's defaults are copied, and a manager
     * in a managed environment joins the transaction already running.
     */
    public void initialize(PersistenceManagerFactoryImpl factory,
        StoreManager store, ManagedRuntime runtime, String user, String pass)
    {
        _factory = factory;
        _store = store;
        _runtime = runtime;
        _user = user;
        _pass = pass;
        // The context class loader of the thread that initializes the manager is kept and used for
        // every metadata lookup, even when later calls come from other threads.
        _loader = Thread.currentThread().getContextClassLoader();
        _events = new EventManager(this);

        // The store is bound to this manager before the factory applies its settings.
        // beginInternal runs last, so it reads _optimistic after the factory has had its chance to
        // set it.
        store.setPersistenceManager(this);
        factory.configurePersistenceManager(this);
        // A transaction already running is joined only for a runtime that is not
        // LocalManagedRuntime. When the factory reports this manager is tied to one, the store
        // transaction starts here without a call to begin.
        if (!(runtime instanceof LocalManagedRuntime)
            && factory.synchWithManagedTransaction(this, false))
            beginInternal();
    }

    public String getConnectionUserName()
    {
        return _user;
    }

    public String getConnectionPassword()
    {
        return _pass;
    }

    public ManagedRuntime getManagedRuntime()
    {
        return _runtime;
    }

    public StoreManager getStoreManager()
    {
        return _store;
    }

    public JDOConfiguration getConfiguration()
    {
        // Reads through _factory, so called before initialize it throws NullPointerException.
        return _factory.getConfiguration();
    }

    public ClassLoader getClassLoader()
    {
        return _loader;
    }

    /**
     * Return the manager of the object and transaction listeners.
     */
    public EventManager getEventManager()
    {
        return _events;
    }

    public PersistenceManagerFactory getPersistenceManagerFactory()
    {
        return _factory;
    }

    public Transaction currentTransaction()
    {
        // The manager is its own transaction, so isActive, begin, commit and rollback here serve
        // both roles.
        return this;
    }

    public PersistenceManager getPersistenceManager()
    {
        return this;
    }

    ///////////////
    // Settings
    ///////////////

    public void setOptimistic(boolean optimistic)
    {
        // Only optimism is refused while a transaction is active, because beginInternal already
        // chose the store transaction kind from it. The other settings may change at any time.
        if (_active)
            throw new JDOUserException(_loc.get("active"));
        _optimistic = optimistic;
    }

    public boolean getOptimistic()
    {
        return _optimistic;
    }

    public void setNontransactionalRead(boolean read)
    {
        _nontransRead = read;
    }

    public boolean getNontransactionalRead()
    {
        return _nontransRead;
    }

    public void setNontransactionalWrite(boolean write)
    {
        _nontransWrite = write;
    }

    public boolean getNontransactionalWrite()
    {
        return _nontransWrite;
    }

    public void setRetainValues(boolean retain)
    {
        _retainValues = retain;
    }

    public boolean getRetainValues()
    {
        return _retainValues;
    }

    public void setRestoreValues(boolean restore)
    {
        _restoreValues = restore;
    }

    public boolean getRestoreValues()
    {
        return _restoreValues;
    }

    public void setIgnoreCache(boolean ignore)
    {
        _ignoreCache = ignore;
    }

    public boolean getIgnoreCache()
    {
        return _ignoreCache;
    }

    public void setMultithreaded(boolean multithreaded)
    {
        _multithreaded = multithreaded;
    }

    public boolean getMultithreaded()
    {
        return _multithreaded;
    }

    public void setSynchronization(Synchronization synch)
    {
        _synch = synch;
    }

    public Synchronization getSynchronization()
    {
        return _synch;
    }

    public void setUserObject(Object o)
    {
        _userObject = o;
    }

    public Object getUserObject()
    {
        return _userObject;
    }

    ///////////////////
    // Transactions
    ///////////////////

    public boolean isActive()
    {
        return _active;
    }

    public void begin()
    {
        checkClosed();
        if (_active)
            throw new JDOUserException(_loc.get("active"));
        // The factory call comes before beginInternal, so if it throws, _active stays false and no
        // store transaction has been started.
        _factory.synchWithManagedTransaction(this, true);
        beginInternal();
    }

    private void beginInternal()
    {
        // An optimistic transaction starts the store with beginOptimistic, a datastore one with
        // begin; the flag is read only here.
        if (_optimistic)
            _store.beginOptimistic();
        else
            _store.begin();
        _active = true;
        _events.onTransactionChange(Status.STATUS_ACTIVE);
    }

    /**
     * Commit through the transaction manager, which calls back
     * {@link #beforeCompletion} and {@link #afterCompletion}.
     */
    public void commit()
    {
        checkClosed();
        assertActive();
        try
        {
            // The transaction manager calls back this manager's beforeCompletion and
            // afterCompletion. A JDOException is rethrown unchanged, and any other exception, such
            // as a checked RollbackException, is wrapped in a JDOException.
            _runtime.getTransactionManager().commit();
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (Exception e)
        {
            throw new JDOException(e.toString(), e);
        }
    }

    public void rollback()
    {
        checkClosed();
        assertActive();
        try
        {
            _runtime.getTransactionManager().rollback();
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (Exception e)
        {
            throw new JDOException(e.toString(), e);
        }
    }

    /**
     * Flush the changes of the transaction to the store.
     */
    public void beforeCompletion()
    {
        // The user's synchronization is told first, then the listeners, then flush runs. A
        // RuntimeException from flush stops the commit; with LocalManagedRuntime the transaction
        // is then completed as rolled back.
        if (_synch != null)
            _synch.beforeCompletion();
        _events.onTransactionChange(Status.STATUS_COMMITTING);
        flush();
    }

    /**
     * Commit or roll back the store, tell the listeners, and move each
     * transactional instance to its state after the transaction.
     */
    public void afterCompletion(int status)
    {
        // A failed store commit is kept in err and turns this into the rollback path. The store is
        // rolled back and every instance takes its rollback state before err is rethrown at the
        // end.
        boolean commit = status == Status.STATUS_COMMITTED;
        RuntimeException err = null;
        if (commit)
        {
            try
            {
                _store.commit();
            }
            catch (RuntimeException re)
            {
                err = re;
                commit = false;
            }
        }

        // A copy is walked because sm.commit and sm.rollback change state, which calls
        // stateChanged and alters _transactional.
        Collection sms = new ArrayList(_transactional);
        StateManagerImpl sm;
        if (commit)
        {
            for (Iterator itr = sms.iterator(); itr.hasNext();)
            {
                sm = (StateManagerImpl) itr.next();
                // Embedded instances raise no object event of their own.
                if (!sm.isEmbedded())
                    _events.onObjectCommit(sm.getPersistenceCapable());
            }
        }
        else
        {
            _events.onTransactionChange(Status.STATUS_ROLLING_BACK);
            try
            {
                _store.rollback();
            }
            catch (RuntimeException re)
            {
                // When the store commit already failed, its error is kept over a rollback error.
                if (err == null)
                    err = re;
            }
        }

        for (Iterator itr = sms.iterator(); itr.hasNext();)
        {
            sm = (StateManagerImpl) itr.next();
            if (commit)
                sm.commit(_retainValues);
            else
                sm.rollback(_restoreValues);
        }
        // _active is cleared before listeners and the user's synchronization hear the outcome, so
        // isActive reports false to them.
        _active = false;

        int result = (commit) ? Status.STATUS_COMMITTED
            : Status.STATUS_ROLLEDBACK;
        _events.onTransactionChange(result);
        if (_synch != null)
            _synch.afterCompletion(result);
        // A close requested during the transaction happens here, after every listener has been
        // told.
        if (_closeOnCompletion)
            close();
        if (err != null)
            throw err;
    }

    /**
     * Write the new, changed and deleted instances to the store, first making
     * persistent the instances they reach.
     */
    void flush()
    {
        // The loop repeats until a pass meets no state manager it has not seen before.
        // persistReachable can add newly persistent instances to _transactional, and the next pass
        // picks them up. For example, with A reaching a new B, pass one handles A and adds B, pass
        // two handles B, and pass three finds nothing new and stops.
        Set done = new HashSet();
        boolean more = true;
        StateManagerImpl sm;
        while (more)
        {
            more = false;
            for (Iterator itr = new ArrayList(_transactional).iterator();
                itr.hasNext();)
            {
                sm = (StateManagerImpl) itr.next();
                if (!done.add(sm))
                    continue;
                more = true;
                // Only persistent, dirty and undeleted instances spread persistence to what they
                // reach.
                if (sm.isPersistent() && sm.isDirty() && !sm.isDeleted())
                    sm.persistReachable();
            }
        }

        // a new instance deleted again has nothing to write, and embedded
        // instances are written with their owners
        Collection states = new ArrayList();
        for (Iterator itr = new ArrayList(_transactional).iterator();
            itr.hasNext();)
        {
            sm = (StateManagerImpl) itr.next();
            // Clean and non-persistent states are skipped as well; beforeFlush runs on each chosen
            // state just before it is handed over.
            if (!sm.isPersistent() || !sm.isDirty() || sm.isEmbedded()
                || (sm.isNew() && sm.isDeleted()))
                continue;
            sm.beforeFlush();
            states.add(sm);
        }

        // The store returns the failures of the flush, null or empty when there are none.
        Collection exceps = _store.flush(states);
        if (exceps == null || exceps.isEmpty())
            return;

        Throwable[] t = (Throwable[]) exceps.toArray
            (new Throwable[exceps.size()]);
        // A single JDOException is rethrown as is. Otherwise, any failure that is not an
        // optimistic verification failure produces one JDODataStoreException carrying all failures
        // and their count. Only when every failure is optimistic is an
        // OptimisticVerificationException raised. For example, two optimistic failures give the
        // latter, while one optimistic and one other failure give the former with count 2.
        if (t.length == 1 && t[0] instanceof JDOException)
            throw (JDOException) t[0];
        for (int i = 0; i < t.length; i++)
            if (!(t[i] instanceof JDOOptimisticVerificationException))
                throw new JDODataStoreException(_loc.get("flush-failed",
                    new Integer(t.length)), t);
        throw new OptimisticVerificationException(t);
    }

    ///////////////////////////
    // Lifecycle operations
    ///////////////////////////

    public void makePersistent(Object obj)
    {
        checkClosed();
        // A null is ignored before the active check, so makePersistent(null) returns quietly even
        // outside a transaction.
        if (obj == null)
            return;
        assertActive();
        makePersistentInternal(obj);
    }

    /**
     * Make the given instance and those it reaches persistent; return its
     * state manager.
     */
    public StateManagerImpl makePersistentInternal(Object obj)
    {
        PersistenceCapable pc = assertPersistenceCapable(obj);
        StateManagerImpl sm = (StateManagerImpl) _managed.get(pc);
        // There are three cases. An unmanaged instance gets a new PNEW state manager, provided no
        // other manager holds it. A managed but not persistent one, such as one made transactional
        // while transient, is made persistent. An already persistent one is returned at once,
        // without walking what it reaches again.
        if (sm == null)
        {
            assertNotOtherManager(pc);
            sm = new StateManagerImpl(null, getMetaData(pc.getClass()), this);
            sm.initialize(pc, JDOState.PNEW);
        }
        else if (!sm.isPersistent())
            sm.makePersistent();
        else
            return sm;

        // Persistence spreads to reached instances straight away; flush repeats this for instances
        // changed later.
        sm.persistReachable();
        return sm;
    }

    public void makePersistentAll(Object[] objs)
    {
        // The array and collection forms call the single form for each element in turn, so each
        // check runs per element and a failure leaves the earlier elements already changed.
        makePersistentAll(Arrays.asList(objs));
    }

    public void makePersistentAll(Collection objs)
    {
        for (Iterator itr = objs.iterator(); itr.hasNext();)
            makePersistent(itr.next());
    }

    public void deletePersistent(Object obj)
    {
        checkClosed();
        if (obj == null)
            return;
        assertActive();
        StateManagerImpl sm = getStateManager(obj);
        // An instance this manager does not hold, or holds without being persistent, cannot be
        // deleted.
        if (sm == null || !sm.isPersistent())
            throw new JDOUserException(_loc.get("not-persistent", obj), obj);
        sm.deletePersistent();
    }

    public void deletePersistentAll(Object[] objs)
    {
        deletePersistentAll(Arrays.asList(objs));
    }

    public void deletePersistentAll(Collection objs)
    {
        for (Iterator itr = objs.iterator(); itr.hasNext();)
            deletePersistent(itr.next());
    }

    public void makeTransient(Object obj)
    {
        checkClosed();
        if (obj == null)
            return;
        StateManagerImpl sm = getStateManager(obj);
        // An instance not held here is left alone, but it must still be persistence-capable and
        // not belong to another manager.
        if (sm != null)
            sm.makeTransient();
        else
            assertNotOtherManager(assertPersistenceCapable(obj));
    }

    public void makeTransientAll(Object[] objs)
    {
        makeTransientAll(Arrays.asList(objs));
    }

    public void makeTransientAll(Collection objs)
    {
        for (Iterator itr = objs.iterator(); itr.hasNext();)
            makeTransient(itr.next());
    }

    /**
     * A transient instance becomes transient-transactional; a persistent one
     * joins the active transaction.
     */
    public void makeTransactional(Object obj)
    {
        checkClosed();
        if (obj == null)
            return;
        StateManagerImpl sm = getStateManager(obj);
        // An unmanaged instance becomes TCLEAN at once, with no active transaction needed, since
        // it is not persistent.
        if (sm == null)
        {
            PersistenceCapable pc = assertPersistenceCapable(obj);
            assertNotOtherManager(pc);
            sm = new StateManagerImpl(null, getMetaData(pc.getClass()), this);
            sm.initialize(pc, JDOState.TCLEAN);
            return;
        }
        // Only a persistent instance needs an active transaction to become transactional.
        if (sm.isPersistent())
            assertActive();
        sm.makeTransactional();
    }

    public void makeTransactionalAll(Object[] objs)
    {
        makeTransactionalAll(Arrays.asList(objs));
    }

    public void makeTransactionalAll(Collection objs)
    {
        for (Iterator itr = objs.iterator(); itr.hasNext();)
            makeTransactional(itr.next());
    }

    public void makeNontransactional(Object obj)
    {
        checkClosed();
        if (obj == null)
            return;
        StateManagerImpl sm = getStateManager(obj);
        // Unlike makeTransient, an instance this manager does not hold is an error here.
        if (sm == null)
            throw new JDOUserException(_loc.get("not-managed", obj), obj);
        sm.makeNontransactional();
    }

    public void makeNontransactionalAll(Object[] objs)
    {
        makeNontransactionalAll(Arrays.asList(objs));
    }

    public void makeNontransactionalAll(Collection objs)
    {
        for (Iterator itr = objs.iterator(); itr.hasNext();)
            makeNontransactional(itr.next());
    }

    public void evict(Object obj)
    {
        checkClosed();
        // Null and unmanaged instances are ignored, here and in refresh and retrieve.
        StateManagerImpl sm = getStateManager(obj);
        if (sm != null)
            sm.evict();
    }

    public void evictAll(Object[] objs)
    {
        evictAll(Arrays.asList(objs));
    }

    public void evictAll(Collection objs)
    {
        for (Iterator itr = objs.iterator(); itr.hasNext();)
            evict(itr.next());
    }

    public void evictAll()
    {
        checkClosed();
        // A copy of the state managers is walked, so the maps may change while instances are
        // evicted.
        for (Iterator itr = new ArrayList(_managed.values()).iterator();
            itr.hasNext();)
            ((StateManagerImpl) itr.next()).evict();
    }

    public void refresh(Object obj)
    {
        checkClosed();
        StateManagerImpl sm = getStateManager(obj);
        if (sm != null)
            sm.refresh();
    }

    public void refreshAll(Object[] objs)
    {
        refreshAll(Arrays.asList(objs));
    }

    public void refreshAll(Collection objs)
    {
        for (Iterator itr = objs.iterator(); itr.hasNext();)
            refresh(itr.next());
    }

    /**
     * Refresh the transactional instances.
     */
    public void refreshAll()
    {
        checkClosed();
        // Only transactional instances are refreshed, in the order they became transactional.
        for (Iterator itr = new ArrayList(_transactional).iterator();
            itr.hasNext();)
            ((StateManagerImpl) itr.next()).refresh();
    }

    public void retrieve(Object obj)
    {
        checkClosed();
        StateManagerImpl sm = getStateManager(obj);
        if (sm != null)
            sm.loadFields();
    }

    public void retrieveAll(Collection objs)
    {
        for (Iterator itr = objs.iterator(); itr.hasNext();)
            retrieve(itr.next());
    }

    public void retrieveAll(Object[] objs)
    {
        retrieveAll(Arrays.asList(objs));
    }

    /**
     * Return the state manager of an instance embedded in the given field of
     * the owner: for the given instance, or for a new instance to load when
     * it is null.
     */
    public StateManagerImpl makeEmbedded(Object obj, StateManagerImpl owner,
        int field)
    {
        StateManagerImpl other = null;
        if (obj != null)
        {
            other = getStateManager(obj);
            // An instance already embedded in this same owner and field is reused as it is.
            if (other != null && other.getOwner() == owner
                && other.getOwnerField() == field)
                return other;
            // An unmanaged instance must be persistence-capable and not held by another manager
            // before it is embedded directly.
            if (other == null)
                assertNotOtherManager(assertPersistenceCapable(obj));
        }

        ClassMetaData meta = getConfiguration().getMetaDataRepository().
            getEmbeddedMetaData(owner.getMetaData(), field);
        StateManagerImpl sm = new StateManagerImpl(owner, field, meta, this);
        // There are three cases. With no instance, a new one of the embedded class starts
        // ENONTRANS, to be loaded. An unmanaged instance is itself embedded as ENEW. An instance
        // already managed elsewhere is left where it is, and a new ENEW instance gets a copy of
        // its values.
        if (obj == null)
            sm.initialize(JDOImplHelper.getInstance().newInstance
                (meta.getDescribedType(), sm), JDOState.ENONTRANS);
        else if (other == null)
            sm.initialize((PersistenceCapable) obj, JDOState.ENEW);
        else
        {
            // the instance is held elsewhere: embed a copy of its values
            sm.initialize(JDOImplHelper.getInstance().newInstance
                (meta.getDescribedType(), sm), JDOState.ENEW);
            // Values are copied by field index, from 0 to the last field of the embedded metadata,
            // so both state managers must number their fields the same way.
            int len = meta.getFields().length;
            for (int i = 0; i < len; i++)
                sm.storeObject(i, other.fetchObject(i));
        }
        return sm;
    }

    ///////////////////////////
    // Object ids and lookup
    ///////////////////////////

    public Object getObjectById(Object oid, boolean validate)
    {
        checkClosed();
        // A null id is an error here, while the connection form returns null for it.
        if (oid == null)
            throw new JDOUserException(_loc.get("null-oid"));
        StateManagerImpl sm = getState(oid);
        // An uncached id is loaded from the store. A cached one is checked against the store only
        // when validation is asked for and the instance is neither transactional nor embedded.
        if (sm == null)
            return load(oid, null);
        if (validate && !sm.isTransactional() && !sm.isEmbedded()
            && !_store.exists(oid, sm.getMetaData()))
            throw new JDODataStoreException(_loc.get("not-found", oid), oid);
        return sm.getPersistenceCapable();
    }

    /**
     * Return the instance with the given object id, loaded through the
     * given connection (or result object provider) if it is not cached.
     */
    public Object getObjectById(Object oid, Object connection)
    {
        checkClosed();
        if (oid == null)
            return null;
        StateManagerImpl sm = getState(oid);
        if (sm != null)
            return sm.getPersistenceCapable();
        return load(oid, connection);
    }

    private Object load(Object oid, Object connection)
    {
        // Loading outside a transaction needs nontransactional read. The new state manager starts
        // PCLEAN in an active datastore transaction and PNONTRANS otherwise, an optimistic
        // transaction included. A store that finds nothing for the id makes this a not-found
        // error.
        checkNontransactionalRead();
        StateManagerImpl sm = new StateManagerImpl(oid, getConfiguration().
            getMetaDataRepository().getMetaData(oid, _loader, true), this);
        JDOState state = (_active && !_optimistic) ? JDOState.PCLEAN
            : JDOState.PNONTRANS;
        if (!_store.initialize(sm, state, connection))
            throw new JDODataStoreException(_loc.get("not-found", oid), oid);
        return sm.getPersistenceCapable();
    }

    /**
     * Return the state manager cached for the given object id, or null.
     */
    public StateManagerImpl getState(Object oid)
    {
        if (oid == null)
            return null;
        return (StateManagerImpl) _cache.get(oid);
    }

    public Object getObjectId(Object obj)
    {
        checkClosed();
        return JDOHelper.getObjectId(obj);
    }

    public Object getTransactionalObjectId(Object obj)
    {
        checkClosed();
        return JDOHelper.getTransactionalObjectId(obj);
    }

    public Object newObjectIdInstance(Class cls, String str)
    {
        ClassMetaData meta = getMetaData(cls);
        // Identity type 2 builds the id from the string through JDOImplHelper; any other type asks
        // the store for a data store id.
        if (meta.getIdentityType() == 2)
            return JDOImplHelper.getInstance().newObjectIdInstance(cls, str);
        return _store.newDataStoreId(str, meta);
    }

    public Class getObjectIdClass(Class cls)
    {
        ClassMetaData meta = getMetaData(cls);
        if (meta.getIdentityType() == 2)
            return meta.getObjectIdClass();
        return _store.getDataStoreIdClass(meta);
    }

    /**
     * Return the instances taking part in the transaction.
     */
    public Collection getTransactionalObjects()
    {
        // Instances come back in the order they became transactional, in a new list the caller may
        // change.
        Collection objs = new ArrayList(_transactional.size());
        for (Iterator itr = _transactional.iterator(); itr.hasNext();)
            objs.add(((StateManagerImpl) itr.next()).getPersistenceCapable());
        return objs;
    }

    ///////////////////////
    // Queries, extents
    ///////////////////////

    public Extent getExtent(Class cls, boolean subclasses)
    {
        checkClosed();
        return _store.newExtent(getMetaData(cls), subclasses);
    }

    public Query newQuery()
    {
        // Forms without a language use JDOQL. The other forms build on newQuery() or newQuery(cls)
        // before setting candidates and filter, so each passes the closed check once.
        return newQuery(JDOQL, null);
    }

    public Query newQuery(Object compiled)
    {
        return newQuery(JDOQL, compiled);
    }

    public Query newQuery(String language, Object query)
    {
        checkClosed();
        return _store.newQuery(language, query);
    }

    public Query newQuery(Class cls)
    {
        Query q = newQuery();
        q.setClass(cls);
        return q;
    }

    public Query newQuery(Extent extent)
    {
        Query q = newQuery();
        q.setCandidates(extent);
        return q;
    }

    public Query newQuery(Class cls, Collection candidates)
    {
        Query q = newQuery(cls);
        q.setCandidates(candidates);
        return q;
    }

    public Query newQuery(Class cls, String filter)
    {
        Query q = newQuery(cls);
        q.setFilter(filter);
        return q;
    }

    public Query newQuery(Class cls, Collection candidates, String filter)
    {
        Query q = newQuery(cls, candidates);
        q.setFilter(filter);
        return q;
    }

    public Query newQuery(Extent extent, String filter)
    {
        Query q = newQuery(extent);
        q.setFilter(filter);
        return q;
    }

    ///////////////
    // Closing
    ///////////////

    public boolean isClosed()
    {
        return _closed;
    }

    /**
     * Close the manager, releasing its instances; a manager in a managed
     * transaction closes when the transaction completes. The managed
     * connection that handed it out is then told.
     */
    public void close()
    {
        // A second close does nothing.
        if (_closed)
            return;
        // When the factory declines to close now, the manager stays open and afterCompletion
        // closes it later.
        if (!_factory.closePersistenceManager(this))
        {
            _closeOnCompletion = true;
            return;
        }
        // Each state manager is released before the maps are cleared, and a copy is walked so the
        // releases cannot disturb the iteration.
        for (Iterator itr = new ArrayList(_managed.values()).iterator();
            itr.hasNext();)
            ((StateManagerImpl) itr.next()).release();
        _managed.clear();
        _cache.clear();
        _transactional.clear();
        _closed = true;
        // The managed connection hears of the close only after the manager is marked closed.
        JDOManagedConnection.handleClosed(this);
    }

    ///////////////////////
    // CCI connection
    ///////////////////////

    /**
     * A persistence manager takes no interactions.
     */
    public Interaction createInteraction()
        throws ResourceException
    {
        throw new NotSupportedException(_loc.get("cci-unsupported",
            "createInteraction"));
    }

    public ResultSetInfo getResultSetInfo()
        throws ResourceException
    {
        throw new NotSupportedException(_loc.get("cci-unsupported",
            "getResultSetInfo"));
    }

    /**
     * Return the transaction of this manager as a local transaction.
     */
    public LocalTransaction getLocalTransaction()
    {
        // A new wrapper is made on each call. It holds no state, and each of its methods calls
        // this manager's own method, with the same checks.
        return new LocalTransaction()
        {
            public void begin()
            {
                PersistenceManagerImpl.this.begin();
            }

            public void commit()
            {
                PersistenceManagerImpl.this.commit();
            }

            public void rollback()
            {
                PersistenceManagerImpl.this.rollback();
            }
        };
    }

    /**
     * Return the product and user of this manager, as the factory reports
     * them.
     */
    public ConnectionMetaData getMetaData()
    {
        return new ConnectionMetaData()
        {
            public String getEISProductName()
            {
                // Product name and version are read from the factory's properties each time they
                // are asked for.
                return _factory.getProperties().getProperty("VendorName");
            }

            public String getEISProductVersion()
            {
                return _factory.getProperties().getProperty("VersionNumber");
            }

            public String getUserName()
            {
                return _user;
            }
        };
    }

    /////////////////
    // Internals
    /////////////////

    /**
     * Throw an exception if the manager is closed.
     */
    public void checkClosed()
    {
        if (_closed)
            throw new JDOFatalUserException(_loc.get("closed"));
    }

    /**
     * Throw an exception if instances may not be read outside a
     * transaction and none is active.
     */
    public void checkNontransactionalRead()
    {
        // For example, with no active transaction and nontransactional read off, any load throws;
        // turning on either one lets it pass.
        if (!_active && !_nontransRead)
            throw new JDOUserException(_loc.get("nontrans-read"));
    }

    /**
     * Throw an exception if instances may not be changed outside a
     * transaction and none is active.
     */
    void checkNontransactionalWrite()
    {
        if (!_active && !_nontransWrite)
            throw new JDOUserException(_loc.get("nontrans-write"));
    }

    private void assertActive()
    {
        if (!_active)
            throw new JDOUserException(_loc.get("not-active"));
    }

    private PersistenceCapable assertPersistenceCapable(Object obj)
    {
        if (!(obj instanceof PersistenceCapable))
            throw new JDOUserException(_loc.get("not-pc", obj), obj);
        return (PersistenceCapable) obj;
    }

    private void assertNotOtherManager(PersistenceCapable pc)
    {
        // An instance that no manager holds passes, and so does one held by this manager.
        PersistenceManager pm = pc.jdoGetPersistenceManager();
        if (pm != null && pm != this)
            throw new JDOUserException(_loc.get("other-pm", pc), pc);
    }

    /**
     * Return the state manager of the given instance, if this manager holds
     * it.
     */
    StateManagerImpl getStateManager(Object obj)
    {
        // Lookup is by identity, so instances that are equals() to each other still have separate
        // state managers.
        return (obj == null) ? null : (StateManagerImpl) _managed.get(obj);
    }

    /**
     * Return the metadata of the given persistent class.
     */
    public ClassMetaData getMetaData(Class cls)
    {
        return getConfiguration().getMetaDataRepository().getMetaData(cls,
            _loader, true);
    }

    /**
     * Record a state manager under its instance and object id. A new
     * instance may not take the id of another persistent instance.
     */
    void register(StateManagerImpl sm)
    {
        // The id is read with getObjectId(false, true), the same way stateChanged reads it, so
        // both find the same cache entry.
        Object oid = sm.getObjectId(false, true);
        if (oid != null)
        {
            StateManagerImpl prev = (StateManagerImpl) _cache.get(oid);
            // A clash is refused only when the earlier state manager is another one that is still
            // live: it has a state, is persistent and is not deleted. So a new instance may take
            // the id of a deleted or transient one, and its state manager then replaces the old
            // cache entry.
            if (prev != null && prev != sm && prev.getState() != null
                && prev.isPersistent() && !prev.isDeleted())
                throw new JDOUserException(_loc.get("dup-oid", oid),
                    sm.getPersistenceCapable());
            _cache.put(oid, sm);
        }
        _managed.put(sm.getPersistenceCapable(), sm);
    }

    /**
     * Keep track of the transactional instances, and forget those that
     * become transient.
     */
    void stateChanged(StateManagerImpl sm, JDOState prev, JDOState next)
    {
        // Becoming transient drops the state manager from all three collections. The cache entry
        // goes only if it still maps to this state manager, so a newer one registered under the
        // same id stays. Any other state keeps the state manager in _transactional exactly while
        // it is transactional.
        if (next == JDOState.TRANSIENT)
        {
            _transactional.remove(sm);
            _managed.remove(sm.getPersistenceCapable());
            Object oid = sm.getObjectId(false, true);
            if (oid != null && _cache.get(oid) == sm)
                _cache.remove(oid);
        }
        else if (next.isTransactional())
            _transactional.add(sm);
        else
            _transactional.remove(sm);
    }

    public String toString()
    {
        return "PersistenceManagerImpl@"
            + Integer.toHexString(System.identityHashCode(this));
    }
}
