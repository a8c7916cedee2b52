package com.belridex.rd.kodo.ee;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.transaction.TransactionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The runtime finds the transaction manager that the container binds.
 */
public class AutomaticManagedRuntimeTest
{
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

    @Test
    public void findsFirstTransactionManagerBound()
        throws Exception
    {
        TransactionManager tm = (TransactionManager) Proxy.newProxyInstance
            (TransactionManager.class.getClassLoader(), new Class[]{ TransactionManager.class },
                new InvocationHandler()
                {
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        return null;
                    }
                });
        // a user transaction that is no transaction manager is passed over
        ContainerNaming.bind("java:/TransactionManager", "user transaction");
        ContainerNaming.bind("java:comp/UserTransaction", tm);
        assertSame(tm, new AutomaticManagedRuntime().getTransactionManager());
    }

    @Test
    public void noTransactionManagerFound()
        throws Exception
    {
        try
        {
            new AutomaticManagedRuntime().getTransactionManager();
            fail();
        }
        catch (IllegalStateException ise)
        {
        }
    }
}
