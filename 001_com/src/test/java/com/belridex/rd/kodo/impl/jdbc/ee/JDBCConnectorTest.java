package com.belridex.rd.kodo.impl.jdbc.ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ads.axiom.datastore.db.TClientregistry;
import com.belridex.rd.kodo.ee.ContainerNaming;
import com.belridex.rd.kodo.ee.JDOBean;
import com.belridex.rd.kodo.ee.JDOConnectionFactory;
import com.belridex.rd.kodo.ee.JDOEntityBean;
import com.belridex.rd.kodo.impl.jdbc.meta.EntityDatabase;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCPersistenceManagerFactory;
import com.belridex.rd.kodo.runtime.BehindLicence;
import com.belridex.rd.kodo.runtime.PersistenceManagerFactoryImpl;
import com.belridex.rd.license.LicenseException;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.ObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ManagedConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The container's part of a deployment of the connector, against the test database
 * (ee-test.properties): the managed connection factory is configured, its connection factory
 * bound in the beans' environment, and an entity bean driven through its life.
 */
public class JDBCConnectorTest
{
    private final Properties _props = new Properties();
    private PersistenceManagerFactoryImpl _factory;

    /**
     * An entity bean over the client registry of 002_db.
     */
    public static class ClientBean
        extends JDOEntityBean
    {
        public Class getPersistentClass()
        {
            return TClientregistry.class;
        }

        public Object createPersistent()
        {
            return new TClientregistry("ee-host", 8080);
        }
    }

    @After
    public void tearDown()
        throws Exception
    {
        ContainerNaming.uninstall();
        if (_factory != null)
            _factory.close();
        EntityDatabase.dropTables(_props);
    }

    @Before
    public void setUp()
        throws Exception
    {
        try (InputStream in = getClass().getResourceAsStream("ee-test.properties"))
        {
            _props.load(in);
        }
        for (Iterator i = _props.keySet().iterator(); i.hasNext();)
        {
            String key = (String) i.next();
            _props.setProperty(key, System.getProperty(key, _props.getProperty(key)));
        }
        EntityDatabase.createTables(_props);
        ContainerNaming.install();
    }

    private Connection connect()
        throws Exception
    {
        Class.forName(_props.getProperty("javax.jdo.option.ConnectionDriverName"));
        return DriverManager.getConnection(_props.getProperty("javax.jdo.option.ConnectionURL"),
            _props.getProperty("javax.jdo.option.ConnectionUserName"),
            _props.getProperty("javax.jdo.option.ConnectionPassword"));
    }

    private JDBCManagedConnectionFactory deploy()
    {
        JDBCManagedConnectionFactory mcf = new JDBCManagedConnectionFactory();
        mcf.fromProperties(_props);
        return mcf;
    }

    /**
     * The managed connection factory deployed, with the JDBC factory of its
     * configuration made without its constructor, whose licence check
     * refuses, and pooled as the factory's lookup pools it: the connection
     * factories then start behind the check.
     */
    private JDBCManagedConnectionFactory deployBehindLicence()
        throws Exception
    {
        JDBCManagedConnectionFactory mcf = deploy();
        _factory = BehindLicence.newFactory(JDBCPersistenceManagerFactory.class,
            mcf);
        BehindLicence.pool(_factory);
        return mcf;
    }

    @Test
    public void example()
        throws Exception
    {
        // the container deploys the connector and binds its connection factory
        JDOConnectionFactory cf = (JDOConnectionFactory)
            deployBehindLicence().createConnectionFactory();
        ContainerNaming.bind(JDOBean.CONNECTION_FACTORY_NAME, cf.getReference());

        // a bean takes its persistence manager from the connection factory; the container
        // demarcates the transactions of the calls
        ClientBean bean = new ClientBean();
        bean.setEntityContext(null);
        Transaction tx = bean.getPersistenceManager().currentTransaction();

        tx.begin();
        Object pk = bean.ejbCreate();
        bean.ejbPostCreate();
        tx.commit();

        tx.begin();
        assertEquals(pk, bean.ejbFindByPrimaryKey(pk));
        assertEquals(Collections.singletonList(pk),
            bean.ejbFindByQuery("clienthostname == \"ee-host\""));
        bean.ejbRemove();
        tx.commit();

        tx.begin();
        try
        {
            bean.ejbFindByPrimaryKey(pk);
            fail();
        }
        catch (ObjectNotFoundException onfe)
        {
        }
        tx.commit();
        bean.unsetEntityContext();
    }

    @Test
    public void managedConnectionsHandOutWorkingConnections()
        throws Exception
    {
        JDBCManagedConnectionFactory mcf = deployBehindLicence();
        ManagedConnection created = mcf.createManagedConnection(null, null);
        ManagedConnection matched = mcf.matchManagedConnections
            (Collections.singleton(created), null, null);
        ManagedConnection[] mcs = { created, matched };
        for (int i = 0; i < mcs.length; i++)
        {
            PersistenceManager pm = (PersistenceManager) mcs[i].getConnection(null, null);
            pm.currentTransaction().begin();
            pm.makePersistent(new TClientregistry("mc-host", i));
            pm.currentTransaction().commit();
            mcs[i].cleanup();
            assertTrue(pm.isClosed());
        }
        try (Connection conn = connect(); Statement stmnt = conn.createStatement();
            ResultSet rs = stmnt.executeQuery("SELECT COUNT(*) FROM TClientregistry"))
        {
            rs.next();
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    public void closingAHandleTellsTheListeners()
        throws Exception
    {
        ManagedConnection mc = deployBehindLicence().createManagedConnection(null, null);
        final List closed = new ArrayList();
        mc.addConnectionEventListener(new ConnectionEventListener()
        {
            public void connectionClosed(ConnectionEvent event)
            {
                assertTrue(event.getSource() == mc);
                closed.add(event.getConnectionHandle());
            }

            public void localTransactionStarted(ConnectionEvent event) {}
            public void localTransactionCommitted(ConnectionEvent event) {}
            public void localTransactionRolledback(ConnectionEvent event) {}
            public void connectionErrorOccurred(ConnectionEvent event) {}
        });
        PersistenceManager pm = (PersistenceManager) mc.getConnection(null, null);
        pm.close();
        assertEquals(Collections.singletonList(pm), closed);
    }

    @Test(expected = LicenseException.class)
    public void connectionFactoryRefusedWithoutLicence()
        throws Exception
    {
        deploy().createConnectionFactory();
    }
}
