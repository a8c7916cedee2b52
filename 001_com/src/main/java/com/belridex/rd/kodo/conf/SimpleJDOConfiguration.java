/*
 * Holds the JDO-level settings as typed option values, each registered once in the constructor
 * with the base configuration under a fixed property key, with a default, a category string and a
 * basic/expert flag. Getters and setters read and write those values, and each setter of a
 * registered option first calls checkFrozen, which rethrows the base class's IllegalStateException
 * as a JDOUserException. The plugin getters (class resolver, data cache, managed runtime, proxy
 * manager, filter listeners, metadata repository, connection factories) are synchronized and build
 * their object on first call from the current option values, then keep returning that object.
 * Options should therefore be set before the matching plugin is first requested. Class objects
 * needed for option types and class loaders are resolved by name on demand and kept in static
 * fields.
 */
package com.belridex.rd.kodo.conf;

import com.belridex.rd.conf.BooleanValue;
import com.belridex.rd.conf.ClassValue;
import com.belridex.rd.conf.Configurations;
import com.belridex.rd.conf.IntValue;
import com.belridex.rd.conf.SimpleConfiguration;
import com.belridex.rd.conf.StringValue;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.meta.JDOMetaDataRepositoryImpl;
import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.runtime.ManagedRuntime;
import com.belridex.rd.kodo.runtime.datacache.DataCache;
import com.belridex.rd.kodo.util.ClassResolver;
import com.belridex.rd.kodo.util.ProxyManager;
import com.belridex.rd.license.License;

import javax.jdo.JDOUserException;

import org.apache.commons.lang.StringUtils;

/**
 * Relies on the inherited addValue, loadDefaults, checkFrozen and free; the option values it
 * registers are the store behind every getter and setter here.
 */
