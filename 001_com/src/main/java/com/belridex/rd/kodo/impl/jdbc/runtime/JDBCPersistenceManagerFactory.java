/*
 * Builds persistence manager factories backed by JDBC stores, each with a JDBCConfiguration. The
 * static getters without a configuration build a SimpleJDBCConfiguration, filled from properties
 * when given. They then defer to the synchronized configuration getter, which returns a factory
 * the base class already has for that configuration, or else creates and pools a new one. Each
 * factory makes a new JDBCStoreManager per store request.
 */
package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.runtime.PersistenceManagerFactoryImpl;
import com.belridex.rd.kodo.runtime.StoreManager;

import java.util.Properties;

/**
 * PersistenceManagerFactory for JDBC.
 */
public class JDBCPersistenceManagerFactory
    extends PersistenceManagerFactoryImpl
{
    public static JDBCPersistenceManagerFactory getPersistenceManagerFactory(
        Properties props)
    {
        JDBCConfiguration conf = new SimpleJDBCConfiguration();
        conf.fromProperties(props);
        return getPersistenceManagerFactory(conf);
    }

    public static JDBCPersistenceManagerFactory getPersistenceManagerFactory()
    {
        return getPersistenceManagerFactory(new SimpleJDBCConfiguration());
    }

    /**
     * Synchronizing makes the lookup and the creation one step, so two concurrent callers with the
     * same configuration cannot both miss and create separate factories.
     */
    public synchronized static JDBCPersistenceManagerFactory 
        getPersistenceManagerFactory(JDBCConfiguration conf)
    {
        // A factory the base class finds for this configuration that is not a
        // JDBCPersistenceManagerFactory throws ClassCastException here.
        JDBCPersistenceManagerFactory factory = (JDBCPersistenceManagerFactory)
            PersistenceManagerFactoryImpl.getPersistenceManagerFactory(conf);
        if (factory != null)
            return factory;
        factory = new JDBCPersistenceManagerFactory(conf);
        factory.pool();
        return factory;
    }

    public JDBCPersistenceManagerFactory()
    {
        this(new SimpleJDBCConfiguration());
    }

    public JDBCPersistenceManagerFactory(JDBCConfiguration conf)
    {
        super(conf);
    }

    public String getPlatform()
    {
        String db = "Unknown";
        // If reading the configuration or its dictionary throws a RuntimeException, db stays
        // "Unknown" and the result ends "Unknown Database".
        try
        {
            JDBCConfiguration conf = (JDBCConfiguration) getConfiguration();
            db = conf.getDBDictionary().getPlatform();
        }
        catch (RuntimeException re) {}
        return new StringBuffer().append("Kodo JDO JDBC Edition: ")
            .append(db).append(" Database").toString();
    }

    /**
     * Overrides the base hook and does nothing.
     */
    protected void setup()
    {
    }

    protected StoreManager newStoreManager()
    {
        return new JDBCStoreManager();
    }
}
