/*
 * Maps one membership row linking a group name and a user name as a JDO persistence-capable
 * object. The public getters and setters go through private static accessors, which touch the
 * field directly when no StateManager is attached and otherwise pass reads and writes to the
 * StateManager. The StateManager in turn drives jdoReplaceField, jdoProvideField and jdoCopyField
 * by absolute field number, so the order of jdoFieldNames, jdoFieldTypes and jdoFieldFlags must
 * stay aligned with the case numbers in every switch. The group and user names form the identity,
 * copied to and from TUsergroupmembersId by the key-field methods.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

public class TUsergroupmembers
    implements javax.jdo.spi.PersistenceCapable
{

    public TUsergroupmembers()
    {
    }

    /**
     * Before a StateManager is attached the setters store values directly, so this fills only the
     * two key fields and leaves tUser and tUsergroup null.
     */
    public TUsergroupmembers(String groupname, String username)
    {
        jdoSetgroupname(this, groupname);
        jdoSetusername(this, username);
    }

    public String getGroupname()
    {
        return jdoGetgroupname(this);
    }

    public void setGroupname(String groupname)
    {
        jdoSetgroupname(this, groupname);
    }

    public TUser getTUser()
    {
        return jdoGettUser(this);
    }

    public void setTUser(TUser tUser)
    {
        jdoSettUser(this, tUser);
    }

    public TUsergroup getTUsergroup()
    {
        return jdoGettUsergroup(this);
    }

    public void setTUsergroup(TUsergroup tUsergroup)
    {
        jdoSettUsergroup(this, tUsergroup);
    }

    public String getUsername()
    {
        return jdoGetusername(this);
    }

    public void setUsername(String username)
    {
        jdoSetusername(this, username);
    }

    private String groupname;
    private TUser tUser;
    private TUsergroup tUsergroup;
    private String username;

    private static int jdoInheritedFieldCount = 0;
    /**
     * Position in this array is the field number used by every switch and accessor: 0 groupname, 1
     * tUser, 2 tUsergroup, 3 username. Reordering it means changing all of them together.
     */
    private static String[] jdoFieldNames = {
        "groupname", "tUser", "tUsergroup", "username"
    };
    /**
     * Types and flags run parallel to jdoFieldNames, entry for entry.
     */
    private static Class[] jdoFieldTypes = {
        class$("java.lang.String"), class$("com.ads.axiom.datastore.db.TUser"), class$("com.ads.axiom.datastore.db.TUsergroup"), class$("java.lang.String")
    };
    private static byte[] jdoFieldFlags = {
        24, 10, 10, 24
    };
    /**
     * Left null, so the class is registered with no persistence-capable superclass, which agrees
     * with jdoInheritedFieldCount of 0.
     */
    private static Class jdoPersistenceCapableSuperclass;

    static
    {
        // Runs once when the class is initialised, giving JDOImplHelper the field metadata and a
        // prototype instance whose jdoNewInstance methods can create further instances.
        JDOImplHelper.registerClass(class$("com.ads.axiom.datastore.db.TUsergroupmembers"), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TUsergroupmembers());
    }

    /**
     * Null while the object is transient; every accessor and status query branches on whether this
     * is null.
     */
    protected transient StateManager jdoStateManager;
    protected transient byte jdoFlags;

    /**
     * Resolves a class by name during static initialisation and turns the checked
     * ClassNotFoundException into a NoClassDefFoundError, so it can be called from field
     * initialisers.
     */
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Creates a managed instance and fills groupname and username from obj, which must be a
     * TUsergroupmembersId or the cast throws ClassCastException.
     */
    public PersistenceCapable jdoNewInstance(StateManager statemanager, Object obj)
    {
        TUsergroupmembers tusergroupmembers = new TUsergroupmembers();
        tusergroupmembers.jdoStateManager = statemanager;
        tusergroupmembers.jdoFlags = 1;
        tusergroupmembers.jdoCopyKeyFieldsFromObjectId(obj);
        return tusergroupmembers;
    }

    public PersistenceCapable jdoNewInstance(StateManager statemanager)
    {
        TUsergroupmembers tusergroupmembers = new TUsergroupmembers();
        tusergroupmembers.jdoStateManager = statemanager;
        tusergroupmembers.jdoFlags = 1;
        return tusergroupmembers;
    }

    /**
     * Must equal the length of jdoFieldNames.
     */
    protected static int jdoGetManagedFieldCount()
    {
        return 4;
    }

    public void jdoReplaceField(int i)
    {
        // Converts the absolute field number to a local index. With no inherited fields i and j
        // are equal, so 3 selects username and any value outside 0 to 3 throws
        // IllegalArgumentException.
        int j = i - jdoInheritedFieldCount;
        if (j < 0)
            throw new IllegalArgumentException();
        switch (j)
        {
        case 0:
            groupname = (String)jdoStateManager.replacingStringField(this, i);
            break;

        case 1:
            tUser = (TUser)jdoStateManager.replacingObjectField(this, i);
            break;

        case 2:
            tUsergroup = (TUsergroup)jdoStateManager.replacingObjectField(this, i);
            break;

        case 3:
            username = (String)jdoStateManager.replacingStringField(this, i);
            break;

        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Fields are replaced in array order. An invalid number stops the loop part-way, and the
     * fields before it stay replaced.
     */
    public void jdoReplaceFields(int ai[])
    {
        for (int i = 0; i < ai.length; i++)
            jdoReplaceField(ai[i]);
    }

    /**
     * The reverse of jdoReplaceField: it pushes the current value of field i to the StateManager
     * instead of pulling a new one.
     */
    public void jdoProvideField(int i)
    {
        int j = i - jdoInheritedFieldCount;
        if (j < 0)
            throw new IllegalArgumentException();
        switch (j)
        {
        case 0:
            jdoStateManager.providedStringField(this, i, groupname);
            break;

        case 1:
            jdoStateManager.providedObjectField(this, i, tUser);
            break;

        case 2:
            jdoStateManager.providedObjectField(this, i, tUsergroup);
            break;

        case 3:
            jdoStateManager.providedStringField(this, i, username);
            break;

        default:
            throw new IllegalArgumentException();
        }
    }

    public void jdoProvideFields(int ai[])
    {
        for (int i = 0; i < ai.length; i++)
            jdoProvideField(ai[i]);
    }

    /**
     * Plain assignment from another instance with no StateManager involvement; the checks are done
     * by jdoCopyFields.
     */
    protected void jdoCopyField(TUsergroupmembers tusergroupmembers, int i)
    {
        int j = i - jdoInheritedFieldCount;
        if (j < 0)
            throw new IllegalArgumentException();
        switch (j)
        {
        case 0:
            groupname = tusergroupmembers.groupname;
            break;

        case 1:
            tUser = tusergroupmembers.tUser;
            break;

        case 2:
            tUsergroup = tusergroupmembers.tUsergroup;
            break;

        case 3:
            username = tusergroupmembers.username;
            break;

        default:
            throw new IllegalArgumentException();
        }
    }

    public void jdoCopyFields(Object obj, int ai[])
    {
        TUsergroupmembers tusergroupmembers = (TUsergroupmembers)obj;
        // Both instances must share the same StateManager and that manager must be non-null. An
        // obj of another type fails earlier with ClassCastException.
        if (tusergroupmembers.jdoStateManager != jdoStateManager)
            throw new IllegalArgumentException();
        if (jdoStateManager == null)
            throw new IllegalStateException();
        for (int i = 0; i < ai.length; i++)
            jdoCopyField(tusergroupmembers, ai[i]);
    }

    public PersistenceManager jdoGetPersistenceManager()
    {
        return jdoStateManager != null ? jdoStateManager.getPersistenceManager(this) : null;
    }

    public Object jdoGetObjectId()
    {
        return jdoStateManager != null ? jdoStateManager.getObjectId(this) : null;
    }

    public Object jdoGetTransactionalObjectId()
    {
        return jdoStateManager != null ? jdoStateManager.getTransactionalObjectId(this) : null;
    }

    public boolean jdoIsDeleted()
    {
        // Without a StateManager the instance is transient, so each status query answers false and
        // each id query null.
        return jdoStateManager != null ? jdoStateManager.isDeleted(this) : false;
    }

    public boolean jdoIsDirty()
    {
        return jdoStateManager != null ? jdoStateManager.isDirty(this) : false;
    }

    public boolean jdoIsNew()
    {
        return jdoStateManager != null ? jdoStateManager.isNew(this) : false;
    }

    public boolean jdoIsPersistent()
    {
        return jdoStateManager != null ? jdoStateManager.isPersistent(this) : false;
    }

    public boolean jdoIsTransactional()
    {
        return jdoStateManager != null ? jdoStateManager.isTransactional(this) : false;
    }

    public void jdoPreSerialize()
    {
        if (jdoStateManager != null)
            jdoStateManager.preSerialize(this);
    }

    public void jdoMakeDirty(String s)
    {
        if (jdoStateManager != null)
            jdoStateManager.makeDirty(this, s);
    }

    public void jdoReplaceFlags()
    {
        if (jdoStateManager != null)
            jdoFlags = jdoStateManager.replacingFlags(this);
    }

    /**
     * Synchronized so that two threads cannot attach managers to the same instance at once. When a
     * manager is already attached, that manager returns the replacement and its answer is stored.
     * Only a first attachment is checked against the SecurityManager.
     */
    public synchronized void jdoReplaceStateManager(StateManager statemanager)
        throws SecurityException
    {
        if (jdoStateManager != null)
        {
            jdoStateManager = jdoStateManager.replacingStateManager(this, statemanager);
            return;
        }
        SecurityManager securitymanager = System.getSecurityManager();
        if (securitymanager != null)
            securitymanager.checkPermission(JDOPermission.SET_STATE_MANAGER);
        jdoStateManager = statemanager;
    }

    public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier objectidfieldsupplier, Object obj)
    {
        // Fetches the key values from the supplier by field number: 0 for groupname and 3 for
        // username, each offset by the inherited count.
        TUsergroupmembersId tusergroupmembersid = (TUsergroupmembersId)obj;
        int i = jdoInheritedFieldCount;
        tusergroupmembersid.groupname = objectidfieldsupplier.fetchStringField(0 + i);
        tusergroupmembersid.username = objectidfieldsupplier.fetchStringField(3 + i);
    }

    public void jdoCopyKeyFieldsToObjectId(Object obj)
    {
        TUsergroupmembersId tusergroupmembersid = (TUsergroupmembersId)obj;
        int i = jdoInheritedFieldCount;
        tusergroupmembersid.groupname = groupname;
        tusergroupmembersid.username = username;
    }

    public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer objectidfieldconsumer, Object obj)
    {
        // Mirror of the supplier version: hands the id's two names to the consumer under field
        // numbers 0 and 3.
        TUsergroupmembersId tusergroupmembersid = (TUsergroupmembersId)obj;
        int i = jdoInheritedFieldCount;
        objectidfieldconsumer.storeStringField(0 + i, tusergroupmembersid.groupname);
        objectidfieldconsumer.storeStringField(3 + i, tusergroupmembersid.username);
    }

    public void jdoCopyKeyFieldsFromObjectId(Object obj)
    {
        TUsergroupmembersId tusergroupmembersid = (TUsergroupmembersId)obj;
        groupname = tusergroupmembersid.groupname;
        username = tusergroupmembersid.username;
    }

    public Object jdoNewObjectIdInstance(String s)
    {
        // Parses s with the TUsergroupmembersId constructor, so s must be in the
        // groupname::username form that the id's toString produces.
        return new TUsergroupmembersId(s);
    }

    public Object jdoNewObjectIdInstance()
    {
        return new TUsergroupmembersId();
    }

    // Key field: read directly, not mediated by the state manager
    private static final String jdoGetgroupname(TUsergroupmembers tusergroupmembers)
    {
        return tusergroupmembers.groupname;
    }

    /**
     * With a manager attached the field is not assigned here. The old and new values go to
     * setStringField, and the manager decides how the change is applied.
     */
    private static final void jdoSetgroupname(TUsergroupmembers tusergroupmembers, String s)
    {
        if (tusergroupmembers.jdoStateManager == null)
            tusergroupmembers.groupname = s;
        else
            tusergroupmembers.jdoStateManager.setStringField(tusergroupmembers, jdoInheritedFieldCount + 0, tusergroupmembers.groupname, s);
    }

    /**
     * Returns the field directly when the manager reports it loaded. Otherwise it asks the manager
     * for the value, passing the current field value along.
     */
    private static final TUser jdoGettUser(TUsergroupmembers tusergroupmembers)
    {
        if (tusergroupmembers.jdoStateManager == null)
            return tusergroupmembers.tUser;
        if (tusergroupmembers.jdoStateManager.isLoaded(tusergroupmembers, jdoInheritedFieldCount + 1))
            return tusergroupmembers.tUser;
        else
            return (TUser)tusergroupmembers.jdoStateManager.getObjectField(tusergroupmembers, jdoInheritedFieldCount + 1, tusergroupmembers.tUser);
    }

    /**
     * As with the key setters, a managed write passes the old and new references to the
     * StateManager rather than assigning the field.
     */
    private static final void jdoSettUser(TUsergroupmembers tusergroupmembers, TUser tuser)
    {
        if (tusergroupmembers.jdoStateManager == null)
            tusergroupmembers.tUser = tuser;
        else
            tusergroupmembers.jdoStateManager.setObjectField(tusergroupmembers, jdoInheritedFieldCount + 1, tusergroupmembers.tUser, tuser);
    }

    private static final TUsergroup jdoGettUsergroup(TUsergroupmembers tusergroupmembers)
    {
        if (tusergroupmembers.jdoStateManager == null)
            return tusergroupmembers.tUsergroup;
        if (tusergroupmembers.jdoStateManager.isLoaded(tusergroupmembers, jdoInheritedFieldCount + 2))
            return tusergroupmembers.tUsergroup;
        else
            return (TUsergroup)tusergroupmembers.jdoStateManager.getObjectField(tusergroupmembers, jdoInheritedFieldCount + 2, tusergroupmembers.tUsergroup);
    }

    private static final void jdoSettUsergroup(TUsergroupmembers tusergroupmembers, TUsergroup tusergroup)
    {
        if (tusergroupmembers.jdoStateManager == null)
            tusergroupmembers.tUsergroup = tusergroup;
        else
            tusergroupmembers.jdoStateManager.setObjectField(tusergroupmembers, jdoInheritedFieldCount + 2, tusergroupmembers.tUsergroup, tusergroup);
    }

    // Key field: read directly, not mediated by the state manager
    private static final String jdoGetusername(TUsergroupmembers tusergroupmembers)
    {
        return tusergroupmembers.username;
    }

    private static final void jdoSetusername(TUsergroupmembers tusergroupmembers, String s)
    {
        if (tusergroupmembers.jdoStateManager == null)
            tusergroupmembers.username = s;
        else
            tusergroupmembers.jdoStateManager.setStringField(tusergroupmembers, jdoInheritedFieldCount + 3, tusergroupmembers.username, s);
    }
}