public class SimpleJDOConfiguration
    extends SimpleConfiguration
    implements JDOConfiguration
{
    /**
     * Passed as the last argument of addValue: false marks a basic option, true an expert one.
     */
    protected static final boolean BASIC_OPTION = false;
    protected static final boolean EXPERT_OPTION = true;
    
    /**
     * Category strings passed to addValue so each option is filed under one group: general, JDO,
     * connecting or optimization.
     */
    protected static final String TYPE_GENERAL      = "config-general";
    protected static final String TYPE_JDO          = "config-jdo";
    protected static final String TYPE_CONNECTING   = "config-connecting";
    protected static final String TYPE_OPTIMIZATION = "config-optimization";
    
    ////////////
    // Fields //
    ////////////

    protected Object connectionFactory = null;
    /**
     * Cached plugin objects; null means not yet built, and the matching synchronized getter fills
     * the field on its next call.
     */
    protected Object connectionFactory2 = null;
    protected DataCache dataCache = null;
    protected ProxyManager proxyManager = null;
    protected FilterListener[] filterListeners = null;
    protected JDOMetaDataRepository metaRepos = null;
    protected ClassResolver classResolver = null;
    protected License license = null;
    protected ManagedRuntime managedRuntime = null;

    /**
     * One holder per property key, assigned exactly once in the constructor, so the set of options
     * is fixed once construction ends.
     */
    private final StringValue licenseKey;
    private final ClassValue classResolverClass;
    private final StringValue classResolverProperties;
    private final ClassValue persistenceManagerClass;
    private final StringValue persistenceManagerProperties;
    private final ClassValue dataCacheClass;
    private final StringValue dataCacheProperties;
    private final BooleanValue useManagedRuntime;
    private final ClassValue managedRuntimeClass;
    private final StringValue managedRuntimeProperties;
    private final IntValue fetchThreshold;
    private final IntValue fetchBatchSize;
    private final StringValue filterListenerClasses;
    private final ClassValue proxyManagerClass;
    private final StringValue proxyManagerProperties;
    private final StringValue connectionProperties;
    private final StringValue connectionFactoryProperties;
    private final ClassValue persistenceManagerFactoryClass;
    private final BooleanValue optimistic;
    private final BooleanValue retainValues;
    private final BooleanValue restoreValues;
    private final BooleanValue ignoreCache;
    private final BooleanValue nontransactionalRead;
    private final BooleanValue nontransactionalWrite;
    private final BooleanValue multithreaded;
    private final StringValue connectionUserName;
    private final StringValue connectionPassword;
    private final StringValue connectionURL;
    private final ClassValue connectionDriverName;
    private final StringValue connectionFactoryName;
    private final StringValue connectionFactory2Name;

    /////////////////
    // Constructor //
    /////////////////

    public SimpleJDOConfiguration ()
    {
        // Same as passing true: every option is registered, then its default is loaded.
        this (true);
    }

    /**
     * Constructor. Supply whether to load the default property values.
     */
    public SimpleJDOConfiguration (boolean loadDefaults)
    {
        // The base constructor gets false; default loading happens at the end of this constructor
        // instead, after all options below are registered.
        super (false);

        // Each lookup follows the same pattern: use the cached static Class if set, else resolve
        // it by name and store it; confClass is passed to every addValue call.
        Class confClass = (jdoConfigurationType == null) ? 
            (jdoConfigurationType = classForName("com.belridex.rd.kodo.conf.JDOConfiguration")) :
            jdoConfigurationType;

        // No default: the key stays null until set, and getLicense passes whatever it holds.
        licenseKey = addValue
            ("com.belridex.kodo.LicenseKey", confClass, (String) null,
                TYPE_GENERAL, BASIC_OPTION);

        // Default implementation SpecClassResolver, followed by the ClassResolver type the option
        // is registered with; getClassResolver instantiates the chosen name.
        classResolverClass = addValue
            ("com.belridex.kodo.ClassResolverClass", confClass, (specClassResolverType == null) ?
            	(specClassResolverType = classForName("com.belridex.rd.kodo.util.SpecClassResolver")) :
            	specClassResolverType,
        	(classResolverType == null) ? 
        		(classResolverType = classForName("com.belridex.rd.kodo.util.ClassResolver")) :
        			classResolverType,
            TYPE_GENERAL, EXPERT_OPTION);
        classResolverProperties = addValue
            ("com.belridex.kodo.ClassResolverProperties", confClass,
                (String) null, TYPE_GENERAL, EXPERT_OPTION);

        // Null default class, so no persistence manager class is chosen until one is set.
        persistenceManagerClass = addValue
            ("com.belridex.kodo.PersistenceManagerClass", confClass,
            	(Class) null, (persistenceManagerType == null) ?
        			(persistenceManagerType = classForName("javax.jdo.PersistenceManager")) :
        			persistenceManagerType,
                TYPE_GENERAL, EXPERT_OPTION);
        persistenceManagerProperties = addValue
            ("com.belridex.kodo.PersistenceManagerProperties", confClass,
                (String) null, TYPE_GENERAL, EXPERT_OPTION);

        dataCacheClass = addValue
            ("com.belridex.kodo.DataCacheClass", confClass,
            	(Class) null, (dataCacheType == null) ?
        			(dataCacheType = classForName("com.belridex.rd.kodo.runtime.datacache.DataCache")) :
        			dataCacheType,
                TYPE_GENERAL, EXPERT_OPTION);
        dataCacheProperties = addValue
            ("com.belridex.kodo.DataCacheProperties", confClass,
                (String) null, TYPE_GENERAL, EXPERT_OPTION);

        // Registered as a plain boolean option with default false; nothing in this class reads it
        // when building the managed runtime.
        useManagedRuntime = addValue
            ("com.belridex.kodo.UseManagedRuntime", confClass,
                false, TYPE_GENERAL, BASIC_OPTION);
        managedRuntimeClass = addValue
            ("com.belridex.kodo.ManagedRuntimeClass", confClass,
            	(automaticManagedRuntimeType == null) ? 
        			(automaticManagedRuntimeType = classForName("com.belridex.rd.kodo.ee.AutomaticManagedRuntime")) :
        			automaticManagedRuntimeType,
        		(managedRuntimeType == null) ?
        			(managedRuntimeType = classForName("com.belridex.rd.kodo.runtime.ManagedRuntime")) :
        			managedRuntimeType,
                TYPE_GENERAL, EXPERT_OPTION);
        managedRuntimeProperties = addValue
            ("com.belridex.kodo.ManagedRuntimeProperties", confClass,
                (String) null, TYPE_GENERAL, EXPERT_OPTION);

        // Integer options with defaults 30 for the fetch threshold and 10 for the batch size.
        fetchThreshold = addValue
            ("com.belridex.kodo.FetchThreshold", confClass,
                30, TYPE_OPTIMIZATION, EXPERT_OPTION);
        fetchBatchSize = addValue
            ("com.belridex.kodo.FetchBatchSize", confClass,
                10, TYPE_OPTIMIZATION, EXPERT_OPTION);

        // Holds a comma-separated list of class names that getFilterListeners parses into
        // instances.
        filterListenerClasses = addValue
            ("com.belridex.kodo.FilterListenerClasses", confClass,
                (String) null, TYPE_GENERAL, EXPERT_OPTION);

        proxyManagerClass = addValue
            ("com.belridex.kodo.ProxyManagerClass", confClass,
            	(simpleProxyManagerType == null) ?
    			(simpleProxyManagerType = classForName("com.belridex.rd.kodo.util.SimpleProxyManager")) :
    			simpleProxyManagerType,
            	(proxyManagerType == null) ?
				(proxyManagerType = classForName("com.belridex.rd.kodo.util.ProxyManager")) :
					proxyManagerType, TYPE_GENERAL, EXPERT_OPTION);
        proxyManagerProperties = addValue
            ("com.belridex.kodo.ProxyManagerProperties", confClass,
                (String) null, TYPE_GENERAL, EXPERT_OPTION);

        connectionProperties = addValue
            ("com.belridex.kodo.ConnectionProperties", confClass,
                (String) null, TYPE_CONNECTING, BASIC_OPTION);
        connectionFactoryProperties = addValue
            ("com.belridex.kodo.ConnectionFactoryProperties", confClass,
                (String) null, TYPE_CONNECTING, BASIC_OPTION);

        // The default comes from an overridable method called during construction, so a subclass
        // override runs before the subclass's own field initializers have run.
        persistenceManagerFactoryClass = addValue
            ("javax.jdo.PersistenceManagerFactoryClass", confClass,
                getDefaultPersistenceManagerFactoryClass(), 
                	(persistenceManagerFactoryType == null) ?
    				(persistenceManagerFactoryType = classForName("javax.jdo.PersistenceManagerFactory")) :
    					persistenceManagerFactoryType, TYPE_GENERAL, BASIC_OPTION);
        optimistic = addValue
            ("javax.jdo.option.Optimistic", confClass, true,
                TYPE_JDO, BASIC_OPTION);
        retainValues = addValue
            ("javax.jdo.option.RetainValues", confClass, true,
                TYPE_JDO, BASIC_OPTION);
        restoreValues = addValue
            ("javax.jdo.option.RestoreValues", confClass, true,
                TYPE_JDO, BASIC_OPTION);
        ignoreCache = addValue
            ("javax.jdo.option.IgnoreCache", confClass, false,
                TYPE_JDO, BASIC_OPTION);
        nontransactionalRead = addValue
            ("javax.jdo.option.NontransactionalRead", confClass, true,
                TYPE_JDO, BASIC_OPTION);
        nontransactionalWrite = addValue
            ("javax.jdo.option.NontransactionalWrite", confClass,
                false, TYPE_JDO, BASIC_OPTION);
        multithreaded = addValue
            ("javax.jdo.option.Multithreaded", confClass, false,
                TYPE_JDO, BASIC_OPTION);
        connectionUserName = addValue
            ("javax.jdo.option.ConnectionUserName", confClass, (String) null,
                TYPE_CONNECTING, BASIC_OPTION);
        connectionPassword = addValue
            ("javax.jdo.option.ConnectionPassword", confClass, (String) null,
                TYPE_CONNECTING, BASIC_OPTION);
        // The list of known URLs also comes from an overridable method, with the same
        // construction-time caveat.
        connectionURL = addValue
            ("javax.jdo.option.ConnectionURL", confClass, (String) null,
                getKnownConnectionURLList(), TYPE_CONNECTING, BASIC_OPTION);
        
        connectionDriverName = addValue
            ("javax.jdo.option.ConnectionDriverName", confClass, (Class) null,
                getKnownDriverList(), TYPE_CONNECTING, BASIC_OPTION);
        
        connectionFactoryName = addValue
            ("javax.jdo.option.ConnectionFactoryName", confClass, (String) null,
                TYPE_CONNECTING, BASIC_OPTION);
        connectionFactory2Name = addValue
            ("javax.jdo.option.ConnectionFactory2Name", confClass, (String) null,
                TYPE_CONNECTING, EXPERT_OPTION);

        // Runs only after every option exists, so each registered value can receive its default.
        if (loadDefaults)
            loadDefaults ();
    }

    protected String getProductName()
    {
        return "kodo";
    }
	
	public void setLicenseKey(String licenseKey) {
		checkFrozen();
		this.licenseKey.set(licenseKey);
	}

	public String getLicenseKey() {
		return licenseKey.get();
	}

    /**
     * Built once from the key current at first call; a later setLicenseKey does not replace the
     * cached License.
     */
    public synchronized License getLicense() {
        if (license == null)
            license = new License(getLicenseKey(), new JDOCapabilities());

		return license;
	}

	public void setClassResolverClass(String classResolverClass) {
        checkFrozen();
        this.classResolverClass.set(classResolverClass);
	}

	public String getClassResolverClass() {
        return classResolverClass.get();
	}

	public void setClassResolverProperties(String classResolverProperties) {
        checkFrozen();
        this.classResolverProperties.set(classResolverProperties);
	}

	public String getClassResolverProperties() {
        return classResolverProperties.get();
	}

    public void setClassResolver(ClassResolver classResolver) {
        checkFrozen();
        this.classResolver = classResolver;
    }

    /**
     * On first call instantiates the configured class name with the properties string, using the
     * class loader of the ClassResolver type; later calls return the same object until
     * setClassResolver replaces it.
     */
    public synchronized ClassResolver getClassResolver() {
        if (classResolver == null)
            classResolver = (ClassResolver)Configurations.createInstance(
                getClassResolverClass(), getClassResolverProperties(),
                ((classResolverType == null) ?
                	(classResolverType = classForName("com.belridex.rd.kodo.util.ClassResolver")) :
                	classResolverType).getClassLoader());
        return classResolver;
    }

	public void setPersistenceManagerClass(String persistenceManagerClass) {
        checkFrozen();
        this.persistenceManagerClass.set(persistenceManagerClass);
	}

	public String getPersistenceManagerClass() {
        return persistenceManagerClass.get();
	}

	public void setPersistenceManagerProperties(String persistenceManagerProperties) {
        checkFrozen();
        this.persistenceManagerProperties.set(persistenceManagerProperties);
	}

	public String getPersistenceManagerProperties() {
        return persistenceManagerProperties.get();
	}

	public void setDataCacheClass(String dataCacheClass) {
        checkFrozen();
        this.dataCacheClass.set(dataCacheClass);
	}

	public String getDataCacheClass() {
        return dataCacheClass.get();
	}

	public void setDataCacheProperties(String dataCacheProperties) {
        checkFrozen();
        this.dataCacheProperties.set(dataCacheProperties);
	}

	public String getDataCacheProperties() {
        return dataCacheProperties.get();
	}

    public void setDataCache(DataCache dataCache) {
        checkFrozen();
        this.dataCache = dataCache;
    }

    /**
     * Same lazy pattern as the class resolver, using the data cache class name, its properties and
     * the DataCache type's class loader.
     */
    public synchronized DataCache getDataCache() {
        if (dataCache == null)
            dataCache = (DataCache)Configurations.createInstance(
                getDataCacheClass(), getDataCacheProperties(),
               	((dataCacheType == null) ?
                   		(dataCacheType = classForName("com.belridex.rd.kodo.runtime.datacache.DataCache")) :
                   			dataCacheType).getClassLoader());

		return dataCache;
	}

    public void setUseManagedRuntime(boolean useManagedRuntime) {
        checkFrozen();
        this.useManagedRuntime.set(useManagedRuntime);
	}

	/**
	 * Boxed overload: null is ignored and leaves the current value unchanged; other values go
	 * through the primitive setter and its frozen check.
	 */
	public void setUseManagedRuntime(Boolean useManagedRuntime) {
		if (useManagedRuntime != null)
			setUseManagedRuntime(useManagedRuntime.booleanValue());
	}

    public boolean getUseManagedRuntime() {
        return useManagedRuntime.get();
	}

	public void setManagedRuntimeClass(String managedRuntimeClass) {
        checkFrozen();
        this.managedRuntimeClass.set(managedRuntimeClass);
	}

	public String getManagedRuntimeClass() {
        return managedRuntimeClass.get();
	}

	public void setManagedRuntimeProperties(String managedRuntimeProperties) {
        checkFrozen();
        this.managedRuntimeProperties.set(managedRuntimeProperties);
	}

	public String getManagedRuntimeProperties() {
        return managedRuntimeProperties.get();
	}

    public void setManagedRuntime(ManagedRuntime managedRuntime) {
        checkFrozen();
        this.managedRuntime = managedRuntime;
    }

    /**
     * Builds into a local first so the field is assigned only after the runtime has received this
     * configuration.
     */
    public synchronized ManagedRuntime getManagedRuntime() {
        if (managedRuntime == null) {
            ManagedRuntime tmp = (ManagedRuntime)Configurations.createInstance(
                getManagedRuntimeClass(),
                getManagedRuntimeProperties(),
               	((managedRuntimeType == null) ?
               			(managedRuntimeType = classForName("com.belridex.rd.kodo.runtime.ManagedRuntime")) :
               				managedRuntimeType).getClassLoader());
            // createInstance may return null; the field then stays null and the next call tries
            // again.
            if (tmp != null)
                tmp.setConfiguration (this);
            managedRuntime = tmp;
        }
		return managedRuntime;
	}

    public void setFetchThreshold(int fetchThreshold) {
        checkFrozen();
        this.fetchThreshold.set(fetchThreshold);
	}

	/**
	 * Null is ignored, keeping the current threshold; other values go through the primitive
	 * setter.
	 */
	public void setFetchThreshold(Integer fetchThreshold) {
		if (fetchThreshold != null)
			setFetchThreshold(fetchThreshold.intValue());
	}

    public int getFetchThreshold() {
        return fetchThreshold.get();
	}

    public void setFetchBatchSize(int fetchBatchSize) {
        checkFrozen();
        this.fetchBatchSize.set(fetchBatchSize);
	}

	/**
	 * Null is ignored, keeping the current batch size.
	 */
	public void setFetchBatchSize(Integer fetchBatchSize) {
		if (fetchBatchSize != null)
			setFetchBatchSize(fetchBatchSize.intValue());
	}

    public int getFetchBatchSize() {
        return fetchBatchSize.get();
	}

	public void setFilterListenerClasses(String filterListenerClasses) {
        checkFrozen();
        this.filterListenerClasses.set(filterListenerClasses);
        // Drops the cached listeners so the next getFilterListeners rebuilds them from the new
        // list.
        filterListeners = null;
	}

	public String getFilterListenerClasses() {
        return filterListenerClasses.get();
	}

    /**
     * Supplying null here also lets the next getFilterListeners rebuild from the class list.
     */
    public void setFilterListeners(FilterListener[] listeners) {
        checkFrozen();
        filterListeners = listeners;
    }

    public synchronized FilterListener[] getFilterListeners() {
        // Builds only when nothing is cached and a class list is set; otherwise an empty array is
        // cached, so the result is never null.
        if (filterListeners == null && filterListenerClasses.get() != null) {
            // With separator "," and max 0, commons-lang splits without limit and drops empty
            // tokens: "a.X,,b.Y" yields two names, and one listener is created per name.
            String[] clsNames = StringUtils.split(filterListenerClasses.get(), ",", 0);
            FilterListener[] tmp = new FilterListener[clsNames.length];
            // Each listener is created with null properties, using the FilterListener type's class
            // loader.
            for (int i = 0; i < clsNames.length; i++)
                tmp[i] = (FilterListener)Configurations.createInstance(
                    clsNames[i], null,
                   	((filterListenerType == null) ?
                   			(filterListenerType = classForName("com.belridex.rd.kodo.query.FilterListener")) :
                   				filterListenerType).getClassLoader());
            // Assigned after the whole array is filled, so a failure partway through leaves
            // nothing cached.
            filterListeners = tmp;
        } else if (filterListeners == null)
            filterListeners = new FilterListener[0];
        
		return filterListeners;
	}

	public void setProxyManagerClass(String proxyManagerClass) {
        checkFrozen();
        this.proxyManagerClass.set(proxyManagerClass);
	}

	public String getProxyManagerClass() {
        return proxyManagerClass.get();
	}

	public void setProxyManagerProperties(String proxyManagerProperties) {
        checkFrozen();
        this.proxyManagerProperties.set(proxyManagerProperties);
	}

	public String getProxyManagerProperties() {
        return proxyManagerProperties.get();
	}

    public void setProxyManager(ProxyManager proxyManager) {
        checkFrozen();
        this.proxyManager = proxyManager;
    }

    /**
     * Lazy like the other plugins, using the proxy manager class name, its properties and the
     * ProxyManager type's class loader.
     */
    public synchronized ProxyManager getProxyManager() {
        if (proxyManager == null)
            proxyManager = (ProxyManager)Configurations.createInstance(
                getProxyManagerClass(), getProxyManagerProperties(),
               	((proxyManagerType == null) ?
               			(proxyManagerType = classForName("com.belridex.rd.kodo.util.ProxyManager")) :
               				proxyManagerType).getClassLoader());
		return proxyManager;
	}

	public void setConnectionProperties(String connectionProperties) {
        checkFrozen();
        this.connectionProperties.set(connectionProperties);
	}

	public String getConnectionProperties() {
        return connectionProperties.get();
	}

	public void setConnectionFactoryProperties(
        String connectionFactoryProperties) {
        checkFrozen();
        this.connectionFactoryProperties.set(connectionFactoryProperties);
	}

	public String getConnectionFactoryProperties() {
        return connectionFactoryProperties.get();
	}

    public void setMetaDataRepository(JDOMetaDataRepository metaRepos) {
        checkFrozen();
        this.metaRepos = metaRepos;
    }

    /**
     * Created on first call with this configuration as its argument; setMetaDataRepository can
     * supply one instead.
     */
    public synchronized JDOMetaDataRepository getMetaDataRepository() {
        if (metaRepos == null)
            metaRepos = new JDOMetaDataRepositoryImpl(this);
        return metaRepos;
    }

	public void setPersistenceManagerFactoryClass
        (String persistenceManagerFactoryClass) {
        checkFrozen();
        // The name stored here is separate from the default class chosen at construction, which
        // stays the registered default.
        this.persistenceManagerFactoryClass.set
            (persistenceManagerFactoryClass);
	}

	public String getPersistenceManagerFactoryClass() {
        return persistenceManagerFactoryClass.get();
	}

	public void setOptimistic(boolean optimistic) {
        checkFrozen();
        this.optimistic.set(optimistic);
	}

	/**
	 * Null is ignored; this and the following boxed overloads of the boolean options follow the
	 * same rule.
	 */
	public void setOptimistic(Boolean optimistic) {
		if (optimistic != null)
			setOptimistic(optimistic.booleanValue());
	}

    public boolean getOptimistic() {
        return optimistic.get();
	}

	public void setRetainValues(boolean retainValues) {
        checkFrozen();
        this.retainValues.set(retainValues);
	}

	public void setRetainValues(Boolean retainValues) {
		if (retainValues != null)
			setRetainValues(retainValues.booleanValue());
	}

    public boolean getRetainValues() {
        return retainValues.get();
	}

	public void setRestoreValues(boolean restoreValues) {
        checkFrozen();
        this.restoreValues.set(restoreValues);
	}

	public void setRestoreValues(Boolean restoreValues) {
		if (restoreValues != null)
			setRestoreValues(restoreValues.booleanValue());
	}

    public boolean getRestoreValues() {
        return restoreValues.get();
	}

	public void setIgnoreCache(boolean ignoreCache) {
        checkFrozen();
        this.ignoreCache.set(ignoreCache);
	}

	public void setIgnoreCache(Boolean ignoreCache) {
		if (ignoreCache != null)
			setIgnoreCache(ignoreCache.booleanValue());
	}

    public boolean getIgnoreCache() {
        return ignoreCache.get();
	}

	public void setNontransactionalRead(boolean nontransactionalRead) {
        checkFrozen();
        this.nontransactionalRead.set(nontransactionalRead);
	}

	public void setNontransactionalRead(Boolean nontransactionalRead) {
		if (nontransactionalRead != null)
			setNontransactionalRead(nontransactionalRead.booleanValue());
	}

    public boolean getNontransactionalRead() {
        return nontransactionalRead.get();
	}

	public void setNontransactionalWrite(boolean nontransactionalWrite) {
        checkFrozen();
        this.nontransactionalWrite.set(nontransactionalWrite);
	}

	public void setNontransactionalWrite(Boolean nontransactionalWrite) {
		if (nontransactionalWrite != null)
			setNontransactionalWrite(nontransactionalWrite.booleanValue());
	}

    public boolean getNontransactionalWrite() {
        return nontransactionalWrite.get();
	}

	public void setMultithreaded(boolean multithreaded) {
        checkFrozen();
        this.multithreaded.set(multithreaded);
	}

	public void setMultithreaded(Boolean multithreaded) {
		if (multithreaded != null)
			setMultithreaded(multithreaded.booleanValue());
	}

	public boolean getMultithreaded() {
        return multithreaded.get();
	}

	public void setConnectionUserName(String connectionUserName) {
        checkFrozen();
        this.connectionUserName.set(connectionUserName);
	}

	public String getConnectionUserName() {
        return connectionUserName.get();
	}

	public void setConnectionPassword(String connectionPassword) {
        checkFrozen();
        this.connectionPassword.set(connectionPassword);
	}

	public String getConnectionPassword() {
        return connectionPassword.get();
	}

	public void setConnectionURL(String connectionURL) {
        checkFrozen();
        this.connectionURL.set(connectionURL);
	}

	public String getConnectionURL() {
        return connectionURL.get();
	}
	
    public void setConnectionDriverName(String driverName) {
        checkFrozen();
        this.connectionDriverName.set(driverName);
    }
    
    public String getConnectionDriverName() {
        return this.connectionDriverName.get();
    }

	public void setConnectionFactoryName(String connectionFactoryName) {
        checkFrozen();
        this.connectionFactoryName.set(connectionFactoryName);
	}

	public String getConnectionFactoryName() {
        return connectionFactoryName.get();
	}

    /**
     * Stores the object directly without a frozen check; a non-null value stops
     * getConnectionFactory from performing its lookup.
     */
    public void setConnectionFactory(Object connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * When nothing is stored, the object is looked up through Configurations.lookup by the
     * configured factory name and cached.
     */
    public synchronized Object getConnectionFactory() {
        if (connectionFactory == null)
            connectionFactory = Configurations.lookup(
                getConnectionFactoryName());
        return connectionFactory;
    }

	public void setConnectionFactory2Name(String connectionFactory2Name) {
        checkFrozen();
        this.connectionFactory2Name.set(connectionFactory2Name);
	}

	public String getConnectionFactory2Name() {
        return connectionFactory2Name.get();
	}

    /**
     * Stores the second factory directly without a frozen check, bypassing the name lookup.
     */
    public void setConnectionFactory2(Object factory) {
        this.connectionFactory2 = factory;
    }

    /**
     * Same lazy lookup as getConnectionFactory, using the second factory name.
     */
    public synchronized Object getConnectionFactory2() {
        if (connectionFactory2 == null)
            connectionFactory2 = Configurations.lookup(
                getConnectionFactory2Name());
        return connectionFactory2;
    }
    
    /**
     * Delegates to getClassResolver, so it returns the same cached resolver.
     */
    public ClassResolver getClassResolverInstance() {
        return getClassResolver();
    }

    /**
     * Free internal resources.
     */
    public void free() {
        // Closes the data cache only if one was already built; it does not create one just to
        // close it.
        super.free();
        if (dataCache != null)
        	dataCache.close();
    }

    /**
     * Resolves the default factory implementation class by name the first time and returns the
     * cached Class after that.
     */
    protected Class getDefaultPersistenceManagerFactoryClass()
    {
        return (persistenceManagerFactoryImplType == null) ?
        		(persistenceManagerFactoryImplType = classForName("com.belridex.rd.kodo.runtime.PersistenceManagerFactoryImpl")) :
        			persistenceManagerFactoryImplType;
    }

    /**
     * Supplies the list of driver names registered with the driver option; subclasses can return
     * their own list.
     */
    protected String[] getKnownDriverList()
    {
        return new String[] { "" };
    }

    /**
     * Supplies the list of URLs registered with the URL option; subclasses can return their own
     * list.
     */
    protected String[] getKnownConnectionURLList()
    {
        return new String[] { "" };
    }

    /**
     * Converts the base IllegalStateException into a JDOUserException, keeping it as the cause, so
     * callers receive the JDO exception type.
     */
    protected void checkFrozen ()
    {
        try
        {
            super.checkFrozen ();
        }
        catch (IllegalStateException ise)
        {
            throw new JDOUserException (ise.toString (), ise);
        }
    }
    
    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so it can be
     * called inside field expressions and constructor arguments without a checked handler.
     */
    static Class classForName (String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
    
    ////////////////////////////////////////////
    // Classes from other packages, do lazily //
    ////////////////////////////////////////////
    
    static Class jdoConfigurationType;
    /**
     * Static caches for the Class lookups, shared by all instances; each one is filled by
     * classForName on first use and read from then on.
     */
    static Class specClassResolverType;
    static Class classResolverType;
    static Class persistenceManagerType;
    static Class dataCacheType;
    static Class automaticManagedRuntimeType;
    static Class managedRuntimeType;
    static Class simpleProxyManagerType;
    static Class proxyManagerType;
    static Class persistenceManagerFactoryType;
    static Class filterListenerType;
    
    /**
     * Filled only by getDefaultPersistenceManagerFactoryClass.
     */
    static Class persistenceManagerFactoryImplType;
}
