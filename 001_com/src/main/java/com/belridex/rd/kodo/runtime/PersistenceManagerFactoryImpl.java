/*
 * Builds persistence managers from one shared configuration and tracks which managers are enlisted
 * in each JTA transaction. A request takes the factory's thread lock, copies a missing user name
 * or password into the configuration and freezes it. It then reuses a manager already enlisted in
 * the current managed transaction with the same credentials, or builds a store manager chain
 * (subclass store, optional data-cache wrapper, outer ROP wrapper) and a new manager on top of it.
 * Subclasses supply the platform name and base store manager and may hook setup and option
 * filtering. Pooled factories are keyed by configuration and are found again on close and on
 * deserialization.
 */
package com.belridex.rd.kodo.runtime;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.runtime.datacache.DataCache;
import com.belridex.rd.kodo.runtime.datacache.DataCacheStoreManager;
import com.belridex.rd.kodo.runtime.rop.ROPStoreManager;
import com.belridex.rd.kodo.util.ImplHelper;
import com.belridex.rd.license.License;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jdo.JDOException;
import javax.jdo.JDOFatalUserException;
import javax.jdo.JDOUnsupportedOptionException;
import javax.jdo.JDOUserException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.spi.PersistenceCapable;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

import serp.util.Localizer;
import serp.util.Services;
import serp.util.ThreadLock;

/**
 * Implementation of the {@link PersistenceManagerFactory} interface, integrating
 * the store manager, data cache and persistence manager creation. Override
 * the abstract methods to create a custom implementation.
 *
 * @nojavadoc
 */
