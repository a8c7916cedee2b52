package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * A mapping resolver that understands the mapping tree built-in to a PCF file.
 *
 */
class RuntimeMappingProvider
    implements MappingProvider {

    /**
     * Messages for the warnings below are looked up by key ("no-map", "use-map-diff",
     * "map-mismatch") from this package's localized resources.
     */
    private static final Localizer _loc = Localizer.forPackage
        (RuntimeMappingProvider.class);

    /**
     * Whether or not to perform adaptation-level mapping validation.
     */
    private final boolean _adapt;

    /**
     * Default constructor.
     */
    public RuntimeMappingProvider() {
        this(false);
    }

    /**
     * The flag is passed unchanged to every fromMappingInfo call made by this provider.
     */
    public RuntimeMappingProvider(boolean adapt) {
        _adapt = adapt;
    }

    public ClassMapping getMapping(MappingRepository repos, ClassMetaData meta,
        ClassMappingInfo info, ClassMapping superMapping) {
        Log log = repos.getLog();
        if (info == null) {
            // A missing mapping info is logged as a warning and yields null rather than an
            // exception.
            log.warn(_loc.get("no-map", meta.getDescribedType()));
            return null;
        }

        // ensure that it's of the class mapping type that the class requires
        String useType = meta.getStringExtension("jdbc-use-class-map");
        // A null extension accepts any mapping type; otherwise the info's type must match it
        // exactly.
        if (useType != null && !useType.equals(info.getMappingType())) {
            log.warn(_loc.get("use-map-diff", meta.getDescribedType()));
            return null;
        }

        // create the mapping from the PCF info
        JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();
        ClassMapping mapping = ClassMapping.newInstance(info.getMappingType(), 
            meta);
        // The repository must be set before checkCustomMapping, which reaches the license through
        // mapping.getMappingRepository().
        mapping.setRepository(repos);
        mapping.setPCSuperclassMapping(superMapping);
        if (!mapping.fromMappingInfo(info, _adapt))
            return null;
        
        // if we used a custom mapping that we weren't licensed for, error
        checkCustomMapping(mapping, ClassMapping.getDefaults());
        return mapping;
    }

	/**
	 * Only a class with no persistent superclass gets version and class indicators; subclasses
	 * return true at once.
	 */
	public boolean initialize(MappingRepository repos, ClassMapping mapping, 
        ClassMappingInfo info) {
        // if no superclass mapping, we at the base class and should
        // initialize the version/class indicator mappings
        if (mapping.getPCSuperclass() != null)
            return true;

        // resolve primary key field mappings
        FieldMetaData[] pks = mapping.getMetaData().getPrimaryKeyFields();
        // The returned mappings are discarded; the loop only triggers each primary key field's
        // lookup.
        for (int i = 0; i < pks.length; i++)
            mapping.getFieldMapping(pks[i].getIndex());

		JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();
		Log log = repos.getLog();

        // resolve version/class indicator
		String useType = mapping.getUseVersionIndicator();
		// Rules: null accepts any indicator or none; "none" requires that no indicator be mapped;
		// any other value requires a mapped indicator of exactly that type.
		boolean none = "none".equals(useType);
		MappingInfo ind = info.getVersionIndicator();
		if (ind == null) {
			if (useType != null && !none) {
			    log.warn(_loc.get("no-map", mapping.getDescribedType()
                    + ".<version-indicator>"));
                return false;
            }
		} else {
			String type = ind.getMappingType();
			if (none || (useType != null && !type.equals(useType))) {
				log.warn(_loc.get("use-map-diff", mapping.getDescribedType()
					+ ".<version-indicator>"));
                return false;
            }

			VersionIndicator version = VersionIndicator.newInstance
				(ind.getMappingType());
			version.setOwnerMapping(mapping);
			if (!version.fromMappingInfo(ind, _adapt))
                return false;
            // if we used a custom mapping that we weren't licensed for, error
            checkCustomMapping(version, VersionIndicator.getDefaults());
			mapping.setVersionIndicator(version);
		}

		// Same rules as the version indicator, applied to the class indicator.
		useType = mapping.getUseClassIndicator();
		none = "none".equals(useType);
        ind = info.getClassIndicator();
		if (ind == null) {
			if (useType != null && !none) {
			    log.warn(_loc.get("no-map", mapping.getDescribedType()
                    + ".<class-indicator>"));
                return false;
            }
        } else {
			String type = ind.getMappingType();
			if (none || (useType != null && !type.equals(useType))) {
				log.warn(_loc.get("use-map-diff", mapping.getDescribedType()
					+ ".<class-indicator>"));
                return false;
            }

			ClassIndicator cls = ClassIndicator.newInstance(ind.getMappingType());
			cls.setOwnerMapping(mapping);
			if (!cls.fromMappingInfo(ind, _adapt))
                return false;
            // if we used a custom mapping that we weren't licensed for, error
            checkCustomMapping(cls, ClassIndicator.getDefaults());
			mapping.setClassIndicator(cls);
		}
        return true;
    }

    public FieldMapping getFieldMapping(MappingRepository repos, 
        FieldMetaData fmd, ClassMapping owner, FieldMappingInfo info) {
        Log log = repos.getLog();
        if (info == null) {
            log.warn(_loc.get("no-map", fmd.getFullName()));
            return null;
        }

        // ensure that it's of the field mapping type that the class requires
        String useType = fmd.getStringExtension("jdbc-use-field-map");
        if (useType != null && !useType.equals(info.getMappingType())) {
            log.warn(_loc.get("use-map-diff", fmd.getFullName()));
            return null;
        }

        // create the mapping from the PCF info
        JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();
        FieldMapping mapping = FieldMapping.newInstance(info.getMappingType(),
            fmd);
        mapping.setOwner(owner);

        // ensure that it is the mapping type the field requires based on 
        // its parent
        String useMapping = mapping.getUseFieldMapping();
        if (useMapping != null && !useMapping.equals(mapping.getMappingType())){
            log.warn(_loc.get("map-mismatch", fmd.getFullName()));
            return null;
        }
        
        // from the info
        if (!mapping.fromMappingInfo(info, _adapt)) 
            return null;

        // if we used a custom mapping that we weren't licensed for, error
        checkCustomMapping(mapping, FieldMapping.getDefaults());
        return mapping;
    }

    /**
     * Check for the custom-mapping capability if the given mapping is not
     * one of the built-in default mappings.
     */
    private void checkCustomMapping(Mapping mapping, Object[] defs) {
        // Matching is by exact class name, so a subclass of a default still counts as custom; an
        // empty defaults array always reaches the capability check.
        for (int i = 0; i < defs.length; i++)
            if (defs[i].getClass().getName().equals(mapping.getClass().getName()))
                return;
        mapping.getMappingRepository().getConfiguration().getLicense()
            .assertCapabilities(4096);
    }
}
