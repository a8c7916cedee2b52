/*
 * Stand-in for the JDO 1.0 API (javax.jdo.spi), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jdo.JDOFatalUserException;

/**
 * The registry of persistence-capable classes: each enhanced class registers its field names,
 * types and flags, its persistence-capable superclass and an instance to create others from.
 */
public class JDOImplHelper {

    private static final JDOImplHelper INSTANCE = new JDOImplHelper();

    private static final Map registry = Collections.synchronizedMap(new HashMap());

    private static final List listeners = new ArrayList();

    private JDOImplHelper() {
    }

    public static JDOImplHelper getInstance() throws SecurityException {
        SecurityManager sec = System.getSecurityManager();
        if (sec != null)
            sec.checkPermission(JDOPermission.GET_METADATA);
        return INSTANCE;
    }

    public static void registerClass(Class pcClass, String[] fieldNames, Class[] fieldTypes,
        byte[] fieldFlags, Class persistenceCapableSuperclass, PersistenceCapable pc) {
        if (pcClass == null)
            throw new NullPointerException("pcClass");
        registry.put(pcClass, new Meta(fieldNames, fieldTypes, fieldFlags,
            persistenceCapableSuperclass, pc));
        RegisterClassListener[] ls;
        synchronized (listeners) {
            ls = (RegisterClassListener[]) listeners.toArray(new RegisterClassListener[0]);
        }
        if (ls.length == 0)
            return;
        RegisterClassEvent event = new RegisterClassEvent(INSTANCE, pcClass, fieldNames,
            fieldTypes, fieldFlags, persistenceCapableSuperclass);
        for (int i = 0; i < ls.length; i++)
            ls[i].registerClass(event);
    }

    public void addRegisterClassListener(RegisterClassListener listener) {
        Collection classes;
        synchronized (listeners) {
            listeners.add(listener);
            classes = getRegisteredClasses();
        }
        // tell the new listener of the classes that registered before it
        for (Iterator itr = classes.iterator(); itr.hasNext();) {
            Class cls = (Class) itr.next();
            Meta meta = getMeta(cls);
            listener.registerClass(new RegisterClassEvent(this, cls, meta.fieldNames,
                meta.fieldTypes, meta.fieldFlags, meta.pcSuperclass));
        }
    }

    public Collection getRegisteredClasses() {
        synchronized (registry) {
            return Collections.unmodifiableSet(new HashSet(registry.keySet()));
        }
    }

    /**
     * Unlike the JDO 1.0 JDOImplHelper, this stub has no getFieldFlags and no
     * removeRegisterClassListener. The flags given to registerClass reach callers only through
     * RegisterClassEvent, and a listener, once added, stays for the life of the class.
     */
    public String[] getFieldNames(Class pcClass) {
        return getMeta(pcClass).fieldNames;
    }

    public Class[] getFieldTypes(Class pcClass) {
        return getMeta(pcClass).fieldTypes;
    }

    public Class getPersistenceCapableSuperclass(Class pcClass) {
        return getMeta(pcClass).pcSuperclass;
    }

    public PersistenceCapable newInstance(Class pcClass, StateManager sm) {
        PersistenceCapable pc = getMeta(pcClass).pc;
        return (pc == null) ? null : pc.jdoNewInstance(sm);
    }

    public PersistenceCapable newInstance(Class pcClass, StateManager sm, Object oid) {
        PersistenceCapable pc = getMeta(pcClass).pc;
        return (pc == null) ? null : pc.jdoNewInstance(sm, oid);
    }

    public Object newObjectIdInstance(Class pcClass) {
        PersistenceCapable pc = getMeta(pcClass).pc;
        return (pc == null) ? null : pc.jdoNewObjectIdInstance();
    }

    public Object newObjectIdInstance(Class pcClass, String str) {
        PersistenceCapable pc = getMeta(pcClass).pc;
        return (pc == null) ? null : pc.jdoNewObjectIdInstance(str);
    }

    private static Meta getMeta(Class pcClass) {
        Meta meta = (Meta) registry.get(pcClass);
        if (meta == null)
            throw new JDOFatalUserException("Class " + (pcClass == null ? null
                : pcClass.getName()) + " is not registered as persistence-capable.");
        return meta;
    }

    private static class Meta {

        final String[] fieldNames;
        final Class[] fieldTypes;
        final byte[] fieldFlags;
        final Class pcSuperclass;
        final PersistenceCapable pc;

        Meta(String[] fieldNames, Class[] fieldTypes, byte[] fieldFlags, Class pcSuperclass,
            PersistenceCapable pc) {
            this.fieldNames = fieldNames;
            this.fieldTypes = fieldTypes;
            this.fieldFlags = fieldFlags;
            this.pcSuperclass = pcSuperclass;
            this.pc = pc;
        }
    }
}
