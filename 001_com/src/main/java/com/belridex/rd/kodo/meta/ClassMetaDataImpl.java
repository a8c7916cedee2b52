/*
 * Holds the metadata of one persistence-capable class and works out its field layout on demand.
 * Declared fields, managed or not, sit in one list under that list's own lock. resolve runs under
 * the object's lock: it splits the list, sorts the managed fields, numbers them after the
 * superclass's fields and caches four arrays. Setters that change the layout mark it unresolved,
 * and every field getter resolves first when needed. Identity type, object id class and field
 * lookup by name fall back to the superclass metadata obtained through the repository.
 */
package com.belridex.rd.kodo.meta;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.jdo.spi.PersistenceCapable;

/**
 * Concrete implementation of {@link ClassMetaData}.
 */
public class ClassMetaDataImpl
    extends ExtensionsImpl
    implements ClassMetaData
{
    private static final FieldMetaData[] EMPTY = new FieldMetaData[0];

    private Class _type = null;
    private Class _super = null;
    private Class _oid = null;
    /**
     * 0 means not set, in which case getIdentityType derives the type.
     */
    private int _identity = 0;
    private boolean _extent = true;
    private boolean _cache = true;
    private String _cacheName = null;
    private int _cacheTimeout = Integer.MAX_VALUE;
    private boolean _detachable = false;
    private boolean _validate = true;
    private ClassLoader _loader = null;
    private JDOMetaDataRepository _repos = null;
    private File _file = null;

    // every declared field, managed or not, in the order added
    private final List _declared = new ArrayList();

    // built by resolve
    private boolean _resolved = false;
    /**
     * _fields holds the sorted declared managed fields and _allFields puts the superclass's fields
     * before them; _pkFields and _unmanaged are filtered out. resolve replaces all four together,
     * and the getters return these arrays themselves, not copies.
     */
    private FieldMetaData[] _fields = null;
    private FieldMetaData[] _allFields = null;
    private FieldMetaData[] _pkFields = null;
    private FieldMetaData[] _unmanaged = null;

    public ClassMetaDataImpl()
    {
    }

    public ClassMetaDataImpl(Class type)
    {
        _type = type;
    }

    public ClassLoader getPMClassLoader()
    {
        return _loader;
    }

    public void setPMClassLoader(ClassLoader loader)
    {
        _loader = loader;
    }

    public boolean getValidate()
    {
        return _validate;
    }

    public void setValidate(boolean validate)
    {
        _validate = validate;
    }

    public JDOMetaDataRepository getRepository()
    {
        return _repos;
    }

    public void setRepository(JDOMetaDataRepository repos)
    {
        // Superclass lookup and field type resolution both need the repository, so changing it
        // forces a new resolve.
        _repos = repos;
        invalidateResolve();
    }

    public File getSourceFile()
    {
        return _file;
    }

    public void setSourceFile(File file)
    {
        _file = file;
    }

    public Class getDescribedType()
    {
        return _type;
    }

    public void setDescribedType(Class type)
    {
        _type = type;
    }

    public Class getPCSuperclass()
    {
        return _super;
    }

    public void setPCSuperclass(Class type)
    {
        _super = type;
        // The superclass sets the index offset of the declared fields, so the layout must be
        // rebuilt.
        invalidateResolve();
    }

    public ClassMetaData getPCSuperclassMetaData()
    {
        if (_super == null || _repos == null)
            return null;
        // With no superclass or no repository, no superclass metadata is found and the class acts
        // as a root.
        return _repos.getMetaData(_super, _loader, true);
    }

    public int getIdentityType()
    {
        // Example: with no explicit type, a root class that has an object id class reports
        // ID_APPLICATION, a root without one reports ID_DATASTORE, and a subclass reports whatever
        // its base reports.
        if (_identity != 0)
            return _identity;
        // a subclass shares the identity of its base class
        ClassMetaData sup = getPCSuperclassMetaData();
        if (sup != null)
            return sup.getIdentityType();
        return (_oid == null) ? ID_DATASTORE : ID_APPLICATION;
    }

    public void setIdentityType(int type)
    {
        _identity = type;
    }

    public Class getObjectIdClass()
    {
        // The class's own object id class wins; otherwise the nearest superclass that has one
        // supplies it.
        if (_oid != null)
            return _oid;
        ClassMetaData sup = getPCSuperclassMetaData();
        return (sup == null) ? null : sup.getObjectIdClass();
    }

    public void setObjectIdClass(Class type)
    {
        _oid = type;
    }

    public boolean getRequiresExtent()
    {
        return _extent;
    }

    public void setRequiresExtent(boolean extent)
    {
        _extent = extent;
    }

    public FieldMetaData[] getFields()
    {
        // Each field getter resolves lazily, so it reflects fields added or removed since the last
        // call.
        resolveFields();
        return _allFields;
    }

    public FieldMetaData[] getPrimaryKeyFields()
    {
        resolveFields();
        return _pkFields;
    }

    public FieldMetaData[] getDeclaredFields()
    {
        resolveFields();
        return _fields;
    }

    public FieldMetaData getField(int index)
    {
        FieldMetaData[] fields = getFields();
        // A negative or too-large index gives null rather than an exception.
        return (index < 0 || index >= fields.length) ? null : fields[index];
    }

    public FieldMetaData getDeclaredField(int index)
    {
        FieldMetaData[] fields = getDeclaredFields();
        return (index < 0 || index >= fields.length) ? null : fields[index];
    }

    public FieldMetaData getField(String name)
    {
        // A field declared here hides a superclass field of the same name; otherwise lookup climbs
        // the superclass chain one level at a time.
        FieldMetaData fmd = getDeclaredField(name);
        if (fmd != null)
            return fmd;
        ClassMetaData sup = getPCSuperclassMetaData();
        return (sup == null) ? null : sup.getField(name);
    }

    public FieldMetaData getDeclaredField(String name)
    {
        synchronized (_declared)
        {
            // Scans every declared field, unmanaged ones included, and needs no resolve.
            for (Iterator itr = _declared.iterator(); itr.hasNext();)
            {
                FieldMetaData fmd = (FieldMetaData) itr.next();
                if (fmd.getName().equals(name))
                    return fmd;
            }
        }
        return null;
    }

    public FieldMetaData[] getDeclaredUnmanagedFields()
    {
        resolveFields();
        return _unmanaged;
    }

    public void addDeclaredField(FieldMetaData field)
    {
        synchronized (_declared)
        {
            // The list lock is reentrant, so the lookup and the replacement run as one step and
            // two fields of one name never sit in the list together.
            FieldMetaData old = getDeclaredField(field.getName());
            if (old != null)
                _declared.remove(old);
            field.setOwner(this);
            _declared.add(field);
        }
        invalidateResolve();
    }

    public boolean removeDeclaredField(FieldMetaData field)
    {
        boolean rem;
        synchronized (_declared)
        {
            rem = _declared.remove(field);
        }
        // Only an actual removal forces a new resolve.
        if (rem)
            invalidateResolve();
        return rem;
    }

    public boolean isEnhanced()
    {
        return _type != null && PersistenceCapable.class.isAssignableFrom
            (_type);
    }

    public boolean isInstanceCallbacks()
    {
        // Walks the class and each superclass, comparing the names of the interfaces each one
        // lists directly with the JDO callback interface.
        for (Class cls = _type; cls != null; cls = cls.getSuperclass())
        {
            Class[] ifaces = cls.getInterfaces();
            for (int i = 0; i < ifaces.length; i++)
                if ("javax.jdo.InstanceCallbacks".equals(ifaces[i].getName()))
                    return true;
        }
        return false;
    }

    public boolean getCanCache()
    {
        return _cache;
    }

    public void setCanCache(boolean cache)
    {
        _cache = cache;
    }

    public String getDataCacheName()
    {
        return _cacheName;
    }

    public void setDataCacheName(String name)
    {
        _cacheName = name;
    }

    public int getDataCacheTimeout()
    {
        return _cacheTimeout;
    }

    public void setDataCacheTimeout(int timeout)
    {
        _cacheTimeout = timeout;
    }

    public boolean isDetachable()
    {
        return _detachable;
    }

    public void setDetachable(boolean detachable)
    {
        _detachable = detachable;
    }

    /**
     * Order the fields, number them after the superclass's fields and,
     * once the metadata is in a repository, resolve the field types.
     */
    public synchronized boolean resolve()
    {
        // If already resolved, returns false and keeps the cached arrays.
        if (_resolved)
            return false;

        ClassMetaData sup = getPCSuperclassMetaData();
        // The superclass's fields come first, and their count is the offset for this class's
        // absolute indexes.
        FieldMetaData[] superFields = (sup == null) ? EMPTY : sup.getFields();

        List managed = new ArrayList();
        List unmanaged = new ArrayList();
        synchronized (_declared)
        {
            for (Iterator itr = _declared.iterator(); itr.hasNext();)
            {
                FieldMetaData fmd = (FieldMetaData) itr.next();
                // MANAGE_NONE fields go to the unmanaged list and get no index.
                if (fmd.getManagement() == FieldMetaData.MANAGE_NONE)
                    unmanaged.add(fmd);
                else
                    managed.add(fmd);
            }
        }
        FieldMetaData[] fields = (FieldMetaData[]) managed.toArray
            (new FieldMetaData[managed.size()]);
        // Sorted by FieldMetaData's natural order before numbering, so the indexes follow that
        // order, not the order of addDeclaredField calls.
        Arrays.sort(fields);

        FieldMetaData[] all = new FieldMetaData[superFields.length
            + fields.length];
        System.arraycopy(superFields, 0, all, 0, superFields.length);
        // Example: with three superclass fields and two managed declared fields, the declared
        // fields get declared indexes 0 and 1 and absolute indexes 3 and 4, and all holds five
        // entries.
        for (int i = 0; i < fields.length; i++)
        {
            fields[i].setDeclaredIndex(i);
            fields[i].setIndex(superFields.length + i);
            all[superFields.length + i] = fields[i];
        }

        List pks = new ArrayList();
        // Primary key fields are gathered from all fields, superclass ones included, in absolute
        // index order.
        for (int i = 0; i < all.length; i++)
            if (all[i].isPrimaryKey())
                pks.add(all[i]);

        _fields = fields;
        _allFields = all;
        _pkFields = (FieldMetaData[]) pks.toArray(new FieldMetaData[pks.size()]);
        _unmanaged = (FieldMetaData[]) unmanaged.toArray
            (new FieldMetaData[unmanaged.size()]);
        // Set before the field types are resolved, so a field that calls back into this metadata
        // on the same thread gets the new arrays instead of entering resolve again.
        _resolved = true;

        // field types can only be told persistence-capable by a repository
        if (_repos != null)
            for (int i = 0; i < fields.length; i++)
                fields[i].resolve();
        return true;
    }

    public synchronized boolean isResolved()
    {
        return _resolved;
    }

    public synchronized void invalidateResolve()
    {
        // Only clears the flag; the cached arrays stay until the next getter rebuilds them.
        _resolved = false;
    }

    private synchronized void resolveFields()
    {
        if (!_resolved)
            resolve();
    }

    public int compareTo(Object other)
    {
        // Orders metadata by the fully qualified name of the described class.
        return _type.getName().compareTo(((ClassMetaData) other).
            getDescribedType().getName());
    }

    public String toString()
    {
        return (_type == null) ? "null" : _type.getName();
    }
}
