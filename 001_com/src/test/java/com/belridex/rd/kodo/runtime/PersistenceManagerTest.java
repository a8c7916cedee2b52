package com.belridex.rd.kodo.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ads.axiom.datastore.db.TTypecode;
import com.ads.axiom.datastore.db.TTypegroup;
import com.ads.axiom.datastore.db.TTypegroupId;
import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.conf.SimpleJDOConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.runtime.rop.AbstractPCResultObjectProvider;
import com.belridex.rd.kodo.runtime.rop.ROPStoreManager;
import com.belridex.rd.license.LicenseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jdo.Extent;
import javax.jdo.JDOException;
import javax.jdo.JDOHelper;
import javax.jdo.Query;
import javax.jdo.spi.JDOImplHelper;
import javax.transaction.Synchronization;

import org.junit.Before;
import org.junit.Test;

/**
 * The persistence manager over a store manager that keeps committed rows in
 * memory, built as the factory builds it.
 */
public class PersistenceManagerTest
{
    /**
     * Store of committed rows, one {@link PCData} per object id; changes of a
     * flush are applied on commit. Updates and deletes of an instance whose
     * version differs from the stored one fail.
     */
    static class MemoryStore
        implements StoreManager
    {
        final Map rows = new HashMap();
        private final Map _pending = new HashMap();
        private PersistenceManagerImpl _pm;

        public void setPersistenceManager(PersistenceManagerImpl pm)
        {
            _pm = pm;
        }

        public void beginOptimistic()
        {
        }

        public void begin()
        {
        }

        public void commit()
        {
            for (Iterator itr = _pending.entrySet().iterator(); itr.hasNext();)
            {
                Map.Entry e = (Map.Entry) itr.next();
                if (e.getValue() == null)
                    rows.remove(e.getKey());
                else
                    rows.put(e.getKey(), e.getValue());
            }
            _pending.clear();
        }

        public void rollback()
        {
            _pending.clear();
        }

        public boolean exists(Object oid, ClassMetaData meta)
        {
            return rows.containsKey(oid);
        }

        public boolean synchVersion(StateManagerImpl sm, Object version)
        {
            PCData row = (PCData) rows.get(sm.getObjectId(false, true));
            Object mem = sm.getVersion();
            sm.setVersion(row.getVersion());
            return row.getVersion().equals(mem);
        }

        public boolean initialize(StateManagerImpl sm, JDOState state,
            Object candidate)
        {
            Object oid = sm.getObjectId(false, true);
            PCData row = (PCData) rows.get(oid);
            if (row == null)
                return false;
            sm.initialize(JDOImplHelper.getInstance().newInstance(row.type, sm,
                oid), state);
            row.load(sm, candidate);
            return true;
        }

        public void load(StateManagerImpl sm, int field, Object fetchState)
        {
            ((PCData) rows.get(sm.getObjectId(false, true))).load(sm, field,
                fetchState);
        }

        public Collection flush(Collection states)
        {
            Collection exceps = new ArrayList();
            for (Iterator itr = states.iterator(); itr.hasNext();)
            {
                StateManagerImpl sm = (StateManagerImpl) itr.next();
                Object oid = sm.getObjectId(false, true);
                PCData row = (PCData) rows.get(oid);
                if (!sm.isNew() && (row == null
                    || !row.getVersion().equals(sm.getVersion())))
                {
                    exceps.add(new OptimisticLockException(
                        sm.getPersistenceCapable()));
                    continue;
                }
                if (sm.isDeleted())
                {
                    _pending.put(oid, null);
                    continue;
                }
                sm.setNextVersion(new Integer((sm.isNew()) ? 1
                    : ((Integer) row.getVersion()).intValue() + 1));
                PCData data = new PCData(oid, sm.getMetaData());
                if (row != null)
                    for (int i = 0; i < sm.getMetaData().getFields().length; i++)
                        if (row.getLoaded(i))
                            data.setData(i, row.getData(i));
                data.store(sm);
                _pending.put(oid, data);
            }
            return exceps;
        }

        public Class getDataStoreIdClass(ClassMetaData meta)
        {
            return null;
        }

        public Object copyDataStoreId(Object oid, ClassMetaData meta)
        {
            return oid;
        }

        public Object newDataStoreId(ClassMetaData meta)
        {
            return null;
        }

        public Object newDataStoreId(String str, ClassMetaData meta)
        {
            return null;
        }

        public Query newQuery(String queryLanguage, Object compile)
        {
            return null;
        }

        public Extent newExtent(ClassMetaData meta, boolean subs)
        {
            return null;
        }
    }

