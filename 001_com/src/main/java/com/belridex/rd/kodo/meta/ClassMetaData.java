package com.belridex.rd.kodo.meta;

import com.belridex.rd.meta.SourceTracker;

import java.io.File;

/**
 * Metadata for a persistence-capable class.
 */
public interface ClassMetaData
    extends Extensions, Comparable, SourceTracker
{
    /**
     * Identity types returned by getIdentityType.
     */
    public static final int ID_DATASTORE   = 1;
    public static final int ID_APPLICATION = 2;
    public static final int ID_NONDURABLE  = 3;

    /**
     * The class loader of the persistence manager this metadata was
     * loaded for.
     */
    public ClassLoader getPMClassLoader();

    public void setPMClassLoader(ClassLoader loader);

    /**
     * Whether the metadata is validated when it is resolved.
     */
    public boolean getValidate();

    public void setValidate(boolean validate);

    /**
     * The repository this metadata belongs to, or null.
     */
    public JDOMetaDataRepository getRepository();

    public void setRepository(JDOMetaDataRepository repos);

    /**
     * The metadata file this metadata was read from, or null.
     */
    public File getSourceFile();

    public void setSourceFile(File file);

    /**
     * The class described.
     */
    public Class getDescribedType();

    public void setDescribedType(Class type);

    /**
     * The persistence-capable superclass, or null.
     */
    public Class getPCSuperclass();

    public void setPCSuperclass(Class type);

    /**
     * The metadata of the persistence-capable superclass, or null.
     */
    public ClassMetaData getPCSuperclassMetaData();

    /**
     * One of {@link #ID_DATASTORE}, {@link #ID_APPLICATION},
     * {@link #ID_NONDURABLE}.
     */
    public int getIdentityType();

    public void setIdentityType(int type);

    /**
     * The application identity class, or null.
     */
    public Class getObjectIdClass();

    public void setObjectIdClass(Class type);

    /**
     * Whether an extent is kept for the class.
     */
    public boolean getRequiresExtent();

    public void setRequiresExtent(boolean extent);

    /**
     * All managed fields, those of the superclasses first, in field index
     * order.
     */
    public FieldMetaData[] getFields();

    /**
     * The primary key fields among all managed fields.
     */
    public FieldMetaData[] getPrimaryKeyFields();

    /**
     * The managed fields declared by this class, ordered by name.
     */
    public FieldMetaData[] getDeclaredFields();

    /**
     * The managed field with the given absolute index, or null.
     */
    public FieldMetaData getField(int index);

    /**
     * The declared managed field with the given relative index, or null.
     */
    public FieldMetaData getDeclaredField(int index);

    /**
     * The field with the given name, looked up in this class and its
     * superclasses, or null.
     */
    public FieldMetaData getField(String name);

    /**
     * The field with the given name declared by this class, or null.
     */
    public FieldMetaData getDeclaredField(String name);

    /**
     * The declared fields that are not managed.
     */
    public FieldMetaData[] getDeclaredUnmanagedFields();

    /**
     * Add a declared field, replacing one of the same name.
     */
    public void addDeclaredField(FieldMetaData field);

    public boolean removeDeclaredField(FieldMetaData field);

    /**
     * Whether the described class is persistence-capable.
     */
    public boolean isEnhanced();

    /**
     * Whether the described class takes instance callbacks.
     */
    public boolean isInstanceCallbacks();

    /**
     * Whether instances may be kept in a data cache.
     */
    public boolean getCanCache();

    public void setCanCache(boolean cache);

    /**
     * The data cache for instances: null or "true" for the default cache,
     * "false" for none, else the name of a cache.
     */
    public String getDataCacheName();

    public void setDataCacheName(String name);

    /**
     * Milliseconds cached instances stay valid; Integer.MAX_VALUE for no
     * timeout.
     */
    public int getDataCacheTimeout();

    public void setDataCacheTimeout(int timeout);

    /**
     * Whether instances may be detached.
     */
    public boolean isDetachable();

    public void setDetachable(boolean detachable);

    /**
     * Order the fields and resolve their types.
     *
     * @return false if the metadata was resolved already
     */
    public boolean resolve();

    /**
     * Whether the metadata is resolved and not invalidated since.
     */
    public boolean isResolved();

    /**
     * Mark the metadata as in need of resolving.
     */
    public void invalidateResolve();
}
