package com.belridex.rd.kodo.ee;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jdo.PersistenceManagerFactory;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 *  JNDI object factory of the JDO connection factories: a connection factory
 *  registers itself under a name with {@link #ref} when it hands out its
 *  reference, and the reference's <code>kodo.name</code> address brings the
 *  same instance back on lookup.<br />
 */
public class JDOObjectFactory
        implements ObjectFactory {

    private static final Map _factories = new HashMap();

    /**
     * Registers the given factory under the given name.
     */
    public static void ref(String name, PersistenceManagerFactory factory) {
        synchronized (_factories) {
            _factories.put(name, factory);
        }
    }

    /**
     * The factory registered under the name of the reference's
     * <code>kodo.name</code> address, or null for any other object.
     */
    public Object getObjectInstance(Object obj, Name name, Context ctx,
            Hashtable env) {
        if (!(obj instanceof Reference))
            return null;
        RefAddr addr = ((Reference) obj).get("kodo.name");
        if (addr == null)
            return null;
        synchronized (_factories) {
            return _factories.get(addr.getContent());
        }
    }
}
