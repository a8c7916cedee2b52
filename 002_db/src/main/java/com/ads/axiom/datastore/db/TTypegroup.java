/*
 * Persistent record for a type group: a text description, a numeric groupid that serves as the
 * object-id key, and a set of type codes. The public getters and setters go through private static
 * helpers. These helpers read and write the fields directly while no StateManager is attached, and
 * otherwise hand the access to the StateManager so it can load fields on demand and record
 * changes. The static initializer registers the field names, types and flags with JDOImplHelper.
 * The replace, provide and copy methods let the StateManager move values in and out by field
 * number 0, 1 or 2, and groupid is copied to and from TTypegroupId objects.
 */
package com.ads.axiom.datastore.db;

import java.util.HashSet;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TTypegroup implements PersistenceCapable {
    private String groupdescription;
    private long groupid;
    private Set tTypecodes;

    public TTypegroup() {
        // No StateManager is attached yet, so this assigns the field directly. Every new instance,
        // including those built by jdoNewInstance, therefore starts with an empty set rather than
        // null.
        this.jdoSettTypecodes(this, new HashSet());
    }

    public TTypegroup(long groupid) {
        this.jdoSettTypecodes(this, new HashSet());
        this.jdoSetgroupid(this, groupid);
    }

    public String getGroupdescription() {
        return this.jdoGetgroupdescription(this);
    }

    public void setGroupdescription(String s) {
        this.jdoSetgroupdescription(this, s);
    }

    public long getGroupid() {
        return this.jdoGetgroupid(this);
    }

    public void setGroupid(long l) {
        this.jdoSetgroupid(this, l);
    }

    /**
     * Without a StateManager this returns the group's own Set object, so adding to or removing
     * from the result changes this group.
     */
    public Set getTTypecodes() {
        return this.jdoGettTypecodes(this);
    }

    public void setTTypecodes(Set set) {
        this.jdoSettTypecodes(this, set);
    }

    /**
     * Null while the object is not managed; every helper and every jdoIs query checks it first.
     */
    protected transient StateManager jdoStateManager;
    /**
     * Set to 1 by jdoNewInstance and refreshed by jdoReplaceFlags. The description getter skips
     * the StateManager when this is zero or negative, and the description setter skips it only
     * when this is zero.
     */
    protected transient byte jdoFlags;

    /**
     * Cached Class objects, filled on first use through classForName by the static initializer.
     */
    static Class class$Ljava$lang$String;
    static Class class$Ljava$util$Set;

    static {
        // Names, types and flags are parallel arrays in field-number order: index 0 is
        // groupdescription, 1 is groupid and 2 is tTypecodes. The switches and helpers below use
        // the same numbering.
        final String[] jdoFieldNames = new String[] { "groupdescription", "groupid",
                "tTypecodes" };
        final Class[] jdoFieldTypes = new Class[] {
                        (TTypegroup.class$Ljava$lang$String != null) ? TTypegroup.class$Ljava$lang$String
                                        : (TTypegroup.class$Ljava$lang$String = TTypegroup.classForName("java.lang.String")),
                        Long.TYPE,
                        (TTypegroup.class$Ljava$util$Set != null) ? TTypegroup.class$Ljava$util$Set
                                        : (TTypegroup.class$Ljava$util$Set = TTypegroup.classForName("java.util.Set")) };
        // One flag byte per field, in the same order as the names.
        final byte[] jdoFieldFlags = new byte[] { 21, 24, 10 };
        final Class jdoPersistenceCapableSuperclass;
        final Class jdoType;
        jdoType = (TTypegroup.class$Lcom$ads$axiom$datastore$db$TTypegroup != null) ? TTypegroup.class$Lcom$ads$axiom$datastore$db$TTypegroup
                        : (TTypegroup.class$Lcom$ads$axiom$datastore$db$TTypegroup = TTypegroup.classForName("com.ads.axiom.datastore.db.TTypegroup"));
        // Null because TTypegroup has no persistent superclass, so all three managed fields are
        // its own.
        jdoPersistenceCapableSuperclass = null;
        // Registers this class's metadata together with a prototype instance built by the
        // no-argument constructor.
        JDOImplHelper.registerClass(jdoType, jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TTypegroup());
    }

    static Class class$Lcom$ads$axiom$datastore$db$TTypegroup;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * lookup can be used inside field initializer expressions.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    public PersistenceCapable jdoNewInstance(final StateManager stateManager) {
        final TTypegroup instance = new TTypegroup();
        instance.jdoStateManager = stateManager;
        // The StateManager and flags are set only after construction, so the constructor's empty
        // set went straight into the field.
        instance.jdoFlags = 1;
        return instance;
    }

    public PersistenceCapable jdoNewInstance(final StateManager stateManager, final Object keyObject) {
        final TTypegroup instance = new TTypegroup();
        instance.jdoStateManager = stateManager;
        instance.jdoFlags = 1;
        // Fills groupid from the given key; a key that is not a TTypegroupId fails with
        // ClassCastException.
        instance.jdoCopyKeyFieldsFromObjectId(keyObject);
        return instance;
    }

    /**
     * Never assigned, so it stays zero and relative field numbers equal absolute ones; for
     * example, number 2 always means tTypecodes.
     */
    private static int jdoInheritedFieldCount;

    protected static int jdoGetManagedFieldCount() {
        // Matches the three entries registered in the static initializer.
        return 3;
    }

    /**
     * Pulls a new value for one field from the attached StateManager. For example, number 1 stores
     * the result of replacingLongField in groupid, while numbers below 0 or above 2 throw
     * IllegalArgumentException.
     */
    public void jdoReplaceField(final int relativeFieldNumber) {
        final int absoluteFieldNumber = relativeFieldNumber - TTypegroup.jdoInheritedFieldCount;
        if (absoluteFieldNumber < 0)
            throw new IllegalArgumentException();
        switch (absoluteFieldNumber) {
        case 0:
            this.groupdescription = (String) this.jdoStateManager.replacingStringField(this, relativeFieldNumber);
            return;
        case 1:
            this.groupid = this.jdoStateManager.replacingLongField(this, relativeFieldNumber);
            return;
        case 2:
            this.tTypecodes = (Set) this.jdoStateManager.replacingObjectField(this, relativeFieldNumber);
            return;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void jdoReplaceFields(final int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; i++)
            this.jdoReplaceField(fieldNumbers[i]);
    }

    /**
     * Reverse of jdoReplaceField: passes the current value of the numbered field to the
     * StateManager, using the same numbering and range checks.
     */
    public void jdoProvideField(final int relativeFieldNumber) {
        final int absoluteFieldNumber = relativeFieldNumber - TTypegroup.jdoInheritedFieldCount;
        if (absoluteFieldNumber < 0)
            throw new IllegalArgumentException();
        switch (absoluteFieldNumber) {
        case 0:
            this.jdoStateManager.providedStringField(this, relativeFieldNumber, this.groupdescription);
            return;
        case 1:
            this.jdoStateManager.providedLongField(this, relativeFieldNumber, this.groupid);
            return;
        case 2:
            this.jdoStateManager.providedObjectField(this, relativeFieldNumber, this.tTypecodes);
            return;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void jdoProvideFields(final int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; i++)
            this.jdoProvideField(fieldNumbers[i]);
    }

    /**
     * Copies references, so after case 2 both objects share the same Set instance.
     */
    protected void jdoCopyField(final TTypegroup other, final int relativeFieldNumber) {
        final int absoluteFieldNumber = relativeFieldNumber - TTypegroup.jdoInheritedFieldCount;
        if (absoluteFieldNumber < 0)
            throw new IllegalArgumentException();
        switch (absoluteFieldNumber) {
        case 0:
            this.groupdescription = other.groupdescription;
            return;
        case 1:
            this.groupid = other.groupid;
            return;
        case 2:
            this.tTypecodes = other.tTypecodes;
            return;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void jdoCopyFields(final Object obj, final int[] fieldNumbers) {
        // Both objects must share one StateManager, and that StateManager must not be null; an obj
        // that is not a TTypegroup fails in the cast with ClassCastException.
        if (((TTypegroup) obj).jdoStateManager != this.jdoStateManager)
            throw new IllegalArgumentException();
        if (this.jdoStateManager == null)
            throw new IllegalStateException();
        for (int i = 0; i < fieldNumbers.length; ++i)
            this.jdoCopyField((TTypegroup) obj, fieldNumbers[i]);
    }

    /**
     * For an unmanaged object, this and the queries below return null or false, or do nothing,
     * without further calls.
     */
    public PersistenceManager jdoGetPersistenceManager() {
        if (this.jdoStateManager == null)
            return null;
        return this.jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId() {
        if (this.jdoStateManager == null)
            return null;
        return this.jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId() {
        if (this.jdoStateManager == null)
            return null;
        return this.jdoStateManager.getTransactionalObjectId(this);
    }

    public boolean jdoIsDeleted() {
        if (this.jdoStateManager == null)
            return false;
        return this.jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty() {
        if (this.jdoStateManager == null)
            return false;
        return this.jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew() {
        if (this.jdoStateManager == null)
            return false;
        return this.jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent() {
        if (this.jdoStateManager == null)
            return false;
        return this.jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional() {
        if (this.jdoStateManager == null)
            return false;
        return this.jdoStateManager.isTransactional(this);
    }

    public void jdoPreSerialize() {
        if (this.jdoStateManager == null)
            return;
        this.jdoStateManager.preSerialize(this);
    }

    public void jdoMakeDirty(final String fieldName) {
        if (this.jdoStateManager == null)
            return;
        this.jdoStateManager.makeDirty(this, fieldName);
    }

    public void jdoReplaceFlags() {
        if (this.jdoStateManager == null)
            return;
        this.jdoFlags = this.jdoStateManager.replacingFlags(this);
    }

    /**
     * If a StateManager is already attached, that StateManager decides what replaces it. Only a
     * first attachment is checked against the SET_STATE_MANAGER permission, and only when a
     * SecurityManager is installed.
     */
    public synchronized void jdoReplaceStateManager(final StateManager sm) throws SecurityException {
        if (this.jdoStateManager != null) {
            this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, sm);
        } else {
            final SecurityManager sec = System.getSecurityManager();
            if (sec != null)
                sec.checkPermission(JDOPermission.SET_STATE_MANAGER);
            this.jdoStateManager = sm;
        }
    }

    /**
     * groupid is field 1, so the supplier is asked for inherited count + 1 and the value is
     * written into the id object.
     */
    public void jdoCopyKeyFieldsToObjectId(final PersistenceCapable.ObjectIdFieldSupplier fs, final Object oid) {
        ((TTypegroupId) oid).groupid = fs.fetchLongField(TTypegroup.jdoInheritedFieldCount + 1);
    }

    /**
     * Copies the key straight from the field, bypassing the StateManager.
     */
    public void jdoCopyKeyFieldsToObjectId(final Object oid) {
        ((TTypegroupId) oid).groupid = this.groupid;
    }

    /**
     * Passes the id's groupid to the consumer as field 1.
     */
    public void jdoCopyKeyFieldsFromObjectId(final PersistenceCapable.ObjectIdFieldConsumer fc, final Object oid) {
        final TTypegroupId o = (TTypegroupId) oid;
        fc.storeLongField(TTypegroup.jdoInheritedFieldCount + 1, o.groupid);
    }

    public void jdoCopyKeyFieldsFromObjectId(final Object oid) {
        final TTypegroupId o = (TTypegroupId) oid;
        this.groupid = o.groupid;
    }

    /**
     * Parses a key string such as "42" into a TTypegroupId whose groupid is 42.
     */
    public Object jdoNewObjectIdInstance(final String s) {
        return new TTypegroupId(s);
    }

    public Object jdoNewObjectIdInstance() {
        return new TTypegroupId();
    }

    /**
     * Returns the field as is when jdoFlags is at most zero, when no StateManager exists, or when
     * field 0 is already loaded. Only otherwise does it ask the StateManager, passing the current
     * value.
     */
    private final static String jdoGetgroupdescription(final TTypegroup instance) {
        if (instance.jdoFlags <= 0)
            return instance.groupdescription;
        if (instance.jdoStateManager == null)
            return instance.groupdescription;
        if (instance.jdoStateManager.isLoaded(instance, TTypegroup.jdoInheritedFieldCount + 0))
            return instance.groupdescription;
        return (String) instance.jdoStateManager.getStringField(instance, TTypegroup.jdoInheritedFieldCount + 0,
                instance.groupdescription);
    }

    /**
     * Writes directly only when jdoFlags is exactly zero or no StateManager is attached. Otherwise
     * the StateManager receives the old and new values and performs the write.
     */
    private final static void jdoSetgroupdescription(final TTypegroup instance, final String desc) {
        if (instance.jdoFlags == 0) {
            instance.groupdescription = desc;
            return;
        }
        if (instance.jdoStateManager == null) {
            instance.groupdescription = desc;
            return;
        }
        instance.jdoStateManager.setStringField(instance, TTypegroup.jdoInheritedFieldCount + 0, instance.groupdescription, desc);
    }

    /**
     * The key is always read straight from the field, with no load check.
     */
    private final static long jdoGetgroupid(final TTypegroup instance) {
        return instance.groupid;
    }

    /**
     * Unlike the description setter, this ignores jdoFlags and hands the write to the StateManager
     * whenever one is attached.
     */
    private final static void jdoSetgroupid(final TTypegroup instance, final long id) {
        if (instance.jdoStateManager == null) {
            instance.groupid = id;
            return;
        }
        instance.jdoStateManager.setLongField(instance, TTypegroup.jdoInheritedFieldCount + 1, instance.groupid, id);
    }

    /**
     * Consults only the StateManager and its loaded state, not jdoFlags.
     */
    private final static Set jdoGettTypecodes(final TTypegroup instance) {
        if (instance.jdoStateManager == null)
            return instance.tTypecodes;
        if (instance.jdoStateManager.isLoaded(instance, TTypegroup.jdoInheritedFieldCount + 2))
            return instance.tTypecodes;
        return (Set) instance.jdoStateManager.getObjectField(instance, TTypegroup.jdoInheritedFieldCount + 2, instance.tTypecodes);
    }

    private final static void jdoSettTypecodes(final TTypegroup instance, final Set s) {
        if (instance.jdoStateManager == null) {
            instance.tTypecodes = s;
            return;
        }
        instance.jdoStateManager.setObjectField(instance, TTypegroup.jdoInheritedFieldCount + 2, instance.tTypecodes, s);
    }

}
