package com.belridex.rd.kodo.ee;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

/**
 * The container's naming service in the tests: a flat map of names to objects. A bound
 * reference is turned into its object on lookup through its object factory, as a server's
 * naming service does.
 */
public class ContainerNaming
    implements InitialContextFactory
{
    private static final Map _bound = new HashMap();

    /**
     * Installs this naming service for new initial contexts and empties it.
     */
    public static void install()
    {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ContainerNaming.class.getName());
        _bound.clear();
    }

    public static void uninstall()
    {
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        _bound.clear();
    }

    public static void bind(String name, Object obj)
    {
        _bound.put(name, obj);
    }

    public Context getInitialContext(final Hashtable env)
    {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(),
            new Class[]{ Context.class }, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                    throws Exception
                {
                    if (method.getName().equals("close"))
                        return null;
                    if (!method.getName().equals("lookup"))
                        throw new OperationNotSupportedException(method.getName());
                    String name = args[0].toString();
                    if (!_bound.containsKey(name))
                        throw new NameNotFoundException(name);
                    Object obj = _bound.get(name);
                    if (obj instanceof Reference)
                        return NamingManager.getObjectInstance(obj, null, null, env);
                    return obj;
                }
            });
    }
}
