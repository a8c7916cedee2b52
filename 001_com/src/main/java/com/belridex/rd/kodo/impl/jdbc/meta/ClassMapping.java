/*
 * Wraps a ClassMetaData so that a class's persistent fields can be mapped to JDBC tables, handing
 * most metadata getters and setters straight through to that wrapped object. Each declared
 * persistent field gets a FieldMapping, created lazily and cached in a map keyed by field
 * metadata. resolve() turns that cache into arrays of declared, inherited-plus-declared and
 * primary-key mappings, and adding or removing a declared mapping clears those arrays so the next
 * accessor rebuilds them. Mapping options are kept as string extensions, and getDataStoreValue and
 * getObjectId convert between object ids and primary-key column values.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.map.BaseClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.FlatClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.VerticalClassMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Schemas;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.runtime.JDOState;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ObjectIds;
import com.belridex.rd.rop.ResultList;

import java.io.File;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.JDOUserException;

import serp.util.Localizer;

/**
 * Mapping of a persistent class. Only persistent fields are mapped;
 * all other fields are ignored.
 */
public abstract class ClassMapping
    extends ExtensionsMapping
    implements ClassMetaData {

    /**
     * Extension key for the class mapping type, read and written through getUseClassMapping and
     * setUseClassMapping.
     */
    public static final String USE_CLASS_MAP 
		= "jdbc-use-class-map";

    public static final String USE_VERSION_IND
		= "jdbc-use-version-ind";

    public static final String USE_CLASS_IND
		= "jdbc-use-class-ind";

    /**
     * Stored values are "none", "exception" or "cascade", optionally followed by "-deferred";
     * setRefDeleteAction and the two getDeleteActionConstant methods encode and decode them.
     */
    public static final String REF_DELETE_ACTION 
		= "jdbc-ref-delete-action";

    /**
     * Mappings built-in to system.
     */
    private static final ClassMapping[] _classMappings = new ClassMapping[]{
    		    new BaseClassMapping (null), new FlatClassMapping (null), new VerticalClassMapping (null)
    };

    /**
     * Return the default framework mappings.
     */
    public static ClassMapping[] getDefaults() {
        // Returns the shared prototype array itself rather than a copy, and newInstance(String,
        // ClassMetaData) matches against the same array.
        return _classMappings;
    }

    /**
     * Return a new instance of the mapping reflecting the class with
     * the specified name.
     */
    public static ClassMapping newInstance(String type, ClassMetaData meta) {
        // A null mapping type means no mapping, not an error.
        if (type == null)
            return null;
		// The prototypes are built with null metadata and serve only as factories; their instance
		// newInstance reflects a fresh object of the same runtime class around the given metadata.
		for (int i=0; i < _classMappings.length; i++)
        	if (_classMappings[i].getMappingType().equals(type))
                return _classMappings[i].newInstance(meta);

        // No built-in type matched, so the string is taken as a class name; any reflection failure
        // surfaces as JDOFatalInternalException.
        return forName(type, meta);
    }

    // our localizer
    private static final Localizer _loc =
        Localizer.forPackage(ClassMapping.class);

    // our metadata
    private final ClassMetaData _meta;

    // our repository
    private MappingRepository _repos = null;
    /**
     * Set by resolve() once the three field arrays are built; invalidateResolve() clears it.
     */
    private boolean _resolved = false;

    // our mappings for the class itself and for the fields
    private ClassMapping _superMapping = null;
    /**
     * Cached subclass mappings, rebuilt by getPCSubclassMappings when the repository reports a
     * different number of subclasses.
     */
    private ClassMapping[] _subMappings = null;
    /**
     * Number of subclasses the repository reported at the last rebuild. This can differ from
     * _subMappings.length, because subclasses without a mapping are skipped.
     */
    private int _numSubs = 0;
    /**
     * Keyed by FieldMetaData, so _fields comes out in the TreeMap's key order; the map keeps
     * mappings added through addDeclaredFieldMapping as well as lazily reflected ones.
     */
    private final Map _fieldMap = new TreeMap();
    /**
     * Declared persistent field mappings, null until resolve().
     */
    private FieldMapping[] _fields = null;
    /**
     * Superclass mappings followed by declared ones; it is the same array as _fields when there is
     * no superclass mapping.
     */
    private FieldMapping[] _allFields = null;
    /**
     * Primary-key mappings in _allFields order, which getDataStoreValue and getObjectId rely on to
     * line up with key columns.
     */
    private FieldMapping[] _pkFields = null;
    private ClassMappingInfo _info = null;

    /**
     * Constructor. Supply metadata.
     */
    public ClassMapping(ClassMetaData meta) {
        super(meta);

        // Kept so that metadata calls below delegate to it, while this class owns the
        // field-mapping caches.
        _meta = meta;
    }

    /**
     * Return underlying metadata. Do not modify.
     */
    public ClassMetaData getMetaData() {
        return _meta;
    }

    /**
     * Temporary reference to mapping info during processing.
     */
    public ClassMappingInfo getMappingInfo() {
        return _info;
    }

    /**
     * Temporary reference to mapping info during processing.
     */
    public void setMappingInfo(ClassMappingInfo info) {
        _info = info;
    }

    /**
     * Return indicator used for versioning/verification.
     */
    public abstract VersionIndicator getVersionIndicator();

    /**
     * Set indicator used for versioning/verification.
     */
    public abstract void setVersionIndicator(VersionIndicator ind);

    /**
     * Return indicator used for class discrimination.
     */
    public abstract ClassIndicator getClassIndicator();

    /**
     * Set indicator used for class discrimination.
     */
    public abstract void setClassIndicator(ClassIndicator ind);

    /**
     * Return the primary key columns in field-declaration order.
     */
    public abstract Column[] getFieldOrderPrimaryKeyColumns();

    /**
     * Return the field mapping that embeds this class's mapping, if any.
     */
    public FieldMapping getEmbeddingMapping() {
        return null;
    }

    /**
     * Join to superclass data.
     */
    public abstract void joinSuperclass(Joins joins);

    /**
     * Load instances of this class; the default returns null.
     */
    public ResultList load(JDBCStoreManager store, boolean subclasses,
        Connection conn, int fetchThreshold, int fetchBatchSize)
        throws SQLException {
        return null;
    }

    /**
     * Load the given instance; the default loads nothing and returns false.
     */
    public boolean load(StateManagerImpl sm, JDBCStoreManager store,
        JDOState state, Connection conn)
        throws SQLException, ClassNotFoundException {
        return false;
    }

    /**
     * Load instances of this class through the named query; the default
     * returns null.
     */
    public ResultList load(JDBCStoreManager store, boolean subclasses,
        String queryName, Map params, Connection conn, int fetchThreshold,
        int fetchBatchSize) throws SQLException {
        return null;
    }

    /**
     * Load the given instance from a result; the default loads nothing and
     * returns false.
     */
    public boolean load(StateManagerImpl sm, JDBCStoreManager store,
        Result result) throws SQLException {
        return false;
    }

    /**
     * Return the datastore value(s) of the primary key columns for the
     * given oid: a single value for one column, otherwise an array.
     */
    public Object getDataStoreValue(Object oid) {
        // Column count decides the shape of the result: one column gives a single value, several
        // give an array.
        Column[] cols = getFieldOrderPrimaryKeyColumns();
        // A null oid with one key column maps to a single null value.
        if (oid == null && cols.length == 1)
            return null;
        // A null oid with several columns yields one null slot per column.
        if (oid == null && cols.length > 1)
            return new Object[cols.length];

        // datastore identity
        if (getIdentityType() == 1)
            return new Long(((ObjectIds.Id) oid).id);
        // An oid of the wrong class yields an all-null array sized to the columns.
        if (!getObjectIdClass().isInstance(oid))
            return new Object[cols.length];

        // application identity: gather the values of each pk field
        Object[] load = new Object[cols.length];
        // pks holds one value per primary-key field, matching the order of
        // getPrimaryKeyFieldMappings().
        Object[] pks = ObjectIds.toPKValues(oid, this);
        FieldMapping[] fields = getPrimaryKeyFieldMappings();
        int loadIndex = 0;
        for (int i = 0; i < fields.length; i++) {
            // A field spanning several columns returns an array of values. Example: pk fields A
            // (one column) and B (two columns) fill load[0] from A, then copy B's two values into
            // load[1] and load[2], and loadIndex ends at 3.
            Object val = fields[i].getDataStoreValue(pks[i]);
            if (fields[i].getColumns().length == 1)
                load[loadIndex] = val;
            else {
                Object[] vals = (Object[]) val;
                System.arraycopy(vals, 0, load, loadIndex, vals.length);
            }
            loadIndex += fields[i].getColumns().length;
        }
        // Unwrap so that single-column keys are returned as a bare value.
        if (load.length == 1)
            return load[0];
        return load;
    }

    /**
     * Build the object id from the given primary key columns of the result,
     * or return null if a key value is null.
     */
    public Object getObjectId(Result res, Column[] cols) throws SQLException {
        // datastore identity
        if (getIdentityType() == 1) {
            // Datastore identity reads only the first column; a null there means the row has no
            // id.
            long id = res.getLong(cols[0]);
            if (res.wasNull())
                return null;
            // The new id carries this mapping as its second argument.
            return new ObjectIds.Id(id, this);
        }

        FieldMapping[] fields = getPrimaryKeyFieldMappings();
        Object[] pks = new Object[fields.length];
        int idx = 0;
        for (int i = 0; i < fields.length; i++) {
            // Each application-identity pk field must be a PrimaryKeyMapping, or the cast throws
            // ClassCastException.
            PrimaryKeyMapping pkMapping = (PrimaryKeyMapping) fields[i];
            // idx is the offset of this field's first column within cols, so multi-column fields
            // read consecutive columns.
            pks[i] = pkMapping.getPrimaryKeyValue(res, cols, idx);
            // Checked after every field, so any null key part makes the whole oid null.
            if (res.wasNull())
                return null;
            idx += fields[i].getColumns().length;
        }
        // Turns the per-field values back into an object id, the reverse of the toPKValues call in
        // getDataStoreValue.
        return ObjectIds.fromPKValues(pks, this);
    }

    /**
     * Return an instance of this mapping class with the given metadata set.
     */
    public ClassMapping newInstance(ClassMetaData meta) {
        // Requires every mapping subclass to declare a constructor taking ClassMetaData.
        return ClassMapping.forName(getClass().getName(), meta);
    }

    /**
     * Create a mapping with the given name and metadata.
     */
    private static ClassMapping forName(String type, ClassMetaData meta) {
        try {
        	// Loads and initializes the class through this class's own loader, not the persistence
        	// manager's loader.
        	Class mappingClass = Class.forName (type, true, 
				ClassMapping.class.getClassLoader());
            Constructor cons = mappingClass.getDeclaredConstructor(new Class[] { 
				ClassMetaData.class });
            // Every checked or runtime exception from lookup or construction is wrapped below.
            return (ClassMapping) cons.newInstance(new Object[]{ meta });
        } catch (Exception e) {
            throw new JDOFatalInternalException (e.toString(), e);
        }
    }

    /**
     * Create a table for this mapping.
     */
    protected Table createTable(Schema schema) {
        // With no schema given, the configuration names the schema for new tables; it is created
        // in the schema group if absent.
        if (schema == null) {
            JDBCConfiguration conf = (JDBCConfiguration) 
                getMappingRepository().getConfiguration();
            String schemaName = Schemas.getNewTableSchema(conf);
            SchemaGroup group = getSchemaGroup();
            schema = group.getSchema(schemaName);
            if (schema == null)
                schema = group.addSchema(schemaName);
        }

        DBDictionary dict = getDBDictionary();
        // The base name is the unqualified class name with '$' replaced, so "a.b.Outer$Inner"
        // becomes "Outer_Inner".
        String name = getDescribedType().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        name = name.replace('$', '_');

        // The dictionary may alter the name to make it valid in the schema; the primary key is
        // named from the same base name.
        Table table = schema.addTable(dict.getValidTableName(name, schema));
        table.addPrimaryKey(dict.getValidPrimaryKeyName(name, table));
        return table;
    }


    //-----------------------------------------------------------------
    // Extension methods
    //-----------------------------------------------------------------

    public String getUseClassMapping() {
        return getStringExtension(USE_CLASS_MAP);
    }

    /**
     * Each setter removes first, so null clears the extension and a non-null value replaces the
     * previous one.
     */
    public void setUseClassMapping (String useClassMap) {
        removeExtension(USE_CLASS_MAP);
        if (useClassMap != null) {
            addExtension(USE_CLASS_MAP, useClassMap);
        }
    }

    public String getUseVersionIndicator() {
        return getStringExtension(USE_VERSION_IND);
    }

    public void setUseVersionIndicator (String ind) {
        removeExtension(USE_VERSION_IND);
        if (ind != null) {
            addExtension(USE_VERSION_IND, ind);
        }
    }

    public String getUseClassIndicator() {
        return getStringExtension(USE_CLASS_IND);
    }

    public void setUseClassIndicator (String ind) {
        removeExtension(USE_CLASS_IND);
        if (ind != null) {
            addExtension(USE_CLASS_IND, ind);
        }
    }

    public int getRefDeleteAction() {
        // Returns 0 when the extension is absent or not recognized.
        return getDeleteActionConstant(getStringExtension(REF_DELETE_ACTION));
    }

    public boolean isRefDeleteActionDeferred() {
        String str = getStringExtension(REF_DELETE_ACTION);
        // Only a stored string ending in "-deferred" counts as deferred.
        return str != null && str.endsWith("-deferred");
    }

    /**
     * Action 0 only clears the extension.
     */
    public void setRefDeleteAction(int action, boolean deferred) {
        removeExtension(REF_DELETE_ACTION);
        // 0 means unset
        if(action != 0) {
            String str = getDeleteActionConstant(action);
            // "none" never gets the deferred suffix. Example: action 3 with deferred true stores
            // "cascade-deferred", which getRefDeleteAction maps back to 3.
            if(deferred && !"none".equals(str)) {
                str = str + "-deferred";
            }
            addExtension(REF_DELETE_ACTION, str);
        }    
    }

    /**
     * Return the constant associated with the given action:
     * 0 unset, 1 none, 2 exception, 3 cascade.
     */
    private int getDeleteActionConstant(String str) {
        // Prefix matching lets a "-deferred" suffix still decode to its base action.
        if (str == null)
            return 0;
        else if (str.startsWith("exception"))
            return 2;
        else if (str.startsWith("cascade"))
            return 3;
        else if (str.startsWith("none"))
            return 1;
        return 0;
    }
  
    /**
     * Return the string description of the given delete action.
     */
    private String getDeleteActionConstant(int i) {
        // The inverse of the string parser; any value outside 1 to 3 gives null.
        switch (i) {
            case 1: return "none";
            case 2: return "exception";
            case 3: return "cascade";
        }
        return null;        
    }

    //-----------------------------------------------------------------
    // Metadata methods
    //-----------------------------------------------------------------

    public ClassLoader getPMClassLoader() {
        return _meta.getPMClassLoader();
    }

    public void setPMClassLoader(ClassLoader loader) {
        _meta.setPMClassLoader(loader);
    }

    public boolean getValidate() {
        return _meta.getValidate();
    }

    public void setValidate(boolean val) {
        _meta.setValidate(val);
    }

    public JDOMetaDataRepository getRepository() {
        return _repos;
    }

    public void setRepository(JDOMetaDataRepository repos) {
        // The argument must be a MappingRepository, otherwise the cast throws. The wrapped
        // metadata gets that repository's plain metadata repository, or null.
        _repos = (MappingRepository) repos;
        if (_repos != null)
            _meta.setRepository(_repos.getMetaDataRepository());
        else
            _meta.setRepository(null);
    }

    public MappingRepository getMappingRepository() {
        return _repos;
    }

    public File getSourceFile() {
        return _meta.getSourceFile();
    }

    public void setSourceFile(File file) {
        _meta.setSourceFile(file);
    }

    public Class getDescribedType() {
        return _meta.getDescribedType();
    }

    public void setDescribedType(Class type) {
        _meta.setDescribedType(type);
    }

    public Class getPCSuperclass() {
        return _meta.getPCSuperclass();
    }

    public void setPCSuperclass(Class type) {
        _meta.setPCSuperclass(type);
    }

    public ClassMetaData getPCSuperclassMetaData() {
        // Answers from the mapping set by setPCSuperclassMapping, not from the wrapped metadata.
        return _superMapping;
    }

    public ClassMapping getPCSuperclassMapping() {
        return _superMapping;
    }

    public ClassMapping[] getPCSubclassMappings() {
        // With no repository there is nothing to look up, so the result is empty.
        if (_repos == null)
            return new ClassMapping[0];

        // The repository is queried outside the lock; only the cache check and rebuild are
        // synchronized.
        Class[] subs = _repos.getPCSubclasses(getDescribedType());
        synchronized (this) {
            // Rebuilds when there is no cache yet or the subclass count has changed since the last
            // build.
            if (_subMappings == null || _numSubs != subs.length) {
                if (subs.length != 0) {
                    Collection subList = new ArrayList(subs.length);
                    for (int i = 0; i < subs.length; i++) {
                        ClassMapping meta = _repos.getMapping
                            (subs[i], getPMClassLoader(), false);
                        // Subclasses for which the repository has no mapping are dropped.
                        if (meta != null)
                            subList.add(meta);
                    }

                    _subMappings = (ClassMapping[]) subList.toArray
                        (new ClassMapping[subList.size()]);
                    _numSubs = subs.length;
                } else {
                    _subMappings = new ClassMapping[0];
                    _numSubs = 0;
                }
            }
        }
        // Callers share the cached array instance.
        return _subMappings;
    }

    public void setPCSuperclassMapping(ClassMapping meta) {
        _superMapping = meta;
    }

    public int getIdentityType() {
        return _meta.getIdentityType();
    }

    public void setIdentityType(int strategy) {
        _meta.setIdentityType(strategy);
    }

    public Class getObjectIdClass() {
        return _meta.getObjectIdClass();
    }

    public void setObjectIdClass(Class type) {
        _meta.setObjectIdClass(type);
    }

    public boolean getRequiresExtent() {
        return _meta.getRequiresExtent();
    }

    public void setRequiresExtent(boolean extent) {
        _meta.setRequiresExtent(extent);
    }

    public FieldMetaData[] getFields() {
        return _meta.getFields();
    }

    public FieldMetaData[] getPrimaryKeyFields() {
        return _meta.getPrimaryKeyFields();
    }

    public FieldMetaData[] getDeclaredFields() {
        return _meta.getDeclaredFields();
    }

    public FieldMetaData getField(int index) {
        return _meta.getField(index);
    }

    public FieldMetaData getDeclaredField(int index) {
        return _meta.getDeclaredField(index);
    }

    public FieldMetaData getField(String name) {
        return _meta.getField(name);
    }

    public FieldMetaData getDeclaredField(String name) {
        return _meta.getDeclaredField(name);
    }

    public FieldMetaData[] getDeclaredUnmanagedFields() {
        return _meta.getDeclaredUnmanagedFields();
    }

    public void addDeclaredField(FieldMetaData field) {
        _meta.addDeclaredField(field);
    }

    public boolean removeDeclaredField(FieldMetaData field) {
        return _meta.removeDeclaredField(field);
    }

    public boolean isEnhanced() {
        return _meta.isEnhanced();
    }

    public boolean isInstanceCallbacks() {
        return _meta.isInstanceCallbacks();
    }

    public boolean getCanCache() {
        return _meta.getCanCache();
    }

    public void setCanCache(boolean cache) {
        _meta.setCanCache(cache);
    }

    public String getDataCacheName() {
        return _meta.getDataCacheName();
    }

    public void setDataCacheName(String name) {
        _meta.setDataCacheName(name);
    }

    public int getDataCacheTimeout() {
        return _meta.getDataCacheTimeout();
    }

    public void setDataCacheTimeout(int timeout) {
        _meta.setDataCacheTimeout(timeout);
    }

    public boolean isDetachable() {
        return _meta.isDetachable();
    }

    public void setDetachable(boolean detachable) {
        _meta.setDetachable(detachable);
    }

    public int compareTo(Object obj) {
        return _meta.compareTo(obj);
    }

    public FieldMapping[] getFieldMappings() {
        // Each array accessor resolves first, so these accessors return null only if resolve()
        // leaves the array unset.
        resolve();
        return _allFields;
    }

    public FieldMapping[] getDeclaredFieldMappings() {
        resolve();
        return _fields;
    }

    public FieldMapping[] getPrimaryKeyFieldMappings() {
        resolve();
        return _pkFields;
    }

    public FieldMapping getFieldMapping(int index) {
        // Looks up the metadata by index or name, then goes through the private lookup, which may
        // create and cache a mapping and returns null for non-persistent fields.
        return getFieldMapping(getField(index));
    }

    public FieldMapping getDeclaredFieldMapping(int index) {
        return getFieldMapping(getDeclaredField(index));
    }

    public FieldMapping getFieldMapping(String name) {
        return getFieldMapping(getField(name));
    }

    public FieldMapping getDeclaredFieldMapping(String name) {
        return getFieldMapping(getDeclaredField(name));
    }

    public void addDeclaredFieldMapping(FieldMapping field) {
        // Clears the cached arrays so the next accessor includes the new mapping; a mapping for
        // the same metadata is replaced.
        invalidateResolve();
        field.setOwner(this);
        _fieldMap.put(field.getMetaData(), field);
    }

    public boolean removeDeclaredFieldMapping(FieldMapping field) {
        // A null field or one not in the map returns false without invalidating.
        boolean rem = field != null && _fieldMap.remove(field.getMetaData())
            != null;
        if (rem)
            invalidateResolve();
        return rem;
    }

    /**
     * Whether the field mapping arrays and the metadata are resolved.
     */
    public boolean isResolved() {
        // Both the field arrays and the wrapped metadata must be resolved.
        return _resolved && _meta.isResolved();
    }

    /**
     * Fill in the field mapping arrays.
     */
    public boolean resolve() {
        // The metadata is resolved on every call, even when the cached arrays are still valid.
        _meta.resolve();

        // since this data is just cache, if we've resolved we're good
        if (_resolved)
            return false;

        // create mappings for all declared fields
        FieldMetaData[] fmds = getDeclaredFields();
        // Called for its side effect of reflecting and caching a mapping for each declared
        // persistent field; the returned value is ignored.
        for (int i = 0; i < fmds.length; i++)
            getFieldMapping(fmds[i]);
        _fields = (FieldMapping[]) _fieldMap.values().toArray
            (new FieldMapping[_fieldMap.size()]);

        // build an array consisting of all superclass fields followed by
        // our declared fields
        if (_superMapping != null) {
            // Calling the superclass accessor resolves it first, so the hierarchy is resolved from
            // the top down.
            FieldMapping[] superFields = _superMapping.
                getFieldMappings();
            _allFields = new FieldMapping[superFields.length + _fields.length];
            for (int i = 0; i < superFields.length; i++)
                _allFields[i] = superFields[i];
            for (int i = 0; i < _fields.length; i++)
                _allFields[superFields.length + i] = _fields[i];
        } else
            _allFields = _fields;

        // collect the pk fields
        FieldMetaData[] pks = _meta.getPrimaryKeyFields();
        // Sized by the metadata's primary-key count and filled in _allFields order, so superclass
        // keys come first.
        _pkFields = new FieldMapping[pks.length];
        int pk = 0;
        for (int i = 0; i < _allFields.length; i++)
            if (_allFields[i].isPrimaryKey())
                _pkFields[pk++] = _allFields[i];

        // Set only after every array is built, so an exception above leaves this mapping
        // unresolved.
        _resolved = true;
        return true;
    }

    /**
     * Clear cached field arrays.
     */
    public void invalidateResolve() {
        // Only the cached arrays are cleared; _fieldMap keeps its mappings and the metadata stays
        // resolved.
        _fields = null;
        _allFields = null;
        _pkFields = null;
        _resolved = false;
    }

    /**
     * Return the mapping for this metadata.
     */
    private FieldMapping getFieldMapping(FieldMetaData fmd) {
        // persist fields / props only (management 3)
        if (fmd == null 
            || fmd.getManagement() != 3)
            return null;

        // is the field ours?
        if (fmd.getOwner() != _meta)
            return (_superMapping == null) ? null : _superMapping.
                getFieldMapping(fmd);

        // is there a mapping cached for this field?
        FieldMapping mapping = (FieldMapping) _fieldMap.get(fmd);
        // Mappings are created lazily through the repository, and with no repository set a
        // localized JDOUserException names the field.
        if (mapping == null) {
            // nope, so reflect one
            if (_repos == null)
                throw new JDOUserException(_loc.get("no-repos", fmd.getFullName()));
            mapping = _repos.getFieldMapping(fmd, this);
            // The owner is set before caching, as in addDeclaredFieldMapping.
            mapping.setOwner(this);
            _fieldMap.put(fmd, mapping);
        }
        return mapping;
    }

    public String toString() {
        // Uses the described type's fully qualified name.
        return getDescribedType().getName();
    }
}
