/*
 * Persistent record that ties a model id, node id, numeric type code and user name to related
 * node, type-code and user objects, implementing the JDO PersistenceCapable contract by hand. The
 * public getters and setters go through private static jdoGet/jdoSet helpers. With no state
 * manager attached, these helpers touch the fields directly; otherwise writes go through the
 * StateManager, as do reads of the three object references when they are not yet loaded. The state
 * manager moves values in and out by absolute field number through jdoReplaceField and
 * jdoProvideField, using the order fixed in jdoFieldNames. The four plain fields form the identity
 * copied to and from TAdnodeuserpermissionsId, and loading the class registers its metadata and a
 * template instance with JDOImplHelper.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TAdnodeuserpermissions implements javax.jdo.spi.PersistenceCapable {

    /**
     * Key field number 0; together with nodeid, typecode and username it makes up the identity
     * copied into TAdnodeuserpermissionsId.
     */
    private String modelid;
    private String nodeid;
    /**
     * Reference fields 2 to 4 are not key fields; their getters ask the state manager for the
     * value whenever it reports the field as not loaded.
     */
    private com.ads.axiom.datastore.db.TAdnode tAdnode;
    private com.ads.axiom.datastore.db.TTypecode tTypecode;
    private com.ads.axiom.datastore.db.TUser tUser;
    /**
     * Key field number 5, the only primitive managed field, exchanged with the state manager
     * through the long variants of its calls.
     */
    private long typecode;
    private String username;
    
    /**
     * The static initializer builds the template instance with this constructor, and both
     * jdoNewInstance methods create every managed instance through it.
     */
    public TAdnodeuserpermissions(){
        
    }

    /**
     * Before a state manager is attached, the jdoSet helpers assign the fields directly, so this
     * fills only the four key fields and leaves the references null.
     */
    public TAdnodeuserpermissions(String modelid, String nodeid, long typecode, String username) {
        this.jdoSetmodelid(this, modelid);
        this.jdoSetnodeid(this, nodeid);
        this.jdoSettypecode(this, typecode);
        this.jdoSetusername(this, username);
    }
    
    
    public String getModelid() {
        return this.jdoGetmodelid(this);
    }

    public void setModelid(String modelid) {
        this.jdoSetmodelid(this, modelid);
    }

    public String getNodeid() {
        return this.jdoGetnodeid(this);
    }

    public void setNodeid(String nodeid) {
        this.jdoSetnodeid(this, nodeid);
    }

    public com.ads.axiom.datastore.db.TAdnode getTAdnode() {
        return this.jdoGettAdnode(this);
    }

    public void setTAdnode(com.ads.axiom.datastore.db.TAdnode tAdnode) {
        this.jdoSettAdnode(this, tAdnode);
    }

    public com.ads.axiom.datastore.db.TTypecode getTTypecode() {
        return this.jdoGettTypecode(this);
    }

    public void setTTypecode(com.ads.axiom.datastore.db.TTypecode tTypecode) {
        this.jdoSettTypecode(this, tTypecode);
    }

    public TUser getTUser() {
        return this.jdoGettUser(this);
    }

    public void setTUser(TUser tUser) {
        this.jdoSettUser(this, tUser);
    }

    public long getTypecode() {
        return this.jdoGettypecode(this);
    }

    public void setTypecode(long typecode) {
        this.jdoSettypecode(this, typecode);
    }

    public String getUsername() {
        return this.jdoGetusername(this);
    }

    public void setUsername(String username) {
        this.jdoSetusername(this, username);
    }

    /**
     * Private and never assigned, so it stays 0 and absolute field numbers equal the indices 0 to
     * 6 used in the switches below; for example jdoReplaceField(5) gives n2 = 5 and replaces
     * typecode.
     */
    private static int jdoInheritedFieldCount;
    /**
     * Names, types and flags are parallel arrays whose index order is the field numbering used
     * throughout this class; reordering one without the others and the switch cases would mix up
     * fields.
     */
    private static String[] jdoFieldNames = {"modelid", "nodeid", "tAdnode", "tTypecode", "tUser", "typecode", "username"};
    private static Class[] jdoFieldTypes;
    private static byte[] jdoFieldFlags = { 24, 24, 10, 10, 10, 24, 24};
    /**
     * Never assigned, so registration passes null for the persistent superclass.
     */
    private static Class jdoPersistenceCapableSuperclass;
    static {
        // Static initialization runs in text order, so the cached Class fields at the bottom of
        // the class must stay without initializers, or they would be reset to null after this
        // block has filled them; each cache is loaded once and then reused by later entries.
        jdoFieldTypes = new Class[7];
        jdoFieldTypes[0] = (TAdnodeuserpermissions.stringClass != null) ? TAdnodeuserpermissions.stringClass : (TAdnodeuserpermissions.stringClass = TAdnodeuserpermissions.loadClass("java.lang.String"));
        jdoFieldTypes[1] = (TAdnodeuserpermissions.stringClass != null) ? TAdnodeuserpermissions.stringClass : (TAdnodeuserpermissions.stringClass = TAdnodeuserpermissions.loadClass("java.lang.String"));
        jdoFieldTypes[2] = (TAdnodeuserpermissions.adnodeClass != null) ? TAdnodeuserpermissions.adnodeClass : (TAdnodeuserpermissions.adnodeClass = TAdnodeuserpermissions.loadClass("com.ads.axiom.datastore.db.TAdnode"));
        jdoFieldTypes[3] = (TAdnodeuserpermissions.typecodeClass != null) ? TAdnodeuserpermissions.typecodeClass : (TAdnodeuserpermissions.typecodeClass = TAdnodeuserpermissions.loadClass("com.ads.axiom.datastore.db.TTypecode"));
        jdoFieldTypes[4] = (TAdnodeuserpermissions.userClass != null) ? TAdnodeuserpermissions.userClass : (TAdnodeuserpermissions.userClass = TAdnodeuserpermissions.loadClass("com.ads.axiom.datastore.db.TUser"));
        jdoFieldTypes[5] = Long.TYPE;
        jdoFieldTypes[6] = (TAdnodeuserpermissions.stringClass != null) ? TAdnodeuserpermissions.stringClass : (TAdnodeuserpermissions.stringClass = TAdnodeuserpermissions.loadClass("java.lang.String"));
        // Registration hands JDOImplHelper the metadata together with a template instance whose
        // jdoNewInstance methods are used to create further instances.
        JDOImplHelper.registerClass((TAdnodeuserpermissions.adnodeuserpermissionsClass != null) ? TAdnodeuserpermissions.adnodeuserpermissionsClass : (TAdnodeuserpermissions.adnodeuserpermissionsClass = TAdnodeuserpermissions.loadClass("com.ads.axiom.datastore.db.TAdnodeuserpermissions")), (String[]) jdoFieldNames, (Class[]) jdoFieldTypes, (byte[]) jdoFieldFlags, (Class) jdoPersistenceCapableSuperclass, (PersistenceCapable) new TAdnodeuserpermissions());

    }
   
    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so it can be thrown
     * from the static initializer.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Creates an instance bound to sm whose four key fields are taken from oid. oid must be a
     * TAdnodeuserpermissionsId, or the cast in jdoCopyKeyFieldsFromObjectId throws
     * ClassCastException; the reference fields stay null here.
     */
    public PersistenceCapable jdoNewInstance(final StateManager sm, final Object oid) {
        final TAdnodeuserpermissions result = new TAdnodeuserpermissions();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return (PersistenceCapable)result;
    }
    
    /**
     * Same as above, but leaves every managed field at its default value.
     */
    public PersistenceCapable jdoNewInstance(final StateManager sm) {
        final TAdnodeuserpermissions result = new TAdnodeuserpermissions();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        return (PersistenceCapable)result;
    }

    /**
     * Must match the length of the three metadata arrays and the cases in the switches below.
     */
    protected static int jdoGetManagedFieldCount() {
        return 7;
    }

    /**
     * Null while the object is transient; every jdo helper checks it and falls back to plain field
     * access or a default answer when it is null.
     */
    protected transient StateManager jdoStateManager;
    protected transient byte jdoFlags;

    /**
     * Called by the state manager to overwrite one field with the value it supplies through the
     * matching replacingXField call; numbers outside 0 to 6 throw IllegalArgumentException.
     */
    public void jdoReplaceField(final int n) {
        final int n2 = n - jdoInheritedFieldCount;
        if (n2 < 0) {
            throw new IllegalArgumentException();
        }
        switch (n2) {
            case 0: {
                this.modelid = this.jdoStateManager.replacingStringField((PersistenceCapable)this, n);
                return;
            }
            case 1: {
                this.nodeid = this.jdoStateManager.replacingStringField((PersistenceCapable)this, n);
                return;
            }
            case 2: {
                this.tAdnode = (com.ads.axiom.datastore.db.TAdnode)this.jdoStateManager.replacingObjectField((PersistenceCapable)this, n);
                return;
            }
            case 3: {
                this.tTypecode = (com.ads.axiom.datastore.db.TTypecode)this.jdoStateManager.replacingObjectField((PersistenceCapable)this, n);
                return;
            }
            case 4: {
                this.tUser = (TUser)this.jdoStateManager.replacingObjectField((PersistenceCapable)this, n);
                return;
            }
            case 5: {
                this.typecode = this.jdoStateManager.replacingLongField((PersistenceCapable)this, n);
                return;
            }
            case 6: {
                this.username = this.jdoStateManager.replacingStringField((PersistenceCapable)this, n);
                return;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Applies jdoReplaceField to each number in order, so an invalid number throws partway through
     * and leaves the earlier fields already replaced.
     */
    public void jdoReplaceFields(final int[] array) {
        for (int i = 0; i < array.length; ++i) {
            this.jdoReplaceField(array[i]);
        }
    }

    /**
     * Reverse of jdoReplaceField: passes the current value of one field to the state manager with
     * the matching providedXField call, under the same numbering rules.
     */
    public void jdoProvideField(final int n) {
        final int n2 = n - jdoInheritedFieldCount;
        if (n2 < 0) {
            throw new IllegalArgumentException();
        }
        switch (n2) {
            case 0: {
                this.jdoStateManager.providedStringField((PersistenceCapable)this, n, this.modelid);
                return;
            }
            case 1: {
                this.jdoStateManager.providedStringField((PersistenceCapable)this, n, this.nodeid);
                return;
            }
            case 2: {
                this.jdoStateManager.providedObjectField((PersistenceCapable)this, n, (Object)this.tAdnode);
                return;
            }
            case 3: {
                this.jdoStateManager.providedObjectField((PersistenceCapable)this, n, (Object)this.tTypecode);
                return;
            }
            case 4: {
                this.jdoStateManager.providedObjectField((PersistenceCapable)this, n, (Object)this.tUser);
                return;
            }
            case 5: {
                this.jdoStateManager.providedLongField((PersistenceCapable)this, n, this.typecode);
                return;
            }
            case 6: {
                this.jdoStateManager.providedStringField((PersistenceCapable)this, n, this.username);
                return;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    public void jdoProvideFields(final int[] array) {
        for (int i = 0; i < array.length; ++i) {
            this.jdoProvideField(array[i]);
        }
    }

    /**
     * Copies one field straight from another instance with no state-manager involvement; field
     * numbers follow the same rules as in jdoReplaceField.
     */
    protected void jdoCopyField(final TAdnodeuserpermissions adnodeuserpermissions, final int n) {
        final int n2 = n - jdoInheritedFieldCount;
        if (n2 < 0) {
            throw new IllegalArgumentException();
        }
        switch (n2) {
            case 0: {
                this.modelid = adnodeuserpermissions.modelid;
                break;
            }
            case 1: {
                this.nodeid = adnodeuserpermissions.nodeid;
                break;
            }
            case 2: {
                this.tAdnode = adnodeuserpermissions.tAdnode;
                break;
            }
            case 3: {
                this.tTypecode = adnodeuserpermissions.tTypecode;
                break;
            }
            case 4: {
                this.tUser = adnodeuserpermissions.tUser;
                break;
            }
            case 5: {
                this.typecode = adnodeuserpermissions.typecode;
                break;
            }
            case 6: {
                this.username = adnodeuserpermissions.username;
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * The other object must be a TAdnodeuserpermissions, or the cast throws ClassCastException,
     * and it must share this object's non-null state manager. The identity check comes first, so
     * two transient objects pass it and then fail with IllegalStateException.
     */
    public void jdoCopyFields(final Object o, final int[] array) {
        final TAdnodeuserpermissions adnodeuserpermissions = (TAdnodeuserpermissions)o;
        if (adnodeuserpermissions.jdoStateManager != this.jdoStateManager) {
            throw new IllegalArgumentException();
        }
        if (this.jdoStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < array.length; ++i) {
            this.jdoCopyField(adnodeuserpermissions, array[i]);
        }
    }

    /**
     * This method and the status queries below answer null or false for a transient object instead
     * of consulting the state manager.
     */
    public PersistenceManager jdoGetPersistenceManager() {
        if (this.jdoStateManager == null) {
            return null;
        }
        return this.jdoStateManager.getPersistenceManager((PersistenceCapable)this);
    }

    public Object jdoGetObjectId() {
        if (this.jdoStateManager == null) {
            return null;
        }
        return this.jdoStateManager.getObjectId((PersistenceCapable)this);
    }

    public Object jdoGetTransactionalObjectId() {
        if (this.jdoStateManager == null) {
            return null;
        }
        return this.jdoStateManager.getTransactionalObjectId((PersistenceCapable)this);
    }

    public boolean jdoIsDeleted() {
        return this.jdoStateManager != null && this.jdoStateManager.isDeleted((PersistenceCapable)this);
    }

    public boolean jdoIsDirty() {
        return this.jdoStateManager != null && this.jdoStateManager.isDirty((PersistenceCapable)this);
    }

    public boolean jdoIsNew() {
        return this.jdoStateManager != null && this.jdoStateManager.isNew((PersistenceCapable)this);
    }

    public boolean jdoIsPersistent() {
        return this.jdoStateManager != null && this.jdoStateManager.isPersistent((PersistenceCapable)this);
    }

    public boolean jdoIsTransactional() {
        return this.jdoStateManager != null && this.jdoStateManager.isTransactional((PersistenceCapable)this);
    }

    /**
     * Lets the state manager act on the object before it is serialized; does nothing when the
     * object is transient.
     */
    public void jdoPreSerialize() {
        if (this.jdoStateManager != null) {
            this.jdoStateManager.preSerialize((PersistenceCapable)this);
        }
    }

    /**
     * s names the field to mark dirty; the call is ignored when the object is transient.
     */
    public void jdoMakeDirty(final String s) {
        if (this.jdoStateManager != null) {
            this.jdoStateManager.makeDirty((PersistenceCapable)this, s);
        }
    }

    public void jdoReplaceFlags() {
        if (this.jdoStateManager != null) {
            this.jdoFlags = this.jdoStateManager.replacingFlags((PersistenceCapable)this);
        }
    }

    /**
     * Synchronized so that two threads cannot attach different state managers at once. A managed
     * object lets its current state manager decide the replacement. A transient object takes the
     * new one directly, after the SET_STATE_MANAGER permission check when a SecurityManager is
     * installed.
     */
    public synchronized void jdoReplaceStateManager(final StateManager stateManager) throws SecurityException {
        if (this.jdoStateManager != null) {
            this.jdoStateManager = this.jdoStateManager.replacingStateManager((PersistenceCapable)this, stateManager);
        }
        else {
            final SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                securityManager.checkPermission(JDOPermission.SET_STATE_MANAGER);
            }
            this.jdoStateManager = stateManager;
        }
    }

    /**
     * Fills the id from the supplier using absolute numbers 0, 1, 5 and 6, which are the key
     * fields; the reference fields 2 to 4 are skipped.
     */
    public void jdoCopyKeyFieldsToObjectId(final PersistenceCapable.ObjectIdFieldSupplier objectIdFieldSupplier, final Object o) {
        final com.ads.axiom.datastore.db.TAdnodeuserpermissionsId id = (com.ads.axiom.datastore.db.TAdnodeuserpermissionsId)o;
        final int jdoInheritedFieldCount = TAdnodeuserpermissions.jdoInheritedFieldCount;
        id.modelid = objectIdFieldSupplier.fetchStringField(0 + jdoInheritedFieldCount);
        id.nodeid = objectIdFieldSupplier.fetchStringField(1 + jdoInheritedFieldCount);
        id.typecode = objectIdFieldSupplier.fetchLongField(5 + jdoInheritedFieldCount);
        id.username = objectIdFieldSupplier.fetchStringField(6 + jdoInheritedFieldCount);
    }

    /**
     * Copies the key values from this object's own fields into the id, which must be a
     * TAdnodeuserpermissionsId.
     */
    public void jdoCopyKeyFieldsToObjectId(final Object o) {
        final com.ads.axiom.datastore.db.TAdnodeuserpermissionsId id = (com.ads.axiom.datastore.db.TAdnodeuserpermissionsId)o;
        final int jdoInheritedFieldCount = TAdnodeuserpermissions.jdoInheritedFieldCount;
        id.modelid = this.modelid;
        id.nodeid = this.nodeid;
        id.typecode = this.typecode;
        id.username = this.username;
    }

    /**
     * Reverse of the supplier form: pushes the id's four key values to the consumer under the same
     * field numbers.
     */
    public void jdoCopyKeyFieldsFromObjectId(final PersistenceCapable.ObjectIdFieldConsumer objectIdFieldConsumer, final Object o) {
        final com.ads.axiom.datastore.db.TAdnodeuserpermissionsId id = (com.ads.axiom.datastore.db.TAdnodeuserpermissionsId)o;
        final int jdoInheritedFieldCount = TAdnodeuserpermissions.jdoInheritedFieldCount;
        objectIdFieldConsumer.storeStringField(0 + jdoInheritedFieldCount, id.modelid);
        objectIdFieldConsumer.storeStringField(1 + jdoInheritedFieldCount, id.nodeid);
        objectIdFieldConsumer.storeLongField(5 + jdoInheritedFieldCount, id.typecode);
        objectIdFieldConsumer.storeStringField(6 + jdoInheritedFieldCount, id.username);
    }

    /**
     * Writes the id's key values directly into the fields, bypassing the state manager;
     * jdoNewInstance(sm, oid) relies on this.
     */
    public void jdoCopyKeyFieldsFromObjectId(final Object o) {
        final com.ads.axiom.datastore.db.TAdnodeuserpermissionsId id = (com.ads.axiom.datastore.db.TAdnodeuserpermissionsId)o;
        this.modelid = id.modelid;
        this.nodeid = id.nodeid;
        this.typecode = id.typecode;
        this.username = id.username;
    }

    /**
     * Parses s in the modelid::nodeid::typecode::username form read by
     * TAdnodeuserpermissionsId(String).
     */
    public Object jdoNewObjectIdInstance(final String s) {
        return new com.ads.axiom.datastore.db.TAdnodeuserpermissionsId(s);
    }

    public Object jdoNewObjectIdInstance() {
        return new com.ads.axiom.datastore.db.TAdnodeuserpermissionsId();
    }

    /**
     * The String and long getters read the field directly without asking the state manager, unlike
     * the getters for the reference fields.
     */
    private static final String jdoGetmodelid(final TAdnodeuserpermissions adnodeuserpermissions) {
        return adnodeuserpermissions.modelid;
    }

    /**
     * With a state manager attached, the write is passed on with the old and new values under
     * field number 0 instead of being stored here, so the manager can track the change.
     */
    private static final void jdoSetmodelid(final TAdnodeuserpermissions adnodeuserpermissions, final String modelid) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            adnodeuserpermissions.modelid = modelid;
            return;
        }
        adnodeuserpermissions.jdoStateManager.setStringField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 0, adnodeuserpermissions.modelid, modelid);
    }

    private static final String jdoGetnodeid(final TAdnodeuserpermissions adnodeuserpermissions) {
        return adnodeuserpermissions.nodeid;
    }

    private static final void jdoSetnodeid(final TAdnodeuserpermissions adnodeuserpermissions, final String nodeid) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            adnodeuserpermissions.nodeid = nodeid;
            return;
        }
        adnodeuserpermissions.jdoStateManager.setStringField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 1, adnodeuserpermissions.nodeid, nodeid);
    }

    /**
     * Returns the local field when the object is transient or the state manager reports field 2 as
     * loaded; otherwise the value comes from getObjectField, which is also given the current field
     * value.
     */
    private static final com.ads.axiom.datastore.db.TAdnode jdoGettAdnode(final TAdnodeuserpermissions adnodeuserpermissions) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            return adnodeuserpermissions.tAdnode;
        }
        if (adnodeuserpermissions.jdoStateManager.isLoaded((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 2)) {
            return adnodeuserpermissions.tAdnode;
        }
        return (com.ads.axiom.datastore.db.TAdnode)adnodeuserpermissions.jdoStateManager.getObjectField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 2, (Object)adnodeuserpermissions.tAdnode);
    }

    private static final void jdoSettAdnode(final TAdnodeuserpermissions adnodeuserpermissions, final com.ads.axiom.datastore.db.TAdnode tAdnode) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            adnodeuserpermissions.tAdnode = tAdnode;
            return;
        }
        adnodeuserpermissions.jdoStateManager.setObjectField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 2, (Object)adnodeuserpermissions.tAdnode, (Object)tAdnode);
    }

    /**
     * Same loaded check as jdoGettAdnode, applied to field 3.
     */
    private static final com.ads.axiom.datastore.db.TTypecode jdoGettTypecode(final TAdnodeuserpermissions adnodeuserpermissions) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            return adnodeuserpermissions.tTypecode;
        }
        if (adnodeuserpermissions.jdoStateManager.isLoaded((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 3)) {
            return adnodeuserpermissions.tTypecode;
        }
        return (com.ads.axiom.datastore.db.TTypecode)adnodeuserpermissions.jdoStateManager.getObjectField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 3, (Object)adnodeuserpermissions.tTypecode);
    }

    private static final void jdoSettTypecode(final TAdnodeuserpermissions adnodeuserpermissions, final com.ads.axiom.datastore.db.TTypecode tTypecode) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            adnodeuserpermissions.tTypecode = tTypecode;
            return;
        }
        adnodeuserpermissions.jdoStateManager.setObjectField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 3, (Object)adnodeuserpermissions.tTypecode, (Object)tTypecode);
    }

    /**
     * Same loaded check as jdoGettAdnode, applied to field 4.
     */
    private static final com.ads.axiom.datastore.db.TUser jdoGettUser(final TAdnodeuserpermissions adnodeuserpermissions) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            return adnodeuserpermissions.tUser;
        }
        if (adnodeuserpermissions.jdoStateManager.isLoaded((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 4)) {
            return adnodeuserpermissions.tUser;
        }
        return (com.ads.axiom.datastore.db.TUser)adnodeuserpermissions.jdoStateManager.getObjectField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 4, (Object)adnodeuserpermissions.tUser);
    }

    private static final void jdoSettUser(final TAdnodeuserpermissions adnodeuserpermissions, final com.ads.axiom.datastore.db.TUser tUser) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            adnodeuserpermissions.tUser = tUser;
            return;
        }
        adnodeuserpermissions.jdoStateManager.setObjectField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 4, (Object)adnodeuserpermissions.tUser, (Object)tUser);
    }

    private static final long jdoGettypecode(final TAdnodeuserpermissions adnodeuserpermissions) {
        return adnodeuserpermissions.typecode;
    }

    /**
     * Long writes use setLongField with field number 5; the other setters follow the jdoSetmodelid
     * pattern, each with its own field number.
     */
    private static final void jdoSettypecode(final TAdnodeuserpermissions adnodeuserpermissions, final long typecode) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            adnodeuserpermissions.typecode = typecode;
            return;
        }
        adnodeuserpermissions.jdoStateManager.setLongField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 5, adnodeuserpermissions.typecode, typecode);
    }

    private static final String jdoGetusername(final TAdnodeuserpermissions adnodeuserpermissions) {
        return adnodeuserpermissions.username;
    }

    private static final void jdoSetusername(final TAdnodeuserpermissions adnodeuserpermissions, final String username) {
        if (adnodeuserpermissions.jdoStateManager == null) {
            adnodeuserpermissions.username = username;
            return;
        }
        adnodeuserpermissions.jdoStateManager.setStringField((PersistenceCapable)adnodeuserpermissions, TAdnodeuserpermissions.jdoInheritedFieldCount + 6, adnodeuserpermissions.username, username);
    }

    /**
     * Class caches filled lazily by the static initializer; see the note there about keeping them
     * without initializers.
     */
    static Class stringClass;
    static Class adnodeClass;
    static Class typecodeClass;
    static Class userClass;
    static Class adnodeuserpermissionsClass;
}
