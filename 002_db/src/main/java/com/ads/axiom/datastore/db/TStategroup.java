package com.ads.axiom.datastore.db;

import java.util.HashSet;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TStategroup implements PersistenceCapable {
    private String groupdescription;

    private Set tStatecodes;

    private long groupid;

    /**
     * Both constructors start with an empty HashSet, so a transient object's getTStatecodes
     * returns an empty set rather than null.
     */
    public TStategroup() {
        this.tStatecodes = new HashSet();
    }

    /**
     * Writes groupid directly, not through jdoSetgroupid, so no state manager is involved.
     */
    public TStategroup(long key) {
        this.tStatecodes = new HashSet();
        groupid = key;
    }

    /**
     * Access method for the groupdescription property.
     *
     * @return the current value of the groupdescription property
     */
    public String getGroupdescription() {
        return jdoGetgroupdescription(this);
    }

    /**
     * Sets the value of the groupdescription property.
     *
     * @param aGroupdescription the new value of the groupdescription property
     */
    public void setGroupdescription(String aGroupdescription) {
        jdoSetgroupdescription(this, aGroupdescription);
    }

    /**
     * Access method for the groupid property.
     *
     * @return the current value of the groupid property
     */
    public long getGroupid() {
        return jdoGetgroupid(this);
    }

    /**
     * Sets the value of the groupid property.
     *
     * @param aGroupid the new value of the groupid property
     */
    public void setGroupid(long aGroupid) {
        jdoSetgroupid(this, aGroupid);
    }

    /**
     * Access method for the tStatecodes property.
     *
     * @return   the current value of the tStatecodes property
     */
    public Set getTStatecodes() {
        // Once a manager is attached and field 2 is not loaded, this returns the manager's value
        // instead of the field's initial set.
        return jdoGettStatecodes(this);
    }

    /**
     * Sets the value of the tStatecodes property.
     *
     * @param aTStatecodes the new value of the tStatecodes property
     */
    public void setTStatecodes(Set aTStatecodes) {
        jdoSettStatecodes(this, aTStatecodes);
    }
    /**
     * Never assigned here, so it stays 0 and absolute field numbers equal the local indices 0 to
     * 2.
     */
    private static int jdoInheritedFieldCount;
    /**
     * The order fixes each field's number: groupdescription 0, groupid 1, tStatecodes 2;
     * jdoFieldTypes and jdoFieldFlags must follow the same order.
     */
    private static String[] jdoFieldNames =
        new String[]{"groupdescription", "groupid", "tStatecodes"};
    /**
     * Resolves String and Set through classForName and caches them in the static fields declared
     * further down; those declarations have no initializer, so the cached values survive the rest
     * of static initialization.
     */
    private static Class[] jdoFieldTypes =
        new Class[]{
            (TStategroup.stringClass != null
                ? TStategroup.stringClass : (TStategroup.stringClass = classForName("java.lang.String"))),
            long.class,
            (TStategroup.setClass != null
                ? TStategroup.setClass : (TStategroup.setClass = classForName("java.util.Set")))};
    private static byte[] jdoFieldFlags =
        new byte[]{21, 24, 10};
    /**
     * Left null, so the class is registered with no persistent superclass.
     */
    private static Class jdoPersistenceCapableSuperclass;
    /**
     * Transient, so neither the manager nor the flags are serialized with the object.
     */
    protected transient StateManager jdoStateManager;
    /**
     * A nonzero value such as LOAD_REQUIRED makes the description getter and setter consult the
     * manager; see jdoGetgroupdescription.
     */
    protected transient byte jdoFlags;

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError so static
     * initializers can call it without a try.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Creates a managed instance whose LOAD_REQUIRED flag sends later description reads to sm. Its
     * groupid is filled from oid, which must be a TStategroupId or the cast throws
     * ClassCastException.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
        TStategroup result = new TStategroup();
        result.jdoFlags = LOAD_REQUIRED;
        result.jdoStateManager = sm;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the method above, but groupid stays 0 because no identity is given.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm) {
        TStategroup result = new TStategroup();
        result.jdoFlags = LOAD_REQUIRED;
        result.jdoStateManager = sm;
        return result;
    }

    /**
     * Counts only this class's own fields, which is 3.
     */
    protected static int jdoGetManagedFieldCount() {
        return jdoFieldNames.length;
    }

    public void jdoReplaceField(int index) {

        // Converts the absolute field number to a local one; for example, index 1 stays 1 and
        // selects groupid, while a negative or over-range number throws IllegalArgumentException.
        index -= jdoInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index) {
            case 0 :
                // The manager receives the absolute number again, so both sides use the registered
                // numbering.
                this.groupdescription = (String) jdoStateManager.replacingStringField(this, index + jdoInheritedFieldCount);
                break;
            case 1 :
                this.groupid = jdoStateManager.replacingLongField(this, index + jdoInheritedFieldCount);
                break;
            case 2 :
                this.tStatecodes = (Set) jdoStateManager.replacingObjectField(this, index + jdoInheritedFieldCount);
                break;
            default :
                throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces fields in array order; an invalid index throws partway through, leaving the earlier
     * fields already replaced.
     */
    public void jdoReplaceFields(int[] indices) {

        for (int i = 0; i < indices.length; ++i) {
            jdoReplaceField(indices[i]);
        }
    }

    /**
     * Hands the current raw field value to the manager, the reverse of jdoReplaceField.
     */
    public void jdoProvideField(int index) {

        index -= jdoInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index) {
            case 0 :
                jdoStateManager.providedStringField(this, index + jdoInheritedFieldCount, this.groupdescription);
                break;
            case 1 :
                jdoStateManager.providedLongField(this, index + jdoInheritedFieldCount, this.groupid);
                break;
            case 2 :
                jdoStateManager.providedObjectField(this, index + jdoInheritedFieldCount, this.tStatecodes);
                break;
            default :
                throw new IllegalArgumentException();
        }
    }

    public void jdoProvideFields(int[] indices) {

        for (int i = 0; i < indices.length; ++i) {
            jdoProvideField(indices[i]);
        }
    }

    /**
     * Copies references, not contents: after copying field 2, both instances share the same Set.
     */
    protected void jdoCopyField(TStategroup sourceInstance, int index) {

        index -= jdoInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index) {
            case 0 :
                this.groupdescription = sourceInstance.groupdescription;
                break;
            case 1 :
                this.groupid = sourceInstance.groupid;
                break;
            case 2 :
                this.tStatecodes = sourceInstance.tStatecodes;
                break;
            default :
                throw new IllegalArgumentException();
        }
    }

    /**
     * Both instances must share the same non-null manager. A different manager gives
     * IllegalArgumentException, and two unmanaged instances pass the first check but then throw
     * IllegalStateException.
     */
    public void jdoCopyFields(Object pc, int[] indices) {

        TStategroup sourceInstance = (TStategroup) pc;
        if (sourceInstance.jdoStateManager != jdoStateManager)
            throw new IllegalArgumentException();
        if (jdoStateManager == null)
            throw new IllegalStateException();
        for (int i = 0; i < indices.length; ++i) {
            jdoCopyField(sourceInstance, indices[i]);
        }
    }

    /**
     * Unmanaged instances report null here and for both ids, and false for every state query
     * below; otherwise each call delegates to the manager.
     */
    public PersistenceManager jdoGetPersistenceManager() {

        if (jdoStateManager == null)
            return null;
        return jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId() {

        if (jdoStateManager == null)
            return null;
        return jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId() {

        if (jdoStateManager == null)
            return null;
        return jdoStateManager.getTransactionalObjectId(this);
    }

    public boolean jdoIsDeleted() {

        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty() {

        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew() {

        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent() {

        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional() {

        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isTransactional(this);
    }

    /**
     * Does nothing when unmanaged; otherwise notifies the manager before serialization.
     */
    public void jdoPreSerialize() {

        if (jdoStateManager == null)
            return;
        jdoStateManager.preSerialize(this);
    }

    /**
     * fieldName is passed through unchanged; unmanaged instances ignore the call.
     */
    public void jdoMakeDirty(String fieldName) {

        if (jdoStateManager == null)
            return;
        jdoStateManager.makeDirty(this, fieldName);
    }

    /**
     * Refreshes jdoFlags from the manager, which decides whether the description accessors go
     * through it.
     */
    public void jdoReplaceFlags() {

        if (jdoStateManager == null)
            return;
        jdoFlags = jdoStateManager.replacingFlags(this);
    }

    /**
     * Synchronized so two threads cannot attach managers at once. When a manager is already
     * attached, it decides and returns the replacement. Only attaching to an unmanaged instance
     * requires JDOPermission.SET_STATE_MANAGER, and only when a SecurityManager is installed.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm)
        throws SecurityException {

        if (this.jdoStateManager != null) {
            this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, sm);
            return;
        }
        SecurityManager smgr = System.getSecurityManager();
        if (smgr != null) smgr.checkPermission(JDOPermission.SET_STATE_MANAGER);
        this.jdoStateManager = sm;
    }

    /**
     * Reads absolute field 1, groupid, from the supplier into the id; obj must be a TStategroupId.
     */
    public void jdoCopyKeyFieldsToObjectId(
        PersistenceCapable.ObjectIdFieldSupplier fm,
        Object obj) {

        TStategroupId o = (TStategroupId) obj;
        o.groupid = fm.fetchLongField(jdoInheritedFieldCount + 1);
    }

    /**
     * Copies the key straight from this instance's field, without the manager.
     */
    public void jdoCopyKeyFieldsToObjectId(Object obj) {

        TStategroupId o = (TStategroupId) obj;
        o.groupid = this.groupid;
    }

    /**
     * Pushes the id's groupid into the consumer as absolute field 1.
     */
    public void jdoCopyKeyFieldsFromObjectId(
        PersistenceCapable.ObjectIdFieldConsumer fm,
        Object obj) {

        TStategroupId o = (TStategroupId) obj;
        fm.storeLongField(jdoInheritedFieldCount + 1, o.groupid);
    }

    public void jdoCopyKeyFieldsFromObjectId(Object obj) {

        TStategroupId o = (TStategroupId) obj;
        this.groupid = o.groupid;
    }

    /**
     * str must be the decimal text of a long, as produced by TStategroupId.toString; other text
     * throws NumberFormatException.
     */
    public Object jdoNewObjectIdInstance(String str) {
        return new TStategroupId(str);
    }

    public Object jdoNewObjectIdInstance() {
        return new TStategroupId();
    }
    // Registers the persistent field metadata with the JDO implementation helper.
    static {
        // Runs after the static arrays above are set, since static initializers run in declaration
        // order. The new TStategroup passed last has no manager and is the instance JDOImplHelper
        // calls jdoNewInstance on.
        JDOImplHelper.registerClass(TStategroup.tStategroupClass != null
                ? TStategroup.tStategroupClass : (TStategroup.tStategroupClass = classForName("com.ads.axiom.datastore.db.TStategroup")),
                jdoFieldNames,
                jdoFieldTypes,
                jdoFieldFlags,
                jdoPersistenceCapableSuperclass,
                new TStategroup());
    }
    
    /**
     * Class caches filled on first use by the static initializers above.
     */
    static Class stringClass;
    static Class setClass;
    static Class tStategroupClass;
    /**
     * Reads the field directly when jdoFlags is zero or negative, no manager is attached, or the
     * field is already loaded. Otherwise it asks the manager, passing the current value, and
     * returns what the manager gives back.
     */
    private final static String jdoGetgroupdescription(TStategroup pc) {
        if (pc.jdoFlags <= 0)
            return pc.groupdescription;
        if (pc.jdoStateManager == null)
            return pc.groupdescription;
        if (pc.jdoStateManager.isLoaded(pc, jdoInheritedFieldCount + 0))
            return pc.groupdescription;
        return (String) pc.jdoStateManager.getStringField(pc, jdoInheritedFieldCount + 0, pc.groupdescription);
    }

    /**
     * The direct write happens only when jdoFlags is exactly 0 or no manager is attached;
     * otherwise the manager receives the old and new values to record and apply the change.
     */
    private final static void jdoSetgroupdescription(TStategroup pc, String val) {
        if (pc.jdoFlags == 0) {
            pc.groupdescription = val;
            return;
        }
        if (pc.jdoStateManager == null) {
            pc.groupdescription = val;
            return;
        }
        pc.jdoStateManager.setStringField(pc, jdoInheritedFieldCount + 0, pc.groupdescription, val);
    }

    /**
     * Returns the field with no manager call; the key is set when the instance is created from its
     * id.
     */
    private final static long jdoGetgroupid(TStategroup pc) {
        return pc.groupid;
    }

    /**
     * With a manager attached, the change goes through setLongField with the old and new values.
     */
    private final static void jdoSetgroupid(TStategroup pc, long val) {
        if (pc.jdoStateManager == null) {
            pc.groupid = val;
            return;
        }
        pc.jdoStateManager.setLongField(pc, jdoInheritedFieldCount + 1, pc.groupid, val);
    }

    /**
     * Unlike the description getter, this one ignores jdoFlags and checks only for a manager and
     * whether field 2 is loaded.
     */
    private final static Set jdoGettStatecodes(TStategroup pc) {
        if (pc.jdoStateManager == null)
            return pc.tStatecodes;
        if (pc.jdoStateManager.isLoaded(pc, jdoInheritedFieldCount + 2))
            return pc.tStatecodes;
        return (Set) pc.jdoStateManager.getObjectField(pc, jdoInheritedFieldCount + 2, pc.tStatecodes);
    }

    /**
     * With a manager, setObjectField gets the old and new Set; without one, the given Set, null
     * included, is stored as is.
     */
    private final static void jdoSettStatecodes(TStategroup pc, Set val) {
        if (pc.jdoStateManager == null) {
            pc.tStatecodes = val;
            return;
        }
        pc.jdoStateManager.setObjectField(pc, jdoInheritedFieldCount + 2, pc.tStatecodes, val);
    }

}
