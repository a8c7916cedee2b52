/*
 * Declares accessors in a few set patterns rather than behaviour. Each plug-in has a class-name
 * setter and getter, a properties string, and usually a setter and getter for a built instance.
 * Boolean and int options take both a primitive and a wrapper setter but read back as a primitive.
 * All of it sits on top of the base Configuration interface, and the implementing class decides
 * how the strings are parsed and when instances are made.
 */
package com.belridex.rd.kodo.conf;

import com.belridex.rd.conf.Configuration;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.runtime.ManagedRuntime;
import com.belridex.rd.kodo.runtime.datacache.DataCache;
import com.belridex.rd.kodo.util.ClassResolver;
import com.belridex.rd.kodo.util.ProxyManager;
import com.belridex.rd.license.License;

/**
 * Configuration of the JDO runtime: the javax.jdo options, the licence key, and the plug-ins
 * (class resolver, data cache, managed runtime, proxy manager, filter listeners, metadata
 * repository) built from their class names and properties on first request.
 */
public interface JDOConfiguration
    extends Configuration
{
    public void setLicenseKey(String licenseKey);
    public String getLicenseKey();
    /**
     * Returns a License object rather than the key string; the implementing class decides how that
     * object is built from the key set above.
     */
    public License getLicense();
    public void setClassResolverClass(String classResolverClass);
    public String getClassResolverClass();
    public void setClassResolverProperties(String classResolverProperties);
    public String getClassResolverProperties();
    /**
     * The instance setter sits beside the class name and properties strings, and the interface
     * does not say which one wins when both are set.
     */
    public void setClassResolver(ClassResolver classResolver);
    public ClassResolver getClassResolver();
    /**
     * Unlike the other plug-ins, the persistence manager has only a class name and a properties
     * string here, with no instance setter or getter.
     */
    public void setPersistenceManagerClass(String persistenceManagerClass);
    public String getPersistenceManagerClass();
    public void setPersistenceManagerProperties(String persistenceManagerProperties);
    public String getPersistenceManagerProperties();
    public void setDataCacheClass(String dataCacheClass);
    public String getDataCacheClass();
    public void setDataCacheProperties(String dataCacheProperties);
    public String getDataCacheProperties();
    public void setDataCache(DataCache dataCache);
    public DataCache getDataCache();
    public void setUseManagedRuntime(boolean useManagedRuntime);
    /**
     * The Boolean overload takes an object, so callers may pass null. The implementing class
     * decides what null means, and the getter always returns a primitive.
     */
    public void setUseManagedRuntime(Boolean useManagedRuntime);
    public boolean getUseManagedRuntime();
    public void setManagedRuntimeClass(String managedRuntimeClass);
    public String getManagedRuntimeClass();
    public void setManagedRuntimeProperties(String managedRuntimeProperties);
    public String getManagedRuntimeProperties();
    public void setManagedRuntime(ManagedRuntime managedRuntime);
    public ManagedRuntime getManagedRuntime();
    public void setFetchThreshold(int fetchThreshold);
    public void setFetchThreshold(Integer fetchThreshold);
    public int getFetchThreshold();
    public void setFetchBatchSize(int fetchBatchSize);
    public void setFetchBatchSize(Integer fetchBatchSize);
    public int getFetchBatchSize();
    /**
     * One string names all the filter listener classes, while the matching setter and getter work
     * on an array of built listeners.
     */
    public void setFilterListenerClasses(String filterListenerClasses);
    public String getFilterListenerClasses();
    public void setFilterListeners(FilterListener[] listeners);
    public FilterListener[] getFilterListeners();
    public void setProxyManagerClass(String proxyManagerClass);
    public String getProxyManagerClass();
    public void setProxyManagerProperties(String proxyManagerProperties);
    public String getProxyManagerProperties();
    public void setProxyManager(ProxyManager proxyManager);
    public ProxyManager getProxyManager();
    public void setConnectionProperties(String connectionProperties);
    public String getConnectionProperties();
    public void setConnectionFactoryProperties(String connectionFactoryProperties);
    public String getConnectionFactoryProperties();
    /**
     * The metadata repository has only an instance setter and getter, with no class name or
     * properties pair.
     */
    public void setMetaDataRepository(JDOMetaDataRepository metaRepos);
    public JDOMetaDataRepository getMetaDataRepository();
    public void setPersistenceManagerFactoryClass(String persistenceManagerFactoryClass);
    public String getPersistenceManagerFactoryClass();
    public void setOptimistic(boolean optimistic);
    public void setOptimistic(Boolean optimistic);
    public boolean getOptimistic();
    public void setRetainValues(boolean retainValues);
    public void setRetainValues(Boolean retainValues);
    public boolean getRetainValues();
    public void setRestoreValues(boolean restoreValues);
    public void setRestoreValues(Boolean restoreValues);
    public boolean getRestoreValues();
    public void setIgnoreCache(boolean ignoreCache);
    public void setIgnoreCache(Boolean ignoreCache);
    public boolean getIgnoreCache();
    public void setNontransactionalRead(boolean nontransactionalRead);
    public void setNontransactionalRead(Boolean nontransactionalRead);
    public boolean getNontransactionalRead();
    public void setNontransactionalWrite(boolean nontransactionalWrite);
    public void setNontransactionalWrite(Boolean nontransactionalWrite);
    public boolean getNontransactionalWrite();
    public void setMultithreaded(boolean multithreaded);
    public void setMultithreaded(Boolean multithreaded);
    public boolean getMultithreaded();
    /**
     * The user name, password, URL and driver name are plain strings, like the javax.jdo
     * connection options they match.
     */
    public void setConnectionUserName(String connectionUserName);
    public String getConnectionUserName();
    public void setConnectionPassword(String connectionPassword);
    public String getConnectionPassword();
    public void setConnectionURL(String connectionURL);
    public String getConnectionURL();
    public void setConnectionDriverName(String driverName);
    public String getConnectionDriverName();
    public void setConnectionFactoryName(String connectionFactoryName);
    public String getConnectionFactoryName();
    /**
     * Typed as Object, so the compiler checks nothing about which factory is passed. The second
     * factory below follows the same pattern.
     */
    public void setConnectionFactory(Object connectionFactory);
    public Object getConnectionFactory();
    public void setConnectionFactory2Name(String connectionFactory2Name);
    public String getConnectionFactory2Name();
    public void setConnectionFactory2(Object factory);
    public Object getConnectionFactory2();

    /**
     * Same as {@link #getClassResolver}.
     */
    public ClassResolver getClassResolverInstance();
}
