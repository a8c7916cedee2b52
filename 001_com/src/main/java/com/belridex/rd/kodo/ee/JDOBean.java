package com.belridex.rd.kodo.ee;

import java.io.PrintWriter;

import javax.ejb.EJBException;
import javax.jdo.JDODataStoreException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import serp.util.Localizer;

/**
 *  Base of enterprise beans whose state is kept in persistent instances.
 *  The JDO connection factory is looked up in the bean's environment under
 *  {@link #CONNECTION_FACTORY_NAME}; the bean keeps the persistence manager
 *  it takes from that factory until the manager is closed.<br />
 */
public abstract class JDOBean {

    /**
     * Environment name under which the deployment binds the JDO connection
     * factory (a resource reference of the bean).
     */
    public static final String CONNECTION_FACTORY_NAME =
            "java:comp/env/jdo/ConnectionFactory";

    private static Localizer _loc = Localizer.forPackage(JDOBean.class);

    private PersistenceManagerFactory _factory = null;
    private PersistenceManager _pm = null;
    private PrintWriter _logWriter = null;

    /**
     * Looks the connection factory up in the bean's environment.
     */
    protected void setConnectionFactory()
            throws NamingException {
        Context ctx = new InitialContext();
        try {
            Object factory = ctx.lookup(CONNECTION_FACTORY_NAME);
            if (!(factory instanceof PersistenceManagerFactory))
                throw new EJBException(_loc.get("not-factory",
                        CONNECTION_FACTORY_NAME, factory));
            _factory = (PersistenceManagerFactory) factory;
        } finally {
            ctx.close();
        }
    }

    /**
     * Drops the connection factory, closing the persistence manager taken
     * from it.
     */
    protected void unsetConnectionFactory() {
        if (_pm != null && !_pm.isClosed())
            _pm.close();
        _pm = null;
        _factory = null;
    }

    /**
     * The persistence manager of this bean: the one taken last from the
     * connection factory while it is open, else a new one.
     */
    public PersistenceManager getPersistenceManager() {
        if (_factory == null)
            throw new EJBException(_loc.get("no-factory", this));
        if (_pm == null || _pm.isClosed())
            _pm = _factory.getPersistenceManager();
        return _pm;
    }

    /**
     * The persistent instance with the given object id, or null if the data
     * store has no record of it.
     */
    public Object getById(Object id) {
        try {
            return getPersistenceManager().getObjectById(id, true);
        } catch (JDODataStoreException dse) {
            // the store names the object it found no record for; other data
            // store failures carry no object and pass on
            if (dse.getFailedObject() == null)
                throw dse;
            return null;
        }
    }

    /**
     * The writer that bean messages go to; none by default.
     */
    public PrintWriter getLogWriter() {
        return _logWriter;
    }

    public void setLogWriter(PrintWriter logWriter) {
        _logWriter = logWriter;
    }

    public void ejbLog(String msg) {
        ejbLog(msg, null, _logWriter);
    }

    /**
     * Writes the message and the stack trace of <code>t</code> to the given
     * writer.
     */
    public abstract void ejbLog(String msg, Throwable t, PrintWriter logWriter);

    /**
     * Logs the given exception and wraps it for the container.
     */
    public EJBException ejbException(Exception e) {
        ejbLog(e.toString(), e, _logWriter);
        return new EJBException(e);
    }
}