    /**
     * The factory of the runtime; its constructor checks the licence.
     */
    static class Factory
        extends PersistenceManagerFactoryImpl
    {
        MemoryStore store = new MemoryStore();

        Factory(JDOConfiguration conf)
        {
            super(conf);
        }

        public String getPlatform()
        {
            return "memory";
        }

        protected StoreManager newStoreManager()
        {
            return store;
        }
    }

    /**
     * Custom result object provider over rows of group id and description.
     */
    static class RowsROP
        extends AbstractPCResultObjectProvider
    {
        private int _pos = 0;

        RowsROP(PersistenceManagerImpl pm)
        {
            super(pm);
        }

        private Object[] row()
        {
            return (Object[]) ((List) input).get(_pos);
        }

        protected Object getObjectId(Object input, ClassMetaData meta)
        {
            TTypegroupId oid = new TTypegroupId();
            oid.groupid = ((Long) row()[0]).longValue();
            return oid;
        }

        protected Class getClass(Object input)
        {
            return TTypegroup.class;
        }

        protected void load(Object input, StateManagerImpl sm)
        {
            sm.storeStringField(sm.getMetaData().getField("groupdescription").
                getIndex(), (String) row()[1]);
        }

        public boolean open(Object input)
        {
            super.open(input);
            _pos = 0;
            return size(input) > 0;
        }

        public void free(Object input)
        {
        }

        public int size(Object input)
        {
            return ((List) input).size();
        }

        public boolean absolute(Object input, int pos)
        {
            _pos = pos;
            return pos < size(input);
        }

        public boolean advance(Object input)
        {
            return ++_pos < size(input);
        }

        public void setFetchBatchSize(Object input, int batchSize)
        {
        }

        public boolean supportsRandomAccess(Object input)
        {
            return false;
        }
    }

    private Factory _factory;
    private PersistenceManagerImpl _pm;
    private final List _events = new ArrayList();

    /**
     * Make the factory without its constructor, as deserialization makes
     * one, to try the work behind the licence check that the constructor
     * makes; then get a manager from it as applications do.
     */
    @Before
    public void setUp()
        throws Exception
    {
        _factory = (Factory) BehindLicence.newFactory(Factory.class,
            new SimpleJDOConfiguration());
        _factory.store = new MemoryStore();
        _pm = (PersistenceManagerImpl) _factory.getPersistenceManager();
        assertTrue(_pm.getStoreManager() instanceof ROPStoreManager);
    }

    private static JDOState state(Object pc)
    {
        return ((StateManagerImpl) ((PersistenceManagerImpl) JDOHelper.
            getPersistenceManager(pc)).getStateManager(pc)).getState();
    }

    @Test
    public void testCommitAndRollbackStates()
    {
        _pm.getEventManager().registerTransactionListener(new TransactionListener()
        {
            public void transactionStarted(TransactionEvent ev)
            {
                _events.add("started");
            }

            public void transactionCommitting(TransactionEvent ev)
            {
                _events.add("committing");
            }

            public void transactionCommitted(TransactionEvent ev)
            {
                _events.add("committed");
            }

            public void transactionRollingBack(TransactionEvent ev)
            {
                _events.add("rolling back");
            }

            public void transactionRolledBack(TransactionEvent ev)
            {
                _events.add("rolled back");
            }
        });

        TTypegroup hollow = new TTypegroup(1);
        hollow.setGroupdescription("one");
        _pm.currentTransaction().setOptimistic(false);
        _pm.currentTransaction().setRetainValues(false);
        _pm.currentTransaction().begin();
        _pm.makePersistent(hollow);
        assertSame(JDOState.PNEW, state(hollow));
        _pm.currentTransaction().commit();
        assertSame(JDOState.HOLLOW, state(hollow));
        assertEquals(1, _factory.store.rows.size());

        // values are retained on commit and restored on rollback
        _pm.currentTransaction().setRetainValues(true);
        _pm.currentTransaction().setRestoreValues(true);
        TTypegroup kept = new TTypegroup(2);
        kept.setGroupdescription("two");
        _pm.currentTransaction().begin();
        _pm.makePersistent(kept);
        _pm.currentTransaction().commit();
        assertSame(JDOState.PNONTRANS, state(kept));

        _pm.currentTransaction().begin();
        assertEquals("one", hollow.getGroupdescription());
        assertSame(JDOState.PCLEAN, state(hollow));
        kept.setGroupdescription("changed");
        assertSame(JDOState.PDIRTY, state(kept));
        TTypegroup added = new TTypegroup(3);
        _pm.makePersistent(added);
        _pm.currentTransaction().rollback();
        assertEquals("two", kept.getGroupdescription());
        assertSame(JDOState.PNONTRANS, state(kept));
        assertFalse(JDOHelper.isPersistent(added));
        assertEquals(2, _factory.store.rows.size());

        assertEquals("[started, committing, committed, started, committing, "
            + "committed, started, rolling back, rolled back]", _events.toString());

        // a synchronization that marks the transaction rollback-only as it
        // completes has the work rolled back
        final LocalManagedRuntime runtime = (LocalManagedRuntime) _pm.getManagedRuntime();
        _pm.currentTransaction().begin();
        _pm.makePersistent(new TTypegroup(4));
        runtime.registerSynchronization(new Synchronization()
        {
            public void beforeCompletion()
            {
                runtime.setRollbackOnly();
            }

            public void afterCompletion(int status)
            {
            }
        });
        try
        {
            _pm.currentTransaction().commit();
            fail();
        }
        catch (JDOException je)
        {
        }
        assertFalse(_pm.currentTransaction().isActive());
        assertEquals(2, _factory.store.rows.size());
    }

