package com.belridex.rd.kodo.util;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.io.Serializable;
import java.lang.reflect.Field;

import javax.jdo.JDOFatalInternalException;

/**
 * Object ids: the datastore identity id, and the fields of application
 * identity id classes.
 */
public class ObjectIds
{
    /**
     * Datastore identity: a number within the base class's type.
     */
    public static class Id
        implements Serializable
    {
        public final long id;
        public final Class type;

        public Id(long id, ClassMetaData meta)
        {
            this(id, meta.getDescribedType());
        }

        public Id(long id, Class type)
        {
            this.id = id;
            this.type = type;
        }

        /**
         * Parse an id from its string form, "class name-number".
         */
        public Id(String str, ClassLoader loader)
            throws ClassNotFoundException
        {
            int dash = str.lastIndexOf('-');
            this.type = Class.forName(str.substring(0, dash), true, loader);
            this.id = Long.parseLong(str.substring(dash + 1));
        }

        public boolean equals(Object other)
        {
            if (!(other instanceof Id))
                return false;
            Id oid = (Id) other;
            return id == oid.id && type == oid.type;
        }

        public int hashCode()
        {
            return (int) (id ^ (id >>> 32));
        }

        public String toString()
        {
            return type.getName() + "-" + id;
        }
    }

    /**
     * The values of the primary key fields of the given application
     * identity id, in the order of the class's primary key fields.
     */
    public static Object[] toPKValues(Object oid, ClassMetaData meta)
    {
        FieldMetaData[] pks = meta.getPrimaryKeyFields();
        Object[] vals = new Object[pks.length];
        for (int i = 0; i < pks.length; i++)
        {
            try
            {
                vals[i] = getField(oid.getClass(), pks[i].getName()).get(oid);
            }
            catch (IllegalAccessException iae)
            {
                throw new JDOFatalInternalException(iae.toString(), iae);
            }
        }
        return vals;
    }

    /**
     * A new application identity id of the class's id class holding the
     * given primary key values.
     */
    public static Object fromPKValues(Object[] vals, ClassMetaData meta)
    {
        FieldMetaData[] pks = meta.getPrimaryKeyFields();
        try
        {
            Class cls = meta.getObjectIdClass();
            Object oid = cls.getConstructor(new Class[0]).
                newInstance(new Object[0]);
            for (int i = 0; i < pks.length; i++)
                getField(cls, pks[i].getName()).set(oid, vals[i]);
            return oid;
        }
        catch (Exception e)
        {
            throw new JDOFatalInternalException(e.toString(), e);
        }
    }

    private static Field getField(Class cls, String name)
    {
        try
        {
            return cls.getField(name);
        }
        catch (NoSuchFieldException nsfe)
        {
            throw new JDOFatalInternalException(nsfe.toString(), nsfe);
        }
    }
}
