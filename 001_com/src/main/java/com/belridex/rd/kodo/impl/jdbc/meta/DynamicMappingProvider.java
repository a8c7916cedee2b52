package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.JDOUserException;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 *  Mapping provider that builds mapping as needed.
 */
class DynamicMappingProvider
    implements MappingProvider
{
    /**
     * Message lookup for this package.
     */
    private static final Localizer _loc = Localizer.forPackage(DynamicMappingProvider.class);

    /**
     * When true, mappings and indicators that cannot be loaded from XML info are generated
     * instead. The flag is also passed to every fromMappingInfo call.
     */
    private final boolean _create;

    public DynamicMappingProvider (boolean create)
    {
        _create = create;
    }

    /**
     * XML info wins only if it agrees with any jdbc-use-class-map extension and loads. Otherwise a
     * new mapping is created when _create is set, else null is returned. A disagreeing extension
     * only logs a warning and falls through.
     */
    public ClassMapping getMapping (MappingRepository       repos,
                                    ClassMetaData           meta,
                                    ClassMappingInfo        info,
                                    ClassMapping            superMapping)
    {
        JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();
        Log log = repos.getLog();
        ClassMapping mapping;

            // check for meta-data to indicate type to use.
        String useType = meta.getStringExtension("jdbc-use-class-map");

            // find mapping info in xml
        if (info != null)
        {
            String type = info.getMappingType();
            
            // A null useType accepts whatever type the XML names; a different requested type makes
            // the XML info unusable.
            if (useType != null && !useType.equals(type)) {
                log.warn(_loc.get("use-map-diff", info.getClassName()));
            } else {
                mapping = ClassMapping.newInstance(type, meta);
                mapping.setRepository(repos);
                mapping.setPCSuperclassMapping(superMapping);
                // False means the stored info no longer fits the class. After the warning the
                // mapping is regenerated or null is returned.
                if (mapping.fromMappingInfo(info, _create))
                    return mapping;
                else {
                    log.warn(_loc.get("fatal-change", info.getClassName()));
                }
            }
        }

        // create new mappings if allowed
        if (_create)
            return createMapping(repos, meta, superMapping, useType);

        // no persistent mapping, and none are to be created
        return null;
    }

    /**
     * Only base classes (no persistent superclass) resolve pk fields and get indicators;
     * subclasses always succeed. Returns false when a needed indicator is missing and cannot be
     * created.
     */
    public boolean initialize (MappingRepository repos,
                               ClassMapping      mapping,
                               ClassMappingInfo  info)
    {
        // if this type is a base class, lazy-resolve all pk fields in order
        // to build the database row
        if (mapping.getPCSuperclass() == null) {
            FieldMetaData[] pks = mapping.getMetaData().getPrimaryKeyFields();
            for (int i = 0; i < pks.length; i++)
                mapping.getFieldMapping(pks[i].getIndex());

            // The version indicator is set first; a failure here returns before the class
            // indicator is touched.
            if (!setVersionIndicator(repos, mapping, info))
                return false;
            if (!setClassIndicator(repos, mapping, info))
                return false;
            return true;
        }

        // nothing further to set up for subclasses
        return true;
    }

    /**
     * Same precedence as getMapping, keyed on jdbc-use-field-map. A failed load nulls the mapping
     * so the creation step below covers both mismatch and failure.
     */
    public FieldMapping getFieldMapping (MappingRepository       repos,
                                         FieldMetaData           fmd,
                                         ClassMapping            ownerMapping,
                                         FieldMappingInfo        field)
    {
        // if not using xml and not creating, there's no mapping 
        if (field == null && !_create)
            return null;

        // check on what kind of field we want to use
        String useType = fmd.getStringExtension("jdbc-use-field-map");
        Log log = repos.getLog();

        // look in xml mapping first
        FieldMapping mapping = null;
        if (field != null) {
            String type = field.getMappingType();
            if (useType != null && !useType.equals(type)) {
                log.warn(_loc.get("use-map-diff", fmd.getFullName()));
            } else {
                mapping = FieldMapping.newInstance(field.getMappingType(), fmd);
                mapping.setOwner(ownerMapping);
                if (!mapping.fromMappingInfo(field, _create)) {
                    log.warn(_loc.get("fatal-change", fmd.getFullName()));
                    mapping = null;
                }
            }
        }
        
        // if no persistent mapping, try to map one
        if (mapping == null && _create)
            mapping = createFieldMapping(repos, fmd, ownerMapping, useType);

        // could be null if not using automapping
        return mapping;
    }

    /**
     * useType "none" means no indicator is wanted, and success then never sets one. False is
     * returned only when _create is off and no usable indicator exists.
     */
    private boolean setVersionIndicator (MappingRepository repos,
                                         ClassMapping      mapping,
                                         ClassMappingInfo  info)
    {
        String useType = mapping.getUseVersionIndicator();
        boolean none = "none".equals(useType);

        // With no XML info at all, even a null useType creates the configured default indicator,
        // which may itself be null.
        if (info == null) {
            if (none)
                return true;

            if (!_create)
                return false;

            // create a new persistent mapping
            mapping.setVersionIndicator(createVersionIndicator(repos, mapping,
                useType));
            return true;
        }

        // if no indicator in xml, we could be fine
        MappingInfo versionInfo = info.getVersionIndicator();
        if (versionInfo == null) {
            // Unlike the branch above, a null useType here leaves the class without an indicator
            // when the XML has none.
            if (useType == null || none)
                return true;

            if (!_create)
                return false;

            // create a new persistent mapping
            mapping.setVersionIndicator(createVersionIndicator(repos, mapping,
                useType));
            return true;
        }

        JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();
        Log log = repos.getLog();

        // check on what kind of indicator we want to use
        String type = versionInfo.getMappingType();
        // XML is rejected when "none" is requested or the requested type differs. type is
        // dereferenced, so the XML must name a type.
        if (none || (useType != null && !type.equals(useType))) {
            log.warn(_loc.get("use-map-diff", info.getClassName() +
                "<version-indicator>"));
        } else {
            // we have an existing indicator that might be useable
            VersionIndicator version = VersionIndicator.newInstance(type);
            version.setOwnerMapping(mapping);
            if (version.fromMappingInfo(versionInfo, _create)) {
                mapping.setVersionIndicator(version);
                return true;
            }
            log.warn(_loc.get("fatal-change", info.getClassName() +
                ".<version-indicator>"));
        }

        // if we're here, our version indicator doesn't work, so replace it
        if (_create) {
            // "none" skips replacement, so the class keeps no indicator.
            if (none)
                return true;
            mapping.setVersionIndicator(createVersionIndicator(repos, mapping,
                useType));
            return true;
        }
        return false;
    }

    /**
     * Mirrors setVersionIndicator for class indicators, with the same return rules.
     */
    private boolean setClassIndicator (MappingRepository repos,
                                       ClassMapping      mapping,
                                       ClassMappingInfo  info)
    {
        String useType = mapping.getUseClassIndicator();
        boolean none = "none".equals(useType);

        if (info == null) {
            if (none)
                return true;

            if (!_create)
                return false;

            // create a new persistent mapping
            mapping.setClassIndicator(createClassIndicator(repos, mapping,
                useType));
            return true;
        }

        // if no indicator in xml, we could be fine
        MappingInfo clsInfo = info.getClassIndicator();
        if (clsInfo == null) {
            if (useType == null || none)
                return true;

            if (!_create)
                return false;

            // create a new persistent mapping
            mapping.setClassIndicator(createClassIndicator(repos, mapping,
                useType));
            return true;
        }

        JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();
        Log log = repos.getLog();

        // check on what kind of indicator we want to use
        String type = clsInfo.getMappingType();
        if (none || (useType != null && !type.equals(useType))) {
            log.warn(_loc.get("use-map-diff", info.getClassName() +
                "<class-indicator>"));
        } else {
            // we have an existing indicator that might be useable
            ClassIndicator cls = ClassIndicator.newInstance(type);
            cls.setOwnerMapping(mapping);
            if (cls.fromMappingInfo(clsInfo, _create)) {
                mapping.setClassIndicator(cls);
                return true;
            }
            log.warn(_loc.get("fatal-change", info.getClassName() +
                ".<class-indicator>"));
        }

        // if we're here, our class indicator doesn't work, so replace it
        if (_create) {
            if (none)
                return true;
            mapping.setClassIndicator(createClassIndicator(repos, mapping,
                useType));
            return true;
        }
        return false;
    }

    /**
     *  Create a class mapping for the given metadata.
     */
    private ClassMapping createMapping (MappingRepository repos,
                                        ClassMetaData    meta,
                                        ClassMapping superMapping,
                                        String useType)
    {
        JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();

        // check meta-data to see if person wants a specific kind of mapping
        ClassMapping mapping = null;
        // Precedence: extension type, then the configured subclass type for classes with a
        // persistent superclass, then each factory default. An unknown extension type is a user
        // error.
        if (useType != null) {
            mapping = ClassMapping.newInstance(useType, meta);
            if (mapping == null)
                throw new JDOUserException (_loc.get ("bad-use-map",
                    meta.getDescribedType()));
        } else if (meta.getPCSuperclass() != null) {
            // If this type cannot be instantiated, mapping stays null and the factory defaults are
            // tried.
            mapping = ClassMapping.newInstance(conf.getSubclassMappingType(),
                meta);
        }

        // entertain the user
        Log log = repos.getLog();
        if (log.isInfoEnabled())
            log.info(_loc.get("new-classmap", meta.getDescribedType()));

        // if we don't have a mapping yet, try each possibility in turn
        if (mapping == null) {
            MappingFactory factory = conf.getMappingFactory();
            ClassMapping[] mappings = factory.getAvailableClassMappings();
            // The first default whose map() succeeds wins, so array order sets preference.
            // Repository and superclass are set before map(), as in the explicit branch.
            for (int i = 0; i < mappings.length; i++) {
                mapping = mappings[i].newInstance(meta);
                mapping.setRepository(repos);
                mapping.setPCSuperclassMapping(superMapping);
                if (mapping.map())
                    return mapping;
            }
        } else {        
            // if we specified what mapping we wanted to use, give it a go
            mapping.setRepository(repos);
            mapping.setPCSuperclassMapping(superMapping);
            if (mapping.map())
                return mapping;
            
        }

        // Reached when no candidate maps, including an empty default list.
        throw new JDOFatalInternalException (_loc.get ("cant-map",
                meta.getDescribedType()));
    }

    /**
     *  Create a field mapping for the given field metadata.
     */
    private FieldMapping createFieldMapping (MappingRepository repos,
                                             FieldMetaData     fmd,
                                             ClassMapping      ownerMapping,
                                             String            useType)
    {
        // entertain the user
        Log log = repos.getLog();
        if (log.isInfoEnabled())
            log.info(_loc.get("new-fieldmap", fmd.getFullName()));

        // check meta-data to see if person wants a specific kind of field
        FieldMapping mapping;
        // Fields have no configured default type. Without an extension, every factory default is
        // tried in order.
        if (useType == null) {
            JDBCConfiguration conf =
                (JDBCConfiguration) repos.getConfiguration();
            MappingFactory factory = conf.getMappingFactory();

            // if we don't have a mapping yet, try each possibility in turn
            FieldMapping[] mappings = factory.getAvailableFieldMappings();
            for (int i = 0; i < mappings.length; i++) {
                mapping = mappings[i].newInstance(fmd);
                mapping.setOwner(ownerMapping);
                if (mapping.map())
                    return mapping;
            }
        } else {
            // if we specified what mapping we wanted to use, give it a go
            mapping = FieldMapping.newInstance(useType, fmd);
            // A type name that cannot be instantiated is a user error.
            if (mapping == null)
                throw new JDOUserException (_loc.get ("bad-use-map", fmd));

            mapping.setOwner(ownerMapping);
            if (mapping.map())
                return mapping;
        }

        // if we got here without returning, no joy
        throw new JDOFatalInternalException(_loc.get("cant-map",
            fmd.getFullName()));
    }

    /**
     * An explicit useType that cannot be instantiated throws a user error. With none, the
     * configured default is used, and if that cannot be instantiated null is returned. A failed
     * map() is an internal error.
     */
    private VersionIndicator createVersionIndicator
			(MappingRepository repos, ClassMapping ownerMapping,
			String useType)
    {
        JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();

	VersionIndicator mapping = null;
        if (useType != null) {
            mapping = VersionIndicator.newInstance(useType);
            if (mapping == null)
                throw new JDOUserException (_loc.get ("bad-use-map",
                    ownerMapping.getDescribedType() + ".<version-indicator>"));
        } else {
            mapping = VersionIndicator.newInstance(
		conf.getVersionIndicatorType());
            if (mapping == null)
		return null;
        }

        Log log = repos.getLog();
        if (log.isInfoEnabled())
            log.info(_loc.get("new-versionind", ownerMapping.getDescribedType()));

        // The owner is set before map() is called.
        mapping.setOwnerMapping(ownerMapping);
        if (mapping.map())
            return mapping;

        throw new JDOFatalInternalException(_loc.get("cant-map",
            ownerMapping.getDescribedType() + ".<version-indicator>"));
    }

    /**
     * Same rules as createVersionIndicator, for class indicators.
     */
    private ClassIndicator createClassIndicator
			(MappingRepository repos, ClassMapping ownerMapping,
			String useType)
    {
        JDBCConfiguration conf = (JDBCConfiguration) repos.getConfiguration();

	ClassIndicator mapping = null;
        if (useType != null) {
            mapping = ClassIndicator.newInstance(useType);
            if (mapping == null)
                throw new JDOUserException (_loc.get ("bad-use-map",
                    ownerMapping.getDescribedType() + ".<class-indicator>"));
        } else {
            mapping = ClassIndicator.newInstance(
		conf.getClassIndicatorType());
            if (mapping == null)
		return null;
        }

        Log log = repos.getLog();
        if (log.isInfoEnabled())
            log.info(_loc.get("new-classind", ownerMapping.getDescribedType()));

        mapping.setOwnerMapping(ownerMapping);
        if (mapping.map())
            return mapping;

        throw new JDOFatalInternalException(_loc.get("cant-map",
            ownerMapping.getDescribedType() + ".<class-indicator>"));
    }


}
