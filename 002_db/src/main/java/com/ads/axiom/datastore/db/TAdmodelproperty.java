/*
 * Maps one model property row into a JDO-managed object: a numeric entry id, a key and value
 * string pair, and references to a model and a type code. The static tables describe the five
 * fields in one fixed order, and the static block registers them with JDOImplHelper. Every field
 * index used by the switches, key copiers and accessors follows that order. The public getters and
 * setters go through private static accessors. These either touch the field directly or defer to
 * the attached StateManager, which pulls and pushes field values through the replace and provide
 * methods. Object identity is the entryid alone, carried by TAdmodelpropertyId.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 * The persistence class for model properties.
 */
public class TAdmodelproperty
    implements PersistenceCapable
{

    /**
     * Primary key at field index 0, and the only value copied to and from TAdmodelpropertyId.
     */
    private long entryid;

    private String propertykey;

    private String propertyvalue;

    private TAdmodel tAdmodel;

    private TTypecode tTypecode;

    /**
     * Zero because jdoPersistenceCapableSuperclass is null, so each absolute field index below
     * equals the field's position in these tables.
     */
    private static int jdoInheritedFieldCount
        = 0;

    /**
     * Field names in index order. jdoFieldTypes, jdoFieldFlags and every switch below must list
     * the same five fields in the same order, or the state manager would read and write the wrong
     * field.
     */
    private static String[] jdoFieldNames
        = {
        "entryid",
        "propertykey",
        "propertyvalue",
        "tAdmodel",
        "tTypecode"
    };

    /* Lazily resolved class references, filled by class$ */
    static Class stringClass;

    static Class tAdmodelClass;

    static Class tTypecodeClass;

    static Class tAdmodelpropertyClass;

    /**
     * Types in the same order as jdoFieldNames. The class reference fields are still null while
     * this initializer runs, so the first String entry loads the class and the second reuses it.
     */
    private static Class[] jdoFieldTypes
        = {
        Long.TYPE,
        stringClass == null ?
            (stringClass = TAdmodelproperty.class$("java.lang.String")) :
            stringClass,
        stringClass == null ?
            (stringClass = TAdmodelproperty.class$("java.lang.String")) :
            stringClass,
        tAdmodelClass == null ?
            (tAdmodelClass = TAdmodelproperty.class$("com.ads.axiom.datastore.db.TAdmodel")) :
            tAdmodelClass,
        tTypecodeClass == null ?
            (tTypecodeClass = TAdmodelproperty.class$("com.ads.axiom.datastore.db.TTypecode")) :
            tTypecodeClass
    };

    /**
     * Per-field flags in index order, matching how the accessors behave. The entryid has its
     * writes mediated but is read directly. The two strings check jdoFlags before involving the
     * state manager. The two references consult the state manager whenever one is attached. Only
     * the three non-reference fields are marked serializable.
     */
    private static byte[] jdoFieldFlags
        = {
        SERIALIZABLE | MEDIATE_WRITE,
        SERIALIZABLE | CHECK_WRITE | CHECK_READ,
        SERIALIZABLE | CHECK_WRITE | CHECK_READ,
        MEDIATE_WRITE | MEDIATE_READ,
        MEDIATE_WRITE | MEDIATE_READ
    };

    /**
     * Null tells JDOImplHelper that the class has no persistence-capable superclass.
     */
    private static Class jdoPersistenceCapableSuperclass
        = null;

    /**
     * Must stay after the table initializers, since static initialization runs in text order and
     * an earlier block would register null arrays. The new instance passed in acts as the
     * prototype whose jdoNewInstance methods create further instances.
     */
    static
    {
        JDOImplHelper.registerClass(tAdmodelpropertyClass == null ?
            (tAdmodelpropertyClass = TAdmodelproperty.class$("com.ads.axiom.datastore.db.TAdmodelproperty")) :
            tAdmodelpropertyClass,
            jdoFieldNames,
            jdoFieldTypes,
            jdoFieldFlags,
            jdoPersistenceCapableSuperclass,
            new TAdmodelproperty());
    }

    /**
     * Null while the object is transient. In that case the lifecycle queries below answer false or
     * null, and the accessors read and write fields directly.
     */
    protected transient StateManager jdoStateManager;

    /**
     * Under the JDO contract, 0 allows direct reads and writes, a negative value allows direct
     * reads only, and a positive value sends reads of the checked fields to the state manager. The
     * state manager refreshes this value through jdoReplaceFlags.
     */
    protected transient byte jdoFlags;

    public TAdmodelproperty()
    {
        super();
    }

    public TAdmodelproperty(long entryid1)
    {
        this();
        // The state manager is still null here, so the id is stored directly in the field.
        jdoSetentryid(this, entryid1);
    }

    public long getEntryid()
    {
        return jdoGetentryid(this);
    }

    public void setEntryid(long entryid)
    {
        jdoSetentryid(this, entryid);
    }

    public String getPropertykey()
    {
        return jdoGetpropertykey(this);
    }

    public void setPropertykey(String propertykey)
    {
        jdoSetpropertykey(this, propertykey);
    }

    public String getPropertyvalue()
    {
        return jdoGetpropertyvalue(this);
    }

    public void setPropertyvalue(String propertyvalue)
    {
        jdoSetpropertyvalue(this, propertyvalue);
    }

    public TAdmodel getTAdmodel()
    {
        return jdoGettAdmodel(this);
    }

    public void setTAdmodel(TAdmodel tAdmodel)
    {
        jdoSettAdmodel(this, tAdmodel);
    }

    public TTypecode getTTypecode()
    {
        return jdoGettTypecode(this);
    }

    public void setTTypecode(TTypecode tTypecode)
    {
        jdoSettTypecode(this, tTypecode);
    }

    /**
     * Resolves a class by name and turns a missing class into NoClassDefFoundError, so static
     * initializers can call it without handling a checked exception.
     */
    static Class class$(String class1)
    {
        try
        {
            return Class.forName(class1);
        }
        catch (ClassNotFoundException _ex)
        {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }

    /**
     * Creates an instance bound to sm with flags 1, so the first read of either string field goes
     * through the state manager. Only the key field is filled, taken from the TAdmodelpropertyId
     * passed as oid.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid)
    {
        TAdmodelproperty result = new TAdmodelproperty();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the overload above but leaves entryid at its default of 0.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm)
    {
        TAdmodelproperty result = new TAdmodelproperty();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        return result;
    }

    /**
     * Must equal the length of the field tables.
     */
    protected static int jdoGetManagedFieldCount()
    {
        return 5;
    }

    /**
     * Pulls one field's value from the state manager into this object. Indices below
     * jdoInheritedFieldCount or above 4 throw IllegalArgumentException.
     */
    public void jdoReplaceField(int fieldIndex)
    {
        int absField = fieldIndex - jdoInheritedFieldCount;
        if (absField < 0)
        {
            throw new IllegalArgumentException();
        }
        switch (absField)
        {
            case 0:
                this.entryid = jdoStateManager.replacingLongField(this, fieldIndex);
                break;
            case 1:
                this.propertykey = (String) jdoStateManager.replacingStringField(this, fieldIndex);
                break;
            case 2:
                this.propertyvalue = (String) jdoStateManager.replacingStringField(this, fieldIndex);
                break;
            case 3:
                this.tAdmodel = (TAdmodel) jdoStateManager.replacingObjectField(this, fieldIndex);
                break;
            case 4:
                this.tTypecode = (TTypecode) jdoStateManager.replacingObjectField(this, fieldIndex);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Applies jdoReplaceField in array order. An invalid index throws partway, leaving the earlier
     * fields already replaced.
     */
    public void jdoReplaceFields(int[] whichFields)
    {
        for (int i = 0; i < whichFields.length; i++)
        {
            jdoReplaceField(whichFields[i]);
        }
    }

    /**
     * Reverse of jdoReplaceField: hands the current value of one field to the state manager.
     */
    public void jdoProvideField(int fieldIndex)
    {
        int absField = fieldIndex - jdoInheritedFieldCount;
        if (absField < 0)
        {
            throw new IllegalArgumentException();
        }
        switch (absField)
        {
            case 0:
                jdoStateManager.providedLongField(this, fieldIndex, this.entryid);
                break;
            case 1:
                jdoStateManager.providedStringField(this, fieldIndex, this.propertykey);
                break;
            case 2:
                jdoStateManager.providedStringField(this, fieldIndex, this.propertyvalue);
                break;
            case 3:
                jdoStateManager.providedObjectField(this, fieldIndex, this.tAdmodel);
                break;
            case 4:
                jdoStateManager.providedObjectField(this, fieldIndex, this.tTypecode);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void jdoProvideFields(int[] whichFields)
    {
        for (int i = 0; i < whichFields.length; i++)
        {
            jdoProvideField(whichFields[i]);
        }
    }

    /**
     * Copies one field straight from another instance without any state manager involvement.
     * References are shared, not cloned.
     */
    protected void jdoCopyField(TAdmodelproperty original, int fieldIndex)
    {
        int absField = fieldIndex - jdoInheritedFieldCount;
        if (absField < 0)
        {
            throw new IllegalArgumentException();
        }
        switch (absField)
        {
            case 0:
                this.entryid = original.entryid;
                break;
            case 1:
                this.propertykey = original.propertykey;
                break;
            case 2:
                this.propertyvalue = original.propertyvalue;
                break;
            case 3:
                this.tAdmodel = original.tAdmodel;
                break;
            case 4:
                this.tTypecode = original.tTypecode;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Both objects must be bound to the same non-null state manager. A mismatch throws
     * IllegalArgumentException. Two unbound objects pass the first check but fail the second with
     * IllegalStateException. A source of another class fails the cast with ClassCastException.
     */
    public void jdoCopyFields(Object other, int[] whichFields)
    {
        TAdmodelproperty sourcePC = (TAdmodelproperty) other;
        if (sourcePC.jdoStateManager != this.jdoStateManager)
        {
            throw new IllegalArgumentException();
        }
        if (this.jdoStateManager == null)
        {
            throw new IllegalStateException();
        }
        for (int i = 0; i < whichFields.length; i++)
        {
            jdoCopyField(sourcePC, whichFields[i]);
        }
    }

    /**
     * Null for a transient object; otherwise the state manager reports which persistence manager
     * owns this object.
     */
    public PersistenceManager jdoGetPersistenceManager()
    {
        return jdoStateManager == null ?
            null :
            jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId()
    {
        return this.jdoStateManager == null ?
            null :
            this.jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId()
    {
        return this.jdoStateManager == null ?
            null :
            this.jdoStateManager.getTransactionalObjectId(this);
    }

    /**
     * With no state manager the object is transient, so each of these lifecycle queries answers
     * false.
     */
    public boolean jdoIsDeleted()
    {
        return this.jdoStateManager == null ?
            false :
            this.jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty()
    {
        return this.jdoStateManager == null ?
            false :
            this.jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew()
    {
        return this.jdoStateManager == null ?
            false :
            this.jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent()
    {
        return this.jdoStateManager == null ?
            false :
            this.jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional()
    {
        return this.jdoStateManager == null ?
            false :
            this.jdoStateManager.isTransactional(this);
    }

    /**
     * These three notifications are skipped silently when no state manager is attached.
     */
    public void jdoPreSerialize()
    {
        if (this.jdoStateManager == null)
        {
            return;
        }
        this.jdoStateManager.preSerialize(this);
    }

    public void jdoMakeDirty(String fieldName)
    {
        if (this.jdoStateManager == null)
        {
            return;
        }
        this.jdoStateManager.makeDirty(this, fieldName);
    }

    public void jdoReplaceFlags()
    {
        if (this.jdoStateManager == null)
        {
            return;
        }
        this.jdoFlags = this.jdoStateManager.replacingFlags(this);
    }

    /**
     * A bound object lets its current state manager decide the replacement, and keeps whatever
     * manager that call returns. Only the first binding of an unbound object is checked against
     * the SET_STATE_MANAGER permission, and only when a security manager is installed.
     * Synchronized, so two threads cannot bind the object at once.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm)
        throws SecurityException
    {
        if (this.jdoStateManager != null)
        {
            this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, sm);
            return;
        }
        SecurityManager sec = System.getSecurityManager();
        if (sec != null)
        {
            sec.checkPermission(JDOPermission.SET_STATE_MANAGER);
        }
        this.jdoStateManager = sm;
    }

    /**
     * Builds the object id from a field supplier rather than from this object's fields. Only index
     * 0, the entryid, is part of the key.
     */
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fs,
                                           Object oid)
    {
        TAdmodelpropertyId o = (TAdmodelpropertyId) oid;
        int fieldIndex = 0 + jdoInheritedFieldCount;
        o.entryid = fs.fetchLongField(fieldIndex);
    }

    public void jdoCopyKeyFieldsToObjectId(Object oid)
    {
        TAdmodelpropertyId o = (TAdmodelpropertyId) oid;
        int fieldIndex = 0 + jdoInheritedFieldCount;
        o.entryid = this.entryid;
    }

    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fc,
                                             Object oid)
    {
        TAdmodelpropertyId o = (TAdmodelpropertyId) oid;
        int fieldIndex = 0 + jdoInheritedFieldCount;
        fc.storeLongField(fieldIndex, o.entryid);
    }

    /**
     * Sets entryid directly, bypassing the state manager. jdoNewInstance relies on this while the
     * instance is being created.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object oid)
    {
        TAdmodelpropertyId o = (TAdmodelpropertyId) oid;
        this.entryid = o.entryid;
    }

    /**
     * The string must parse as a long, as the TAdmodelpropertyId constructor requires.
     */
    public Object jdoNewObjectIdInstance(String oidString)
    {
        return new TAdmodelpropertyId(oidString);
    }

    public Object jdoNewObjectIdInstance()
    {
        return new TAdmodelpropertyId();
    }

    /* Field Accessors */

    private static final long jdoGetentryid(TAdmodelproperty pc)
    {
        // The key is read straight from the field. Unlike the other getters this one never asks
        // the state manager, matching its flags, which mediate writes only.
        return pc.entryid;
    }

    private static final void jdoSetentryid(TAdmodelproperty pc, long val)
    {
        if (pc.jdoStateManager == null)
        {
            pc.entryid = val;
        }
        else
        {
            // The state manager receives both the old and the new value and is responsible for
            // updating the field, so the change can be tracked.
            pc.jdoStateManager.setLongField(pc, jdoInheritedFieldCount
                + 0, pc.entryid, val);
        }
    }

    private static final String jdoGetpropertykey(TAdmodelproperty pc)
    {
        // Reads directly when jdoFlags allows reads (0 or negative), when the object is transient,
        // or when the field is already loaded; otherwise the state manager supplies the value. For
        // example, an instance from jdoNewInstance has flags 1, so its first read here asks the
        // manager unless isLoaded returns true.
        if ((pc.jdoFlags <= 0) || (pc.jdoStateManager == null) ||
            (pc.jdoStateManager.isLoaded(pc, jdoInheritedFieldCount + 1) == true))
        {
            return pc.propertykey;
        }
        return (String) pc.jdoStateManager.getStringField(pc, jdoInheritedFieldCount + 1, pc.propertykey);
    }

    private static final void jdoSetpropertykey(TAdmodelproperty pc, String val)
    {
        // Writes directly only when the flags are 0 or no manager is attached. With flags of -1 or
        // 1 on a bound object, the write is mediated so the change is recorded.
        if (pc.jdoFlags == 0)
        {
            pc.propertykey = val;
        }
        else if (pc.jdoStateManager == null)
        {
            pc.propertykey = val;
        }
        else
        {
            pc.jdoStateManager.setStringField(pc, jdoInheritedFieldCount + 1, pc.propertykey, val);
        }
    }

    private static final String jdoGetpropertyvalue(TAdmodelproperty pc)
    {
        // Same read rule as the key getter, applied at index 2.
        if ((pc.jdoFlags <= 0) || (pc.jdoStateManager == null) ||
            (pc.jdoStateManager.isLoaded(pc, jdoInheritedFieldCount + 2) == true))
        {
            return pc.propertyvalue;
        }
        return (String) pc.jdoStateManager.getStringField(pc, jdoInheritedFieldCount + 2, pc.propertyvalue);
    }

    private static final void jdoSetpropertyvalue(TAdmodelproperty pc, String val)
    {
        if (pc.jdoFlags == 0)
        {
            pc.propertyvalue = val;
        }
        else if (pc.jdoStateManager == null)
        {
            pc.propertyvalue = val;
        }
        else
        {
            pc.jdoStateManager.setStringField(pc, jdoInheritedFieldCount + 2, pc.propertyvalue, val);
        }
    }

    private static final TAdmodel jdoGettAdmodel(TAdmodelproperty pc)
    {
        // Reference fields ignore jdoFlags. On a bound object, a reference that is not loaded is
        // fetched through the state manager.
        return pc.jdoStateManager == null ||
            pc.jdoStateManager.isLoaded(pc, jdoInheritedFieldCount + 3) ?
            pc.tAdmodel :
            (TAdmodel) pc.jdoStateManager.getObjectField(pc, jdoInheritedFieldCount + 3, pc.tAdmodel);
    }

    private static final void jdoSettAdmodel(TAdmodelproperty pc, TAdmodel val)
    {
        // Setting a reference on a bound object goes through the state manager whatever the flags
        // are.
        if (pc.jdoStateManager == null)
        {
            pc.tAdmodel = val;
        }
        else
        {
            pc.jdoStateManager.setObjectField(pc, jdoInheritedFieldCount + 3, pc.tAdmodel, val);
        }
    }

    private static final TTypecode jdoGettTypecode(TAdmodelproperty pc)
    {
        // Same lazy-load rule as the model reference, applied at index 4.
        return pc.jdoStateManager == null ||
            pc.jdoStateManager.isLoaded(pc, jdoInheritedFieldCount + 4) ?
            pc.tTypecode :
            (TTypecode) pc.jdoStateManager.getObjectField(pc, jdoInheritedFieldCount + 4, pc.tTypecode);
    }

    private static final void jdoSettTypecode(TAdmodelproperty pc, TTypecode val)
    {
        if (pc.jdoStateManager == null)
        {
            pc.tTypecode = val;
        }
        else
        {
            pc.jdoStateManager.setObjectField(pc, jdoInheritedFieldCount + 4, pc.tTypecode, val);
        }
    }
}