    @Test
    public void testReachabilityAndDelete()
    {
        _pm.getEventManager().registerObjectListener(new ObjectListener()
        {
            public void objectInserted(ObjectEvent ev)
            {
                _events.add("inserted " + ev.getObjectId());
            }

            public void objectUpdated(ObjectEvent ev)
            {
                _events.add("updated " + ev.getObjectId());
            }

            public void objectDeleted(ObjectEvent ev)
            {
                _events.add("deleted " + ev.getObjectId());
            }
        });

        TTypegroup group = new TTypegroup(1);
        TTypegroup other = new TTypegroup(2);
        TTypecode code = new TTypecode(10);
        code.setTTypegroup(other);
        group.getTTypecodes().add(code);

        _pm.currentTransaction().begin();
        _pm.makePersistent(group);
        assertTrue(JDOHelper.isNew(code));
        assertTrue(JDOHelper.isNew(other));
        _pm.currentTransaction().commit();
        assertEquals(3, _factory.store.rows.size());

        _pm.currentTransaction().begin();
        Object oid = JDOHelper.getObjectId(other);
        assertSame(other, _pm.getObjectById(oid, true));
        _pm.deletePersistent(other);
        assertTrue(JDOHelper.isDeleted(other));
        _pm.currentTransaction().commit();
        assertFalse(JDOHelper.isPersistent(other));
        assertNull(_factory.store.rows.get(oid));

        assertTrue(_events.contains("inserted 10"));
        assertEquals("deleted 2", _events.get(_events.size() - 1));
    }

    @Test
    public void testOptimisticLockFailure()
    {
        TTypegroup group = new TTypegroup(1);
        _pm.currentTransaction().begin();
        _pm.makePersistent(group);
        _pm.currentTransaction().commit();

        _pm.currentTransaction().setOptimistic(true);
        _pm.currentTransaction().setRestoreValues(false);
        _pm.currentTransaction().begin();
        group.setGroupdescription("mine");
        // another writer changed the stored row since it was read
        ((PCData) _factory.store.rows.get(JDOHelper.getObjectId(group))).
            setVersion(new Integer(5));
        try
        {
            _pm.currentTransaction().commit();
            fail();
        }
        catch (OptimisticLockException ole)
        {
            assertSame(group, ole.getFailedObject());
        }
        assertFalse(_pm.currentTransaction().isActive());
        assertSame(JDOState.HOLLOW, state(group));
    }

    @Test
    public void testResultObjectProviderBehindLicence()
    {
        List rows = Arrays.asList(new Object[]{ new Object[]{ new Long(7),
            "seven" } });
        RowsROP rop = new RowsROP(_pm);
        _pm.currentTransaction().setOptimistic(false);
        _pm.currentTransaction().begin();
        try
        {
            rop.getResultList(rows);
            fail();
        }
        catch (LicenseException le)
        {
        }

        // the work behind the check: the provider makes and loads the instance
        rop.open(rows);
        Object oid = rop.getObjectId(rows, null);
        StateManagerImpl sm = new StateManagerImpl(oid, _pm.getMetaData
            (TTypegroup.class), _pm);
        rop.initialize(sm, JDOState.PCLEAN);
        TTypegroup group = (TTypegroup) sm.getPersistenceCapable();
        assertEquals(7, group.getGroupid());
        assertEquals("seven", group.getGroupdescription());
        assertSame(group, _pm.getObjectById(oid, false));
        _pm.currentTransaction().rollback();
    }
}
