package com.belridex.rd.kodo.util;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.jdo.spi.PersistenceCapable;

/**
 * Makes the copies of mutable field values that are kept to restore the
 * fields.
 */
public interface ProxyManager
{
    /**
     * A copy of the given array, held by the given field of the given object.
     */
    public Object getArrayCopy(Object array, PersistenceCapable owner,
        String fieldName);

    public Collection getCollectionCopy(Collection coll,
        PersistenceCapable owner, String fieldName);

    public Map getMapCopy(Map map, PersistenceCapable owner, String fieldName);

    public Date getDateCopy(Date date, PersistenceCapable owner,
        String fieldName);
}
