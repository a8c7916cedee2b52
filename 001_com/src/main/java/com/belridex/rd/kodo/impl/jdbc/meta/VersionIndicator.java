package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.meta.map.StateImageIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.map.VersionNumberIndicator;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jdo.JDOFatalInternalException;

/**
 * A JDBC indicator to help track version changes after initial object load.
 *
 * @see Indicator Indicator extensions
 */
public abstract class VersionIndicator
    extends Indicator
{
    /**
     * Shared prototypes: matching by mapping type is done against these, and callers get fresh
     * copies from newInstance.
     */
    private static final VersionIndicator[] _versions =
        new VersionIndicator[]
        {
            new VersionNumberIndicator (),
            new StateImageIndicator () 
        };

    /**
     * Default load and postLoad hooks do nothing; subclasses override them as needed.
     */
    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
    }

    public void postLoad(StateManagerImpl sm, JDBCStoreManager store)
    {
    }

    /**
     * Synchronize the version of the given <code>sm</code> with the
     * version stored in the datastore.
     *
     * @param sm the object to check
     * @param store the store manager to check
     * @param conn the connection to the datastore
     */
    public abstract boolean synchVersion(StateManagerImpl sm, 
        JDBCStoreManager store, Connection conn) throws SQLException;

    /**
     * Return the default version indicators.
     */
    public static VersionIndicator[] getDefaults()
    {
        // Returns the shared array itself, so changing an element changes the defaults for every
        // caller.
        return _versions;
    }

    /**
     * Create a new indicator with the given mapping type.
     */
    public static VersionIndicator newInstance(String guess)
    {
        // A null guess yields null rather than an error.
        if (guess == null)
            return null;

        // see if it corresponds to one of the default types
        for (int i = 0; i < _versions.length; i++)
            if (_versions[i].getMappingType().equals(guess))
                return _versions[i].newInstance();

        // try to instantiate a new one from the class name
        return VersionIndicator.forName(guess);
    }

    /**
     * Create a new instance of the same type as this indicator.
     */
    public VersionIndicator newInstance()
    {
        // Reflective copy of the runtime class, so a subclass needs a public no-argument
        // constructor.
        return VersionIndicator.forName(getClass().getName());
    }

    /**
     * Load the class with the given name or throw a fatal error.
     */
    private static VersionIndicator forName(String className)
    {
        try
        {
            // Loaded and initialised through this class's loader. A missing class, a failed
            // constructor or a failed cast all end as a fatal internal error.
            return (VersionIndicator) Class.forName(className, true, 
                VersionIndicator.class.getClassLoader()).newInstance();
        }
        catch (Exception e)
        {
            throw new JDOFatalInternalException(e.toString(), e);
        }
    }

    public String toString()
    {
        // Requires the owner mapping to be set; otherwise this fails.
        return getOwnerMapping().getDescribedType().getName() 
            + ".<version-indicator>";
    }
}
