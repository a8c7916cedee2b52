package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOHelper;

/**
 * Cached state of one persistent instance. Field values and load flags are indexed by the field
 * index in the class metadata. The oid and type are fixed once built.
 */
public class PCData
    implements  Serializable
{
    public final Object oid;
    public final Class type;

    /**
     * Field values; persistence-capable references are stored as object ids.
     */
    private final Object[] _data;

    /**
     * Bitmask for loaded state, since we can't rely on null values to indicate
     * this (e.g. you could select a null value, or the _data array could be
     * full of nulls for the initial load).
     */
    private final BitSet _loaded;

    /**
     * Version of the cached data.
     */
    private Object _version = null;

    public PCData(Object oid, ClassMetaData meta)
    {
        this.oid = oid;
        type = meta.getDescribedType();

        // Both the array and the bit set are sized to the class's field count. Any index at or
        // past that count throws in _data.
        int len = meta.getFields().length;
        _data = new Object[len];
        _loaded = new BitSet(len);
    }

    /**
     * Return the cached value of the given field.
     */
    public Object getData(int index)
    {
        return _data[index];
    }

    /**
     * Marks the field loaded even when val is null, because a cached null is a real value.
     */
    public void setData(int index, Object val)
    {
        _loaded.set(index);
        _data[index] = val;
    }

    public boolean getLoaded(int index)
    {
        return _loaded.get(index);
    }

    public void setLoaded(int index, boolean loaded)
    {
        if(loaded)
            _loaded.set(index);
        else
            _loaded.clear(index);
    }

    public Object getVersion()
    {
        return _version;
    }

    public void setVersion(Object version)
    {
        _version = version;
    }

    /**
     * Load all fields.
     */
    public void load(StateManagerImpl sm, Object conn)
    {
        // length() is one past the highest set bit. For loaded bits {0, 3} it is 4, so indexes 0
        // to 3 are visited and 1 and 2 return false.
        int len = _loaded.length();
        for (int i = 0; i < len; i++)
            load(sm, i, conn);
    }

    /**
     * Load the specified field.
     */
    public boolean load(StateManagerImpl sm, int field, Object conn)
    {
        // Unloaded fields return false without touching the state manager.
        if (!_loaded.get(field))
            return false;

        // The version is applied for every loaded field, including one whose type code then falls
        // to default and returns false.
        sm.setVersion(_version);

        FieldMetaData fmd = sm.getMetaData().getField(field);
        int type = fmd.getTypeCode ();

        switch (type)
        {
        // Primitive codes unbox directly, so a loaded primitive field must hold a non-null wrapper
        // or this throws NullPointerException.
        case 0:
            sm.storeBooleanField(field, ((Boolean) _data [field]).booleanValue());
            break;
        case 1:
            sm.storeByteField(field, ((Byte) _data [field]).byteValue());
            break;
        case 2:
            sm.storeCharField(field, ((Character) _data [field]).charValue());
            break;
        case 3:
            sm.storeDoubleField(field, ((Double) _data [field]).doubleValue());
            break;
        case 4:
            sm.storeFloatField(field, ((Float) _data [field]).floatValue());
            break;
        case 5:
            sm.storeIntField(field, ((Integer) _data [field]).intValue());
            break;
        case 6:
            sm.storeLongField(field, ((Long) _data [field]).longValue());
            break;
        // These codes go through getData: code 14 is cloned, code 15 is resolved from its oid, and
        // the rest are passed through as stored.
        case 7:
        case 10:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
            sm.storeObjectField(field, getData(sm.getPersistenceManager (), conn,
                _data [field], type));
            break;
        case 8:
            sm.storeShortField(field, ((Short) _data [field]).shortValue());
            break;
        case 9:
            sm.storeStringField(field, (String) _data [field]);
            break;
        case 11:
            // Arrays are cached as a List and rebuilt here into a new array of the element type.
            // Array.set unwraps wrappers for primitive element types.
            if (_data[field] != null)
            {
                List list = (List) _data[field];
                Object array = Array.newInstance(fmd.getElementType(), 
                    list.size());
                int index = 0;
                for (Iterator iter = list.iterator(); iter.hasNext(); index++)
                {
                    Array.set(array, index, getData(sm.getPersistenceManager(), conn, 
                        iter.next(), fmd.getElementTypeCode()));
                }
                sm.storeObjectField(field, array);
            }
            else
                sm.storeObjectField(field, null);
            break;
        case 12:
            if (_data[field] != null)
            {
                int elementType = fmd.getElementTypeCode();
                Collection collection = (Collection) _data[field];
                // The field receives a new collection of resolved elements: a set for a set
                // field, else a list.
                Collection copy = (Set.class.isAssignableFrom(fmd.getType()))
                    ? (Collection) new HashSet() : new ArrayList(collection.size());
                for (Iterator iter = collection.iterator(); iter.hasNext();)
                {
                    copy.add(getData(sm.getPersistenceManager(), conn, iter.next(), 
                        elementType));
                }
                sm.storeObjectField(field, copy);
            }
            else
                sm.storeObjectField(field, null);
            break;
        case 13:
            if (_data[field] != null)
            {
                int keyType = fmd.getKeyTypeCode();
                int valueType = fmd.getElementTypeCode();
                Map map = (Map) _data[field];
                // Keys are resolved too. Keys that resolve to equal objects, such as two lookups
                // that both give null, collapse into one entry.
                Map copy = new HashMap();
                for (Iterator iter = map.entrySet().iterator(); iter.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = getData(sm.getPersistenceManager(), conn, entry.getKey(),
                        keyType);
                    Object value = getData(sm.getPersistenceManager(), conn, entry.getValue(),
                        valueType);
                    copy.put(key, value);
                }
                sm.storeObjectField(field, copy);
            }
            else
                sm.storeObjectField(field, null);
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Store all loaded fields.
     */
    public void store(StateManagerImpl sm)
    {
        store(sm, sm.getLoaded());
    }

    /**
     * Store the given fields. 
     */
    public void store(StateManagerImpl sm, BitSet fields)
    {
        // One new version is taken per call, even when no bits are set in fields.
        _version = sm.getNextVersion();

        int len = fields.length();
        for (int i = 0; i < len; i++)
        {
            // getCacheableValue returns null without setting the loaded bit for fields it will not
            // cache.
            if (fields.get(i))
                _data[i] = getCacheableValue(sm, i);
        }
    }

    /**
     * Store the specified field.
     */
    public void store(StateManagerImpl sm, int field)
    {
        _version = sm.getNextVersion();
        _data[field] = getCacheableValue(sm, field);
    }

    /**
     * Get the data value for the specified field of the given
     * persistence capable class' state manager. Dates are cloned and
     * persistence capable references are replaced by their object ids.
     */
    private Object getCacheableValue(StateManagerImpl sm, int field)
    {
        // Only fields with management code 3 that pass canCache are converted. Anything else
        // returns null and leaves the loaded bit as it was.
        FieldMetaData fmd = sm.getMetaData().getField(field);
        int type = fmd.getTypeCode();

        // only fields with management code 3 that can be put in the cache
        // are handled
        if (fmd.getManagement() != 3
            || !canCache(type, false, fmd.isEmbedded()))
            return null;

        // fetch copy in case we have to translate to an array
        Object value = fetchField(sm, field);
        // A null field value is cacheable. The loaded bit separates it from an uncached null.
        if (value == null){
            _loaded.set(field);
            return null;
        }

        int length;
        switch (type)
        {
            case 11:
                // Arrays, collections and maps are cached only if their element, key and value
                // types pass canCache as nested, so containers of containers are skipped.
                if (!canCache(fmd.getElementTypeCode(), true, false))
                    return null;

                length = Array.getLength(value);
                List list = new ArrayList(length);
                for (int index = 0; index < length; index++)
                {
                    // Each element is converted: dates are cloned and code 15 references become
                    // object ids.
                    list.add(getCacheableValue(Array.get(value, index),
                        fmd.getElementTypeCode()));
                }
                _loaded.set(field);
                return list;
            case 12:
                int elementType = fmd.getElementTypeCode();
                if (!canCache(elementType, true, false))
                    return null;
                Collection collection = (Collection) value;
                Collection copy = new ArrayList(collection.size());
                for (Iterator iter = collection.iterator(); iter.hasNext();)
                {
                    copy.add(getCacheableValue(iter.next(), elementType));
                }
                _loaded.set(field);
                return copy;
            case 13:
                int keyType = fmd.getKeyTypeCode();
                int valueType = fmd.getElementTypeCode();
                if (!canCache(keyType, true, false) || !canCache(valueType, true, false))
                    return null;
                Map map = (Map) value;
                Map mcopy = new HashMap();
                for (Iterator iter = map.entrySet().iterator(); iter.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    mcopy.put(getCacheableValue(entry.getKey(), keyType),
                        getCacheableValue(entry.getValue(), valueType));
                }
                _loaded.set(field);
                return mcopy;
            default:
                _loaded.set(field);
                return getCacheableValue(value, type);
        }
    }

    /**
     * Converts one value for the cache. Container codes give null, and canCache with nested set
     * already keeps them from reaching here.
     */
    private Object getCacheableValue(Object value, int type)
    {
        switch(type)
        {
        case 11:
        case 12:
        case 13:
            return null;
        case 14 :
            return (value == null) ? null : ((Date)value).clone();
        case 15 :
            return JDOHelper.getObjectId(value);
        default:
            return value;
        }
    }

    /**
     * Decides whether a type code can be cached. Containers are allowed only at the top level, and
     * code 15 only when the field is not embedded.
     */
    private boolean canCache(int type, boolean nested, boolean embedded)
    {
        switch (type)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                return true;
            case 11:
            case 12:
            case 13:
                return !nested;
            case 15:
                return !embedded;
            default:
                return false;
        }
    }

    /**
     * Fetch the value of the given field, wrapping primitive values.
     */
    private static Object fetchField(StateManagerImpl sm, int field)
    {
        FieldMetaData fmd = sm.getMetaData().getField(field);
        switch (fmd.getTypeCode())
        {
        case 0:
            return (sm.fetchBooleanField(field)) ? Boolean.TRUE : Boolean.FALSE;
        case 1:
            return new Byte(sm.fetchByteField(field));
        case 2:
            return new Character(sm.fetchCharField(field));
        case 3:
            return new Double(sm.fetchDoubleField(field));
        case 4:
            return new Float(sm.fetchFloatField(field));
        case 5:
            return new Integer(sm.fetchIntField(field));
        case 6:
            return new Long(sm.fetchLongField(field));
        case 8:
            return new Short(sm.fetchShortField(field));
        case 9:
            return sm.fetchStringField(field);
        default:
            return sm.fetchObjectField(field);
        }

    }

    /**
     * Return the data for this field.
     */
    private Object getData(PersistenceManagerImpl pm, Object conn, 
        Object o, int type)
    {
        // Null passes through with no clone or lookup.
        if (o == null)
            return null;
        switch (type)
        {
        case 14 :
            // Dates are cloned on both store and load, so the cache and the instance never share
            // one Date object.
            return ((Date)o).clone();
        case 15 :
            return lookup(pm, conn, o);
        default:
            return o;
        }
    }

    /**
     * Resolves an oid through the persistence manager. A null oid or a JDODataStoreException gives
     * a null field value rather than an error.
     */
    protected Object lookup(PersistenceManagerImpl pm, Object conn, Object oid)
    {
        if (oid == null)
            return null;
        
        try
        {
            return pm.getObjectById(oid, conn);
        }
        catch (JDODataStoreException jdoe)
        {
            return null;
        }
    }
}
