package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import serp.util.Localizer;

/**
 * Repository used to store mapping information.  {@link MappingInfoParser}s
 * will parse mapping information and place it into this repository.  The
 * factory can then decide what to do with the information.
 */

public class MappingInfoRepository {

    private static final Localizer _loc = Localizer.forPackage
        (MappingInfoRepository.class);

    private final JDBCConfiguration _conf;
    /**
     * The map is keyed by class name and sorted, so getMappingInfos returns infos ordered by class
     * name.
     */
    private final Map _mappings = new TreeMap ();
    
    
    public MappingInfoRepository (JDBCConfiguration conf) {
        _conf = conf;
    }
    
    
    /**
     * Get the mapping information for the given type.
     *
     * @throws MappingInfoNotFoundException if validate is true and
     * the specified type doesn't have mapping information  
     */
    public synchronized ClassMappingInfo getMappingInfo (Class cls,
        boolean validate) {
	// A null class throws only when validation is requested; otherwise it yields null.
	if (cls == null && validate)
	    throw new MappingInfoNotFoundException (_loc.get ("no-map", cls));
	else if (cls == null)
	    return null;

        ClassMappingInfo map = (ClassMappingInfo) _mappings.get
            (cls.getName ());
        if (map != null)
            return map;
        else if (!validate)
            return null;
        throw new MappingInfoNotFoundException (_loc.get ("no-map", cls), cls);
    }


    /**
     * Return all non-null mapping information in the repository.
     */
    public synchronized ClassMappingInfo[] getMappingInfos () {
        // This builds a new array from the current contents, so callers can iterate it while the
        // repository changes.
        Collection mappings = new ArrayList (_mappings.size ());
        Iterator itr = _mappings.values ().iterator ();
        ClassMappingInfo mapping;
        while (itr.hasNext ()) {
            mapping = (ClassMappingInfo)itr.next ();
            if (mapping != null) {
                mappings.add (mapping);
            }
        }
        return (ClassMappingInfo[])mappings.toArray
            (new ClassMappingInfo [mappings.size ()]);
    }


    /**
     * Adds mapping information for a class.  Duplicates are replaced
     * by the later if they exist.
     */
    public synchronized void addMappingInfo (ClassMappingInfo mapping) {
        if (mapping != null) {
            // A mapping for the same class name replaces the existing entry.
            _mappings.put (mapping.getClassName (), mapping);
        }
    }


    /**
     * Converts the ClassMapping into ClassMappingInfo, and adds it.
     */
    public void addMappingInfo (ClassMapping mapping) {
        // This overload is not synchronized itself. Only the final addMappingInfo call holds the
        // repository lock.
        if (mapping == null) return;

        ClassMappingInfo info = new ClassMappingInfo (mapping.
            getDescribedType ().getName ());
        info.setMappingType (mapping.getMappingType ());
        mapping.toMappingInfo (info);
	// indicators are only written for base class mappings
	if (mapping.getPCSuperclass () == null) {
	    // Each indicator gets its own MappingInfo carrying its own mapping type.
	    if (mapping.getVersionIndicator () != null) {
		MappingInfo vers = new MappingInfo ();
		vers.setMappingType (mapping.getVersionIndicator ().
		    getMappingType ());
		mapping.getVersionIndicator ().toMappingInfo (vers);
		info.setVersionIndicator (vers);
	    }
	    if (mapping.getClassIndicator () != null) {
		MappingInfo discrim = new MappingInfo ();
		discrim.setMappingType (mapping.getClassIndicator ().
		    getMappingType ());
		mapping.getClassIndicator ().toMappingInfo (discrim);
		info.setClassIndicator (discrim);
	    }
	}

        // Only the fields this mapping declares are written, one FieldMappingInfo per field name.
        FieldMapping[] fields = mapping.getDeclaredFieldMappings ();
        for (int i = 0; i < fields.length; i++) {
            FieldMappingInfo field = new FieldMappingInfo (fields [i].
                getName ());
            field.setMappingType (fields [i].getMappingType ());
            fields [i].toMappingInfo (field);
            info.addField (field);
        }
        // Any existing info for this class name is replaced.
        addMappingInfo (info);
    }


    /**
     * Adds all mapping infos from the repository to this instance.
     */
    public void addMappingInfos (MappingInfoRepository repos) {
        if (repos == null) return;

        // The source's contents are copied to an array first, so adding from this repository into
        // itself does not iterate a map that is being modified.
        ClassMappingInfo[] mappings = repos.getMappingInfos ();
        for (int i = 0; i < mappings.length; i++) {
            addMappingInfo (mappings [i]);
        }
    }


    /**
     * Adds all of the mappings in the given MappingRepository.
     */
    public void addMappingInfos (MappingRepository repos) {
        if (repos == null) return;

        ClassMapping[] mappings = repos.getMappings ();
        for (int i = 0; i < mappings.length; i++) {
            addMappingInfo (mappings [i]);
        }
    }


    /**
     * Removes the specified mapping.
     *
     * @return true if the mapping was found
     */
    public synchronized boolean removeMappingInfo (ClassMappingInfo mapping) {
        if (mapping == null) return false;

        return _mappings.remove (mapping.getClassName ()) != null;
    }


    /**
     * Removes the mapping for the specified class.
     *
     * @return true if the mapping information was found
     */
    public synchronized boolean removeMappingInfo (Class cls) {
        if (cls == null) return false;

        return _mappings.remove (cls.getName ()) != null;
    }


    /**
     * Removes the mapping information for the specified class.
     *
     * @return true if the mapping exists
     */
    public synchronized boolean removeMappingInfo (ClassMapping mapping) {
        if (mapping == null) return false;
        // The key is the described type's name, the same key addMappingInfo(ClassMapping) stores
        // under.
        return _mappings.remove (mapping.getDescribedType ().getName ()) != null;
    }


    /**
     * Removes all entries in the given MappingInfoRepository.
     *
     * @return true if any mapping information existed
     */
    public boolean removeMappingInfos (MappingInfoRepository repos) {
        if (repos == null) return false;

        boolean ret = false;
        ClassMappingInfo[] mappings = repos.getMappingInfos ();
        for (int i = 0; i < mappings.length; i++) {
            // The non-short-circuit |= attempts every removal. The result is true if at least one
            // entry existed.
            ret |= removeMappingInfo (mappings [i]);
        }
        return ret;
    }


    /**
     * Removes all entries in the given MappingRepository.
     *
     * @return true if any mapping information existed
     */
    public boolean removeMappingInfos (MappingRepository repos) {
        if (repos == null) return false;

        boolean ret = false;
        ClassMapping[] mappings = repos.getMappings ();
        for (int i = 0; i < mappings.length; i++) {
            ret |= removeMappingInfo (mappings [i]);
        }
        return ret;
    }


    /**
     * Clears the repository of all classes.
     */
    public synchronized void clear () {
        _mappings.clear ();
    }
}
