package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.meta.ClassMetaData;

import java.util.Collection;

import javax.jdo.Extent;
import javax.jdo.Query;

/**
 * Strategy for storing objects in the data store.
 *
 * @nojavadoc
 */
public interface StoreManager {


    /**
     * Give this store manager the persistence manager that it should use.
     */
    public void setPersistenceManager (PersistenceManagerImpl pm);

    /**
     * Begin an optimistic transaction.
     */
    public void beginOptimistic();

    /**
     * Begin a transaction.
     */
    public void begin();

    /**
     * Commit the transaction.
     */
    public void commit();

    /**
     * Roll back the transaction.
     */
    public void rollback();

    /**
     * Return whether the object with the given OID exists.
     */
    public boolean exists(Object oid, ClassMetaData meta);

    /**
     * Synchronize with the given version.
     */
    public boolean synchVersion(StateManagerImpl sm, Object version);

    /**
     * Initialize the instance from the store.
     *
     * @return <code>true</code> on success, <code>false</code>
     *                otherwise.
     */
    public boolean initialize(StateManagerImpl sm, JDOState state, Object candidate);

    /**
     * Load the given fields from the data store.
     */
    public void load(StateManagerImpl sm, int fields, Object fetchState);


    /**
     * Flush the given states to the data store.
     */
    public Collection flush(Collection states);

    /**
     * Get the oid class for the given metadata.
     */
    public Class getDataStoreIdClass(ClassMetaData meta);

    /**
     * Produce another StoreId instance equivalent to the given instance.
     */
    public Object copyDataStoreId(Object oid, ClassMetaData meta);

    /**
     * Return a new oid instance for the given metadata.
     */
    public Object newDataStoreId(ClassMetaData meta);

    /**
     * Return a new oid instance for the given metadata using the given
     * String value.
     */
    public Object newDataStoreId(String str, ClassMetaData meta);

    /**
     * Return a new {@link Query}.
     */
    public Query newQuery(String queryLanguage, Object compile);

    /**
     * Return an Extent for the class described by the metadata. The factory wraps every store
     * manager from newStoreManager, so these calls may pass through the ROP and data cache
     * wrappers first.
     */
    public Extent newExtent(ClassMetaData meta, boolean subs);

	}
