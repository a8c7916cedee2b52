/*
 * Converts in both directions between a persistence-capable object and a string made of its class
 * name and object id.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;
import com.belridex.rd.kodo.util.ImplHelper;

import javax.jdo.JDOFatalUserException;

/**
 * Utility methods for storing persistence-capable objects as string values.
 */
class PCObjects
{
    /**
     * Return the data store value for the given pc object.
     */
    public static String getDataStoreValue(Object pc)
    {
        Object oid = ImplHelper.getObjectId(pc, false, true);
        // For class a.B with an id that prints as 17, the result is "a.B:17"; an object with no id
        // is stored as null.
        return (oid == null) ? null : new StringBuffer(pc.getClass().getName())
            .append(":").append(oid.toString()).toString();
    }

    /**
     * Return the oid for the given data store value.
     */
    public static Object getObjectId(String value, Class type,
        JDBCStoreManager store)
    {
        if (value == null)
            return null;

        // Splits at the first colon, so the class name holds no colon while the id text after it
        // may.
        int idx = value.indexOf(':');
        String clsName = value.substring(0, idx);
        String oidStr = value.substring(idx + 1);

        PersistenceManagerImpl pm = store.getPersistenceManager();
        // The class resolver picks a loader from the expected key type and the persistence
        // manager's loader; a class that loader cannot find becomes a fatal user error.
        ClassLoader loader = store.getConfiguration().getClassResolver()
            .getClassLoader(type, pm.getClassLoader());
        Class cls = null;
        try
        {
            cls = Class.forName(clsName, true, loader);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new JDOFatalUserException(cnfe.toString(), cnfe);
        }
        return pm.newObjectIdInstance(cls, oidStr);
    }
}
