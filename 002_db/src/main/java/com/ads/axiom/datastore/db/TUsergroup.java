/*
 * Holds a user group (name, description, type code and two sets) as a JDO persistence-capable
 * object. Every getter and setter goes through a static jdo accessor, which uses the attached
 * StateManager when there is one and reads or writes the field directly when there is not. The
 * StateManager loads and flushes state by field number through jdoReplaceField and
 * jdoProvideField; fields are numbered 0 to 4 in the order of jdoFieldNames. The group name is the
 * key and is copied to and from TUsergroupId. The static initializer registers the field metadata
 * and a prototype instance with JDOImplHelper, and managed copies come from jdoNewInstance on that
 * prototype.
 */
package com.ads.axiom.datastore.db;

import java.util.HashSet;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

public class TUsergroup
        implements PersistenceCapable {

    private String groupdescription;
    private String groupname;
    private Set tAdnodegrouppermissions;
    private TTypecode tTypecode;
    private Set tUsergroupmembers;

    /**
     * Both sets start empty rather than null, so callers can add to them at once; the jdo setters
     * assign directly here because no StateManager is attached yet.
     */
    public TUsergroup() {
        jdoSettAdnodegrouppermissions(this, new HashSet<>());
        jdoSettUsergroupmembers(this, new HashSet<>());
    }

    /**
     * Same as the no-argument constructor, but also fills the key field groupname.
     */
    public TUsergroup(String groupname) {
        jdoSettAdnodegrouppermissions(this, new HashSet<>());
        jdoSettUsergroupmembers(this, new HashSet<>());
        jdoSetgroupname(this, groupname);  
    }

    public String getGroupdescription() {   
        return jdoGetgroupdescription(this);
    }

    public void setGroupdescription(String groupdescription) {
        jdoSetgroupdescription(this, groupdescription);
    }

    public String getGroupname() {
        return jdoGetgroupname(this);
    }

    public void setGroupname(String groupname) {
        jdoSetgroupname(this, groupname);
    }

    public Set getTAdnodegrouppermissions() {
        return jdoGettAdnodegrouppermissions(this); 
    }

    public void setTAdnodegrouppermissions(Set tAdnodegrouppermissions) {
        jdoSettAdnodegrouppermissions(this, tAdnodegrouppermissions);
    }

    public TTypecode getTTypecode() {    
        return jdoGettTypecode(this);
    }

    public void setTTypecode(TTypecode tTypecode) {
        jdoSettTypecode(this, tTypecode);
    }

    public Set getTUsergroupmembers() {
        return jdoGettUsergroupmembers(this);
    }

    public void setTUsergroupmembers(Set tUsergroupmembers) {
        jdoSettUsergroupmembers(this, tUsergroupmembers);
    }

    // jdo methods
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Creates a managed instance with flags set to 1, so later groupdescription reads defer to the
     * manager; obj must be a TUsergroupId, and its groupname becomes the key.
     */
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(
            StateManager stateManger, Object obj) {
        TUsergroup pc = new TUsergroup();
        pc.jdoStateManager = stateManger;
        pc.jdoFlags = 1;
        pc.jdoCopyKeyFieldsFromObjectId(obj);
        return pc;
    }

    public javax.jdo.spi.PersistenceCapable jdoNewInstance(
            StateManager stateManager) {
        TUsergroup pc = new TUsergroup();
        pc.jdoStateManager = stateManager;
        pc.jdoFlags = 1;
        return pc;
    }

    /**
     * Five persistent fields, matching the five entries in each metadata array of the static
     * initializer.
     */
    protected static int jdoGetManagedFieldCount() {
        return 5;
    }
   
    /**
     * The StateManager pushes a value into field n; n minus the inherited count gives the local
     * index, so with that count at 0, n = 3 replaces tTypecode, and a local index below 0 or above
     * 4 throws.
     */
    public void jdoReplaceField(int n) {
            
        int i = n - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
            case 0:
                groupdescription = (java.lang.String) jdoStateManager.replacingStringField(this, n);
                break;
            case 1:
                groupname = (java.lang.String) jdoStateManager.replacingStringField(this, n);
                break;
            case 2:
                tAdnodegrouppermissions = (java.util.Set) jdoStateManager.replacingObjectField(this, n);
                break;
            case 3:
                tTypecode = (com.ads.axiom.datastore.db.TTypecode) jdoStateManager.replacingObjectField(this, n);
                break;
            case 4:
                tUsergroupmembers = (java.util.Set) jdoStateManager.replacingObjectField(this, n);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces each listed field in order; a bad number throws partway, leaving the earlier fields
     * already replaced.
     */
    public void jdoReplaceFields(int[] x) {
        for (int i = 0; i < x.length; i++) {
            jdoReplaceField(x[i]);
        }

    }

    /**
     * Reverse of jdoReplaceField: hands the raw value of field n to the StateManager without
     * triggering any load.
     */
    public void jdoProvideField(int n) {
        int i = n - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
            case 0:
                jdoStateManager.providedStringField(this, n, groupdescription);
                break;
            case 1:
                jdoStateManager.providedStringField(this, n, groupname);
                break;
            case 2:
                jdoStateManager.providedObjectField(this, n, tAdnodegrouppermissions);
                break;
            case 3:
                jdoStateManager.providedObjectField(this, n, tTypecode);
                break;
            case 4:
                jdoStateManager.providedObjectField(this, n, tUsergroupmembers);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void jdoProvideFields(int[] x) {
        for (int i = 0; i < x.length; i++) {
            jdoProvideField(x[i]);
        }
    }

    /**
     * Copies values by reference from obj, so both objects then share the same Set instances.
     */
    protected void jdoCopyField(TUsergroup obj, int index) {
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }

        switch (i) {
            case 0:
                groupdescription = obj.groupdescription;
                break;
            case 1:
                groupname = obj.groupname;
                break;
            case 2:
                tAdnodegrouppermissions = obj.tAdnodegrouppermissions;
                break;
            case 3:
                tTypecode = obj.tTypecode;
                break;
            case 4:
                tUsergroupmembers = obj.tUsergroupmembers;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Both objects must share one non-null StateManager; the identity check runs first, so two
     * unmanaged objects pass it and then reach the IllegalStateException.
     */
    public void jdoCopyFields(Object obj, int[] x) {

        TUsergroup o = (TUsergroup) obj;
        if (o.jdoStateManager != jdoStateManager) {
            throw new IllegalArgumentException();
        }

        if (jdoStateManager == null) {
            throw new IllegalStateException();
        }

        for (int i = 0; i < x.length; i++) {
            jdoCopyField(o, x[i]);
        }

    }

    /**
     * Each state query from here on returns null or false, or does nothing, for an object with no
     * StateManager, and otherwise asks the manager.
     */
    public PersistenceManager jdoGetPersistenceManager() {

        if (jdoStateManager == null) {
            return null;
        } else {
            return jdoStateManager.getPersistenceManager(this);
        }

    }

    public Object jdoGetObjectId() {

        if (jdoStateManager == null) {
            return null;
        }

        return jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId() {

        if (jdoStateManager == null) {
            return null;
        }

        return jdoStateManager.getTransactionalObjectId(this);
    }

    public boolean jdoIsDeleted() {

        if (jdoStateManager == null) {
            return false;
        }

        return jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty() {

        if (jdoStateManager == null) {
            return false;
        }

        return jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew() {
        if (jdoStateManager == null) {
            return false;
        }

        return jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent() {
        if (jdoStateManager == null) {
            return false;
        }

        return jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional() {
        if (jdoStateManager == null) {
            return false;
        }

        return jdoStateManager.isTransactional(this);
    }

    public void jdoPreSerialize() {
        if (jdoStateManager == null) {
            return;
        }

        jdoStateManager.preSerialize(this);
    }

    public void jdoMakeDirty(String fieldName) {
        if (jdoStateManager == null) {
            return;
        }

        jdoStateManager.makeDirty(this, fieldName);
    }

    /**
     * The groupdescription accessors test the flags refreshed here.
     */
    public void jdoReplaceFlags() {
        if (jdoStateManager == null) {
            return;
        }

        jdoFlags = jdoStateManager.replacingFlags(this);

    }

    /**
     * The first attachment needs JDOPermission.SET_STATE_MANAGER when a SecurityManager is
     * installed; a later change is handed to the current manager, whose return value becomes the
     * manager kept. The method is synchronized so that two threads cannot both see null and
     * attach.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm)
            throws SecurityException {
        if (jdoStateManager != null) {
            jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkPermission(JDOPermission.SET_STATE_MANAGER);
            }

            jdoStateManager = sm;
        }
    }

    /**
     * Fetches field number 1 (groupname) from the supplier and stores it in the id.
     */
    public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier fs, Object objid) {

        TUsergroupId pk = (TUsergroupId) objid;
        pk.groupname = (String) fs.fetchStringField(1 + jdoInheritedFieldCount);
    }

    /**
     * Copies groupname into the given id; an id of another type throws ClassCastException.
     */
    public void jdoCopyKeyFieldsToObjectId(Object oid) {
        TUsergroupId pk = (TUsergroupId) oid;
        int n = TUsergroup.jdoInheritedFieldCount;
        pk.groupname = groupname;
    }

    /**
     * Sets the key field directly, bypassing the StateManager; jdoNewInstance uses it to key a new
     * managed copy.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object oid) {

        TUsergroupId pk = (TUsergroupId) oid;
        groupname = pk.groupname;
    }

    /**
     * Passes the id's groupname to the consumer as field number 1.
     */
    public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fc,
            Object objid) {
        TUsergroupId pk = (TUsergroupId) objid;
        fc.storeStringField(1 + jdoInheritedFieldCount, pk.groupname);
    }

    public Object jdoNewObjectIdInstance() {
        return new TUsergroupId();
    }

    /**
     * The string is parsed by the TUsergroupId constructor, where the text "null" yields a null
     * name.
     */
    public Object jdoNewObjectIdInstance(String id) {
        return new TUsergroupId(id);
    }

    /**
     * Returns the field directly when jdoFlags is zero or negative, when no manager is attached,
     * or when the manager reports field 0 loaded; otherwise the manager supplies the value, given
     * the current one.
     */
    private static final String jdoGetgroupdescription(TUsergroup that) {
        if (that.jdoFlags <= 0) {
            return that.groupdescription;
        }
        if (that.jdoStateManager == null) {
            return that.groupdescription;
        }

        int n = jdoInheritedFieldCount + 0;
        if (that.jdoStateManager.isLoaded(that, n)) {
            return that.groupdescription;
        }

        return (java.lang.String) that.jdoStateManager.getStringField(that, n, that.groupdescription);
    }

    /**
     * Writes directly only when jdoFlags is exactly 0 or no manager is attached; otherwise the
     * manager gets the old and new values and can record the change.
     */
    private static final void jdoSetgroupdescription(TUsergroup that, String groupdescription) {
        if (that.jdoFlags == 0) {
            that.groupdescription = groupdescription;
            return;
        }
        if (that.jdoStateManager == null) {
            that.groupdescription = groupdescription;
            return;
        }

        that.jdoStateManager.setStringField(that, jdoInheritedFieldCount + 0, that.groupdescription, groupdescription);
    }

    /**
     * Returns the field as it stands, with no loaded check or manager call.
     */
    private static final String jdoGetgroupname(TUsergroup that) {
        return that.groupname;
    }

    /**
     * A managed object passes field 1 with its old and new values to the manager instead of
     * assigning.
     */
    private static final void jdoSetgroupname(TUsergroup that, String groupname) {
        if (that.jdoStateManager == null) {
            that.groupname = groupname;
            return;
        }
        that.jdoStateManager.setStringField(that, jdoInheritedFieldCount + 1, that.groupname, groupname);
    }

    /**
     * Lazy load without the jdoFlags test: if the manager reports field 2 unloaded, its
     * getObjectField result is returned.
     */
    private static final Set jdoGettAdnodegrouppermissions(TUsergroup that) {

        if (that.jdoStateManager == null) {
            return that.tAdnodegrouppermissions;
        }

        int n = jdoInheritedFieldCount + 2;
        if (that.jdoStateManager.isLoaded(that, n)) {
            return that.tAdnodegrouppermissions;
        }
        return (java.util.Set) that.jdoStateManager.getObjectField(that, n, that.tAdnodegrouppermissions);
    }

    /**
     * Managed writes go through setObjectField, so the manager sees both the old and the new set;
     * the constructors use the unmanaged branch.
     */
    private static final void jdoSettAdnodegrouppermissions(TUsergroup that, Set tadnodegrouppermissions) {
        if (that.jdoStateManager == null) {
            that.tAdnodegrouppermissions = tadnodegrouppermissions;
            return;
        }

        that.jdoStateManager.setObjectField(that, jdoInheritedFieldCount + 2, that.tAdnodegrouppermissions, tadnodegrouppermissions);
    }

    /**
     * Same lazy-load pattern for field 3.
     */
    private static final TTypecode jdoGettTypecode(TUsergroup that) {

        if (that.jdoStateManager == null) {
            return that.tTypecode;
        }

        int n = jdoInheritedFieldCount + 3;
        if (that.jdoStateManager.isLoaded(that, n)) {
            return that.tTypecode;
        }
        return (com.ads.axiom.datastore.db.TTypecode) that.jdoStateManager.getObjectField(that, n, that.tTypecode);
    }

    private static final void jdoSettTypecode(TUsergroup that, TTypecode ttypecode) {
        if (that.jdoStateManager == null) {
            that.tTypecode = ttypecode;
            return;
        }

        that.jdoStateManager.setObjectField(that, jdoInheritedFieldCount + 3, that.tTypecode, ttypecode);
    }

    /**
     * Same lazy-load pattern for field 4.
     */
    private static final Set jdoGettUsergroupmembers(TUsergroup that) {

        if (that.jdoStateManager == null) {
            return that.tUsergroupmembers;
        }

        int n = jdoInheritedFieldCount + 4;
        if (that.jdoStateManager.isLoaded(that, n)) {
            return that.tUsergroupmembers;
        }
        return (java.util.Set) that.jdoStateManager.getObjectField(that, n, that.tUsergroupmembers);
    }

    private static final void jdoSettUsergroupmembers(TUsergroup that, Set tusergroupmembers) {
        if (that.jdoStateManager == null) {
            that.tUsergroupmembers = tusergroupmembers;
            return;
        }

        that.jdoStateManager.setObjectField(that, jdoInheritedFieldCount + 4, that.tUsergroupmembers, tusergroupmembers);
    }

    /**
     * Nothing in this class assigns it, so it keeps its default of 0 and field numbers equal the
     * local indexes 0 to 4.
     */
    private static int jdoInheritedFieldCount;
    
    private static String[] jdoFieldNames;
    private static Class[] jdoFieldTypes;
    private static byte[] jdoFieldFlags;
    /**
     * Left null, so registration names no persistent superclass.
     */
    private static Class jdoPersistenceCapableSuperclass;

    /**
     * Class references cached by the static initializer through loadClass; each is loaded once and
     * reused for later array entries.
     */
    static Class stringClass;
    static Class setClass;
    static Class tTypecodeClass;
    static Class tUsergroupClass;

    static {
        // Position sets the field number: entry i in each of these three arrays describes field i,
        // matching the switch cases above.
        jdoFieldNames = new String[]{
            "groupdescription",
            "groupname",
            "tAdnodegrouppermissions",
            "tTypecode",
            "tUsergroupmembers"
        };

        jdoFieldTypes = new Class[]{
            (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))),
            (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))),
            (setClass != null ? setClass : (setClass = loadClass("java.util.Set"))),
            (tTypecodeClass != null ? tTypecodeClass : (tTypecodeClass = loadClass("com.ads.axiom.datastore.db.TTypecode"))),
            (setClass != null ? setClass : (setClass = loadClass("java.util.Set")))
        };

        // One flag byte per field, in the same order, passed to registration as given.
        jdoFieldFlags = new byte[]{
            21,
            24,
            10,
            10,
            10
        };

        // Registration hands JDOImplHelper the metadata and a prototype; building that prototype
        // runs the no-argument constructor, which needs nothing registered.
        JDOImplHelper.registerClass(tUsergroupClass != null ? tUsergroupClass : (tUsergroupClass = loadClass("com.ads.axiom.datastore.db.TUsergroup")), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TUsergroup());
    }

    /**
     * Both are transient, so the manager and flags are not serialized with the object's fields.
     */
    protected transient StateManager jdoStateManager;
    protected transient byte jdoFlags;
}
