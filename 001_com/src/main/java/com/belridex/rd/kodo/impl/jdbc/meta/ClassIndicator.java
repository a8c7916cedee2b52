package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.meta.map.InClassNameIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.map.NotInClassNameIndicator;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;

import java.sql.SQLException;

import javax.jdo.JDOFatalInternalException;

/**
 * An indicator for holding normal discriminator strategy state.
 *
 */
public abstract class ClassIndicator
    extends Indicator
{
    /**
     * These are shared prototypes used for alias lookup. getDefaults hands out this array itself,
     * not a copy.
     */
    private static final ClassIndicator[] _types = new ClassIndicator[] 
    {
	new InClassNameIndicator (),
	new NotInClassNameIndicator () }; 

    
    /**
     * Return the default types for indicators.
     */
    public static ClassIndicator[] getDefaults() {
	return _types;
    }

    /**
     * Return the indicator with the given alias or class name, or null if
     * the alias is null.
     */
    public static ClassIndicator newInstance(String alias) {
	if (alias == null)
	    return null;

	for (int i = 0; i < _types.length; i++) {
	    // On an alias match a fresh instance is returned, never the shared prototype. Any
	    // unmatched alias is treated as a class name.
	    if (_types[i].getMappingType().equals(alias))
		return _types[i].newInstance();
	}
    	return forName(alias);
    }

    /**
     * Return the class that applies to the current result.
     */
    public abstract Class getClass(Result result, ClassLoader envLoader)
        throws SQLException, ClassNotFoundException;

    /**
     * Add any necessary conditions to the given select for this indicator.
     */
    public abstract void addClassConditions(JDBCStoreManager store, Select sel,
        ClassMapping base, boolean eager);

    public ClassIndicator newInstance() {
	// The concrete class needs a public no-argument constructor.
	return forName(this.getClass().getName());
    }

    private static ClassIndicator forName(String name) {
        try {
	    // The class is loaded through this class's own loader. Any failure, including a wrong
	    // type, becomes a JDOFatalInternalException.
	    Class oType = Class.forName(name, true,
		ClassIndicator.class.getClassLoader());
	    return (ClassIndicator)oType.newInstance();
	} catch (Exception e) {
	    throw new JDOFatalInternalException(e.toString(), e);
        }
    }

    public String toString() {
        // This requires an owner mapping. For example, a.b.Person gives
        // "a.b.Person.<class-indicator>".
        return getOwnerMapping().getDescribedType().getName() + ".<class-indicator>";
    }

}
