package kodo.jdbc.meta;

import java.sql.SQLException;

import kodo.jdbc.runtime.JDBCStoreManager;
import kodo.jdbc.sql.Result;
import kodo.jdbc.sql.Select;
import kodo.util.FatalInternalException;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * A class indicator is a discriminator used to indicate the class
 * persisted to a particular row in the database.
 *
 */
public abstract class ClassIndicator
    extends Indicator {

    private static final Localizer _loc = Localizer.forPackage
        (ClassIndicator.classIndicatorClass == null
        ? (ClassIndicator.classIndicatorClass = classFor("kodo.jdbc.meta.ClassIndicator"))
        : ClassIndicator.classIndicatorClass);
    static Class classIndicatorClass;

    /**
     * Built after _loc, so the nested instances are created while this class is still
     * initializing.
     */
    private static final ClassIndicator[] _clss;

    static {
        _clss = new ClassIndicator[]{
            new InClassNameClassIndicator(),
            new MetaDataValueClassIndicator(),
        };
    }

    private boolean _loadedSubs = false;

    /**
     * Return a new class indicator of the given type.
     */
    public static ClassIndicator newInstance(String type) {
        // A null or empty type means no indicator.
        if (type == null || type.length() == 0)
            return null;

        // A registered mapping-type name gets a fresh instance of that default's class, so the
        // shared defaults are never handed out. Any other value is treated as a class name.
        for (int i = 0; i < _clss.length; i++)
            if (_clss[i].getMappingType().equals(type))
                return forName(_clss[i].getClass().getName());

        return forName(type);
    }

    private static ClassIndicator forName(String name) {
        try {
            Class cls;
            if (classIndicatorClass == null)
                cls = classIndicatorClass = classFor("kodo.jdbc.meta.ClassIndicator");
            else
                cls = classIndicatorClass;
            // Resolved through the loader that loaded ClassIndicator. Any failure, including a
            // class that is not a ClassIndicator, becomes a FatalInternalException.
            cls = Class.forName(name, true, cls.getClassLoader());
            return (ClassIndicator) cls.newInstance();
        } catch (Exception e) {
            throw new FatalInternalException(e.toString(), e);
        }
    }

    /**
     * Return the default values.
     */
    public static ClassIndicator[] getDefaults() {
        // Returns the shared array itself, not a copy.
        return _clss;
    }

    /**
     * True if we've already called {@link #loadSubclasses} and it was
     * successful.
     */
    public boolean subclassesLoaded() {
        return _loadedSubs;
    }

    /**
     * Set whether we've already called {@link #loadSubclasses} and it was
     * successful.
     */
    public void setSubclassesLoaded(boolean loaded) {
        _loadedSubs = loaded;
    }

    /**
     * If possible, cache all possible class indicators for later use.
     * If the indicator can't initialize its subclasses, the default
     * behavior is to log that fact but not throw an exception.
     */
    public void loadSubclasses(JDBCStoreManager store)
        throws SQLException, ClassNotFoundException {
        // The default implementation only warns and never sets the loaded flag, so
        // subclassesLoaded() stays false.
        Log log = getMappingRepository().getLog();
        if (log.isWarnEnabled())
            log.warn(_loc.get("cant-init-subs",
                getOwnerMapping().getDescribedType()));
    }

    /**
     * Return the class for the given row.
     */
    public abstract Class getClass(JDBCStoreManager store, Result res)
        throws SQLException, ClassNotFoundException;

    /**
     * Add a select condition that limits to the given mapping only
     * (and optionally its subclasses).
     */
    public abstract void addClassConditions(JDBCStoreManager store, Select sel,
        ClassMapping mapping, boolean subs);

    /**
     * Return the class loader to use for class resolution.
     */
    protected ClassLoader getClassLoader(JDBCStoreManager store) {
        // The configured resolver picks the loader for the described type, with the persistence
        // manager's loader passed in as well.
        return store.getConfiguration().getClassResolverInstance()
            .getClassLoader(getOwnerMapping().getDescribedType(),
            store.getPersistenceManager().getClassLoader());
    }

    public String toString() {
        return getOwnerMapping().getDescribedType().getName()
            + ".<class-indicator>";
    }

    /**
     * Utility method for returning the {@link Class} instance
     * for the given name, converting any
     * {@link ClassNotFoundException} thrown to an
     * {@link NoClassDefFoundError} containing the original
     * message.
     */
    static Class classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
