package com.belridex.rd.kodo.ee;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ads.axiom.datastore.db.TClientregistry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.EJBException;
import javax.jdo.JDODataStoreException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.naming.NameNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The bean's finder and its lookup of the connection factory, over a persistence manager whose
 * data store fails with the given exception.
 */
public class JDOEntityBeanTest
{
    private final JDOEntityBean _bean = new JDOEntityBean()
    {
        public Class getPersistentClass()
        {
            return TClientregistry.class;
        }
    };

    @After
    public void tearDown()
    {
        ContainerNaming.uninstall();
    }

    @Before
    public void setUp()
    {
        ContainerNaming.install();
    }

    private void bindFactoryFailingWith(final JDODataStoreException failure)
    {
        final PersistenceManager pm = (PersistenceManager) proxy(PersistenceManager.class,
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    if (method.getName().equals("isClosed"))
                        return Boolean.FALSE;
                    throw failure;
                }
            });
        ContainerNaming.bind(JDOBean.CONNECTION_FACTORY_NAME,
            proxy(PersistenceManagerFactory.class, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return pm;
                }
            }));
        _bean.setEntityContext(null);
    }

    private static Object proxy(Class type, InvocationHandler handler)
    {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{ type }, handler);
    }

    @Test
    public void otherDataStoreFailurePassesThrough()
        throws Exception
    {
        JDODataStoreException failure = new JDODataStoreException("connection lost");
        bindFactoryFailingWith(failure);
        try
        {
            _bean.ejbFindByPrimaryKey("web1::80");
            fail();
        }
        catch (JDODataStoreException dse)
        {
            assertSame(failure, dse);
        }
    }

    @Test
    public void unboundFactoryFailsEntityContext()
    {
        try
        {
            _bean.setEntityContext(null);
            fail();
        }
        catch (EJBException ejbe)
        {
            assertTrue(ejbe.getCausedByException() instanceof NameNotFoundException);
        }
    }
}
