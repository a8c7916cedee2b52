package com.belridex.rd.kodo.impl.jdbc.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ads.axiom.datastore.db.TAdmodel;
import com.ads.axiom.datastore.db.TAdmodelId;
import com.ads.axiom.datastore.db.TAdmodelpreference;
import com.ads.axiom.datastore.db.TTypecode;
import com.ads.axiom.datastore.db.TTypegroup;
import com.ads.axiom.datastore.db.TTypegroupId;
import com.belridex.rd.kodo.impl.jdbc.meta.EntityDatabase;
import com.belridex.rd.kodo.runtime.OptimisticLockException;
import com.belridex.rd.kodo.runtime.PersistenceManagerFactoryImpl;
import com.belridex.rd.license.LicenseException;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.jdo.Extent;
import javax.jdo.JDODataStoreException;
import javax.jdo.JDOFatalUserException;
import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The entities of 002_db made persistent, loaded, changed, queried and
 * deleted through the persistence manager over the JDBC store.
 */
public class EntitiesTest
{
    private Properties _props;
    private PersistenceManagerFactoryImpl _factory;

    @Before
    public void setUp()
        throws Exception
    {
        _props = EntityDatabase.getProperties();
        EntityDatabase.createTables(_props);
        _factory = EntityDatabase.newFactory(_props);
    }

    @After
    public void tearDown()
        throws Exception
    {
        EntityDatabase.dropTables(_props);
    }

    @Test
    public void testRoundTrip()
    {
        PersistenceManager pm = _factory.getPersistenceManager();
        pm.currentTransaction().begin();
        TAdmodel model = new TAdmodel("m1");
        model.setDescription("first");
        model.setCreatedby(7);
        model.setDatecreated(new Date(1000000000000L));
        TTypecode code = new TTypecode(5);
        model.setTTypecode(code);
        TAdmodelpreference pref = new TAdmodelpreference(1);
        pref.setPreferencekey("colour");
        pref.setTAdmodel(model);
        model.getTAdmodelpreferences().add(pref);
        pm.makePersistent(model);
        pm.currentTransaction().commit();
        pm.close();

        pm = _factory.getPersistenceManager();
        pm.currentTransaction().begin();
        model = (TAdmodel) pm.getObjectById(new TAdmodelId("m1"), true);
        assertEquals("first", model.getDescription());
        assertEquals(7, model.getCreatedby());
        assertEquals(1000000000000L, model.getDatecreated().getTime());
        assertEquals(5, model.getTTypecode().getTypecode());
        Set prefs = model.getTAdmodelpreferences();
        assertEquals(1, prefs.size());
        pref = (TAdmodelpreference) prefs.iterator().next();
        assertEquals("colour", pref.getPreferencekey());
        assertSame(model, pref.getTAdmodel());

        model.setDescription("second");
        model.setCreatedby(8);
        model.setTTypecode(null);
        TAdmodelpreference pref2 = new TAdmodelpreference(2);
        pref2.setTAdmodel(model);
        prefs.add(pref2);
        pm.currentTransaction().commit();
        pm.close();

        pm = _factory.getPersistenceManager();
        pm.currentTransaction().begin();
        model = (TAdmodel) pm.getObjectById(new TAdmodelId("m1"), true);
        assertEquals("second", model.getDescription());
        assertEquals(8, model.getCreatedby());
        assertNull(model.getTTypecode());
        assertEquals(2, model.getTAdmodelpreferences().size());
        pm.deletePersistent(model);
        pm.currentTransaction().commit();
        pm.close();

        pm = _factory.getPersistenceManager();
        try
        {
            pm.getObjectById(new TAdmodelId("m1"), true);
            fail();
        }
        catch (JDODataStoreException jdse)
        {
        }
        pm.close();
    }

    private void makeGroups(long[] ids)
    {
        PersistenceManager pm = _factory.getPersistenceManager();
        pm.currentTransaction().begin();
        for (int i = 0; i < ids.length; i++)
        {
            TTypegroup group = new TTypegroup(ids[i]);
            group.setGroupdescription("group " + ids[i]);
            pm.makePersistent(group);
        }
        pm.currentTransaction().commit();
        pm.close();
    }

    private String description(long id)
    {
        PersistenceManager pm = _factory.getPersistenceManager();
        try
        {
            return ((TTypegroup) pm.getObjectById(new TTypegroupId
                (String.valueOf(id)), true)).getGroupdescription();
        }
        finally
        {
            pm.close();
        }
    }

    @Test
    public void testRollbackLeavesRowUnchanged()
    {
        makeGroups(new long[]{ 1 });
        PersistenceManager pm = _factory.getPersistenceManager();
        pm.currentTransaction().setOptimistic(false);
        pm.currentTransaction().begin();
        TTypegroup group = (TTypegroup) pm.getObjectById(new TTypegroupId
            ("1"), true);
        group.setGroupdescription("changed");
        pm.currentTransaction().rollback();
        assertEquals("group 1", group.getGroupdescription());
        pm.close();
        assertEquals("group 1", description(1));
    }

    /**
     * The second manager's commit fails on the version the first wrote;
     * the row of the other object it had already updated is rolled back.
     */
    @Test
    public void testOptimisticConflict()
    {
        makeGroups(new long[]{ 1, 2 });
        PersistenceManager pm1 = _factory.getPersistenceManager();
        PersistenceManager pm2 = _factory.getPersistenceManager();
        pm1.currentTransaction().begin();
        pm2.currentTransaction().begin();
        TTypegroup first = (TTypegroup) pm2.getObjectById(new TTypegroupId
            ("1"), true);
        TTypegroup second = (TTypegroup) pm2.getObjectById(new TTypegroupId
            ("2"), true);
        first.getGroupdescription();
        second.getGroupdescription();

        ((TTypegroup) pm1.getObjectById(new TTypegroupId("2"), true)).
            setGroupdescription("by pm1");
        pm1.currentTransaction().commit();

        first.setGroupdescription("by pm2");
        second.setGroupdescription("by pm2");
        try
        {
            pm2.currentTransaction().commit();
            fail();
        }
        catch (OptimisticLockException ole)
        {
            assertSame(second, ole.getFailedObject());
        }
        pm1.close();
        pm2.close();
        assertEquals("group 1", description(1));
        assertEquals("by pm1", description(2));
    }

    /**
     * No entity has a persistent subclass: the extent with subclasses holds
     * the instances of the class.
     */
    @Test
    public void testExtent()
    {
        makeGroups(new long[]{ 1, 2 });
        PersistenceManager pm = _factory.getPersistenceManager();
        Extent extent = pm.getExtent(TTypegroup.class, true);
        Set ids = new HashSet();
        for (Iterator itr = extent.iterator(); itr.hasNext();)
            ids.add(new Long(((TTypegroup) itr.next()).getGroupid()));
        extent.closeAll();
        assertEquals(Set.of(new Long(1), new Long(2)), ids);
        pm.close();
    }

    @Test
    public void testFactoryRefusedAtLicence()
    {
        try
        {
            JDOHelper.getPersistenceManagerFactory(_props);
            fail();
        }
        catch (JDOFatalUserException jfue)
        {
            assertTrue(jfue.getCause() instanceof LicenseException);
        }
    }
}
