/*
 * Holds one model layer row as a JDO persistence-capable object: six string columns plus a
 * reference to its owning TAdmodel, keyed jointly by layerid and modelid through TAdmodellayerId.
 * The static block registers field names, types and flags with JDOImplHelper, so a JDO
 * implementation can create instances and address fields by number. Public getters and setters go
 * through private static jdoGet/jdoSet helpers. With no StateManager attached, those helpers read
 * or write the field directly; otherwise the StateManager loads values or tracks the change. The
 * StateManager in turn pushes and pulls values through jdoReplaceField and jdoProvideField, using
 * the numbering fixed by jdoFieldNames.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TAdmodellayer
        implements PersistenceCapable {
    /**
     * Field numbers come from the order of jdoFieldNames, not from the order these fields are
     * declared: layerdescription is 0, layerid 1, layerkey 2, layerlabel 3, modelid 4,
     * parentlayerid 5 and tAdmodel 6.
     */
    private String layerdescription;

    private String layerkey;

    private String layerlabel;

    private String modelid;

    private String parentlayerid;

    private String layerid;

    private TAdmodel tAdmodel;

    /**
     * Never assigned, so it stays 0 and every absolute field number equals the relative number
     * used in the switch statements below.
     */
    private static int jdoInheritedFieldCount;

    /**
     * This order defines the field numbers, so jdoFieldTypes and jdoFieldFlags must keep the same
     * order and length, and jdoGetManagedFieldCount must return that length, 7.
     */
    private static String[] jdoFieldNames = {"layerdescription",
            "layerid",
            "layerkey",
            "layerlabel",
            "modelid",
            "parentlayerid",
            "tAdmodel"};
    /**
     * Each entry resolves its Class once through class$ and caches it in the matching class$
     * static field. The six String entries share one cache, so only the first calls Class.forName.
     * The cache fields have no initializer, so values stored here during static initialization are
     * not overwritten later.
     */
    private static Class[] jdoFieldTypes = {(TAdmodellayer.class$Ljava$lang$String == null) ? (TAdmodellayer.class$Ljava$lang$String =
            class$(
                    "java.lang.String")) : TAdmodellayer.class$Ljava$lang$String,
            (TAdmodellayer.class$Ljava$lang$String == null) ?
                    (TAdmodellayer.class$Ljava$lang$String = class$("java.lang.String")) :
                    TAdmodellayer.class$Ljava$lang$String,
            (TAdmodellayer.class$Ljava$lang$String == null) ?
                    (TAdmodellayer.class$Ljava$lang$String = class$("java.lang.String")) :
                    TAdmodellayer.class$Ljava$lang$String,
            (TAdmodellayer.class$Ljava$lang$String == null) ?
                    (TAdmodellayer.class$Ljava$lang$String = class$("java.lang.String")) :
                    TAdmodellayer.class$Ljava$lang$String,
            (TAdmodellayer.class$Ljava$lang$String == null) ?
                    (TAdmodellayer.class$Ljava$lang$String = class$("java.lang.String")) :
                    TAdmodellayer.class$Ljava$lang$String,
            (TAdmodellayer.class$Ljava$lang$String == null) ?
                    (TAdmodellayer.class$Ljava$lang$String = class$("java.lang.String")) :
                    TAdmodellayer.class$Ljava$lang$String,
            (TAdmodellayer.class$Lcom$ads$axiom$datastore$db$TAdmodel == null) ? (TAdmodellayer.class$Lcom$ads$axiom$datastore$db$TAdmodel =
                    class$("com.ads.axiom.datastore.db.TAdmodel")) : TAdmodellayer.class$Lcom$ads$axiom$datastore$db$TAdmodel};
    /**
     * Per-field flags for JDOImplHelper, positioned like jdoFieldNames. The 21 entries sit on the
     * fields whose accessors check jdoFlags, the 24 entries on the key fields layerid and modelid,
     * and the 10 entry on tAdmodel, whose getter and setter defer to any attached StateManager.
     */
    private static byte[] jdoFieldFlags = {21, 24, 21, 21, 24, 21, 10};

    private static Class jdoPersistenceCapableSuperclass;

    /**
     * Null while the object is unmanaged; each jdo helper then falls back to plain field access or
     * a fixed answer. Declared transient, so it is not serialized with the object.
     */
    protected transient StateManager jdoStateManager;

    /**
     * Read by the checked accessors: at 0 or below the getters return the field directly, and only
     * at 0 do the setters write directly. Instances made by jdoNewInstance start at 1.
     */
    protected transient byte jdoFlags;

    static Class class$Ljava$lang$String;

    static Class class$Lcom$ads$axiom$datastore$db$TAdmodel;

    static Class class$Lcom$ads$axiom$datastore$db$TAdmodellayer;

    static {
        // The array initializers above run before this block because they come first in the
        // source, so the metadata is complete when it is registered.
        Class layerClass = (class$Lcom$ads$axiom$datastore$db$TAdmodellayer == null) ?
                (class$Lcom$ads$axiom$datastore$db$TAdmodellayer =
                        class$("com.ads.axiom.datastore.db.TAdmodellayer")) : class$Lcom$ads$axiom$datastore$db$TAdmodellayer;

        // The last argument is a prototype instance; JDOImplHelper can create further instances by
        // calling jdoNewInstance on it.
        JDOImplHelper.registerClass(layerClass, jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass,
                new TAdmodellayer());
    }

    public TAdmodellayer() {
    }

    public TAdmodellayer(String layerid, String modelid) {
        // A fresh object has no StateManager yet, so both key setters assign their fields
        // directly.
        jdoSetlayerid(this, layerid);

        jdoSetmodelid(this, modelid);
    }

    /**
     * Each public accessor pair delegates to a private static helper, so reads and writes are
     * mediated whenever a StateManager is attached.
     */
    public String getLayerdescription() {
        return jdoGetlayerdescription(this);
    }

    public void setLayerdescription(String layerdescription) {
        jdoSetlayerdescription(this, layerdescription);
    }

    public String getLayerid() {
        return jdoGetlayerid(this);
    }

    public void setLayerid(String layerid) {
        jdoSetlayerid(this, layerid);
    }

    public String getLayerkey() {
        return jdoGetlayerkey(this);
    }

    public void setLayerkey(String layerkey) {
        jdoSetlayerkey(this, layerkey);
    }

    public String getLayerlabel() {
        return jdoGetlayerlabel(this);
    }

    public void setLayerlabel(String layerlabel) {
        jdoSetlayerlabel(this, layerlabel);
    }

    public String getModelid() {
        return jdoGetmodelid(this);
    }

    public void setModelid(String modelid) {
        jdoSetmodelid(this, modelid);
    }

    public String getParentlayerid() {
        return jdoGetparentlayerid(this);
    }

    public void setParentlayerid(String parentlayerid) {
        jdoSetparentlayerid(this, parentlayerid);
    }

    public TAdmodel getTAdmodel() {
        return jdoGettAdmodel(this);
    }

    public void setTAdmodel(TAdmodel admodel) {
        jdoSettAdmodel(this, admodel);
    }

    /**
     * Resolves a class by name for the class$ caches and turns ClassNotFoundException into
     * NoClassDefFoundError, because static initializers cannot throw checked exceptions.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Creates a managed instance and fills layerid and modelid from objectId. objectId must be a
     * TAdmodellayerId, or the cast in jdoCopyKeyFieldsFromObjectId throws ClassCastException.
     */
    public PersistenceCapable jdoNewInstance(StateManager stateManager, Object objectId) {
        TAdmodellayer layer = new TAdmodellayer();
        layer.jdoStateManager = stateManager;
        // With flag 1, the checked getters ask the StateManager whether a field is loaded until
        // jdoReplaceFlags sets a new value.
        layer.jdoFlags = 1;
        layer.jdoCopyKeyFieldsFromObjectId(objectId);
        return layer;
    }

    public PersistenceCapable jdoNewInstance(StateManager stateManager) {
        TAdmodellayer layer = new TAdmodellayer();
        layer.jdoStateManager = stateManager;
        layer.jdoFlags = 1;
        return layer;
    }

    /**
     * Must equal jdoFieldNames.length. Adding a persistent field means updating the arrays, this
     * count and every switch below together.
     */
    protected static int jdoGetManagedFieldCount() {
        return 7;
    }

    /**
     * The StateManager calls this to push a value into one field: the method asks it for the value
     * with replacingStringField or replacingObjectField and stores the result. For example, field
     * 4 stores the returned string in modelid. Numbers below jdoInheritedFieldCount or above 6
     * throw IllegalArgumentException.
     */
    public void jdoReplaceField(int fieldNumber) {
        int relativeField = fieldNumber - jdoInheritedFieldCount;
        if (relativeField < 0) {
            throw new IllegalArgumentException();
        }
        switch (relativeField) {
            case 0:
                this.layerdescription = ((String) this.jdoStateManager.replacingStringField(this, fieldNumber));
                break;
            case 1:
                this.layerid = ((String) this.jdoStateManager.replacingStringField(this, fieldNumber));
                break;
            case 2:
                this.layerkey = ((String) this.jdoStateManager.replacingStringField(this, fieldNumber));
                break;
            case 3:
                this.layerlabel = ((String) this.jdoStateManager.replacingStringField(this, fieldNumber));
                break;
            case 4:
                this.modelid = ((String) this.jdoStateManager.replacingStringField(this, fieldNumber));
                break;
            case 5:
                this.parentlayerid = ((String) this.jdoStateManager.replacingStringField(this, fieldNumber));
                break;
            case 6:
                this.tAdmodel = ((TAdmodel) this.jdoStateManager.replacingObjectField(this, fieldNumber));
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces fields in array order. A bad number stops the loop with IllegalArgumentException,
     * and fields already replaced keep their new values.
     */
    public void jdoReplaceFields(int[] fieldNumbers) {
        int i = 0;
        while (i < fieldNumbers.length) {
            jdoReplaceField(fieldNumbers[i]);
            i++;
        }
    }

    /**
     * Mirrors jdoReplaceField: hands the current value of one field to the StateManager, with the
     * same numbering and range checks.
     */
    public void jdoProvideField(int fieldNumber) {
        int relativeField = fieldNumber - jdoInheritedFieldCount;
        if (relativeField < 0) {
            throw new IllegalArgumentException();
        }
        switch (relativeField) {
            case 0:
                this.jdoStateManager.providedStringField(this, fieldNumber, this.layerdescription);
                break;
            case 1:
                this.jdoStateManager.providedStringField(this, fieldNumber, this.layerid);
                break;
            case 2:
                this.jdoStateManager.providedStringField(this, fieldNumber, this.layerkey);
                break;
            case 3:
                this.jdoStateManager.providedStringField(this, fieldNumber, this.layerlabel);
                break;
            case 4:
                this.jdoStateManager.providedStringField(this, fieldNumber, this.modelid);
                break;
            case 5:
                this.jdoStateManager.providedStringField(this, fieldNumber, this.parentlayerid);
                break;
            case 6:
                this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdmodel);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void jdoProvideFields(int[] fieldNumbers) {
        int i = 0;
        while (i < fieldNumbers.length) {
            jdoProvideField(fieldNumbers[i]);
            i++;
        }
    }

    /**
     * Copies one field from another instance without involving any StateManager. It is reached
     * through jdoCopyFields, which first checks that both instances share a manager.
     */
    protected void jdoCopyField(TAdmodellayer other, int fieldNumber) {
        int relativeField = fieldNumber - jdoInheritedFieldCount;
        if (relativeField < 0) {
            throw new IllegalArgumentException();
        }
        switch (relativeField) {
            case 0:
                this.layerdescription = other.layerdescription;
                break;
            case 1:
                this.layerid = other.layerid;
                break;
            case 2:
                this.layerkey = other.layerkey;
                break;
            case 3:
                this.layerlabel = other.layerlabel;
                break;
            case 4:
                this.modelid = other.modelid;
                break;
            case 5:
                this.parentlayerid = other.parentlayerid;
                break;
            case 6:
                this.tAdmodel = other.tAdmodel;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void jdoCopyFields(Object source, int[] fieldNumbers) {
        // A source of any other type fails this cast with ClassCastException.
        TAdmodellayer other = (TAdmodellayer) source;
        // The identity check comes first, so two unmanaged instances pass it and then fail with
        // IllegalStateException.
        if (other.jdoStateManager != this.jdoStateManager) {
            throw new IllegalArgumentException();
        }
        if (this.jdoStateManager == null) {
            throw new IllegalStateException();
        }
        int i = 0;
        while (i < fieldNumbers.length) {
            jdoCopyField(other, fieldNumbers[i]);
            i++;
        }
    }

    /**
     * Returns null for an unmanaged object, as do the two object-id queries that follow.
     */
    public PersistenceManager jdoGetPersistenceManager() {
        if (this.jdoStateManager == null) {
            return null;
        }
        return this.jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId() {
        if (this.jdoStateManager == null) {
            return null;
        }
        return this.jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId() {
        if (this.jdoStateManager == null) {
            return null;
        }
        return this.jdoStateManager.getTransactionalObjectId(this);
    }

    /**
     * This and the status queries below answer false for an unmanaged object and otherwise ask the
     * StateManager.
     */
    public boolean jdoIsDeleted() {
        if (this.jdoStateManager == null) {
            return false;
        }
        return this.jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty() {
        if (this.jdoStateManager == null) {
            return false;
        }
        return this.jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew() {
        if (this.jdoStateManager == null) {
            return false;
        }
        return this.jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent() {
        if (this.jdoStateManager == null) {
            return false;
        }
        return this.jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional() {
        if (this.jdoStateManager == null) {
            return false;
        }
        return this.jdoStateManager.isTransactional(this);
    }

    /**
     * Lets the StateManager prepare fields before serialization; does nothing when unmanaged, as
     * do jdoMakeDirty and jdoReplaceFlags.
     */
    public void jdoPreSerialize() {
        if (this.jdoStateManager == null) {
            return;
        }
        this.jdoStateManager.preSerialize(this);
    }

    public void jdoMakeDirty(String fieldName) {
        if (this.jdoStateManager == null) {
            return;
        }
        this.jdoStateManager.makeDirty(this, fieldName);
    }

    public void jdoReplaceFlags() {
        if (this.jdoStateManager == null) {
            return;
        }
        // The flags chosen here decide whether the checked accessors below may read and write
        // fields directly.
        this.jdoFlags = this.jdoStateManager.replacingFlags(this);
    }

    /**
     * If a manager is already attached, it decides the replacement, and its return value becomes
     * the new manager. Only a first attachment is checked against JDOPermission.SET_STATE_MANAGER,
     * and only when a SecurityManager is installed. Synchronized so two threads cannot attach
     * managers at the same time.
     */
    public synchronized void jdoReplaceStateManager(StateManager stateManager)
            throws SecurityException {
        if (this.jdoStateManager != null) {
            this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, stateManager);
            return;
        }
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager != null) {
            securityManager.checkPermission(JDOPermission.SET_STATE_MANAGER);
        }
        this.jdoStateManager = stateManager;
    }

    // Key fields are layerid (1) and modelid (4).
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier supplier, Object objectId) {
        // Pulls both key values from the supplier by absolute field number into the id object; an
        // id of another type throws ClassCastException.
        TAdmodellayerId id = (TAdmodellayerId) objectId;
        int inheritedFieldCount = jdoInheritedFieldCount;
        id.layerid = supplier.fetchStringField(inheritedFieldCount + 1);
        id.modelid = supplier.fetchStringField(inheritedFieldCount + 4);
    }

    /**
     * Copies the key straight from this object's fields, bypassing any StateManager.
     */
    public void jdoCopyKeyFieldsToObjectId(Object objectId) {
        TAdmodellayerId id = (TAdmodellayerId) objectId;
        int inheritedFieldCount = jdoInheritedFieldCount;
        id.layerid = this.layerid;
        id.modelid = this.modelid;
    }

    /**
     * The reverse of the supplier form: feeds the id's key values to the consumer under field
     * numbers 1 and 4.
     */
    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer consumer, Object objectId) {
        TAdmodellayerId id = (TAdmodellayerId) objectId;
        int inheritedFieldCount = jdoInheritedFieldCount;
        consumer.storeStringField(inheritedFieldCount + 1, id.layerid);
        consumer.storeStringField(inheritedFieldCount + 4, id.modelid);
    }

    /**
     * Writes the key fields directly, so an instance from jdoNewInstance(StateManager, Object)
     * already carries its identity.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object objectId) {
        TAdmodellayerId id = (TAdmodellayerId) objectId;
        this.layerid = id.layerid;
        this.modelid = id.modelid;
    }

    /**
     * Expects a string in the layerid::modelid form produced by TAdmodellayerId.toString.
     */
    public Object jdoNewObjectIdInstance(String key) {
        return new TAdmodellayerId(key);
    }

    public Object jdoNewObjectIdInstance() {
        return new TAdmodellayerId();
    }

    /**
     * Checked getter: returns the field directly when jdoFlags is 0 or below, when no manager is
     * attached, or when the manager reports field 0 loaded. Otherwise the StateManager supplies
     * the value, given the current one. layerkey, layerlabel and parentlayerid follow the same
     * pattern with field numbers 2, 3 and 5.
     */
    private static final String jdoGetlayerdescription(TAdmodellayer layer) {
        if (layer.jdoFlags <= 0) {
            return layer.layerdescription;
        }
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            return layer.layerdescription;
        }
        if (stateManager.isLoaded(layer, jdoInheritedFieldCount + 0)) {
            return layer.layerdescription;
        }
        return stateManager.getStringField(layer, jdoInheritedFieldCount + 0, layer.layerdescription);
    }

    /**
     * Checked setter: writes directly when jdoFlags is 0 or no manager is attached. Otherwise the
     * StateManager receives the old and new values and stores the new one itself, which lets it
     * track the change. The setters for fields 2, 3 and 5 work the same way.
     */
    private static final void jdoSetlayerdescription(TAdmodellayer layer, String value) {
        if (layer.jdoFlags == 0) {
            layer.layerdescription = value;
            return;
        }
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            layer.layerdescription = value;
            return;
        }
        stateManager.setStringField(layer, jdoInheritedFieldCount + 0, layer.layerdescription, value);
    }

    /**
     * Key fields are read directly, with no flag or load check; modelid works the same way.
     */
    private static final String jdoGetlayerid(TAdmodellayer layer) {
        return layer.layerid;
    }

    /**
     * The key setters skip the jdoFlags check and go to the StateManager whenever one is attached.
     */
    private static final void jdoSetlayerid(TAdmodellayer layer, String value) {
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            layer.layerid = value;
            return;
        }
        stateManager.setStringField(layer, jdoInheritedFieldCount + 1, layer.layerid, value);
    }

    private static final String jdoGetlayerkey(TAdmodellayer layer) {
        if (layer.jdoFlags <= 0) {
            return layer.layerkey;
        }
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            return layer.layerkey;
        }
        if (stateManager.isLoaded(layer, jdoInheritedFieldCount + 2)) {
            return layer.layerkey;
        }
        return stateManager.getStringField(layer, jdoInheritedFieldCount + 2, layer.layerkey);
    }

    private static final void jdoSetlayerkey(TAdmodellayer layer, String value) {
        if (layer.jdoFlags == 0) {
            layer.layerkey = value;
            return;
        }
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            layer.layerkey = value;
            return;
        }
        stateManager.setStringField(layer, jdoInheritedFieldCount + 2, layer.layerkey, value);
    }

    private static final String jdoGetlayerlabel(TAdmodellayer layer) {
        if (layer.jdoFlags <= 0) {
            return layer.layerlabel;
        }
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            return layer.layerlabel;
        }
        if (stateManager.isLoaded(layer, jdoInheritedFieldCount + 3)) {
            return layer.layerlabel;
        }
        return stateManager.getStringField(layer, jdoInheritedFieldCount + 3, layer.layerlabel);
    }

    private static final void jdoSetlayerlabel(TAdmodellayer layer, String value) {
        if (layer.jdoFlags == 0) {
            layer.layerlabel = value;
            return;
        }
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            layer.layerlabel = value;
            return;
        }
        stateManager.setStringField(layer, jdoInheritedFieldCount + 3, layer.layerlabel, value);
    }

    private static final String jdoGetmodelid(TAdmodellayer layer) {
        return layer.modelid;
    }

    private static final void jdoSetmodelid(TAdmodellayer layer, String value) {
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            layer.modelid = value;
            return;
        }
        stateManager.setStringField(layer, jdoInheritedFieldCount + 4, layer.modelid, value);
    }

    private static final String jdoGetparentlayerid(TAdmodellayer layer) {
        if (layer.jdoFlags <= 0) {
            return layer.parentlayerid;
        }
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            return layer.parentlayerid;
        }
        if (stateManager.isLoaded(layer, jdoInheritedFieldCount + 5)) {
            return layer.parentlayerid;
        }
        return stateManager.getStringField(layer, jdoInheritedFieldCount + 5, layer.parentlayerid);
    }

    private static final void jdoSetparentlayerid(TAdmodellayer layer, String value) {
        if (layer.jdoFlags == 0) {
            layer.parentlayerid = value;
            return;
        }
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            layer.parentlayerid = value;
            return;
        }
        stateManager.setStringField(layer, jdoInheritedFieldCount + 5, layer.parentlayerid, value);
    }

    /**
     * The relation ignores jdoFlags: with a manager attached, it is returned directly only when
     * field 6 is loaded, and otherwise fetched through getObjectField.
     */
    private static final TAdmodel jdoGettAdmodel(TAdmodellayer layer) {
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            return layer.tAdmodel;
        }
        if (stateManager.isLoaded(layer, jdoInheritedFieldCount + 6)) {
            return layer.tAdmodel;
        }
        return (TAdmodel) stateManager.getObjectField(layer, jdoInheritedFieldCount + 6, layer.tAdmodel);
    }

    /**
     * Any change to the referenced TAdmodel of a managed layer passes through setObjectField.
     */
    private static final void jdoSettAdmodel(TAdmodellayer layer, TAdmodel value) {
        StateManager stateManager = layer.jdoStateManager;
        if (stateManager == null) {
            layer.tAdmodel = value;
            return;
        }
        stateManager.setObjectField(layer, jdoInheritedFieldCount + 6, layer.tAdmodel, value);
    }
}
