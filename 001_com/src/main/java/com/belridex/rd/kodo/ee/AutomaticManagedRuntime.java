package com.belridex.rd.kodo.ee;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.runtime.ManagedRuntime;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;

import serp.util.Localizer;

/**
 *  Managed runtime that finds the transaction manager of the application
 *  server it runs in: it tries the JNDI names under which the common servers
 *  bind their transaction manager, then the static factory methods of those
 *  that bind none. The first one found is kept.<br />
 */
public class AutomaticManagedRuntime
        implements ManagedRuntime {

    private static Localizer _loc =
            Localizer.forPackage(AutomaticManagedRuntime.class);

    /**
     * JNDI names of the transaction manager. Some servers bind their user
     * transaction as the transaction manager too.
     */
    private static final String[] JNDI_NAMES = {
        "java:/TransactionManager",
        "java:comp/TransactionManager",
        "java:appserver/TransactionManager",
        "java:pm/TransactionManager",
        "javax.transaction.TransactionManager",
        "java:comp/UserTransaction",
    };

    /**
     * Classes with a static <code>getTransactionManager()</code> method.
     */
    private static final String[] FACTORY_CLASSES = {
        "com.ibm.ws.Transaction.TransactionManagerFactory",
        "com.ibm.ejs.jts.jta.TransactionManagerFactory",
    };

    private TransactionManager _tm = null;

    public void setConfiguration(JDOConfiguration conf) {
    }

    public synchronized TransactionManager getTransactionManager()
            throws Exception {
        if (_tm == null)
            _tm = findTransactionManager();
        return _tm;
    }

    private TransactionManager findTransactionManager()
            throws Exception {
        Context ctx = new InitialContext();
        try {
            for (int i = 0; i < JNDI_NAMES.length; i++) {
                try {
                    Object tm = ctx.lookup(JNDI_NAMES[i]);
                    if (tm instanceof TransactionManager)
                        return (TransactionManager) tm;
                } catch (NamingException ne) {
                    // not bound under this name
                }
            }
        } finally {
            ctx.close();
        }

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (int i = 0; i < FACTORY_CLASSES.length; i++) {
            Class cls;
            try {
                cls = Class.forName(FACTORY_CLASSES[i], true, loader);
            } catch (ClassNotFoundException cnfe) {
                continue;
            }
            Object tm = cls.getMethod("getTransactionManager", (Class[]) null)
                    .invoke(null, (Object[]) null);
            if (tm instanceof TransactionManager)
                return (TransactionManager) tm;
        }
        throw new IllegalStateException(_loc.get("no-tm"));
    }
}
