/*
 * Holds a state code record (a numeric code, a description, a set of ad nodes and a state group)
 * as a javax.jdo PersistenceCapable object. Each public getter and setter goes through a private
 * static accessor. The accessor reads or writes the field directly while no StateManager is
 * attached; otherwise it asks the attached StateManager to load or record the change, naming the
 * field by index 0 to 3. The StateManager drives the reverse path through jdoReplaceField,
 * jdoProvideField and jdoCopyField, using the same index order as jdoFieldNames. The statecode key
 * travels to and from a TStatecodeId through the jdoCopyKeyFields methods.
 */
package com.ads.axiom.datastore.db;

import java.util.HashSet;
import java.util.Set;

public class TStatecode implements javax.jdo.spi.PersistenceCapable {
    private long statecode;
    private String statedescription;
    private Set tAdnodes;
    private TStategroup tStategroup;
    /**
     * Zero because no persistent superclass adds fields, so every absolute index a StateManager
     * passes equals the local index used in the switches below.
     */
    private static int jdoInheritedFieldCount = 0;
    /**
     * This order fixes the field indices (0 statecode, 1 statedescription, 2 tAdnodes, 3
     * tStategroup); jdoFieldTypes and jdoFieldFlags must list their entries in the same order.
     */
    private static java.lang.String[] jdoFieldNames = {"statecode",
        "statedescription", "tAdnodes", "tStategroup"
        };
    /**
     * Each Class is looked up through class$ and cached in the matching static field declared
     * further down. Those fields still hold null when this initializer runs, so each branch calls
     * class$ here.
     */
    private static java.lang.Class[] jdoFieldTypes = {long.class,
        (TStatecode.stringClass != null)
            ? TStatecode.stringClass
            : (TStatecode.stringClass = TStatecode.class$(
                "java.lang.String")),
        (TStatecode.setClass != null)
            ? TStatecode.setClass
            : (TStatecode.setClass = TStatecode.class$("java.util.Set")),
        (TStatecode.tStategroupClass != null)
            ? TStatecode.tStategroupClass
            : (TStatecode.tStategroupClass = TStatecode.class$(
                "com.ads.axiom.datastore.db.TStategroup"))
        };
    private static byte[] jdoFieldFlags = {24, 21, 10, 10};
    private static java.lang.Class jdoPersistenceCapableSuperclass;

    static {
        // Registers the field metadata and a prototype instance with JDOImplHelper when the class
        // loads. Building the prototype runs the no-arg constructor, which sets tAdnodes directly
        // because no StateManager is attached yet.
        javax.jdo.spi.JDOImplHelper.registerClass(TStatecode.tStatecodeClass != null
            ? TStatecode.tStatecodeClass
            : (TStatecode.tStatecodeClass = TStatecode.class$(
                "com.ads.axiom.datastore.db.TStatecode")),
            jdoFieldNames,
            jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass,
            new com.ads.axiom.datastore.db.TStatecode());
    }

    /** Creates a new instance of TStatecode */
    public TStatecode() {
        // Starts with an empty HashSet so that getTAdnodes on a fresh object returns an empty set
        // rather than null.
        jdoSettAdnodes(this, new HashSet());
    }

    public TStatecode(long id) {
        jdoSettAdnodes(this, new HashSet());
        jdoSetstatecode(this, id);
    }

    public long getStatecode() {
        return jdoGetstatecode(this);
    }

    public void setStatecode(long statecode) {
        jdoSetstatecode(this, statecode);
    }

    public String getStatedescription() {
        return jdoGetstatedescription(this);
    }

    public void setStatedescription(String statedescription) {
        jdoSetstatedescription(this, statedescription);
    }

    public Set getTAdnodes() {
        return jdoGettAdnodes(this);
    }

    public void setTAdnodes(Set tAdnodes) {
        jdoSettAdnodes(this, tAdnodes);
    }

    public TStategroup getTStategroup() {
        return jdoGettStategroup(this);
    }

