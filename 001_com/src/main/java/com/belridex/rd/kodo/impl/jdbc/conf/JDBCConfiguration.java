/*
 * Declares the JDBC settings layered on the JDO configuration, as getters and setters over
 * schemas, join syntax, JDBC listeners, pluggable components and mapping defaults. Most components
 * can be set in three forms: a class name, a properties string, and a ready instance. The three
 * members at the end give instances or a data source without a matching setter.
 */
package com.belridex.rd.kodo.impl.jdbc.conf;

import com.belridex.rd.jdbc.JDBCListener;
import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingFactory;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingRepository;
import com.belridex.rd.kodo.impl.jdbc.runtime.UpdateManager;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.SequenceFactory;

import javax.jdo.PersistenceManager;
import javax.sql.DataSource;

/**
 * Configuration of the JDBC runtime: schemas, the database dictionary, the sequence, update,
 * mapping and schema factories, JDBC listeners and the mapping defaults.
 */
public interface JDBCConfiguration
    extends JDOConfiguration
{
    /**
     * Has no setter; the repository can only be read through this interface.
     */
    public MappingRepository getMappingRepository();
    public void setSchemas(String schemas);
    public String getSchemas();
    /**
     * Join syntax can be set from a primitive or a wrapper, and getUseSQL92Joins below reads it
     * back as a primitive.
     */
    public void setUseSQL92Joins(boolean useSQL92Joins);
    public void setUseSQL92Joins(Boolean useSQL92Joins);
    /**
     * Listeners can be given either as a class-name string or as instances; both forms have their
     * own getter and setter.
     */
    public void setJDBCListenerClasses(String jdbcListenerClasses);
    public String getJDBCListenerClasses();
    public void setJDBCListeners(JDBCListener[] listeners);
    public JDBCListener[] getJDBCListeners();
    public boolean getUseSQL92Joins();
    /**
     * The dictionary starts the three-form pattern of class name, properties string and instance,
     * which repeats for the sequence factory, update manager, mapping factory and schema factory.
     */
    public void setDBDictionaryClass(String dbdictionaryClass);
    public String getDBDictionaryClass();
    public void setDBDictionaryProperties(String dbdictionaryProperties);
    public String getDBDictionaryProperties();
    public void setDBDictionary(DBDictionary dbdictionary);
    public DBDictionary getDBDictionary();
    public void setSequenceFactoryClass(String sequenceFactoryClass);
    public String getSequenceFactoryClass();
    public void setSequenceFactoryProperties(String sequenceFactoryProperties);
    public String getSequenceFactoryProperties();
    public void setSequenceFactory(SequenceFactory sequenceFactory);
    public SequenceFactory getSequenceFactory();
    public void setUpdateManagerClass(String updateManagerClass);
    public String getUpdateManagerClass();
    public void setUpdateManagerProperties(String updateManagerProperties);
    public String getUpdateManagerProperties();
    public void setUpdateManager(UpdateManager updateManager);
    public UpdateManager getUpdateManager();
    public void setMappingFactoryClass(String mappingFactoryClass);
    public String getMappingFactoryClass();
    public void setMappingFactoryProperties(String mappingFactoryProperties);
    public String getMappingFactoryProperties();
    public void setMappingFactory(MappingFactory mappingFactory);
    public MappingFactory getMappingFactory();
    public void setSchemaFactoryClass(String schemaFactoryClass);
    public String getSchemaFactoryClass();
    public void setSchemaFactoryProperties(String schemaFactoryProperties);
    public String getSchemaFactoryProperties();
    public void setSchemaFactory(SchemaFactory schemaFactory);
    public SchemaFactory getSchemaFactory();
    /**
     * The mapping defaults are plain strings: the version indicator type, the class indicator type
     * and the subclass mapping type.
     */
    public void setVersionIndicatorType(String versionIndicatorType);
    public String getVersionIndicatorType();
    public void setClassIndicatorType(String classIndicatorType);
    public String getClassIndicatorType();
    public void setSubclassMappingType(String subclassMappingType);
    public String getSubclassMappingType();
    /**
     * This is the only member here that neither gets nor sets a value; it takes no argument and
     * returns nothing.
     */
    public void disableConnectionPooling();

    /**
     * Same as {@link #getDBDictionary}.
     */
    public DBDictionary getDBDictionaryInstance();

    /**
     * Same as {@link #getMappingFactory}.
     */
    public MappingFactory getMappingFactoryInstance();

    /**
     * The data source for work outside the persistence manager's transaction: the second
     * connection factory where one is configured, else the connection factory. The persistence
     * manager may be null.
     */
    public DataSource getDataSource2(PersistenceManager pm);
}
