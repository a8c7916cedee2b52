package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataGenerator;
import com.belridex.rd.kodo.meta.JDOMetaDataParser;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.meta.JDOMetaDataRepositoryImpl;
import com.belridex.rd.kodo.util.ImplHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.RegisterClassEvent;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * A repository that stores metadata-to-database mapping information.
 */
public class MappingRepository
    implements JDOMetaDataRepository
{
	private static final Class[] EMPTY_CLASSES = new Class[0];
	
    private static final Localizer _loc=Localizer.forPackage(MappingRepository.class);
    private final JDBCConfiguration _conf;
    private final Log _log;

    private SchemaGroup _schema = null;
    private JDOMetaDataRepository _metaRepos = null;
    private MappingInfoRepository _info = null;
    private boolean _readMapping = false;
    private MappingProvider _provider = null;
    /**
     * Synchronized because several unsynchronized methods read and write the cache.
     */
    private final Map _mappings = Collections.synchronizedMap(new HashMap());
    private final Map _subs = new HashMap();
    /**
     * Guarded by its own lock in registerClass and drained in getPCSubclasses.
     */
    private final Collection _registered = new LinkedList();

    public MappingRepository(JDBCConfiguration conf) {
        _conf = conf;
        _log = conf.getLog("com.belridex.kodo.MetaData");
    }

    public JDOConfiguration getConfiguration() {
        return _conf;
    }

    public Log getLog() {
        return _log;
    }

    /**
     * Return the schema group. If none has been set, one is read
     * from the configuration that stores this repository.
     */
    public synchronized SchemaGroup getSchemaGroup() {
        if (_schema == null)
            _schema = _conf.getSchemaFactory().readSchema();
        return _schema;
    }

    /**
     * Set the schema group to use.
     */
    public void setSchemaGroup(SchemaGroup schema) {
        _schema = schema;
    }

    /**
     * Return the mapping meta data repository. If none has been set,
     * a new repository will be created.
     */
    public synchronized MappingInfoRepository getMappingInfoRepository() {
        if (_info == null)
            _info = new MappingInfoRepository(_conf);
        return _info;
    }

    /**
     * Set the repository to use for mapping info.
     */
    public void setMappingInfoRepository(MappingInfoRepository repos) {
        _info = repos;
    }

    /**
     * Return the JDO meta data repository. If none has been set,
     * a new repository will be created.
     */
    public synchronized JDOMetaDataRepository getMetaDataRepository() {
        if (_metaRepos == null)
            _metaRepos = new JDOMetaDataRepositoryImpl(_conf);
        return _metaRepos;
    }

    /**
     * Set the repository to use for JDO meta data.
     */
    public void setMetaDataRepository(JDOMetaDataRepository repos) {
        _metaRepos = repos;
    }

    /**
     * Return the mapping provider. If none has been set,
     * a new implementation will be created.
     */
    public synchronized MappingProvider getMappingProvider() {
        if (_provider == null) {
                _provider = new RuntimeMappingProvider();
        }
        return _provider;
    }

    /**
     * Set the mapping provider to use.
     */
    public void setMappingProvider(MappingProvider provider) {
        _provider = provider;
    }
    
    public JDOMetaDataParser getParser() {
        return getMetaDataRepository().getParser();
    }

    public void setParser(JDOMetaDataParser parser) {
        getMetaDataRepository().setParser(parser);
    }

    public int getValidate() {
        return getMetaDataRepository().getValidate();
    }

    public void setValidate(int validate) {
        getMetaDataRepository().setValidate(validate);
    }

    public JDOMetaDataGenerator getGenerator() {
        return getMetaDataRepository().getGenerator();
    }

    public void setGenerator(JDOMetaDataGenerator generator) {
        getMetaDataRepository().setGenerator(generator);
    }

    public ClassMetaData getMetaData(Class cls, ClassLoader loader,
        boolean mustExist) {
        ClassMetaData meta = getMetaDataRepository().getMetaData(cls, loader,
            mustExist);
        return getMapping(meta, mustExist);
    }

    public ClassMapping getMapping(Class cls, ClassLoader loader,
        boolean mustExist) {
        ClassMetaData meta = getMetaData(cls, loader, mustExist);
        if (meta instanceof ClassMapping)
            return (ClassMapping) meta;
        return null;
    }

    public ClassMetaData getEmbeddedMetaData(ClassMetaData owner, int field) {
        if (!(owner instanceof ClassMapping))
            return getMetaDataRepository().getEmbeddedMetaData(owner, field);

        ClassMapping mapping = (ClassMapping) owner;
        // For mappings, embedded metadata is the type mapping of the field.
        FieldMapping fm = mapping.getFieldMapping(field);
        return fm.getTypeMapping();
    }

    public ClassMetaData[] getMetaDatas() {
        Collection mappings = _mappings.values();
        ClassMapping[] arr = (ClassMapping[])
            mappings.toArray(new ClassMapping[mappings.size()]);
        // Sorted by the natural ordering of the mappings. The array is typed ClassMapping[] so
        // getMappings can cast it. The synchronized map's views take its lock for toArray.
        Arrays.sort(arr);
        return arr;
    }

    public ClassMapping[] getMappings() {
        return (ClassMapping[]) getMetaDatas();
    }

    public boolean hasMetaData(Class cls) {
        return _mappings.containsKey(cls);
    }

    public void addMetaData(ClassMetaData meta) {
        if (meta == null)
            return;

        // add the mapping data to the meta data repository
        ClassMapping mapping = (ClassMapping) meta;
        // The plain metadata is registered with the JDO repository, the mapping info with the info
        // repository, and the mapping is cached here.
        getMetaDataRepository().addMetaData(mapping.getMetaData());

        // add the mapping info to this repository
        getMappingInfoRepository().addMappingInfo(mapping);
        addToCache(mapping);
    }

    public boolean removeMetaData(ClassMetaData meta) {
        if (meta == null)
            return false;
        return removeMetaData(meta.getDescribedType());
    }

    public boolean removeMetaData(Class cls) {
        boolean rem = getMetaDataRepository().removeMetaData(cls);
        removeFromCache(cls);
        // Checked for null so removal does not lazily create an info repository.
        if (_info != null)
            _info.removeMappingInfo(cls);
        return rem;
    }

    public ClassMetaData getMetaData(Object oid, ClassLoader loader,
        boolean mustExist) {
        ClassMetaData meta = getMetaDataRepository().
            getMetaData(oid, loader, mustExist);
        return getMapping(meta, mustExist);
    }

    public ClassMapping getMapping(Object oid, ClassLoader loader,
        boolean mustExist) {
        ClassMetaData meta = getMetaData(oid, loader, mustExist);
        if (meta instanceof ClassMapping)
            return (ClassMapping) meta;
        return null;
    }

    /**
     * Return a mapping for the given meta data, using available mapping
     * metadata.
     */
    public synchronized ClassMetaData getMapping(ClassMetaData meta,
        boolean mustExist) {
        // Null metadata gives null when it need not exist, and an exception otherwise.
        if (meta == null && !mustExist)
            return null;
        if (meta == null)
            throw new MappingInfoNotFoundException(_loc.get("no-map", (Object) null));

        // have we already created a mapping for this type?
        ClassMapping mapping = getFromCache(meta.getDescribedType());
        if (mapping != null)
            return mapping;

        // if using java-only metadata, just return the metadata
        if ("none".equals(meta.getStringExtension("jdbc-use-class-map")))
            return meta;

        // get the superclass mapping
        ClassMapping superMapping = null;
        // The superclass mapping is resolved first, recursively, because the provider builds the
        // subclass mapping on top of it.
        if (meta.getPCSuperclass() != null) {
            superMapping = (ClassMapping) getMapping(meta.
                getPCSuperclassMetaData(), mustExist);

            // if superclass mapping not ready yet, we cannot create a mapping
            if (superMapping == null)
                return null;
        }

        // get meta data for the class and create a class mapping
        ClassMappingInfo info = getMappingInfo(meta);
        MappingProvider provider = getMappingProvider();
        mapping = provider.getMapping(this, meta, info, superMapping);

        if (mapping != null) {
            // initialize the mapping with the meta data from the mapping file
            mapping.setMappingInfo(info);
            // Cached before initialize runs, so lookups made through this repository during
            // initialization find this mapping instead of building a second one for the same type.
            addToCache(mapping);
            if (!provider.initialize(this, mapping, info)) {
                removeFromCache(meta.getDescribedType());
                throw new MappingInfoNotFoundException(_loc.get("init-map",
                    meta.getDescribedType()));
            }
        } else if (mustExist) {
            throw new MappingInfoNotFoundException(_loc.get("create-map",
                meta.getDescribedType()));
        }

        return mapping;
    }

    /**
     * Returns the field mapping for the given field in the given class.
     */
    synchronized FieldMapping getFieldMapping(FieldMetaData fmd,
        ClassMapping owner) {
        FieldMappingInfo field = getEmbeddedFieldInfo(fmd, owner);
        MappingProvider provider = getMappingProvider();
        FieldMapping mapping = provider.getFieldMapping(this, fmd, owner,
            field);
        if (mapping == null)
            throw new MappingInfoNotFoundException(_loc.get("create-map",
                fmd.getFullName()));

        // let the dictionary replace the mapping if its been overridden
        mapping = _conf.getDBDictionary().replaceMapping(mapping);
        return mapping;
    }

    /**
     * Return the field mapping info for the given field, looked up through
     * the chain of embedding fields of the owner.
     */
    private FieldMappingInfo getEmbeddedFieldInfo(FieldMetaData fmd,
        ClassMapping owner) {
        // For an embedded owner, the info comes from the embedding field's info, resolved up the
        // chain. Field c of B, embedded as field b of A, resolves as A's info, then b, then c. The
        // result is null if any level has no info.
        FieldMapping field = owner.getEmbeddingMapping();
        MappingInfo info;
        if (field != null)
            info = getEmbeddedFieldInfo(field.getMetaData(),
                field.getOwnerMapping());
        else
            info = owner.getMappingInfo();

        // Null when no info exists at this level.
        return (info == null) ? null : info.getField(fmd.getName());
    }

    /**
     * Return the {@link ClassMappingInfo} for the given meta data, reading
     * mapping data through the mapping factory if it is not yet known.
     */
    protected ClassMappingInfo getMappingInfo(ClassMetaData meta) {
        MappingInfoRepository repos = getMappingInfoRepository();
        ClassMappingInfo info = repos.getMappingInfo(meta.getDescribedType(),
            false);
        if (info != null)
            return info;

        MappingFactory factory = _conf.getMappingFactory();
        // A single-operation factory is asked to read only once until clear() resets the flag.
        // After that, a class with no info gets null here rather than a new read. Other factories
        // read again on each miss.
        if (!_readMapping || !factory.isSingleOperation())
            _conf.getMappingFactory().readMapping(meta, repos);
        _readMapping = true;
        return repos.getMappingInfo(meta.getDescribedType(), false);
    }

    public void clear() {
        // Null checks avoid creating repositories just to clear them.
        if (_metaRepos != null)
            _metaRepos.clear();
        if (_info != null)
            _info.clear();

        _schema = null;
        _mappings.clear();
        // Lets the mapping factory read again after a clear.
        _readMapping = false;
        synchronized (this) {
            _subs.clear();
        }
        synchronized (_registered) {
            _registered.clear();
        }
    }

    public void registerClass(RegisterClassEvent ev) {
        getMetaDataRepository().registerClass(ev);
        // Classes are queued here and folded into the subclass lists lazily on the next
        // getPCSubclasses call.
        synchronized (_registered) {
            _registered.add(ev.getRegisteredClass());
        }
    }

    ///////////
    // Utils //
    ///////////

    /**
     * Retrieve a mapping from the mapping cache, if present.
     */
    private ClassMapping getFromCache(Class cls) {
        return (ClassMapping) _mappings.get(cls);
    }

    /**
     * Add a mapping to the mapping cache.
     */
    private void addToCache(ClassMapping mapping) {
        if (mapping != null) {
            mapping.setRepository(this);
            _mappings.put(mapping.getDescribedType(), mapping);
        }
    }

    /**
     * Remove a mapping from the mapping cache.
     */
    protected boolean removeFromCache(Class cls) {
        if (cls == null)
            return false;
        return _mappings.remove(cls) != null;
    }

    /**
     * Returns the PC subclasses of the given class.
     */
    synchronized Class[] getPCSubclasses(Class cls) {
		// fold newly registered classes into the subclass lists of
		// all their persistent superclasses
        if (_registered.size() > 0) {
            // Snapshot and drain the pending list so each registered class is folded in exactly
            // once.
            Class[] registered;
            synchronized (_registered) {
                registered = (Class[]) _registered.toArray
                    (new Class[_registered.size()]);
                _registered.clear();
            }
            JDOImplHelper helper = ImplHelper.getJDOHelper();
            for (int i = 0; i < registered.length; i++) {
                // Walks every persistent ancestor, not just the direct one. For C extends B
                // extends A, C is appended to the lists of both B and A.
                for (Class parent = helper.
                    getPersistenceCapableSuperclass(registered[i]);
                    parent != null; parent = helper.
                    getPersistenceCapableSuperclass(parent)) {
                    Class[] subs = (Class[]) _subs.get(parent);
                    if (subs == null)
                        subs = new Class[]{ registered[i] };
                    else {
                        // Appends by copying into a new array, so arrays handed out earlier never
                        // change when later classes register.
                        Class[] copy = new Class[subs.length + 1];
                        System.arraycopy(subs, 0, copy, 0, subs.length);
                        copy[subs.length] = registered[i];
                        subs = copy;
                    }
                    _subs.put(parent, subs);
                }
            }
        }

        // Classes with no registered persistent subclasses share one empty array.
        Class[] subs = (Class[]) _subs.get(cls);
        if (subs == null)
            return EMPTY_CLASSES;
        return subs;
    }
}
