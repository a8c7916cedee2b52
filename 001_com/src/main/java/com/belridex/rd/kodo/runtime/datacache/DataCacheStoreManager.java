/*
 * Wraps another store manager so that persistent state is read from a data cache keyed by object
 * id, asking the wrapped store only on a miss and caching what it loads. During a transaction,
 * flush records each object as added, updated or deleted, and commit passes the three sets of
 * changes to the cache in one batchUpdate call. Both commit and rollback finish the wrapped
 * store's work first and then start fresh change sets, so the changes of one transaction never
 * reach the next.
 */
package com.belridex.rd.kodo.runtime.datacache;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.runtime.DelegatingStoreManager;
import com.belridex.rd.kodo.runtime.JDOState;
import com.belridex.rd.kodo.runtime.PCData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.runtime.StoreManager;
import com.belridex.rd.kodo.util.ImplHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jdo.JDOHelper;

/**
 * Store manager that answers loads from a {@link DataCache} before asking the store it wraps,
 * caches what the store loads, and hands the changes of each committed transaction to the
 * cache.
 */
public class DataCacheStoreManager
    extends DelegatingStoreManager
{
    private final DataCache _cache;

    /**
     * The changes flushed in the current transaction, keyed by object id.
     */
    private Map _additions = new HashMap ();
    private Map _updates = new HashMap ();
    /**
     * Ids of objects deleted in this transaction; flush removes each of these from the two maps
     * above.
     */
    private Collection _deletes = new ArrayList ();

    public DataCacheStoreManager (JDOConfiguration conf, StoreManager delegate,
        DataCache cache)
    {
        super (delegate);
        _cache = cache;
    }

    public boolean initialize (StateManagerImpl sm, JDOState state,
        Object connection)
    {
        Object oid = sm.getObjectId (false, false);
        PCData data = (PCData) _cache.get (oid);
        // On a miss the wrapped store builds the instance; if it reports failure, nothing is
        // cached and false is returned.
        if (data == null)
        {
            if (!super.initialize (sm, state, connection))
                return false;
            cache (sm);
            return true;
        }

        // On a hit the instance is created from the cached type and filled from the cached data,
        // without asking the store.
        sm.initialize (ImplHelper.getJDOHelper ().newInstance (data.type, sm,
            oid), state);
        data.load (sm, connection);
        return true;
    }

    public void load (StateManagerImpl sm, int field, Object connection)
    {
        PCData data = (PCData) _cache.get (sm.getObjectId (false, false));
        // The store is asked only when nothing is cached or the cached data's load returns false.
        if (data != null && data.load (sm, field, connection))
            return;

        super.load (sm, field, connection);
        // An instance with changes in this transaction is not cached, so the cache receives only
        // state that matches the store.
        if (!JDOHelper.isDirty (sm.getPersistenceCapable ()))
            cache (sm);
    }

    public Collection flush (Collection states)
    {
        // The wrapped store flushes first, and its exceptions are returned unchanged; every given
        // state is recorded either way.
        Collection exceps = super.flush (states);
        StateManagerImpl sm;
        Object pc, oid;
        for (Iterator itr = states.iterator (); itr.hasNext ();)
        {
            sm = (StateManagerImpl) itr.next ();
            pc = sm.getPersistenceCapable ();
            oid = sm.getObjectId (false, false);
            // A deletion cancels any earlier addition or update of the same id. For example, an
            // object flushed as new and then flushed as deleted ends up only in the deletes.
            if (JDOHelper.isDeleted (pc))
            {
                _additions.remove (oid);
                _updates.remove (oid);
                _deletes.add (oid);
            }
            else if (JDOHelper.isNew (pc))
                _additions.put (oid, newData (sm));
            else if (JDOHelper.isDirty (pc))
                _updates.put (oid, newData (sm));
        }
        return exceps;
    }

    public void commit ()
    {
        super.commit ();
        // The cache is called only when something changed, and this manager is passed as the
        // commit id.
        if (!_additions.isEmpty () || !_updates.isEmpty ()
            || !_deletes.isEmpty ())
            _cache.batchUpdate (_additions, _updates, _deletes, this);
        clearChanges ();
    }

    public void rollback ()
    {
        super.rollback ();
        // Changes are dropped on rollback, so the cache never sees them.
        clearChanges ();
    }

    private void clearChanges ()
    {
        // New collections are created instead of clearing the old ones, so the ones just handed to
        // batchUpdate are not emptied while the cache still holds them.
        _additions = new HashMap ();
        _updates = new HashMap ();
        _deletes = new ArrayList ();
    }

    /**
     * Put the loaded data of the given instance in the cache.
     */
    private void cache (StateManagerImpl sm)
    {
        _cache.put (sm.getObjectId (false, false), newData (sm));
    }

    private PCData newData (StateManagerImpl sm)
    {
        // Takes a snapshot of the instance's current field values, tagged with its id and
        // metadata.
        PCData data = new PCData (sm.getObjectId (false, false),
            sm.getMetaData ());
        data.store (sm);
        return data;
    }
}
