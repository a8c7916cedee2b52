/*
 * Holds a cached copy of one persistent object's field values, keyed by object id and described
 * type, with a version and a per-field loaded mask. The store methods copy values out of a
 * StateManagerImpl into the cache. Primitives are boxed, dates cloned, arrays and collections
 * turned into lists, maps into hash maps, and first-class object references replaced by their
 * object ids. The load methods run the other way: they push the cached version and values back
 * into a StateManagerImpl, cloning dates again and resolving object ids through the persistence
 * manager with the given connection. Field indexes are positions in the class metadata's field
 * array.
 */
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

    /**
     * Sizes the value array and the loaded mask to the metadata's field count, so every later
     * index must be below that count or array access throws. All fields start unloaded and null,
     * with no version.
     */
    public PCData(Object oid, ClassMetaData meta)
    {
        this.oid = oid;
        type = meta.getDescribedType();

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
     * Marks the field loaded as well as storing the value, so a null set here still counts as
     * cached.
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

    /**
     * Clearing the bit leaves the old value in _data; load ignores it because it checks the bit
     * first.
     */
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
        // length() is one past the highest set bit, so fields above it are never visited. Unloaded
        // fields below it make the single-field load return false with no effect. Example: with
        // bits 0 and 3 set, length is 4, and fields 1 and 2 are skipped by that check.
        int len = _loaded.length();
        for (int i = 0; i < len; i++)
            load(sm, i, conn);
    }

    /**
     * Load the specified field.
     */
    public boolean load(StateManagerImpl sm, int field, Object conn)
    {
        // An unloaded field leaves the state manager untouched and reports false.
        if (!_loaded.get(field))
            return false;

        // The cached version is pushed before the value, and again for each loaded field when
        // called from the load-all method.
        sm.setVersion(_version);

        FieldMetaData fmd = sm.getMetaData().getField(field);
        int type = fmd.getTypeCode ();

        // Primitive cases unbox the wrapper that fetchField stored, which is never null. Strings
        // pass straight through, and object-like types go through getData so that dates are cloned
        // and object ids are looked up.
        switch (type)
        {
        case FieldMetaData.TYPE_BOOLEAN:
            sm.storeBooleanField(field, ((Boolean) _data [field]).booleanValue());
            break;
        case FieldMetaData.TYPE_BYTE:
            sm.storeByteField(field, ((Byte) _data [field]).byteValue());
            break;
        case FieldMetaData.TYPE_CHAR:
            sm.storeCharField(field, ((Character) _data [field]).charValue());
            break;
        case FieldMetaData.TYPE_DOUBLE:
            sm.storeDoubleField(field, ((Double) _data [field]).doubleValue());
            break;
        case FieldMetaData.TYPE_FLOAT:
            sm.storeFloatField(field, ((Float) _data [field]).floatValue());
            break;
        case FieldMetaData.TYPE_INT:
            sm.storeIntField(field, ((Integer) _data [field]).intValue());
            break;
        case FieldMetaData.TYPE_LONG:
            sm.storeLongField(field, ((Long) _data [field]).longValue());
            break;
        case FieldMetaData.TYPE_NUMBER:
        case FieldMetaData.TYPE_OBJECT:
        case FieldMetaData.TYPE_DATE:
        case FieldMetaData.TYPE_FCO:
        case FieldMetaData.TYPE_BOOLEAN_OBJ:
        case FieldMetaData.TYPE_BYTE_OBJ:
        case FieldMetaData.TYPE_CHAR_OBJ:
        case FieldMetaData.TYPE_DOUBLE_OBJ:
        case FieldMetaData.TYPE_FLOAT_OBJ:
        case FieldMetaData.TYPE_INT_OBJ:
        case FieldMetaData.TYPE_LONG_OBJ:
        case FieldMetaData.TYPE_SHORT_OBJ:
        case FieldMetaData.TYPE_BIGDECIMAL:
        case FieldMetaData.TYPE_BIGINTEGER:
        case FieldMetaData.TYPE_LOCALE:
            sm.storeObjectField(field, getData(sm.getPersistenceManager (), conn,
                _data [field], type));
            break;
        case FieldMetaData.TYPE_SHORT:
            sm.storeShortField(field, ((Short) _data [field]).shortValue());
            break;
        case FieldMetaData.TYPE_STRING:
            sm.storeStringField(field, (String) _data [field]);
            break;
        // The cache keeps arrays as lists, so a new array of the metadata's element type is built
        // with each element resolved. Example: a list of two object ids with element type TYPE_FCO
        // yields a two-element array of the instances found by lookup, with null where lookup
        // returns null.
        case FieldMetaData.TYPE_ARRAY:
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
        // The cache holds every collection as an ArrayList, whatever the field's collection type.
        case FieldMetaData.TYPE_COLLECTION:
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
        // Keys and values are resolved separately with their own type codes. If two keys resolve
        // to equal objects, the HashMap keeps only the last one put.
        case FieldMetaData.TYPE_MAP:
            if (_data[field] != null)
            {
                int keyType = fmd.getKeyTypeCode();
                int valueType = fmd.getElementTypeCode();
                Map map = (Map) _data[field];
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
        // Type codes not listed, such as TYPE_PC_OBJECT, store nothing and report false even
        // though the loaded bit is set.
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
        // Uses the instance's own loaded mask, so only fields loaded in the state manager are
        // copied.
        store(sm, sm.getLoaded());
    }

    /**
     * Store the given fields. 
     */
    public void store(StateManagerImpl sm, BitSet fields)
    {
        // A new version is taken on every store, before any field is copied, even when the mask is
        // empty.
        _version = sm.getNextVersion();

        // Unset bits in the requested mask leave that field's cached value and loaded bit as they
        // were.
        int len = fields.length();
        for (int i = 0; i < len; i++)
        {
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
        // Unlike the mask variant, this copies the field whether or not it is loaded in the
        // instance.
        _data[field] = getCacheableValue(sm, field);
    }

    /**
     * Get the data value for the specified field of the given
     * persistence capable class' state manager. Dates are cloned and
     * persistence capable references are replaced by their object ids.
     */
    private Object getCacheableValue(StateManagerImpl sm, int field)
    {
        // A rejected field returns null without touching its loaded bit, so the caller overwrites
        // the cached value with null while the bit keeps whatever it had.
        FieldMetaData fmd = sm.getMetaData().getField(field);
        int type = fmd.getTypeCode();

        // only fields with management code 3 that can be put in the cache
        // are handled
        if (fmd.getManagement() != 3
            || !canCache(type, false, fmd.isEmbedded()))
            return null;

        // fetch copy in case we have to translate to an array
        Object value = fetchField(sm, field);
        // A null value is still marked loaded, so a later load writes null back rather than
        // returning false.
        if (value == null){
            _loaded.set(field);
            return null;
        }

        int length;
        switch (type)
        {
            case FieldMetaData.TYPE_ARRAY:
                // canCache refuses nested arrays, collections and maps, so a container of
                // containers is not cached.
                if (!canCache(fmd.getElementTypeCode(), true, false))
                    return null;

                // Example: an int[] of {4, 7} becomes the list [4, 7] of Integers, since Array.get
                // boxes primitive elements.
                length = Array.getLength(value);
                List list = new ArrayList(length);
                for (int index = 0; index < length; index++)
                {
                    list.add(getCacheableValue(Array.get(value, index),
                        fmd.getElementTypeCode()));
                }
                _loaded.set(field);
                return list;
            case FieldMetaData.TYPE_COLLECTION:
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
            case FieldMetaData.TYPE_MAP:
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
     * Converts one value to its cache form. A date is cloned, so later changes to the instance's
     * Date do not reach the cache. A first-class object becomes its object id. Containers yield
     * null, matching canCache's refusal of nested containers.
     */
    private Object getCacheableValue(Object value, int type)
    {
        switch(type)
        {
        case FieldMetaData.TYPE_ARRAY:
        case FieldMetaData.TYPE_COLLECTION:
        case FieldMetaData.TYPE_MAP:
            return null;
        case FieldMetaData.TYPE_DATE :
            return (value == null) ? null : ((Date)value).clone();
        case FieldMetaData.TYPE_FCO :
            return JDOHelper.getObjectId(value);
        default:
            return value;
        }
    }

    /**
     * Returns true for primitive, wrapper, string, number, date, big-number, locale and plain
     * object codes. Arrays, collections and maps pass only when not nested, and first-class
     * objects only when not embedded. Any other code, TYPE_PC_OBJECT among them, is refused.
     */
    private boolean canCache(int type, boolean nested, boolean embedded)
    {
        switch (type)
        {
            case FieldMetaData.TYPE_BOOLEAN:
            case FieldMetaData.TYPE_BYTE:
            case FieldMetaData.TYPE_CHAR:
            case FieldMetaData.TYPE_DOUBLE:
            case FieldMetaData.TYPE_FLOAT:
            case FieldMetaData.TYPE_INT:
            case FieldMetaData.TYPE_LONG:
            case FieldMetaData.TYPE_NUMBER:
            case FieldMetaData.TYPE_SHORT:
            case FieldMetaData.TYPE_STRING:
            case FieldMetaData.TYPE_OBJECT:
            case FieldMetaData.TYPE_DATE:
            case FieldMetaData.TYPE_BOOLEAN_OBJ:
            case FieldMetaData.TYPE_BYTE_OBJ:
            case FieldMetaData.TYPE_CHAR_OBJ:
            case FieldMetaData.TYPE_DOUBLE_OBJ:
            case FieldMetaData.TYPE_FLOAT_OBJ:
            case FieldMetaData.TYPE_INT_OBJ:
            case FieldMetaData.TYPE_LONG_OBJ:
            case FieldMetaData.TYPE_SHORT_OBJ:
            case FieldMetaData.TYPE_BIGDECIMAL:
            case FieldMetaData.TYPE_BIGINTEGER:
            case FieldMetaData.TYPE_LOCALE:
                return true;
            case FieldMetaData.TYPE_ARRAY:
            case FieldMetaData.TYPE_COLLECTION:
            case FieldMetaData.TYPE_MAP:
                return !nested;
            case FieldMetaData.TYPE_FCO:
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
        // Boxes primitives so every field can be cached as an Object; booleans use the shared
        // Boolean constants. Anything that is neither primitive nor a string goes through
        // fetchObjectField.
        FieldMetaData fmd = sm.getMetaData().getField(field);
        switch (fmd.getTypeCode())
        {
        case FieldMetaData.TYPE_BOOLEAN:
            return (sm.fetchBooleanField(field)) ? Boolean.TRUE : Boolean.FALSE;
        case FieldMetaData.TYPE_BYTE:
            return new Byte(sm.fetchByteField(field));
        case FieldMetaData.TYPE_CHAR:
            return new Character(sm.fetchCharField(field));
        case FieldMetaData.TYPE_DOUBLE:
            return new Double(sm.fetchDoubleField(field));
        case FieldMetaData.TYPE_FLOAT:
            return new Float(sm.fetchFloatField(field));
        case FieldMetaData.TYPE_INT:
            return new Integer(sm.fetchIntField(field));
        case FieldMetaData.TYPE_LONG:
            return new Long(sm.fetchLongField(field));
        case FieldMetaData.TYPE_SHORT:
            return new Short(sm.fetchShortField(field));
        case FieldMetaData.TYPE_STRING:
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
        // Reverses getCacheableValue for one value. Null passes through, dates are cloned so the
        // instance gets its own copy, object ids are resolved through lookup, and everything else
        // is returned as cached.
        if (o == null)
            return null;
        switch (type)
        {
        case FieldMetaData.TYPE_DATE :
            return ((Date)o).clone();
        case FieldMetaData.TYPE_FCO :
            return lookup(pm, conn, o);
        default:
            return o;
        }
    }

    /**
     * Resolves a cached object id in the persistence manager using the given connection. A
     * data-store exception yields null, so the field or element loads as null instead of the load
     * failing.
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
