package com.belridex.rd.kodo.util;

/**
 * A container held by a field of a persistent object that records its
 * changes, so only those need to reach the data store.
 */
public interface ChangeTracker
    extends kodo.util.ChangeTracker
{
    /**
     * Whether this container is tracking its changes as the value of the
     * given field of the given object.
     */
    public boolean isOwner(Object pc, String fieldName);
}
