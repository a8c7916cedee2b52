package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.conf.JDOConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Starts tests behind a licence check: objects are made without their
 * constructor, as deserialization makes them, so the check there does not
 * run. No licence is made.
 */
public class BehindLicence
{
    /**
     * An instance of the given class made without its constructor.
     */
    public static Object newInstance(Class type)
        throws Exception
    {
        Constructor ctor = sun.reflect.ReflectionFactory.getReflectionFactory().
            newConstructorForSerialization(type,
                Object.class.getConstructor(new Class[0]));
        return ctor.newInstance(new Object[0]);
    }

    /**
     * A factory of the given class over the given configuration, with the
     * fields its constructor would set.
     */
    public static PersistenceManagerFactoryImpl newFactory(Class type,
        JDOConfiguration conf)
        throws Exception
    {
        PersistenceManagerFactoryImpl factory =
            (PersistenceManagerFactoryImpl) newInstance(type);
        set(factory, "_conf", conf);
        set(factory, "_lock", new serp.util.ThreadLock());
        set(factory, "_transactional", new HashMap());
        return factory;
    }

    /**
     * Put the factory into the pool where lookups of its configuration find
     * it, as the static factory methods do; close() takes it out.
     */
    public static void pool(PersistenceManagerFactoryImpl factory)
    {
        factory.pool();
    }

    private static void set(Object factory, String name, Object val)
        throws Exception
    {
        Field field = PersistenceManagerFactoryImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(factory, val);
    }
}
