package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCPersistenceManagerFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaTool;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.PersistenceManagerFactoryImpl;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * The test database of the entities of 002_db (entities-test.properties
 * beside this class; a system property of the same name overrides each
 * setting): their tables made by the default mappings and created or
 * dropped through SchemaTool, and a persistence manager factory over it.
 */
public class EntityDatabase
{
    /**
     * The entity classes of 002_db.
     */
    private static final String[] ENTITIES = { "TActivitylog",
        "TActivitylogcode", "TAdmodel", "TAdmodellayer", "TAdmodelpreference",
        "TAdmodelproperty", "TAdnode", "TAdnodeattachements",
        "TAdnodeattribute", "TAdnodegrouppermission", "TAdnoderelationship",
        "TAdnodeuserpermissions", "TClientregistry", "TModelupdateinfo",
        "TModelusergrouppermission", "TModeluserpermission", "TRepository",
        "TRepositoryusers", "TStatecode", "TStategroup", "TTypecode",
        "TTypegroup", "TUser", "TUsergroup", "TUsergroupmembers" };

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
        for (int i = 0; i < ENTITIES.length; i++)
            repos.getMapping(Class.forName("com.ads.axiom.datastore.db."
                + ENTITIES[i]), EntityDatabase.class.getClassLoader(), true).
                getFieldMappings();
        List tables = new ArrayList();
        Schema[] schemas = repos.getSchemaGroup().getSchemas();
        for (int i = 0; i < schemas.length; i++)
            tables.addAll(Arrays.asList(schemas[i].getTables()));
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
     * A factory over the given settings, made without its constructor, as
     * deserialization makes one, to try the work behind the licence check
     * that the constructor makes.
     */
    public static PersistenceManagerFactoryImpl newFactory(Properties props)
        throws Exception
    {
        JDBCConfiguration conf = new SimpleJDBCConfiguration();
        conf.fromProperties(props);
        Constructor ctor = sun.reflect.ReflectionFactory.getReflectionFactory().
            newConstructorForSerialization(JDBCPersistenceManagerFactory.class,
                Object.class.getConstructor(new Class[0]));
        PersistenceManagerFactoryImpl factory = (PersistenceManagerFactoryImpl)
            ctor.newInstance(new Object[0]);
        set(factory, "_conf", conf);
        set(factory, "_lock", new serp.util.ThreadLock());
        set(factory, "_transactional", new HashMap());
        return factory;
    }

    private static void set(Object factory, String name, Object val)
        throws Exception
    {
        Field field = PersistenceManagerFactoryImpl.class.getDeclaredField
            (name);
        field.setAccessible(true);
        field.set(factory, val);
    }
}