    public void setTStategroup(TStategroup tStategroup) {
        jdoSettStategroup(this, tStategroup);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails static
     * initialization with an Error.
     */
    static java.lang.Class class$(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Null while the object is not managed; every setter then writes its field directly.
     */
    protected transient javax.jdo.spi.StateManager jdoStateManager;
    /**
     * Read by the statedescription accessors to decide whether to bypass the StateManager. It is
     * set to 1 by jdoNewInstance and refreshed from the StateManager by jdoReplaceFlags.
     */
    protected transient byte jdoFlags;
    static java.lang.Class stringClass;
    static java.lang.Class setClass;
    static java.lang.Class tStategroupClass;
    static java.lang.Class tStatecodeClass;

    /**
     * Creates a managed instance bound to sm and fills its statecode from oid. The cast in
     * jdoCopyKeyFieldsFromObjectId throws ClassCastException unless oid is a TStatecodeId.
     */
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(
        javax.jdo.spi.StateManager sm, java.lang.Object oid) {
        com.ads.axiom.datastore.db.TStatecode result = new com.ads.axiom.datastore.db.TStatecode();
        result.jdoStateManager = sm;
        // With flags at 1, jdoGetstatedescription skips its direct-read shortcut and consults the
        // StateManager.
        result.jdoFlags = 1;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    public javax.jdo.spi.PersistenceCapable jdoNewInstance(
        javax.jdo.spi.StateManager sm) {
        com.ads.axiom.datastore.db.TStatecode result = new com.ads.axiom.datastore.db.TStatecode();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        return result;
    }

    protected static int jdoGetManagedFieldCount() {
        // Must equal the length of jdoFieldNames.
        return 4;
    }

    /**
     * Pulls a new value for one field from jdoStateManager, so a StateManager must be attached.
     * Any index outside 0..3 throws IllegalArgumentException. For example, index 1 stores the
     * result of replacingStringField in statedescription.
     */
    public void jdoReplaceField(int index) {
        int i = index - jdoInheritedFieldCount;

        if (i < 0) {
            throw new java.lang.IllegalArgumentException();
        }

        switch (i) {
        case 0:
            statecode = jdoStateManager.replacingLongField(this, index);

            break;

        case 1:
            statedescription = (String) jdoStateManager.replacingStringField(this,
                    index);

            break;

        case 2:
            tAdnodes = (Set) jdoStateManager.replacingObjectField(this, index);

            break;

        case 3:
            tStategroup = (TStategroup) jdoStateManager.replacingObjectField(this,
                    index);

            break;

        default:
            throw new java.lang.IllegalArgumentException();
        }
    }

    public void jdoReplaceFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            jdoReplaceField(indices[i]);
        }
    }

    /**
     * Reverse of jdoReplaceField: it hands the current value of one field to the StateManager,
     * with the same index mapping and the same errors.
     */
    public void jdoProvideField(int index) {
        int i = index - jdoInheritedFieldCount;

        if (i < 0) {
            throw new java.lang.IllegalArgumentException();
        }

        switch (i) {
        case 0:
            jdoStateManager.providedLongField(this, index, statecode);

            break;

        case 1:
            jdoStateManager.providedStringField(this, index, statedescription);

            break;

        case 2:
            jdoStateManager.providedObjectField(this, index, tAdnodes);

            break;

        case 3:
            jdoStateManager.providedObjectField(this, index, tStategroup);

            break;

        default:
            throw new java.lang.IllegalArgumentException();
        }
    }

    public void jdoProvideFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            jdoProvideField(indices[i]);
        }
    }

    /**
     * Copies one field by reference, so after index 2 both objects hold the same Set instance.
     */
    protected void jdoCopyField(
        TStatecode other,
        int index) {
        int i = index - jdoInheritedFieldCount;

        if (i < 0) {
            throw new java.lang.IllegalArgumentException();
        }

        switch (i) {
        case 0:
            this.statecode = other.statecode;

            break;

        case 1:
            statedescription = other.statedescription;

            break;

        case 2:
            tAdnodes = other.tAdnodes;

            break;

        case 3:
            tStategroup = other.tStategroup;

            break;

        default:
            throw new java.lang.IllegalArgumentException();
        }
    }

    public void jdoCopyFields(java.lang.Object other, int[] indices) {
        TStatecode o = (TStatecode) other;

        // Both objects must share one StateManager. If neither has one, this check passes and the
        // null check below throws IllegalStateException instead.
        if (o.jdoStateManager != jdoStateManager) {
            throw new java.lang.IllegalArgumentException();
        }

        if (jdoStateManager == null) {
            throw new java.lang.IllegalStateException();
        }

        for (int i = 0; i < indices.length; i++) {
            jdoCopyField(o, indices[i]);
        }
    }

    /**
     * This and the status queries below return null or false for an unmanaged object and otherwise
     * delegate to the StateManager.
     */
    public javax.jdo.PersistenceManager jdoGetPersistenceManager() {
        return (jdoStateManager == null)
        ? null : jdoStateManager.getPersistenceManager(this);
    }

    public java.lang.Object jdoGetObjectId() {
        return (jdoStateManager == null) ? null
                                         : jdoStateManager.getObjectId(this);
    }

    public java.lang.Object jdoGetTransactionalObjectId() {
        return (jdoStateManager == null) ? null
                                         : jdoStateManager.getTransactionalObjectId(this);
    }

    public boolean jdoIsDeleted() {
        return (jdoStateManager == null) ? false : jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty() {
        return (jdoStateManager == null) ? false : jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew() {
        return (jdoStateManager == null) ? false : jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent() {
        return (jdoStateManager == null) ? false
                                         : jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional() {
        return (jdoStateManager == null) ? false
                                         : jdoStateManager.isTransactional(this);
    }

    public void jdoPreSerialize() {
        if (jdoStateManager == null) {
            return;
        }

        jdoStateManager.preSerialize(this);
    }

    public void jdoMakeDirty(java.lang.String fieldName) {
        if (jdoStateManager == null) {
            return;
        }

        jdoStateManager.makeDirty(this, fieldName);
    }

    public void jdoReplaceFlags() {
        if (jdoStateManager == null) {
            return;
        }

        jdoFlags = jdoStateManager.replacingFlags(this);
    }

    /**
     * Synchronized, so concurrent calls on one object run one at a time. An attached manager
     * chooses its own replacement. Attaching the first manager requires
     * JDOPermission.SET_STATE_MANAGER when a SecurityManager is installed.
     */
    public synchronized void jdoReplaceStateManager(
        javax.jdo.spi.StateManager sm)
        throws SecurityException {
        if (jdoStateManager != null) {
            jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
        } else {
            java.lang.SecurityManager sec = System.getSecurityManager();

            if (sec != null) {
                sec.checkPermission(javax.jdo.spi.JDOPermission.SET_STATE_MANAGER);
            }

            jdoStateManager = sm;
        }
    }

    /**
     * Fetches field index 0 (statecode) from the supplier into obj. Passing anything other than a
     * TStatecodeId throws ClassCastException.
     */
    public void jdoCopyKeyFieldsToObjectId(
        javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier _supplier,
        java.lang.Object obj) {
        com.ads.axiom.datastore.db.TStatecodeId o = (com.ads.axiom.datastore.db.TStatecodeId) obj;
        o.statecode = _supplier.fetchLongField(0 +
                com.ads.axiom.datastore.db.TStatecode.jdoInheritedFieldCount);
    }

    public void jdoCopyKeyFieldsToObjectId(java.lang.Object obj) {
        com.ads.axiom.datastore.db.TStatecodeId o = (com.ads.axiom.datastore.db.TStatecodeId) obj;
        o.statecode = this.statecode;
    }

    /**
     * Hands the id's statecode to the consumer as field index 0.
     */
    public void jdoCopyKeyFieldsFromObjectId(
        javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer _consumer,
        java.lang.Object obj) {
        com.ads.axiom.datastore.db.TStatecodeId o = (com.ads.axiom.datastore.db.TStatecodeId) obj;
        _consumer.storeLongField(0 +
            com.ads.axiom.datastore.db.TStatecode.jdoInheritedFieldCount,
            o.statecode);
    }

    /**
     * Used by jdoNewInstance(sm, oid) to set the key field directly, without going through the
     * StateManager.
     */
    public void jdoCopyKeyFieldsFromObjectId(java.lang.Object obj) {
        com.ads.axiom.datastore.db.TStatecodeId o = (com.ads.axiom.datastore.db.TStatecodeId) obj;
        this.statecode = o.statecode;
    }

    /**
     * str must parse as a long, as TStatecodeId(String) requires.
     */
    public java.lang.Object jdoNewObjectIdInstance(java.lang.String str) {
        return new com.ads.axiom.datastore.db.TStatecodeId(str);
    }

    public java.lang.Object jdoNewObjectIdInstance() {
        return new com.ads.axiom.datastore.db.TStatecodeId();
    }

    /**
     * Unlike the other getters, this reads statecode without consulting any StateManager, so the
     * key always comes straight from the field.
     */
    private static final long jdoGetstatecode(TStatecode objPC) {
        return objPC.statecode;
    }

    /**
     * When managed, the field is not written here; the StateManager receives both the old and the
     * new value.
     */
    private static final void jdoSetstatecode(TStatecode objPC, long val) {
        if (objPC.jdoStateManager == null) {
            objPC.statecode = val;

            return;
        }

        objPC.jdoStateManager.setLongField(objPC,
            jdoInheritedFieldCount + 0, objPC.statecode, val);
    }

    /**
     * Three cases return the field as it is: flags of zero or less, no StateManager, or field 1
     * already loaded. In every other case the result of getStringField is returned.
     */
    private static final String jdoGetstatedescription(TStatecode objPC) {
        if (objPC.jdoFlags <= 0) {
            return objPC.statedescription;
        }

        javax.jdo.spi.StateManager sm = objPC.jdoStateManager;

        if (sm == null) {
            return objPC.statedescription;
        }

        if (sm.isLoaded(objPC, jdoInheritedFieldCount + 1)) {
            return objPC.statedescription;
        }

        return (String) sm.getStringField(objPC, jdoInheritedFieldCount + 1,
            objPC.statedescription);
    }

    private static final void jdoSetstatedescription(TStatecode objPC,
        String val) {
        // Writes directly only when flags are exactly 0 or no StateManager is attached; otherwise
        // setStringField receives the old and the new value.
        if (objPC.jdoFlags == 0) {
            objPC.statedescription = val;

            return;
        }

        if (objPC.jdoStateManager == null) {
            objPC.statedescription = val;

            return;
        }

        objPC.jdoStateManager.setStringField(objPC,
            jdoInheritedFieldCount + 1, objPC.statedescription, val);
    }

    /**
     * Unlike jdoGetstatedescription, this ignores jdoFlags and checks only for a StateManager and
     * whether field 2 is loaded.
     */
    private static final Set jdoGettAdnodes(TStatecode objPC) {
        javax.jdo.spi.StateManager sm = objPC.jdoStateManager;

        if (sm == null) {
            return objPC.tAdnodes;
        }

        if (sm.isLoaded(objPC, jdoInheritedFieldCount + 2)) {
            return objPC.tAdnodes;
        }

        return (Set) sm.getObjectField(objPC, jdoInheritedFieldCount + 2,
            objPC.tAdnodes);
    }

    private static final void jdoSettAdnodes(TStatecode objPC, Set val) {
        if (objPC.jdoStateManager == null) {
            objPC.tAdnodes = val;

            return;
        }

        objPC.jdoStateManager.setObjectField(objPC,
            jdoInheritedFieldCount + 2, objPC.tAdnodes, val);
    }

    /**
     * Same pattern as jdoGettAdnodes, applied to field index 3.
     */
    private static final TStategroup jdoGettStategroup(TStatecode objPC) {
        javax.jdo.spi.StateManager sm = objPC.jdoStateManager;

        if (sm == null) {
            return objPC.tStategroup;
        }

        if (sm.isLoaded(objPC, jdoInheritedFieldCount + 3)) {
            return objPC.tStategroup;
        }

        return (TStategroup) sm.getObjectField(objPC,
            jdoInheritedFieldCount + 3, objPC.tStategroup);
    }

    private static final void jdoSettStategroup(TStatecode objPC,
        TStategroup val) {
        if (objPC.jdoStateManager == null) {
            objPC.tStategroup = val;

            return;
        }

        objPC.jdoStateManager.setObjectField(objPC,
            jdoInheritedFieldCount + 3, objPC.tStategroup, val);
    }
}
