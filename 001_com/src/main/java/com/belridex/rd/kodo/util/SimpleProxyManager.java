/*
 * Makes shallow copies of arrays, collections, maps and dates; the owner and field name are not
 * used. Sorted sets and maps are copied into a TreeSet or TreeMap with the same comparator. Other
 * containers are rebuilt from the public no-arg constructor of their own class, or from HashSet,
 * ArrayList or HashMap when that fails. In every case the elements themselves are shared, not
 * copied.
 */
package com.belridex.rd.kodo.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.jdo.spi.PersistenceCapable;

/**
 * Copies values into new containers of the same class where it can be
 * made, else of a standard class with the same interface.
 */
public class SimpleProxyManager
    implements ProxyManager
{
    public Object getArrayCopy(Object array, PersistenceCapable owner,
        String fieldName)
    {
        if (array == null)
            return null;
        // The copy has the same component type, so an int[] is copied as an int[].
        int len = Array.getLength(array);
        Object copy = Array.newInstance(array.getClass().getComponentType(),
            len);
        System.arraycopy(array, 0, copy, 0, len);
        return copy;
    }

    public Collection getCollectionCopy(Collection coll,
        PersistenceCapable owner, String fieldName)
    {
        if (coll == null)
            return null;
        Collection copy;
        // Sorted containers are checked first so that the copy keeps the original's comparator.
        if (coll instanceof SortedSet)
            copy = new TreeSet(((SortedSet) coll).comparator());
        else
        {
            copy = (Collection) newInstance(coll.getClass());
            // A null result means the class has no usable public no-arg constructor; a Set falls
            // back to HashSet, which keeps it free of duplicates, and anything else falls back to
            // ArrayList.
            if (copy == null)
                copy = (coll instanceof Set) ? (Collection) new HashSet()
                    : new ArrayList();
        }
        copy.addAll(coll);
        return copy;
    }

    public Map getMapCopy(Map map, PersistenceCapable owner, String fieldName)
    {
        if (map == null)
            return null;
        Map copy;
        if (map instanceof SortedMap)
            copy = new TreeMap(((SortedMap) map).comparator());
        else
        {
            copy = (Map) newInstance(map.getClass());
            if (copy == null)
                copy = new HashMap();
        }
        copy.putAll(map);
        return copy;
    }

    public Date getDateCopy(Date date, PersistenceCapable owner,
        String fieldName)
    {
        // clone keeps the runtime class, so a subclass of Date is copied as that subclass.
        return (date == null) ? null : (Date) date.clone();
    }

    /**
     * A new instance of the given public class through its public no-arg
     * constructor, or null.
     */
    private static Object newInstance(Class cls)
    {
        try
        {
            // Any failure, such as a missing or non-public constructor, returns null so the caller
            // can fall back.
            return cls.getConstructor(new Class[0]).newInstance(new Object[0]);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
