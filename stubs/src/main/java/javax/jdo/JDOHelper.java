/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

import javax.jdo.spi.PersistenceCapable;

/**
 * Static helpers: the state of an instance as its PersistenceCapable methods report it, and
 * the bootstrap of a PersistenceManagerFactory from properties.
 */
public class JDOHelper {

    public static PersistenceManager getPersistenceManager(Object pc) {
        return (pc instanceof PersistenceCapable)
            ? ((PersistenceCapable) pc).jdoGetPersistenceManager() : null;
    }

    public static void makeDirty(Object pc, String fieldName) {
        if (pc instanceof PersistenceCapable)
            ((PersistenceCapable) pc).jdoMakeDirty(fieldName);
    }

    public static Object getObjectId(Object pc) {
        return (pc instanceof PersistenceCapable)
            ? ((PersistenceCapable) pc).jdoGetObjectId() : null;
    }

    public static Object getTransactionalObjectId(Object pc) {
        return (pc instanceof PersistenceCapable)
            ? ((PersistenceCapable) pc).jdoGetTransactionalObjectId() : null;
    }

    public static boolean isDirty(Object pc) {
        return pc instanceof PersistenceCapable && ((PersistenceCapable) pc).jdoIsDirty();
    }

    public static boolean isTransactional(Object pc) {
        return pc instanceof PersistenceCapable
            && ((PersistenceCapable) pc).jdoIsTransactional();
    }

    public static boolean isPersistent(Object pc) {
        return pc instanceof PersistenceCapable && ((PersistenceCapable) pc).jdoIsPersistent();
    }

    public static boolean isNew(Object pc) {
        return pc instanceof PersistenceCapable && ((PersistenceCapable) pc).jdoIsNew();
    }

    public static boolean isDeleted(Object pc) {
        return pc instanceof PersistenceCapable && ((PersistenceCapable) pc).jdoIsDeleted();
    }

    /**
     * JDO 1.0 offers this bootstrap only with Properties arguments. This stub takes any Map
     * instead, and copies a map that is not a Properties into a new Properties before it calls the
     * factory class.
     */
    public static PersistenceManagerFactory getPersistenceManagerFactory(Map props) {
        return getPersistenceManagerFactory(props, Thread.currentThread().getContextClassLoader());
    }

    /**
     * Calls the static getPersistenceManagerFactory(Properties) of the class named by the
     * javax.jdo.PersistenceManagerFactoryClass property.
     */
    public static PersistenceManagerFactory getPersistenceManagerFactory(Map props,
        ClassLoader loader) {
        String name = (String) props.get("javax.jdo.PersistenceManagerFactoryClass");
        if (name == null)
            throw new JDOFatalUserException("javax.jdo.PersistenceManagerFactoryClass is not set.");
        Properties p;
        if (props instanceof Properties)
            p = (Properties) props;
        else {
            p = new Properties();
            p.putAll(props);
        }
        try {
            Class cls = Class.forName(name, true,
                (loader == null) ? JDOHelper.class.getClassLoader() : loader);
            Method m = cls.getMethod("getPersistenceManagerFactory",
                new Class[]{ Properties.class });
            return (PersistenceManagerFactory) m.invoke(null, new Object[]{ p });
        } catch (java.lang.reflect.InvocationTargetException ite) {
            Throwable t = ite.getTargetException();
            if (t instanceof JDOException)
                throw (JDOException) t;
            throw new JDOFatalUserException("Cannot get the factory from " + name + ".", t);
        } catch (Exception e) {
            throw new JDOFatalUserException("Cannot get the factory from " + name + ".", e);
        }
    }
}
