/*
 * Holds one attribute row, keyed by attributeid, modelid and nodeid, and plugs it into JDO so that
 * a StateManager can watch and control field access. Public getters and setters call private
 * static jdoGet/jdoSet helpers. Each helper uses the plain field while no state manager is
 * attached, and otherwise routes the read or write through the manager. Field numbers 0 to 6
 * follow the order of jdoFieldNames and are shared by the replace, provide, copy and object-id
 * methods, so all of them must agree with that array. A static block registers the field metadata
 * with JDOImplHelper when the class loads.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 *  TAdnodeattribute has the following key: attributeid, modelid, nodeid.
 */

public class TAdnodeattribute
        implements PersistenceCapable {

    /**
     * Relative field number 0; like attributenote (2), its accessors check jdoFlags before
     * consulting the state manager.
     */
    private String attributedescription;

    /**
     * Key field number 1; with modelid (3) and nodeid (4) it is copied to and from
     * TAdnodeattributeId, and its getter never consults the state manager.
     */
    private String attributeid;

    private String attributenote;

    private String modelid;

    private String nodeid;

    /**
     * Relationship fields 5 and 6 are exchanged with the state manager as Objects and cast back to
     * TAdnode and TTypecode.
     */
    private TAdnode tAdnode;

    private TTypecode tTypecode;

    /**
     * Never assigned in this class, so it stays at Java's default 0 and relative field numbers
     * equal absolute ones here.
     */
    private static int jdoInheritedFieldCount;

    /**
     * Array position is the field number used by every switch and accessor below, so reordering
     * names means renumbering all of them.
     */
    private static String[] jdoFieldNames = {
        "attributedescription", "attributeid", "attributenote", "modelid", "nodeid", "tAdnode", "tTypecode"
    };

    /**
     * Entries run parallel to jdoFieldNames. Each entry reuses a cached Class or fills the cache
     * through lookupClass, so java.lang.String is looked up once and the later four String entries
     * reuse it.
     */
    private static Class[] jdoFieldTypes = {
            (TAdnodeattribute.stringClass != null) ? TAdnodeattribute.stringClass : (TAdnodeattribute.stringClass = lookupClass("java.lang.String")), (TAdnodeattribute.stringClass != null) ?
                    TAdnodeattribute.stringClass : (TAdnodeattribute.stringClass = lookupClass("java.lang.String")), (TAdnodeattribute.stringClass != null) ? TAdnodeattribute.stringClass : (TAdnodeattribute.stringClass = lookupClass("java.lang.String")),
            (TAdnodeattribute.stringClass != null) ? TAdnodeattribute.stringClass : (TAdnodeattribute.stringClass = lookupClass("java.lang.String")), (TAdnodeattribute.stringClass != null) ? TAdnodeattribute.stringClass : (TAdnodeattribute.stringClass = lookupClass("java.lang.String")),
            (TAdnodeattribute.tAdnodeClass != null) ? TAdnodeattribute.tAdnodeClass : (TAdnodeattribute.tAdnodeClass = lookupClass("com.ads.axiom.datastore.db.TAdnode")), (TAdnodeattribute.tTypecodeClass != null) ? TAdnodeattribute.tTypecodeClass :
                    (TAdnodeattribute.tTypecodeClass = lookupClass("com.ads.axiom.datastore.db.TTypecode"))
    };

    /**
     * One flag byte per field, in the same order as jdoFieldNames, passed unchanged to
     * JDOImplHelper.registerClass.
     */
    private static byte[] jdoFieldFlags = {
        21, 24, 21, 24, 24, 10, 10
    };

    /**
     * Never assigned here, so registration passes null as the persistence-capable superclass.
     */
    private static Class jdoPersistenceCapableSuperclass;

    /**
     * Null while the instance is unmanaged; every accessor and status query then falls back to
     * plain field access or a default answer.
     */
    protected transient StateManager jdoStateManager;

    /**
     * Starts at 0 from the constructors; jdoNewInstance sets 1 and jdoReplaceFlags copies the
     * state manager's value. Readers of fields 0 and 2 bypass the manager when it is <= 0, and
     * their writers when it is == 0.
     */
    protected transient byte jdoFlags;

    /**
     * Lazily filled Class caches; each is set on first use by the static initializers.
     */
    static Class stringClass;

    static Class tAdnodeClass;

    static Class tTypecodeClass;

    static Class tAdnodeattributeClass;

    /**
     * Leaves every field null; jdoNewInstance and the static registration both build instances
     * through this constructor.
     */
    public TAdnodeattribute() {

    }

    /**
     * No state manager is attached yet, so each key setter assigns its field directly.
     */
    public TAdnodeattribute(String attributeid, String modelid, String nodeid) {
        jdoSetattributeid(this, attributeid);
        jdoSetmodelid(this, modelid);
        jdoSetnodeid(this, nodeid);

    }

    /** Get the Attributedescription field for this TAdnodeattribute. */
    public String getAttributedescription() {
        return jdoGetattributedescription(this);
    }

    /** Set the Attributedescription field for this TAdnodeattribute. */
    public void setAttributedescription(String attributedescription) {
        jdoSetattributedescription(this, attributedescription);
    }

    /** Get the Attributeid field for this TAdnodeattribute. */
    public String getAttributeid() {
        // Key getters read the field directly, even when a state manager is attached.
        return jdoGetattributeid(this);
    }

    /** Set the Attributeid field for this TAdnodeattribute. */
    public void setAttributeid(String attributeid) {
        jdoSetattributeid(this, attributeid);
    }

    /** Get the Attributenote field for this TAdnodeattribute. */
    public String getAttributenote() {
        return jdoGetattributenote(this);
    }

    /** Set the Attributenote field for this TAdnodeattribute. */
    public void setAttributenote(String attributenote) {
        jdoSetattributenote(this, attributenote);
    }

    /** Get the Modelid field for this TAdnodeattribute. */
    public String getModelid() {
        return jdoGetmodelid(this);
    }

    /** Set the Modelid field for this TAdnodeattribute. */
    public void setModelid(String modelid) {
        jdoSetmodelid(this, modelid);
    }

    /** Get the Nodeid field for this TAdnodeattribute. */
    public String getNodeid() {
        return jdoGetnodeid(this);
    }

    /** Set the Nodeid field for this TAdnodeattribute. */
    public void setNodeid(String nodeid) {
        jdoSetnodeid(this, nodeid);
    }

    /** Get the TAdnode field for this TAdnodeattribute. */
    public TAdnode getTAdnode() {
        return jdoGettAdnode(this);
    }

    /** Set the TAdnode field for this TAdnodeattribute. */
    public void setTAdnode(TAdnode tAdnode) {
        jdoSettAdnode(this, tAdnode);
    }

    /** Get the TTypecode field for this TAdnodeattribute. */
    public TTypecode getTTypecode() {
        return jdoGettTypecode(this);
    }

    /** Set the TTypecode field for this TAdnodeattribute. */
    public void setTTypecode(TTypecode tTypecode) {
        jdoSettTypecode(this, tTypecode);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so static initializers
     * can call it without a try block.
     */
    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * Builds a managed instance for the given manager and fills only the three key fields from
     * objectId, which must be a TAdnodeattributeId or a ClassCastException follows.
     */
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager stateManager, Object objectId) {
        TAdnodeattribute instance = new TAdnodeattribute();
        instance.jdoStateManager = stateManager;
        // With 1, the description and note accessors no longer short-circuit and go on to the
        // state manager checks.
        instance.jdoFlags = 1;
        // Writes the key fields directly, bypassing the manager just attached.
        instance.jdoCopyKeyFieldsFromObjectId(objectId);
        return instance;
    }

    /**
     * Same as above, but the key fields stay null.
     */
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager stateManager) {
        TAdnodeattribute instance = new TAdnodeattribute();
        instance.jdoStateManager = stateManager;
        instance.jdoFlags = 1;
        return instance;
    }

    protected static int jdoGetManagedFieldCount() {
        // Matches the seven entries of jdoFieldNames and jdoFieldTypes.
        return 7;
    }

    public void jdoReplaceField(int fieldNumber) {
        // Converts an absolute field number into this class's 0-based index; with
        // jdoInheritedFieldCount 0, field 3 maps to case 3, which is modelid.
        int relativeField = fieldNumber - jdoInheritedFieldCount;
        // Numbers below this class's range are rejected before the switch.
        if (relativeField < 0) {
            throw new IllegalArgumentException();
        }

        // Each case pulls the current value from the state manager and stores it straight into the
        // field, with no further notification.
        switch (relativeField) {
            case 0:
                            String newAttributedescription = 
                                            jdoStateManager.replacingStringField(this, fieldNumber);

                            attributedescription = newAttributedescription;
                            return;
            case 1:
                            String newAttributeid = 
                                            jdoStateManager.replacingStringField(this, fieldNumber);

                            attributeid = newAttributeid;
                            return;
            case 2:
                            String newAttributenote = 
                                            jdoStateManager.replacingStringField(this, fieldNumber);

                            attributenote = newAttributenote;
                            return;
            case 3:
                            String newModelid = 
                                            jdoStateManager.replacingStringField(this, fieldNumber);

                            modelid = newModelid;
                            return;
            case 4:
                            String newNodeid = 
                                            jdoStateManager.replacingStringField(this, fieldNumber);

                            nodeid = newNodeid;
                            return;
            case 5:
                            // Object-typed fields come back uncast, so a value of the wrong type
                            // fails here with ClassCastException.
                            TAdnode newTAdnode = 
                                            (TAdnode)jdoStateManager.replacingObjectField(this, fieldNumber);

                            tAdnode = newTAdnode;
                            return;
            case 6:
                            TTypecode newTTypecode = 
                                            (TTypecode)jdoStateManager.replacingObjectField(this, fieldNumber);

                            tTypecode = newTTypecode;
                            return;
            // Numbers at or above 7 fall here.
            default:
                            throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces fields in array order. An empty array does nothing, and a bad number throws after
     * the earlier fields are already replaced.
     */
    public void jdoReplaceFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; ++i) {
            jdoReplaceField(fieldNumbers[i]);
        }
    }

    /**
     * Hands the current field value to the state manager, using the String or Object callback that
     * matches the field's type.
     */
    public void jdoProvideField(int fieldNumber) {
        int relativeField = fieldNumber - jdoInheritedFieldCount;
        if (relativeField < 0) {
            throw new IllegalArgumentException();
        }

        switch (relativeField) {
            case 0:
                            jdoStateManager.providedStringField(this, fieldNumber, attributedescription);
                            break;
            case 1:
                            jdoStateManager.providedStringField(this, fieldNumber, attributeid);
                            break;
            case 2:
                            jdoStateManager.providedStringField(this, fieldNumber, attributenote);
                            break;
            case 3:
                            jdoStateManager.providedStringField(this, fieldNumber, modelid);
                            break;
            case 4:
                            jdoStateManager.providedStringField(this, fieldNumber, nodeid);
                            break;
            case 5:
                            jdoStateManager.providedObjectField(this, fieldNumber, tAdnode);
                            break;
            case 6:
                            jdoStateManager.providedObjectField(this, fieldNumber, tTypecode);
                            break;
            default:
                            throw new IllegalArgumentException();
        }
    }

    /**
     * Processes numbers in array order and stops at the first invalid one.
     */
    public void jdoProvideFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; ++i) {
            jdoProvideField(fieldNumbers[i]);
        }
    }

    /**
     * Plain field-to-field copy with no state manager calls, so the caller is responsible for
     * change tracking.
     */
    protected void jdoCopyField(TAdnodeattribute source, int fieldNumber) {
        int relativeField = fieldNumber - jdoInheritedFieldCount;
        if (relativeField < 0) {
            throw new IllegalArgumentException();
        }

        switch (relativeField) {
            case 0:
                            attributedescription = source.attributedescription;
                            break;
            case 1:
                            attributeid = source.attributeid;
                            break;
            case 2:
                            attributenote = source.attributenote;
                            break;
            case 3:
                            modelid = source.modelid;
                            break;
            case 4:
                            nodeid = source.nodeid;
                            break;
            case 5:
                            tAdnode = source.tAdnode;
                            break;
            case 6:
                            tTypecode = source.tTypecode;
                            break;
            default:
                            throw new IllegalArgumentException();
        }
    }

    /**
     * other must be a TAdnodeattribute, or the cast throws ClassCastException.
     */
    public void jdoCopyFields(Object other, int[] fieldNumbers) {
        TAdnodeattribute source = (TAdnodeattribute)other;
        // The two instances must share the same manager. If both are unmanaged, this check passes
        // and the next one throws IllegalStateException.
        if (source.jdoStateManager != jdoStateManager) {
            throw new IllegalArgumentException();
        }

        if (jdoStateManager == null)
        {
            throw new IllegalStateException();
        }

        // Copies in array order; an invalid number aborts after the preceding fields are copied.
        for (int i = 0; i < fieldNumbers.length; ++i)
        {
            jdoCopyField(source, fieldNumbers[i]);
        }
    }

    /**
     * Each query below answers null or false for an unmanaged instance and otherwise asks the
     * state manager.
     */
    public PersistenceManager jdoGetPersistenceManager() {
        if (jdoStateManager == null) {
            return null;
        }

        return jdoStateManager.getPersistenceManager(this);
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

    /**
     * Does nothing when unmanaged, so serialization then writes the fields exactly as they are.
     */
    public void jdoPreSerialize() {
        if (jdoStateManager == null) {
            return;
        }

        jdoStateManager.preSerialize(this);
    }

    /**
     * Unmanaged instances ignore the call, so no change is recorded for them.
     */
    public void jdoMakeDirty(String fieldName) {
        if (jdoStateManager == null) {
            return;
        }

        jdoStateManager.makeDirty(this, fieldName);
    }

    /**
     * Pulls the flag value from the state manager, which changes how the description and note
     * accessors behave.
     */
    public void jdoReplaceFlags() {
        if (jdoStateManager == null) {
            return;
        }

        jdoFlags = jdoStateManager.replacingFlags(this);
    }

    /**
     * Synchronized so that two threads cannot attach managers to the same instance at once.
     */
    public synchronized void jdoReplaceStateManager(StateManager stateManager)
            throws SecurityException
    {
        if (jdoStateManager == null) {
            // The first attachment of a manager requires the SET_STATE_MANAGER permission whenever
            // a SecurityManager is installed.
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                securityManager.checkPermission(JDOPermission.SET_STATE_MANAGER);
            }
            jdoStateManager = stateManager;
        }
        else {
            // Once managed, the current manager decides what replaces it, and its return value
            // becomes the new manager.
            jdoStateManager = jdoStateManager.replacingStateManager(this, stateManager);
        }
    }

    /**
     * Pulls key values from the supplier by field number: 1 for attributeid, 3 for modelid and 4
     * for nodeid, matching jdoFieldNames.
     */
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier supplier, Object objectId) {
        TAdnodeattributeId id = (TAdnodeattributeId)objectId;
        int inheritedFieldCount = jdoInheritedFieldCount + 0;
        id.attributeid = supplier.fetchStringField(1 + inheritedFieldCount);

        id.modelid = supplier.fetchStringField(3 + inheritedFieldCount);

        id.nodeid = supplier.fetchStringField(4 + inheritedFieldCount);
    }

    /**
     * Copies the key fields straight from this instance, with no state manager involved.
     */
    public void jdoCopyKeyFieldsToObjectId(Object objectId) {
        TAdnodeattributeId id = (TAdnodeattributeId)objectId;
        int inheritedFieldCount = jdoInheritedFieldCount + 0;
        id.attributeid = attributeid;
        id.modelid = modelid;
        id.nodeid = nodeid;
    }

    /**
     * Mirror of the supplier variant: pushes the id's key values to the consumer under field
     * numbers 1, 3 and 4.
     */
    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer consumer, Object objectId) {
        TAdnodeattributeId id = (TAdnodeattributeId)objectId;
        int inheritedFieldCount = jdoInheritedFieldCount + 0;
        consumer.storeStringField(1 + inheritedFieldCount, id.attributeid);

        consumer.storeStringField(3 + inheritedFieldCount, id.modelid);

        consumer.storeStringField(4 + inheritedFieldCount, id.nodeid);
    }

    /**
     * Used by jdoNewInstance; it assigns the fields directly, so the manager sees no change.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object objectId) {
        TAdnodeattributeId id = (TAdnodeattributeId)objectId;
        attributeid = id.attributeid;
        modelid = id.modelid;
        nodeid = id.nodeid;
    }

    /**
     * key must be in the attributeid::modelid::nodeid form that TAdnodeattributeId.toString
     * produces, where a token reading null becomes a null field.
     */
    public Object jdoNewObjectIdInstance(String key) {
        return new TAdnodeattributeId(key);
    }

    /**
     * Returns an id whose three key fields are all null.
     */
    public Object jdoNewObjectIdInstance() {
        return new TAdnodeattributeId();
    }

    // Registers the persistent field metadata of this class with the JDO implementation.
    static {
        // Runs after the static array initializers above it in textual order, so the names, types
        // and flags are filled before registration. The prototype instance is built with the
        // no-arg constructor.
        JDOImplHelper.registerClass(
        (tAdnodeattributeClass != null) ? tAdnodeattributeClass : (tAdnodeattributeClass = lookupClass("com.ads.axiom.datastore.db.TAdnodeattribute")),
        jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass,
        new TAdnodeattribute());
    }

    /**
     * Read path for field 0: it answers from the field unless the flags are positive, a manager
     * exists and the field is not yet loaded.
     */
    private static final String jdoGetattributedescription(TAdnodeattribute adnodeattribute)
    {
        TAdnodeattribute target = adnodeattribute;
        // A non-positive flag value means the field can be read without asking the state manager.
        if (target.jdoFlags <= 0)
            return target.attributedescription;
        StateManager stateManager = target.jdoStateManager;
        if (stateManager == null) {
            return target.attributedescription;
        }
        // An already loaded field is returned as is, avoiding a state manager round trip.
        if (stateManager.isLoaded(target, jdoInheritedFieldCount + 0)) {
            return target.attributedescription;
        }
        int fieldNumber = jdoInheritedFieldCount + 0;
        // The manager receives the current value and returns the value to use, which may differ
        // from the field.
        return stateManager.getStringField(target, fieldNumber, target.attributedescription);
    }

    /**
     * Write path for field 0: only a zero flag value or a missing manager assigns the field
     * directly.
     */
    private static final void jdoSetattributedescription(TAdnodeattribute adnodeattribute, String attributedescription)
    {
        TAdnodeattribute target = adnodeattribute;
        if (target.jdoFlags == 0) {
            target.attributedescription = attributedescription;
            return;
        }
        StateManager stateManager = target.jdoStateManager;
        if (stateManager == null) {
            target.attributedescription = attributedescription;
            return;
        }
        int fieldNumber = jdoInheritedFieldCount + 0;
        // This path does not assign the field; the state manager gets the old and new values and
        // decides how the update is applied.
        stateManager.setStringField(target, fieldNumber, target.attributedescription, attributedescription);
    }

    /**
     * No flag or load check, because key fields are always populated along with the identity.
     */
    private static final String jdoGetattributeid(TAdnodeattribute adnodeattribute)
    {
        return adnodeattribute.attributeid;
    }

    /**
     * Key writes ignore jdoFlags and go through the manager whenever one is attached, passing the
     * field number 1.
     */
    private static final void jdoSetattributeid(TAdnodeattribute adnodeattribute, String attributeid)
    {
        if (adnodeattribute.jdoStateManager == null) {
            adnodeattribute.attributeid = attributeid;
            return;
        }

        // As with the other managed setters, the field itself is not written here.
        adnodeattribute.jdoStateManager.setStringField(adnodeattribute, jdoInheritedFieldCount + 1, adnodeattribute.attributeid, attributeid);
    }

    /**
     * Same decision chain as the description getter, using field number 2.
     */
    private static final String jdoGetattributenote(TAdnodeattribute adnodeattribute)
    {
        if (adnodeattribute.jdoFlags <= 0)
            return adnodeattribute.attributenote;
        if (adnodeattribute.jdoStateManager == null) {
            return adnodeattribute.attributenote;
        }

        if (adnodeattribute.jdoStateManager.isLoaded(adnodeattribute, jdoInheritedFieldCount + 2)) {
            return adnodeattribute.attributenote;
        }

        return adnodeattribute.jdoStateManager.getStringField(adnodeattribute, jdoInheritedFieldCount + 2, adnodeattribute.attributenote);
    }

    /**
     * Same decision chain as the description setter, using field number 2.
     */
    private static final void jdoSetattributenote(TAdnodeattribute adnodeattribute, String attributenote)
    {
        if (adnodeattribute.jdoFlags == 0) {
            adnodeattribute.attributenote = attributenote;
            return;
        }

        if (adnodeattribute.jdoStateManager == null) {
            adnodeattribute.attributenote = attributenote;
            return;
        }

        adnodeattribute.jdoStateManager.setStringField(adnodeattribute, jdoInheritedFieldCount + 2, adnodeattribute.attributenote, attributenote);
    }

    private static final String jdoGetmodelid(TAdnodeattribute adnodeattribute)
    {
        return adnodeattribute.modelid;
    }

    /**
     * Key setter for field number 3; it follows the same rules as jdoSetattributeid.
     */
    private static final void jdoSetmodelid(TAdnodeattribute adnodeattribute, String modelid)
    {
        if (adnodeattribute.jdoStateManager == null) {
            adnodeattribute.modelid = modelid;
            return;
        }

        adnodeattribute.jdoStateManager.setStringField(adnodeattribute, jdoInheritedFieldCount + 3, adnodeattribute.modelid, modelid);
    }

    private static final String jdoGetnodeid(TAdnodeattribute adnodeattribute)
    {
        return adnodeattribute.nodeid;
    }

    /**
     * Key setter for field number 4; it follows the same rules as jdoSetattributeid.
     */
    private static final void jdoSetnodeid(TAdnodeattribute adnodeattribute, String nodeid)
    {
        if (adnodeattribute.jdoStateManager == null) {
            adnodeattribute.nodeid = nodeid;
            return;
        }

        adnodeattribute.jdoStateManager.setStringField(adnodeattribute, jdoInheritedFieldCount + 4, adnodeattribute.nodeid, nodeid);
    }

    /**
     * Relationship reads skip the jdoFlags check and depend only on whether a manager is attached
     * and the field is loaded.
     */
    private static final TAdnode jdoGettAdnode(TAdnodeattribute adnodeattribute)
    {
        if (adnodeattribute.jdoStateManager == null) {
            return adnodeattribute.tAdnode;
        }

        if (adnodeattribute.jdoStateManager.isLoaded(adnodeattribute, jdoInheritedFieldCount + 5)) {
            return adnodeattribute.tAdnode;
        }

        // The manager returns an Object, which is cast to TAdnode here.
        return (TAdnode)adnodeattribute.jdoStateManager.getObjectField(adnodeattribute, jdoInheritedFieldCount + 5, adnodeattribute.tAdnode);
    }

    /**
     * Relationship writes go through setObjectField whenever a manager is attached, regardless of
     * jdoFlags.
     */
    private static final void jdoSettAdnode(TAdnodeattribute adnodeattribute, TAdnode tAdnode)
    {
        if (adnodeattribute.jdoStateManager == null) {
            adnodeattribute.tAdnode = tAdnode;
            return;
        }

        adnodeattribute.jdoStateManager.setObjectField(adnodeattribute, jdoInheritedFieldCount + 5, adnodeattribute.tAdnode, tAdnode);
    }

    /**
     * Same pattern as jdoGettAdnode, using field number 6 and a cast to TTypecode.
     */
    private static final TTypecode jdoGettTypecode(TAdnodeattribute adnodeattribute)
    {
        if (adnodeattribute.jdoStateManager == null) {
            return adnodeattribute.tTypecode;
        }

        if (adnodeattribute.jdoStateManager.isLoaded(adnodeattribute, jdoInheritedFieldCount + 6)) {
            return adnodeattribute.tTypecode;
        }

        return (TTypecode)adnodeattribute.jdoStateManager.getObjectField(adnodeattribute, jdoInheritedFieldCount + 6, adnodeattribute.tTypecode);
    }

    /**
     * Same pattern as jdoSettAdnode, using field number 6.
     */
    private static final void jdoSettTypecode(TAdnodeattribute adnodeattribute, TTypecode tTypecode)
    {
        if (adnodeattribute.jdoStateManager == null) {
            adnodeattribute.tTypecode = tTypecode;
            return;
        }

        adnodeattribute.jdoStateManager.setObjectField(adnodeattribute, jdoInheritedFieldCount + 6, adnodeattribute.tTypecode, tTypecode);
    }


}
