/*
 * Holds the JDBC settings of a standalone persistence configuration and builds the JDBC runtime
 * components from them when first asked. The constructor registers each setting as a named value
 * with its default. Setters call checkFrozen before storing into those values, and getters read
 * them back. Component getters for the connection factory, dictionary, sequence, update, mapping
 * and schema factories and the listeners create an instance on first call from the configured
 * class name and properties string, cache it in a protected field, and return that cache
 * afterwards. The dictionary is derived from the connection factory's underlying data source, and
 * the mapping and schema factories let the dictionary substitute them, so building those opens the
 * data source first.
 */
package com.belridex.rd.kodo.impl.jdbc.conf;

import com.belridex.rd.conf.BooleanValue;
import com.belridex.rd.conf.Configurations;
import com.belridex.rd.conf.StringValue;
import com.belridex.rd.jdbc.DelegatingDataSource;
import com.belridex.rd.jdbc.JDBCListener;
import com.belridex.rd.kodo.conf.SimpleJDOConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingFactory;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingRepository;
import com.belridex.rd.kodo.impl.jdbc.runtime.UpdateManager;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionaryFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.DataSourceFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.SequenceFactory;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.license.License;

import java.util.Arrays;
import java.util.TreeSet;

import javax.jdo.PersistenceManager;
import javax.sql.DataSource;

import kodo.jdbc.conf.JDBCCapabilities;

import serp.util.Services;
import serp.util.Strings;

/**
 * Simple standalone {@link JDBCConfiguration} implementation.
 */
