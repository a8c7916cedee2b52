package com.belridex.rd.kodo.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ads.axiom.datastore.db.TTypegroup;
import com.belridex.rd.kodo.conf.SimpleJDOConfiguration;
import com.belridex.rd.kodo.runtime.PersistenceManagerTest.Factory;
import com.belridex.rd.kodo.runtime.PersistenceManagerTest.MemoryStore;
import com.belridex.rd.kodo.runtime.datacache.DataCache;
import com.belridex.rd.kodo.runtime.datacache.plugins.TangosolCache;

import javax.jdo.JDOException;
import javax.jdo.PersistenceManager;

import org.junit.Before;
import org.junit.Test;

/**
 * The data cache in the store chain of a factory whose configuration names
 * one, over the in-memory store of {@link PersistenceManagerTest}.
 */
public class DataCacheStoreManagerTest
{
    private Factory _factory;
    private DataCache _cache;
    private Object _oid;

    @Before
    public void setUp()
        throws Exception
    {
        SimpleJDOConfiguration conf = new SimpleJDOConfiguration();
        conf.setDataCacheClass(TangosolCache.class.getName());
        _factory = (Factory) BehindLicence.newFactory(Factory.class, conf);
        _factory.store = new MemoryStore();
        _cache = conf.getDataCache();
        _cache.clear();

        PersistenceManager pm = _factory.getPersistenceManager();
        pm.currentTransaction().begin();
        TTypegroup group = new TTypegroup(7);
        group.setGroupdescription("shapes");
        pm.makePersistent(group);
        pm.currentTransaction().commit();
        _oid = pm.getObjectId(group);
        pm.close();
    }

    @Test
    public void testLoadAnsweredByTheCache()
    {
        // the store no longer holds the row: only the cache can answer
        _factory.store.rows.clear();
        PersistenceManager pm = _factory.getPersistenceManager();
        TTypegroup group = (TTypegroup) pm.getObjectById(_oid, true);
        assertEquals("shapes", group.getGroupdescription());
        pm.close();
    }

    @Test
    public void testRolledBackChangeLeavesTheCache()
    {
        PersistenceManager pm = _factory.getPersistenceManager();
        pm.currentTransaction().begin();
        TTypegroup group = (TTypegroup) pm.getObjectById(_oid, true);
        group.setGroupdescription("circles");
        // another writer moved the row on, so the flush fails and rolls back
        ((PCData) _factory.store.rows.get(_oid)).setVersion(new Integer(99));
        try
        {
            pm.currentTransaction().commit();
            fail();
        }
        catch (JDOException je)
        {
        }
        pm.close();

        PCData cached = (PCData) _cache.get(_oid);
        int field = _factory.getConfiguration().getMetaDataRepository().
            getMetaData(TTypegroup.class, null, true).getField("groupdescription").
            getIndex();
        assertEquals("shapes", cached.getData(field));
    }
}
