/*
 * Maps EJB entity bean lifecycle callbacks onto a JDO PersistenceManager reached through the
 * JDOBean superclass. A subclass names the persistent class. ejbCreate creates and persists an
 * instance and returns its JDO object id as the bean's primary key. Later calls rebuild the
 * instance from the EntityContext's primary key through getById. The instance is cached in
 * _jdoInstance and dropped when it belongs to another PersistenceManager, on passivation and on
 * activation, so setEntityContext must run before any lookup.
 */
package com.belridex.rd.kodo.ee;

import java.io.PrintWriter;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.jdo.Extent;
import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.naming.NamingException;

/**
 *  EJB entity bean implementation for persistent state types.<br />
 */
public abstract class JDOEntityBean
        extends JDOBean
        implements EntityBean {

    /**
     * Set by setEntityContext and cleared by unsetEntityContext; getPersistenceCapableByCtx
     * dereferences it without a null check.
     */
    protected EntityContext ctx = null;
    /**
     * Cached persistent instance; it may outlive the PersistenceManager that loaded it, so
     * getPersistenceCapableInstance checks its owner before reuse.
     */
    private Object _jdoInstance = null;

    public abstract Class getPersistentClass();

    public Object createPersistent()
            throws InstantiationException, IllegalAccessException {
        // Needs an accessible no-argument constructor; the reflective failures are wrapped into
        // EJBExceptions by ejbCreate.
        return getPersistentClass().newInstance();
    }

    public Serializable getPersistenceCapableInstance() {
        // verify that the given jdo-instance is from the current
        // persistence-manager, for we can reuse this instance, 
        // even in an transaction
        if (_jdoInstance != null &&
                JDOHelper.getPersistenceManager(_jdoInstance)
                        != getPersistenceManager()) {
            _jdoInstance = null;
        }

        // if no PersistenceCapable instance is available
        // get PC or throw Exception
        if (_jdoInstance == null)
            getPersistenceCapableByCtx();

        // The cast throws ClassCastException if the persistent class does not implement
        // Serializable; if getById found nothing this returns null.
        return (Serializable) _jdoInstance;
    }

    private void getPersistenceCapableByCtx() {
        // Cleared first so a failed primary-key lookup below never leaves an old instance cached.
        _jdoInstance = null;

        Object id = ctx.getPrimaryKey();
        if (id == null)
            throw new EJBException("id == null (" + ctx + ")");

        _jdoInstance = getById(id);
    }

    // *************************************************************************
    // * INFO: EJB call interface
    // *************************************************************************

    public Object ejbCreate()
            throws javax.ejb.EJBException, java.rmi.RemoteException {
        ejbLog("ejbCreate");

        try {
            _jdoInstance = createPersistent();
            // Under JDO, a transient instance has no object id, so it must be made persistent
            // before getObjectId is asked for one.
            getPersistenceManager().makePersistent(_jdoInstance);
            Object id = getPersistenceManager().getObjectId(_jdoInstance);
            if (id == null) {
                throw new EJBException("id == null (" + _jdoInstance + ")");
            }
            // This id becomes the bean's primary key and later comes back through
            // ctx.getPrimaryKey into getById.
            return id;
        } catch (InstantiationException ie) {
            throw ejbException(ie);
        } catch (IllegalAccessException iae) {
            throw ejbException(iae);
        }
    }

    public void ejbPostCreate()
            throws javax.ejb.EJBException, java.rmi.RemoteException {
        ejbLog("ejbPostCreate");
    }

    public void ejbActivate()
            throws javax.ejb.EJBException, java.rmi.RemoteException {
        ejbLog("ejbActivate");

        // for re-attached instances, 
        // we must read a new instance from the PersistenceManager
        if (ctx != null && ctx.getPrimaryKey() != null)
            getPersistenceCapableByCtx();
    }

    public void ejbPassivate()
            throws javax.ejb.EJBException, java.rmi.RemoteException {
        ejbLog("ejbPassivate");
        
        // drop the cached instance and close the PersistenceManager
        _jdoInstance = null;
        // The cache is dropped before closing, because an instance from a closed manager must not
        // be reused.
        getPersistenceManager().close();
    }

    public void ejbRemove()
            throws javax.ejb.EJBException, java.rmi.RemoteException {
        ejbLog("ejbRemove");
        
        // just delete _jdoInstance
        PersistenceManager pm = getPersistenceManager ();
        Object oid = JDOHelper.getObjectId (_jdoInstance);
        // Re-fetches by id from the current manager, so the object deleted is the one this manager
        // holds, even if the cached instance came from another.
        pm.deletePersistent (pm.getObjectById (oid, false));
    }

    public void ejbLoad()
            throws javax.ejb.EJBException, java.rmi.RemoteException {
        ejbLog("ejbLoad");
        
        // nothing to do but obtain a PM
        getPersistenceManager();
    }

    public void ejbStore()
            throws javax.ejb.EJBException, java.rmi.RemoteException {
        ejbLog("ejbStore");
    }

    public void setEntityContext(EntityContext ctx)
            throws javax.ejb.EJBException {
        ejbLog("setEntityContext(" + ctx + ")");
        this.ctx = ctx;

        try {
            setConnectionFactory();
        } catch (EJBException ejbe) {
            // EJBException is itself a RuntimeException, so this catch must come before the
            // RuntimeException one, or it would be wrapped a second time.
            throw ejbe;
        } catch (NamingException ne) {
            throw ejbException(ne);
        } catch (RuntimeException e) {
            throw ejbException(e);
        }
    }

    public void unsetEntityContext()
            throws javax.ejb.EJBException, java.rmi.RemoteException {
        ejbLog("unsetEntityContext");
        ctx = null;
        unsetConnectionFactory();
    }

    public Object ejbFindByPrimaryKey(Object pk)
            throws javax.ejb.ObjectNotFoundException, javax.ejb.FinderException {
        ejbLog("ejbFindByPrimaryKey(" + pk + ")");
        
        Object pc = getById(pk);
        if (pc == null) {
            throw new ObjectNotFoundException(pk.toString());
        }
        // Returns the id the found instance reports, not the pk argument.
        return JDOHelper.getObjectId(pc);
    }

    public java.util.Collection ejbFindByQuery(String queryString)
            throws javax.ejb.FinderException {
        ejbLog("ejbFindByQuery(" + queryString + ")");
        PersistenceManager pm = getPersistenceManager();
        Extent extent =
                pm.getExtent(getPersistentClass(), true);
        Query query =
                getPersistenceManager().newQuery(extent, queryString);
        try {
            // With ignoreCache set, the query may skip changes not yet flushed from this manager's
            // cache.
            query.setIgnoreCache(true);
            Collection results =
                    (Collection) query.execute();
            // Results are copied into a list of object ids, because finders return primary keys;
            // the copy also keeps the ids usable after closeAll releases the query results.
            List pkWrapper = new LinkedList();
            Iterator i = results.iterator();
            while (i.hasNext()) {
                pkWrapper.add(JDOHelper.getObjectId(i.next()));
            }
            return pkWrapper;
        } finally {
            // Runs even when execution or iteration throws, so query resources are always
            // released.
            query.closeAll();
        }
    }

    public void ejbLog(String msg, Throwable t, PrintWriter logWriter) {
        if (logWriter != null) {
            try {
                // Concatenation calls toString on the bean and the cached instance; if that
                // throws, the fallback line below still logs the message.
                logWriter.println(this + "[" + _jdoInstance + "]: " + msg);
            } catch (Exception e) {
                logWriter.println("???[???]: " + msg);
            }
            try {
                // A null t makes this throw NullPointerException, which the empty catch swallows.
                t.printStackTrace(logWriter);
            } catch (Exception e) {
            }
        }
    }
}
