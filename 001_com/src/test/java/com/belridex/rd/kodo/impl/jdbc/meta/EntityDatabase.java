package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCPersistenceManagerFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaTool;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.BehindLicence;
import com.belridex.rd.kodo.runtime.PersistenceManagerFactoryImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.jdo.spi.PersistenceCapable;

import serp.util.Services;

/**
 * The test database of the entities of 002_db (entities-test.properties
 * beside this class; a system property of the same name overrides each
 * setting): their tables made by the default mappings and created or
 * dropped through SchemaTool, and a persistence manager factory over it.
 */
public class EntityDatabase
{
    public static Properties getProperties()
    {
        Properties props = new Properties();
        try (InputStream in = EntityDatabase.class.getResourceAsStream
            ("entities-test.properties"))
        {
            props.load(in);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        for (Iterator itr = props.keySet().iterator(); itr.hasNext();)
        {
            String key = (String) itr.next();
            props.setProperty(key, System.getProperty(key,
                props.getProperty(key)));
        }
        return props;
    }

    /**
     * The tables of the 25 entities as the default mappings make them.
     */
    private static Table[] getTables(Properties props)
        throws Exception
    {
        JDBCConfiguration conf = new SimpleJDBCConfiguration();
        conf.fromProperties(props);
        // no mapping info: every mapping is made by the provider
        conf.setMappingFactoryClass(SingleFileMappingFactory.class.getName());
        MappingRepository repos = conf.getMappingRepository();
        repos.setSchemaGroup(new SchemaGroup());
        repos.setMappingProvider(new DynamicMappingProvider(true));
        // the entities, which 002_db registers as service implementors
        Class[] entities = Services.getImplementorClasses
            (PersistenceCapable.class);
        for (int i = 0; i < entities.length; i++)
            repos.getMapping(entities[i], EntityDatabase.class.
                getClassLoader(), true).getFieldMappings();
        List tables = new ArrayList();
        Schema[] schemas = repos.getSchemaGroup().getSchemas();
        for (int i = 0; i < schemas.length; i++)
            tables.addAll(Arrays.asList(schemas[i].getTables()));
        conf.close();
        return (Table[]) tables.toArray(new Table[tables.size()]);
    }

    /**
     * Create the tables of the entities, dropping any left by an earlier
     * run.
     */
    public static void createTables(Properties props)
        throws Exception
    {
        Table[] tables = getTables(props);
        JDBCConfiguration conf = new SimpleJDBCConfiguration();
        conf.fromProperties(props);
        SchemaTool tool = new SchemaTool(conf);
        tool.setIgnoreErrors(true);
        tool.dropTables(tables);
        tool.setIgnoreErrors(false);
        tool.createTables(tables);
        conf.close();
    }

    public static void dropTables(Properties props)
        throws Exception
    {
        JDBCConfiguration conf = new SimpleJDBCConfiguration();
        conf.fromProperties(props);
        new SchemaTool(conf).dropTables(getTables(props));
        conf.close();
    }

    /**
     * A factory over the given settings, started behind the licence check
     * of its constructor.
     */
    public static PersistenceManagerFactoryImpl newFactory(Properties props)
        throws Exception
    {
        JDBCConfiguration conf = new SimpleJDBCConfiguration();
        conf.fromProperties(props);
        return BehindLicence.newFactory(JDBCPersistenceManagerFactory.class,
            conf);
    }
}