public class SimpleJDBCConfiguration extends SimpleJDOConfiguration
    implements JDBCConfiguration
{
    /**
     * Cached component instances. Each stays null until its getter builds it or a setter assigns
     * one; once non-null, the getter returns it as is.
     */
    protected DBDictionary dbdictionary = null;
    protected SequenceFactory sequenceFactory = null;
    protected MappingFactory mappingFactory = null;
    protected SchemaFactory schemaFactory = null;
    protected UpdateManager updateManager = null;
    protected JDBCListener[] jdbcListeners = null;

    /**
     * Registered values backing the string and boolean properties. The constructor assigns each
     * exactly once through addValue, and every accessor below goes through them.
     */
    private final StringValue schemas;
    private final BooleanValue useSQL92Joins;
    private final StringValue jdbcListenerClasses;
    private final com.belridex.rd.conf.ClassValue dbdictionaryClass;
    private final StringValue dbdictionaryProperties;
    private final com.belridex.rd.conf.ClassValue sequenceFactoryClass;
    private final StringValue sequenceFactoryProperties;
    private final com.belridex.rd.conf.ClassValue updateManagerClass;
    private final StringValue updateManagerProperties;
    private final com.belridex.rd.conf.ClassValue mappingFactoryClass;
    private final StringValue mappingFactoryProperties;
    private final com.belridex.rd.conf.ClassValue schemaFactoryClass;
    private final StringValue schemaFactoryProperties;
    private final StringValue versionIndicatorType;
    private final StringValue classIndicatorType;
    private final StringValue subclassMappingType;
    /**
     * Read only inside getConnectionFactory, when it has to create a data source. Calling
     * disableConnectionPooling after the first getConnectionFactory call therefore changes nothing
     * for the cached factory.
     */
    private boolean pool = true;

    /**
     * Default constructor. Loads default values.
     */
    public SimpleJDBCConfiguration()
    {
        this(true);
    }

    /**
     * Constructor.
     *
     * @param loadDefaults whether to load default values
     */
    public SimpleJDBCConfiguration(boolean loadDefaults)
    {
        // don't load defaults until after we initialize the private vars
        super(false);

        // Class object passed as the owner of every value registered below. It is resolved once
        // through the static cache and reused on later constructions.
        Class confClass = (jdbcConfigurationClassRef == null) ?
            (jdbcConfigurationClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration")) :
            jdbcConfigurationClassRef;

        schemas = addValue("com.belridex.kodo.impl.jdbc.Schemas", confClass, null,
            "config-connecting", false);
        // SQL92 joins default to true. The other non-class defaults are set at the end:
        // "version-number", "in-class-name" and "flat".
        useSQL92Joins = addValue("com.belridex.kodo.impl.jdbc.UseSQL92Joins", confClass, true,
            "config-optimization", true);
        jdbcListenerClasses = addValue("com.belridex.kodo.impl.jdbc.JDBCListenerClasses",
            confClass, null, "config-general", true);
        // Unlike the other component class values, this one has no default implementation (null)
        // and passes only DBDictionary as its extra class argument. getDBDictionary hands this
        // configuration and the data source to DBDictionaryFactory instead of instantiating the
        // class itself.
        dbdictionaryClass = addValue("com.belridex.kodo.impl.jdbc.DBDictionaryClass", confClass,
            null, (dbDictionaryClassRef == null) ?
            (dbDictionaryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary")):
            dbDictionaryClassRef,
            "config-connecting", false);
        dbdictionaryProperties = addValue("com.belridex.kodo.impl.jdbc.DBDictionaryProperties",
            confClass, null, "config-connecting", false);
        // Each factory class value passes two class objects: the default implementation first,
        // then the interface type. Here these are DBSequenceFactory and then SequenceFactory. The
        // update manager, mapping factory and schema factory values below follow the same order.
        sequenceFactoryClass = addValue("com.belridex.kodo.impl.jdbc.SequenceFactoryClass",
            confClass,
            (dbSequenceFactoryClassRef == null) ?
            (dbSequenceFactoryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.schema.DBSequenceFactory")):
            dbSequenceFactoryClassRef,
            (sequenceFactoryClassRef == null) ?
            (sequenceFactoryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.schema.SequenceFactory")):
            sequenceFactoryClassRef, "config-general", true);
        sequenceFactoryProperties = addValue(
            "com.belridex.kodo.impl.jdbc.SequenceFactoryProperties", confClass, null,
                "config-general", true);
        updateManagerClass = addValue("com.belridex.kodo.impl.jdbc.UpdateManagerClass",
            confClass,
            (updateManagerImplClassRef == null) ?
            (updateManagerImplClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.runtime.UpdateManagerImpl")):
            updateManagerImplClassRef,
            (updateManagerClassRef == null) ? 
            (updateManagerClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.runtime.UpdateManager")):
            updateManagerClassRef, "config-general",
            true);
        updateManagerProperties = addValue("com.belridex.kodo.impl.jdbc.UpdateManagerProperties",
            confClass, null, "config-general", true);
        mappingFactoryClass = addValue(
            "com.belridex.kodo.impl.jdbc.MappingFactoryClass", confClass,
            (dbMappingFactoryClassRef == null) ?
            (dbMappingFactoryClassRef =
            loadClass("com.belridex.rd.kodo.impl.jdbc.meta.DBMappingFactory")) :
            dbMappingFactoryClassRef, (mappingFactoryClassRef == null) ?
            (mappingFactoryClassRef =
            loadClass("com.belridex.rd.kodo.impl.jdbc.meta.MappingFactory")) :
            mappingFactoryClassRef, "config-general", true);
        mappingFactoryProperties = addValue(
            "com.belridex.kodo.impl.jdbc.MappingFactoryProperties", confClass, null,
                "config-general", true);
        schemaFactoryClass = addValue("com.belridex.kodo.impl.jdbc.SchemaFactoryClass",
            confClass,
            (lazySchemaFactoryClassRef == null) ?
            (lazySchemaFactoryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.schema.LazySchemaFactory")):
            lazySchemaFactoryClassRef, 
            (schemaFactoryClassRef == null) ?
            (schemaFactoryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.schema.SchemaFactory")):
            schemaFactoryClassRef, "config-general", true);
        schemaFactoryProperties = addValue(
            "com.belridex.kodo.impl.jdbc.SchemaFactoryProperties", confClass, null,
                "config-general", true);
        versionIndicatorType = addValue("com.belridex.kodo.impl.jdbc.VersionIndicatorType",
            confClass, "version-number", "config-general", true);
        classIndicatorType = addValue("com.belridex.kodo.impl.jdbc.ClassIndicatorType", confClass,
            "in-class-name", "config-general", true);
        subclassMappingType = addValue("com.belridex.kodo.impl.jdbc.SubclassMappingType",
            confClass, "flat", "config-general", true);

        if (loadDefaults)
            loadDefaults();
    }

    /**
     * Created on first call from the license key together with JDBC capabilities. Synchronization
     * means concurrent first callers end up sharing one License.
     */
    public synchronized License getLicense()
    {
        if (license == null)
            license = new License(getLicenseKey(), new JDBCCapabilities());
        return license;
    }

    public synchronized Object getConnectionFactory()
    {
        if (connectionFactory == null)
        {
            // The superclass's factory takes precedence. Only when it yields null is a new data
            // source created, with pooling taken from the pool flag at that moment.
            connectionFactory = super.getConnectionFactory();
            if (connectionFactory == null)
                connectionFactory = DataSourceFactory.createDataSource(this, pool);
            // Both paths pass through configureDataSource, so the cached factory is the configured
            // result. getDBDictionary and free cast this object, so it must be a
            // DelegatingDataSource and a DataSourceFactory.KodoDataSource respectively.
            connectionFactory = DataSourceFactory.configureDataSource((DataSource) connectionFactory, this);
        }
        return connectionFactory;
    }

    public synchronized void setConnectionFactory(Object factory)
    {
        checkFrozen();
        connectionFactory = factory;
        // A non-DataSource argument fails the cast with ClassCastException. A null argument is
        // stored unconfigured, which makes the next getConnectionFactory call rebuild a factory
        // from scratch.
        if (connectionFactory != null)
            connectionFactory = DataSourceFactory.configureDataSource((DataSource)connectionFactory, this);
    }

    public synchronized JDOMetaDataRepository getMetaDataRepository()
    {
        // Always builds a MappingRepository here, which is what lets getMappingRepository cast the
        // result.
        if (metaRepos == null)
            metaRepos = new MappingRepository(this);
        return metaRepos;
    }

    public MappingRepository getMappingRepository()
    {
        return (MappingRepository) getMetaDataRepository();
    }

    public void setSchemas(String schemas)
    {
        checkFrozen();
        this.schemas.set(schemas);
    }

    public String getSchemas()
    {
        return schemas.get();
    }

    public void setUseSQL92Joins(boolean useSQL92Joins)
    {
        checkFrozen();
        this.useSQL92Joins.set(useSQL92Joins);
    }

    public void setUseSQL92Joins(Boolean useSQL92Joins)
    {
        // A null argument is ignored and keeps the current setting, so optional values that were
        // never set can be passed straight through.
        if (useSQL92Joins != null)
            setUseSQL92Joins(useSQL92Joins.booleanValue());
    }

    public void setJDBCListenerClasses(String jdbcListenerClasses)
    {
        checkFrozen();
        this.jdbcListenerClasses.set(jdbcListenerClasses);
        // Dropping the cached array makes the next getJDBCListeners call rebuild the listeners
        // from the new class list.
        this.jdbcListeners = null;
    }

    public String getJDBCListenerClasses()
    {
        return jdbcListenerClasses.get();
    }

    public void setJDBCListeners(JDBCListener[] listeners)
    {
        checkFrozen();
        // An array set here is returned unchanged by getJDBCListeners, which skips parsing the
        // class names while the cache is non-null.
        this.jdbcListeners = listeners;
    }

    public synchronized JDBCListener[] getJDBCListeners()
    {
        if (this.jdbcListeners == null && jdbcListenerClasses.get() != null)
        {
            // Example: "a.L1,b.L2" splits into two names. That gives a two-element array whose
            // entries are created in order, with no properties, through JDBCListener's class
            // loader.
            String[] clsNames = Strings.split(jdbcListenerClasses.get(), ",", 0);
            JDBCListener[] tmp = new JDBCListener[clsNames.length];
            for (int i = 0; i < clsNames.length; i++)
                tmp[i] = (JDBCListener) Configurations.createInstance(clsNames[i], null, 
                    ((jdbcListenerClassRef == null) ? 
                    (jdbcListenerClassRef=loadClass("com.belridex.rd.jdbc.JDBCListener")) :
                    jdbcListenerClassRef).getClassLoader());
            this.jdbcListeners = tmp;
        }
        else if (jdbcListeners == null)
            this.jdbcListeners = new JDBCListener[0];
        return jdbcListeners;
    }

    public boolean getUseSQL92Joins()
    {
        return useSQL92Joins.get();
    }

    public void setDBDictionaryClass(String dbdictionaryClass)
    {
        checkFrozen();
        // A dictionary already cached is not discarded here. The new class name only matters if
        // getDBDictionary has not run yet.
        this.dbdictionaryClass.set(dbdictionaryClass);
    }

    public String getDBDictionaryClass()
    {
        return dbdictionaryClass.get();
    }

    public void setDBDictionaryProperties(String dbdictionaryProperties)
    {
        checkFrozen();
        this.dbdictionaryProperties.set(dbdictionaryProperties);
    }

    public String getDBDictionaryProperties()
    {
        return dbdictionaryProperties.get();
    }

    public void setDBDictionary(DBDictionary dbdictionary)
    {
        checkFrozen();
        // Setting a dictionary directly bypasses DBDictionaryFactory and the connection factory
        // lookup entirely.
        this.dbdictionary = dbdictionary;
    }

    public synchronized DBDictionary getDBDictionary()
    {
        if (dbdictionary == null)
        {
            // Builds the connection factory first if needed. The dictionary is derived from the
            // wrapped delegate rather than the configuring wrapper, and the cast fails unless the
            // factory is a DelegatingDataSource.
            DataSource ds = ((DelegatingDataSource) getConnectionFactory())
                .getDelegate();
            dbdictionary = DBDictionaryFactory.getDBDictionary(this, ds);
        }
        return dbdictionary;
    }

    public void setSequenceFactoryClass(String sequenceFactoryClass)
    {
        checkFrozen();
        this.sequenceFactoryClass.set(sequenceFactoryClass);
    }

    public String getSequenceFactoryClass()
    {
        return sequenceFactoryClass.get();
    }

    public void setSequenceFactoryProperties(String sequenceFactoryProperties)
    {
        checkFrozen();
        this.sequenceFactoryProperties.set(sequenceFactoryProperties);
    }

    public String getSequenceFactoryProperties()
    {
        return sequenceFactoryProperties.get();
    }

    public void setSequenceFactory(SequenceFactory sequenceFactory)
    {
        checkFrozen();
        this.sequenceFactory = sequenceFactory;
    }

    public synchronized SequenceFactory getSequenceFactory()
    {
        if (sequenceFactory == null)
        {
            // Instantiated from the configured class name and properties string through the
            // SequenceFactory interface's class loader. setConfiguration is called before the
            // instance is cached, so the cached factory is always configured.
            SequenceFactory tmp = (SequenceFactory) Configurations
                .createInstance(getSequenceFactoryClass(),
                getSequenceFactoryProperties(), 
                ((sequenceFactoryClassRef == null) ? 
                (sequenceFactoryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.schema.SequenceFactory")) :
                sequenceFactoryClassRef).getClassLoader());
            tmp.setConfiguration(this);
            sequenceFactory = tmp;
        }
        return sequenceFactory;
    }

    public void setUpdateManagerClass(String updateManagerClass)
    {
        checkFrozen();
        this.updateManagerClass.set(updateManagerClass);
    }

    public String getUpdateManagerClass()
    {
        return updateManagerClass.get();
    }

    public void setUpdateManagerProperties(String updateManagerProperties)
    {
        checkFrozen();
        this.updateManagerProperties.set(updateManagerProperties);
    }

    public String getUpdateManagerProperties()
    {
        return updateManagerProperties.get();
    }

    public void setUpdateManager(UpdateManager updateManager)
    {
        checkFrozen();
        this.updateManager = updateManager;
    }

    public synchronized UpdateManager getUpdateManager()
    {
        if (updateManager == null)
        {
            // Same pattern as the sequence factory. The class name and properties come from this
            // configuration, the loader from the UpdateManager interface, and setConfiguration
            // runs before caching.
            UpdateManager tmp = (UpdateManager) Configurations
                .createInstance(getUpdateManagerClass(),
                getUpdateManagerProperties(), 
                ((updateManagerClassRef == null) ?
                (updateManagerClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.runtime.UpdateManager")):
                updateManagerClassRef).getClassLoader());
            tmp.setConfiguration(this);
            updateManager = tmp;
        }
        return updateManager;
    }

    public void setMappingFactoryClass(String mappingFactoryClass)
    {
        checkFrozen();
        this.mappingFactoryClass.set(mappingFactoryClass);
    }

    public String getMappingFactoryClass()
    {
        return mappingFactoryClass.get();
    }

    public void setMappingFactoryProperties(String mappingFactoryProperties)
    {
        checkFrozen();
        this.mappingFactoryProperties.set(mappingFactoryProperties);
    }

    public String getMappingFactoryProperties()
    {
        return mappingFactoryProperties.get();
    }

    public void setMappingFactory(MappingFactory mappingFactory)
    {
        checkFrozen();
        this.mappingFactory = mappingFactory;
    }

    public synchronized MappingFactory getMappingFactory()
    {
        if (mappingFactory == null)
        {
            // The default class name resolves to DBMappingFactory unless configured otherwise.
            // Loading goes through the MappingFactory interface's class loader.
            MappingFactory tmp = (MappingFactory) Configurations
                .createInstance(getMappingFactoryClass(),
                getMappingFactoryProperties(), 
                ((mappingFactoryClassRef == null) ?
                (mappingFactoryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.meta.MappingFactory")) :
                mappingFactoryClassRef).getClassLoader());
            // The dictionary may return a different mapping factory. setConfiguration is applied
            // to whichever instance comes back. This step builds the dictionary, and with it the
            // connection factory, as a side effect.
            tmp = getDBDictionary().replaceMappingFactory(tmp);
            tmp.setConfiguration(this);
            mappingFactory = tmp;
        }
        return mappingFactory;
    }

    public void setSchemaFactoryClass(String schemaFactoryClass)
    {
        checkFrozen();
        this.schemaFactoryClass.set(schemaFactoryClass);
    }

    public String getSchemaFactoryClass()
    {
        return schemaFactoryClass.get();
    }

    public void setSchemaFactoryProperties(String schemaFactoryProperties)
    {
        checkFrozen();
        this.schemaFactoryProperties.set(schemaFactoryProperties);
    }

    public String getSchemaFactoryProperties()
    {
        return schemaFactoryProperties.get();
    }

    public void setSchemaFactory(SchemaFactory schemaFactory)
    {
        checkFrozen();
        this.schemaFactory = schemaFactory;
    }

    public synchronized SchemaFactory getSchemaFactory()
    {
        if (schemaFactory == null)
        {
            // Created like the mapping factory, defaulting to LazySchemaFactory. Only the
            // configured class name and properties decide which schema factory is attempted.
            SchemaFactory tmp = (SchemaFactory) Configurations
                .createInstance(getSchemaFactoryClass(),
                getSchemaFactoryProperties(), 
                ((schemaFactoryClassRef == null) ? 
                (schemaFactoryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.schema.SchemaFactory")) :
                schemaFactoryClassRef).getClassLoader());
            // As with the mapping factory, the dictionary gets the chance to replace the instance
            // before it is configured and cached.
            tmp = getDBDictionary().replaceSchemaFactory(tmp);
            tmp.setConfiguration(this);
            schemaFactory = tmp;
        }
        return schemaFactory;
    }

    public void setVersionIndicatorType(String versionIndicatorType)
    {
        checkFrozen();
        this.versionIndicatorType.set(versionIndicatorType);
    }

    public String getVersionIndicatorType()
    {
        return versionIndicatorType.get();
    }

    public void setClassIndicatorType(String classIndicatorType)
    {
        checkFrozen();
        this.classIndicatorType.set(classIndicatorType);
    }

    public String getClassIndicatorType()
    {
        return classIndicatorType.get();
    }

    public void setSubclassMappingType(String subclassMappingType)
    {
        checkFrozen();
        this.subclassMappingType.set(subclassMappingType);
    }

    public String getSubclassMappingType()
    {
        return subclassMappingType.get();
    }

    public DBDictionary getDBDictionaryInstance()
    {
        // Returns the same cached instance as getDBDictionary, so both names always yield the
        // identical object.
        return getDBDictionary();
    }

    public MappingFactory getMappingFactoryInstance()
    {
        // Returns the same cached instance as getMappingFactory, including any substitution made
        // by the dictionary.
        return getMappingFactory();
    }

    public DataSource getDataSource2(PersistenceManager pm)
    {
        // A second connection factory is used when one is available. Otherwise the primary factory
        // is returned, built on demand. Either object is cast to DataSource.
        Object factory = getConnectionFactory2();
        if (factory == null)
            factory = getConnectionFactory();
        return (DataSource) factory;
    }

    /**
     * Disables connection pooling for data sources created by this
     * configuration.
     */
    public void disableConnectionPooling()
    {
        // Only affects data sources created afterwards by getConnectionFactory. It does not reopen
        // or rebuild a factory that is already cached.
        pool = false;
    }

    public void free()
    {
        // Runs the superclass cleanup first, then closes the connection factory if one was ever
        // built or set. The cast requires that factory to be a DataSourceFactory.KodoDataSource.
        super.free();
        if (connectionFactory != null)
            ((DataSourceFactory.KodoDataSource) connectionFactory).close();
    }

    protected Class getDefaultPersistenceManagerFactoryClass()
    {
        // The JDBC persistence manager factory class is resolved once and kept in the static
        // cache.
        return  (jdbcPersistenceManagerFactoryClassRef == null) ? 
                (jdbcPersistenceManagerFactoryClassRef = loadClass("com.belridex.rd.kodo.impl.jdbc.runtime.JDBCPersistenceManagerFactory")) :
               jdbcPersistenceManagerFactoryClassRef;
    }

    protected String[] getKnownDriverList()
    {
        String[] drivers = DBDictionaryFactory.getKnownDriverList();
        // The TreeSet sorts the driver names and drops duplicates. Example: dictionary drivers [b,
        // a] plus service implementors [a, c] give [a, b, c].
        TreeSet dlist = new TreeSet(Arrays.asList(drivers));
        // also include drivers registered as java.sql.Driver services
        dlist.addAll(Arrays.asList
            (Services.getImplementors((driverClassRef == null) ? (driverClassRef = loadClass("java.sql.Driver")) : driverClassRef)));
        return (String[]) dlist.toArray(new String[dlist.size()]);
    }

    protected String[] getKnownConnectionURLList()
    {
        String[] urls = DBDictionaryFactory.getKnownConnectionURLList();
        TreeSet ulist = new TreeSet(Arrays.asList(urls));
        // Returns a sorted, duplicate-free copy of the dictionary's known URL list.
        return (String[]) ulist.toArray(new String[ulist.size()]);
    }
    
    
    /**
     * Resolves a class with Class.forName. A ClassNotFoundException is rethrown as
     * NoClassDefFoundError with the same message, so callers handle no checked exception.
     */
    static Class loadClass(String className){
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
    
    /**
     * Class caches filled on first use. Each stays null until a ternary at its use site assigns
     * the result of loadClass, and later reads reuse that Class object.
     */
    static Class jdbcConfigurationClassRef; //JDBCConfiguration
    static Class dbDictionaryClassRef; //DBDictionary
    static Class dbSequenceFactoryClassRef; //DBSequenceFactory
    static Class sequenceFactoryClassRef; // SequenceFactory
    static Class updateManagerImplClassRef; // UpdateManagerImpl
    static Class updateManagerClassRef; // UpdateManager
    static Class dbMappingFactoryClassRef; // DBMappingFactory
    static Class mappingFactoryClassRef; // MappingFactory
    static Class lazySchemaFactoryClassRef; // LazySchemaFactory
    static Class schemaFactoryClassRef; // SchemaFactory
    static Class jdbcListenerClassRef; // JDBCListener
    static Class jdbcPersistenceManagerFactoryClassRef; // JDBCPersistenceManagerFactory
    static Class driverClassRef; // java.sql.Driver
    
}