public abstract class PersistenceManagerFactoryImpl
    implements PersistenceManagerFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (PersistenceManagerFactoryImpl.class);

    /**
     * Pool the factories in use by configuration.
     */
    private static final Map _pool = Collections.synchronizedMap(new HashMap());

    /**
     * Get the factory associated with the given configuration. This will
     * be <code>null</code> if no factory with the given configuration exists.
     */
    protected static PersistenceManagerFactoryImpl
        getPersistenceManagerFactory (JDOConfiguration conf)
    {
    	// The pool is keyed by configuration objects, so the lookup depends on the configuration's
    	// equals and hashCode. Entries are added by pool() and removed by close().
    	return (PersistenceManagerFactoryImpl) _pool.get (conf);
    }

    private final JDOConfiguration _conf;
    /**
     * Transient, so a deserialized copy starts unfrozen until readResolve freezes it again.
     */
    private transient boolean _frozen = false;
    /**
     * Guards the frozen flag and manager creation. setFrozen takes this lock again while
     * getPersistenceManager or close may already hold it, so the same thread acquires it twice.
     */
    private ThreadLock _lock = new ThreadLock();

    /**
     * The standard supported options.
     */
    private transient Collection _supportedOptions = null;

    /**
     * Mapping from JTA transactions to collections of associated persistence managers.
     */
    private transient Map _transactional = new HashMap();

    protected PersistenceManagerFactoryImpl(JDOConfiguration config) {
        _conf = config;

        // The license check runs first, before any logging or class loading.
        License lic = _conf.getLicense();
        lic.assertNotExpired();
        Log log = _conf.getLog("com.belridex.kodo.Runtime");
        if (log.isInfoEnabled())
            log.info(lic.toString());

        // load the persistent classes registered as service implementors
        try {
            // The returned classes are discarded, so the call is made only for its loading effect.
            // A runtime failure is swallowed so that a bad service entry cannot stop factory
            // construction.
            Services.getImplementorClasses(PersistenceCapable.class);
        } catch(RuntimeException re) {
        	// failures here are ignored
        }
    }

    public JDOConfiguration getConfiguration() {
        return _conf;
    }

    public PersistenceManager getPersistenceManager() {
        // Whether the manager joins a managed transaction comes from the configuration, not from
        // the caller.
        return getPersistenceManager(_conf.getUseManagedRuntime());
    }

    public PersistenceManager getPersistenceManager(String user, String pass) {
        return getPersistenceManager(user, pass,
            _conf.getUseManagedRuntime());
    }

    public PersistenceManager getPersistenceManager(boolean managed) {
    	// Passes the configured credentials, which may be null; in that case nothing is adopted
    	// into the configuration below.
    	return getPersistenceManager(getConnectionUserName(),
				getConnectionPassword(), managed);
	}

    public PersistenceManager getPersistenceManager(String user, String pass,
        boolean managed)
    {
        // Resolution order: adopt missing credentials, freeze, try to reuse an enlisted manager,
        // then build a new store chain and manager. Everything runs under the factory lock, so two
        // threads cannot interleave the unfreeze and refreeze.
        PersistenceManagerImpl pm = null;

        lock();
        try {
            // adopt the given user name and password if the configuration
            // has none yet, then lock the configuration down
            if (user != null && _conf.getConnectionUserName() == null) {
                // The configuration is unfrozen before the setter runs. It is frozen again right
                // after both checks, so every call leaves the factory frozen, even one with null
                // credentials.
                setFrozen(false);
                setConnectionUserName(user);
            }
            if (pass != null && _conf.getConnectionPassword() == null) {
            	setFrozen(false);
            	setConnectionPassword(pass);
			}
			// Moving from unfrozen to frozen runs setup and registers the metadata listener. That
			// happens on the first call, and again each time credentials were adopted above.
			setFrozen(true);

			// With the default findPersistenceManager, only managed requests can reuse a manager;
			// a non-managed request always gets a new one.
			pm = findPersistenceManager(user, pass, managed);
            if (pm == null) {
                // Wrapping order matters: the data cache sits directly above the subclass store
                // and the ROP manager is outermost. A call therefore passes ROP first, then the
                // cache if present, then the base store.
                StoreManager sm = newStoreManager();

                // wrap in a caching store manager if a data cache is configured
                DataCache cache = _conf.getDataCache();
                if (cache != null)
                    sm = new DataCacheStoreManager(_conf, sm, cache);

                // rop on the outside
                sm = new ROPStoreManager(sm);
                pm = newPersistenceManager(user, pass, sm, managed);
            }

            return pm;
        } catch (JDOException je) {
            // JDO exceptions pass through unchanged; any other runtime failure is wrapped, so
            // callers see only JDOException types.
            throw je;
        } catch (RuntimeException re) {
            throw new JDOException(re.toString(), re);
        } finally {
            // The lock is released on every exit path, including the early return and both
            // rethrows.
            unlock();
        }
    }

    public void close() {
        lock();
        try {
            // Collections.synchronizedMap locks on the map itself, so this block makes the check
            // and the removal one step against other map calls.
            synchronized (_pool) {
                // Removes the entry only if this instance is the pooled one. Closing a second
                // factory with an equal configuration leaves the pooled factory in place, although
                // the shared configuration is still freed below.
                if (_pool.get(_conf) == this)
                    _pool.remove(_conf);
            }
            _conf.free();
        } finally {
            unlock();
        }
    }

    public Properties getProperties() {
        Properties props = new Properties();
        props.setProperty("VendorName", "BelriDex");
        props.setProperty("VersionNumber", "2.5.0");
        // The version id string ends with the license's string form.
        props.setProperty("VersionId", "kodojdo-rd-2.5.0-20030617-1212 " + _conf.getLicense());
        return props;
    }

    public Collection supportedOptions() {
        // The set is built once per instance and cached. Being transient, it is rebuilt after
        // deserialization.
        if (_supportedOptions != null)
            return _supportedOptions;

        Collection options = new HashSet();
        options.add("javax.jdo.option.TransientTransactional");
        options.add("javax.jdo.option.NontransactionalRead");
        options.add("javax.jdo.option.NontransactionalWrite");
        options.add("javax.jdo.option.RetainValues");
        options.add("javax.jdo.option.RestoreValues");
        options.add("javax.jdo.option.Optimistic");
        options.add("javax.jdo.option.ApplicationIdentity");
        options.add("javax.jdo.option.DatastoreIdentity");
        options.add("javax.jdo.option.ArrayList");
        options.add("javax.jdo.option.HashMap");
        options.add("javax.jdo.option.Hashtable");
        options.add("javax.jdo.option.LinkedList");
        options.add("javax.jdo.option.TreeMap");
        options.add("javax.jdo.option.TreeSet");
        options.add("javax.jdo.option.Vector");
        options.add("javax.jdo.option.Map");
        options.add("javax.jdo.option.List");
        options.add("javax.jdo.option.Array");
        options.add("javax.jdo.option.NullCollection");
        options.add("javax.jdo.query.JDOQL");
        // The subclass hook sees the full standard set before it is wrapped, so options can be
        // removed but the cached result cannot be changed later.
        removeUnsupportedOptions(options);

        _supportedOptions = Collections.unmodifiableCollection(options);
        return _supportedOptions;
    }

    public String getConnectionUserName() {
        return _conf.getConnectionUserName();
    }

    public void setConnectionUserName(String val) {
        _conf.setConnectionUserName(val);
    }

    public String getConnectionPassword() {
        return _conf.getConnectionPassword();
    }

    public void setConnectionPassword(String val) {
        _conf.setConnectionPassword(val);
    }

    public String getConnectionURL() {
        return _conf.getConnectionURL();
    }

    public void setConnectionURL(String val) {
        _conf.setConnectionURL(val);
    }

    public String getConnectionDriverName() {
        return _conf.getConnectionDriverName();
    }

    public void setConnectionDriverName(String val) {
        _conf.setConnectionDriverName(val);
    }

    public String getConnectionFactoryName() {
        return _conf.getConnectionFactoryName();
    }

    public void setConnectionFactoryName(String val) {
        _conf.setConnectionFactoryName(val);
    }

    public Object getConnectionFactory() {
        return _conf.getConnectionFactory();
    }

    public void setConnectionFactory(Object val) {
        _conf.setConnectionFactory(val);
    }

    public String getConnectionFactory2Name() {
        return _conf.getConnectionFactory2Name();
    }

    public void setConnectionFactory2Name(String val) {
        _conf.setConnectionFactory2Name(val);
    }

    public Object getConnectionFactory2() {
        return _conf.getConnectionFactory2();
    }

    public void setConnectionFactory2(Object val) {
        _conf.setConnectionFactory2(val);
    }

    public boolean getOptimistic() {
        return _conf.getOptimistic();
    }

    public void setOptimistic(boolean val) {
        _conf.setOptimistic(val);
    }

    public boolean getRetainValues() {
        return _conf.getRetainValues();
    }

    public void setRetainValues(boolean val) {
        _conf.setRetainValues(val);
    }

    public boolean getRestoreValues() {
        return _conf.getRestoreValues();
    }

    public void setRestoreValues(boolean val) {
        _conf.setRestoreValues(val);
    }

    public boolean getNontransactionalRead() {
        return _conf.getNontransactionalRead();
    }

    public void setNontransactionalRead(boolean val) {
        _conf.setNontransactionalRead(val);
    }

    public boolean getNontransactionalWrite() {
        return _conf.getNontransactionalWrite();
    }

    public void setNontransactionalWrite(boolean val) {
        _conf.setNontransactionalWrite(val);
    }

    public boolean getIgnoreCache() {
        return _conf.getIgnoreCache();
    }

    public void setIgnoreCache(boolean val) {
        _conf.setIgnoreCache(val);
    }

    public boolean getMultithreaded() {
        return _conf.getMultithreaded();
    }

    public void setMultithreaded(boolean val) {
        _conf.setMultithreaded(val);
    }

    public int getMaxPool() {
        // Connection pooling settings are not supported: the getters always report 0 and the
        // setters always throw JDOUnsupportedOptionException.
        return 0;
    }

    public void setMaxPool(int val) {
        throw new JDOUnsupportedOptionException();
    }

    public int getMinPool() {
        return 0;
    }

    public void setMinPool(int val) {
        throw new JDOUnsupportedOptionException();
    }

    public int getMsWait() {
        return 0;
    }

    public void setMsWait(int val) {
        throw new JDOUnsupportedOptionException();
    }

    /**
     * Serialization utility method. Replaces this factory with an equivalent
     * pooled instance if one exists. Returns this instance otherwise.
     */
    protected Object readResolve()
        throws ObjectStreamException
    {
        // A live pooled factory with an equal configuration replaces the deserialized copy, so
        // callers share its lock and transaction map.
        PersistenceManagerFactoryImpl pmf = getPersistenceManagerFactory(_conf);
        if (pmf != null)
            return pmf;

        // Otherwise rebuild the transaction map and freeze this copy, because neither the map nor
        // the frozen flag survived serialization.
        _transactional = new HashMap();
        setFrozen(true);
        return this;
    }

    /**
     * Return the name of this implementation's underlying platform.
     */
    public abstract String getPlatform();

    /**
     * Return a new StoreManager instance.
     */
    protected abstract StoreManager newStoreManager();

    /**
     * Return a suitable PersistenceManager if possible, without creating a new one.
     */
    protected PersistenceManagerImpl findPersistenceManager (String user, String pass,
    	boolean managed)
    {
        // A non-managed request never reuses a manager, because null makes the caller build a
        // fresh one.
        if (managed)
            return findTransactionalPersistenceManager(user, pass);
        else
            return null;
    }

    /**
     * Return a new persistence manager to use for the factory.
     */
    protected PersistenceManagerImpl newPersistenceManager
        (String user, String pass, StoreManager sm, boolean managed)
    {
        // The manager class comes from the configuration and falls back to PersistenceManagerImpl.
        // It is created with the configured extra properties through PersistenceManagerImpl's
        // class loader.
        String clsName = _conf.getPersistenceManagerClass();
        if (clsName == null)
            clsName = PersistenceManagerImpl.class.getName();

        // construct manager using extended configuration
        PersistenceManagerImpl pm = (PersistenceManagerImpl) Configurations.
            createInstance(clsName, _conf.getPersistenceManagerProperties(),
                PersistenceManagerImpl.class.getClassLoader());
        // A null result from createInstance is reported as a fatal user error naming the class.
        if (pm == null)
            throw new JDOFatalUserException(_loc.get("no-pm-class", clsName));

        // A managed manager uses the configuration's shared runtime. A non-managed one gets a
        // LocalManagedRuntime built around the manager itself, so the manager must exist before
        // the runtime is made and before initialize runs.
        ManagedRuntime runtime;
        if (managed)
            runtime = _conf.getManagedRuntime();
        else
            runtime = new LocalManagedRuntime(pm);

        pm.initialize(this, sm, runtime, user, pass);
        return pm;
    }

    /**
     * Perform any additional setup necessary when the factory is frozen.
     */
    protected void setup() {
    }

    /**
     * Remove any unsupported options from the given set.
     */
    protected void removeUnsupportedOptions(Collection options) {
    }

    protected PersistenceManagerImpl findTransactionalPersistenceManager(String user, String pass) {
        Transaction trans = null;
        try {
            // Both no-transaction and unknown statuses count as no transaction, so no manager is
            // reused in either case.
            trans = _conf.getManagedRuntime().getTransactionManager().getTransaction();
            if (trans == null || trans.getStatus() == Status.STATUS_NO_TRANSACTION
                || trans.getStatus() == Status.STATUS_UNKNOWN)
                return null;
        } catch (JDOException je) {
            throw je;
        } catch (Exception e) {
            throw new JDOException(e.toString(), e);
        }

        // Locked because RemoveTransactionSynch drops entries from this map when a transaction
        // completes, possibly on another thread.
        synchronized (_transactional) {
            Collection pms = (Collection) _transactional.get(trans);
            if (pms != null) {
                for (Iterator itr = pms.iterator(); itr.hasNext();) {
                    PersistenceManagerImpl pm = (PersistenceManagerImpl) itr.next();
                    // StringUtils.equals treats two nulls as equal. For example, a request with
                    // user "a" and a null password matches an enlisted manager whose name is "a"
                    // and whose password is null. The first match in enlistment order wins.
                    if (StringUtils.equals(pm.getConnectionUserName(), user) &&
                    	StringUtils.equals(pm.getConnectionPassword(), pass))
                        return pm;
                }
            }
        }

        return null;
    }

    /**
     * Configure the given persistence manager from the configuration's
     * settings.
     */
    protected void configurePersistenceManager(PersistenceManager pm) {
        // Copies the factory's transaction and manager defaults onto the given manager; all values
        // are read through the getters, so they reflect the configuration.
        javax.jdo.Transaction trans = pm.currentTransaction();
        trans.setOptimistic(getOptimistic());
        trans.setNontransactionalRead(getNontransactionalRead());
        trans.setNontransactionalWrite(getNontransactionalWrite());
        trans.setRetainValues(getRetainValues());
        trans.setRestoreValues(getRestoreValues());
        pm.setIgnoreCache(getIgnoreCache());
        pm.setMultithreaded(getMultithreaded());
    }

    protected void lock() {
        _lock.lock();
    }

    protected void unlock() {
        _lock.unlock();
    }

    /**
     * Put this factory into the active pool.
     */
    protected void pool() {
        // Freezing comes first, so a factory is always frozen once it is in the pool. A later put
        // with an equal configuration replaces the earlier entry.
        setFrozen(true);
        _pool.put(_conf, this);
    }

    protected void setFrozen(boolean frozen) {
        lock();
        try {
            // A call that does not change the flag does nothing, so setup and listener
            // registration run only on a transition to frozen.
            if (_frozen == frozen)
                return;
            _frozen = frozen;

            if (frozen) {
                setup();
                ImplHelper.addRegisterClassListener
                    (_conf.getMetaDataRepository());
            }

            // The configuration's own flag is updated last, after setup has run, for both freezing
            // and unfreezing.
            _conf.setFrozen(frozen);
        } finally {
            unlock();
        }
    }

    /**
     * Synchronize the given persistence manager with the current transaction,
     * if any.
     */
    boolean synchWithManagedTransaction(PersistenceManagerImpl pm, boolean begin) {
        Transaction trans = null;
        try {
            TransactionManager tm = pm.getManagedRuntime().getTransactionManager();
            trans = tm.getTransaction();
            // A transaction in no-transaction or unknown status is treated like no transaction at
            // all.
            if (trans != null && (trans.getStatus() == Status.STATUS_NO_TRANSACTION
                || trans.getStatus() == Status.STATUS_UNKNOWN))
                trans = null;

            // With begin set and no usable transaction, a new one is started on the transaction
            // manager. Without begin, the method reports false and enlists nothing.
            if (trans == null && begin) {
                tm.begin();
                trans = tm.getTransaction();
            } else if (trans == null)
                return false;

            // The manager itself is registered as a synchronization, so it is called back when
            // this transaction completes.
            trans.registerSynchronization(pm);

            if (!(trans instanceof LocalManagedRuntime)) {
                // managed transactions require the matching license capability
                _conf.getLicense().assertCapabilities(256);

                synchronized (_transactional) {
                    Collection pms = (Collection) _transactional.get(trans);
                    // The first manager enlisted in a transaction creates its list and registers
                    // one RemoveTransactionSynch. Later managers are only appended, so each
                    // transaction has one cleanup callback.
                    if (pms == null) {
                        pms = new ArrayList(2);
                        _transactional.put(trans, pms);

                        // register synchronization to remove this transaction
                        // after it completes
                        trans.registerSynchronization
                            (new RemoveTransactionSynch(trans));
                    }
                    pms.add(pm);
                }
            }
            return true;
        } catch (JDOException je) {
            // JDO exceptions pass through; checked transaction exceptions such as failures from
            // begin or registerSynchronization are wrapped in JDOException.
            throw je;
        } catch (Exception e) {
            throw new JDOException(e.toString(), e);
        }
    }

    /**
     * Called by the persistence manager when it is closed. This method must
     * return true to ensure that the given persistence manager is actually
     * closed.
     */
    boolean closePersistenceManager(PersistenceManagerImpl pm) {
        // Returns true, so the caller may close, only when the manager is inactive. An active
        // manager with a local runtime is a user error. An active managed manager returns false,
        // telling the caller not to close it yet.
        if (!pm.isActive())
            return true;
        if (pm.getManagedRuntime() instanceof LocalManagedRuntime)
            throw new JDOUserException(_loc.get("active"));
        return false;
    }

    /**
     * Remove the given transaction from the transaction map,
     * after the transaction has been completed.
     */
    private class RemoveTransactionSynch implements Synchronization {
        private final Transaction _trans;

        public RemoveTransactionSynch(Transaction trans) {
            _trans = trans;
        }

        public void beforeCompletion() {}

        /**
         * The mapping is removed whatever the completion status, committed or rolled back, so the
         * map holds only transactions that have not completed.
         */
        public void afterCompletion(int status) {
            synchronized (_transactional) {
                _transactional.remove(_trans);
            }
        }
    }
}
