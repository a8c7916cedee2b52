package com.belridex.rd.kodo.util;

import javax.jdo.JDOUserException;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.RegisterClassListener;

import serp.util.Localizer;

/**
 * Helpers around the JDO implementation helper.
 */
public class ImplHelper
{
    private static final Localizer _loc = Localizer.forPackage
        (ImplHelper.class);

    /**
     * The JDO implementation helper.
     */
    public static JDOImplHelper getJDOHelper()
    {
        return JDOImplHelper.getInstance();
    }

    /**
     * Register a listener for persistence-capable classes as they are
     * registered.
     */
    public static void addRegisterClassListener(RegisterClassListener listener)
    {
        getJDOHelper().addRegisterClassListener(listener);
    }

    /**
     * Return the object id of the given object, or null if it is not a
     * persistence-capable object.
     *
     * @param transactional whether to return the id as changed in the
     * current transaction rather than the id the object was loaded with
     * @param validate whether a persistence-capable object without an id
     * is an error
     */
    public static Object getObjectId(Object pc, boolean transactional,
        boolean validate)
    {
        if (!(pc instanceof PersistenceCapable))
            return null;
        PersistenceCapable obj = (PersistenceCapable) pc;
        Object oid = (transactional) ? obj.jdoGetTransactionalObjectId()
            : obj.jdoGetObjectId();
        if (oid == null && validate)
            throw new JDOUserException(_loc.get("no-oid", pc), pc);
        return oid;
    }
}
