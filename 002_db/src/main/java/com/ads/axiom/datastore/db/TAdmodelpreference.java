/*
 * Holds one key/value preference row linked to a TAdmodel and a TTypecode and identified by a long
 * entryid, and implements the JDO PersistenceCapable contract so a StateManager can manage it.
 * Public getters and setters go through private static jdo accessors. These accessors use the
 * field directly while no StateManager is attached and otherwise hand the read or write to it for
 * loading and change tracking. The static block registers field metadata with JDOImplHelper when
 * the class loads. After that, the StateManager moves values in and out by field numbers 0 to 4
 * through the replace, provide and copy methods, while TAdmodelpreferenceId carries the key.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 * Generated class
 * com.ads.axiom.datastore.db.TAdmodelpreference
**/
public class TAdmodelpreference implements PersistenceCapable {

    /**
     * Primary key and field number 0; the key-copy methods move it to and from
     * TAdmodelpreferenceId.
     */
    private long entryid;
    private String preferencekey;
    private String preferencevalue;
    /**
     * Field numbers 3 and 4; reads return the plain field only when no StateManager is attached or
     * it reports the field as loaded.
     */
    private TAdmodel tAdmodel;
    private TTypecode tTypecode;


    /**
     * No-argument constructor used by both jdoNewInstance methods and by the static registration
     * block; it leaves every field at its default.
     */
    public TAdmodelpreference() {
	}

    /**
     * Constructor with primary key
     */
    public TAdmodelpreference(long pkentryid ) {
        // No StateManager is attached yet in a constructor, so the key setter writes entryid
        // directly.
        jdoSetentryid(this, pkentryid);
	}
    
    /**
     * @return Returns the entryid.
     */
    public  long getEntryid() {
        // Reads entryid directly without asking the StateManager whether it is loaded, unlike the
        // other getters.
        return jdoGetentryid( this );
    }

    /**
     * @param entryid The entryid to set.
     */
    public void setEntryid(long entryid) {
        jdoSetentryid( this, entryid);
    }

    /**
     * @return Returns the preferencekey.
     */
    public  String getPreferencekey() {
        return jdoGetpreferencekey( this );
    }

    /**
     * @param preferencekey The preferencekey to set.
     */
    public void setPreferencekey(String preferencekey) {
        // With a StateManager attached and jdoFlags nonzero, the StateManager receives the old and
        // new value and decides what the field becomes.
        jdoSetpreferencekey( this, preferencekey);
    }

    /**
     * @return Returns the preferencevalue.
     */
    public  String getPreferencevalue() {
        return jdoGetpreferencevalue( this );
    }

    /**
     * @param preferencevalue The preferencevalue to set.
     */
    public void setPreferencevalue(String preferencevalue) {
        jdoSetpreferencevalue( this, preferencevalue);
    }

    /**
     * @return Returns the tAdmodel.
     */
    public  TAdmodel getTAdmodel() {
        // For a managed instance whose field is not loaded, the StateManager supplies the related
        // TAdmodel instead of the raw field.
        return jdoGettAdmodel( this );
    }

    /**
     * @param admodel The tAdmodel to set.
     */
    public void setTAdmodel(TAdmodel admodel) {
        jdoSettAdmodel( this, admodel);
    }

    /**
     * @return Returns the tTypecode.
     */
    public  TTypecode getTTypecode() {
        return jdoGettTypecode( this );
    }

    /**
     * @param typecode The tTypecode to set.
     */
    public void setTTypecode(TTypecode typecode) {
        jdoSettTypecode( this, typecode);
    }

    //----------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------
    private static int jdoInheritedFieldCount = 0;
    
    /**
     * Names in field-number order; each position is the index used by every switch below and by
     * the jdo accessors, so this array, jdoFieldTypes and jdoFieldFlags stay aligned entry for
     * entry.
     */
    private static String [] jdoFieldNames = {
        "entryid",
        "preferencekey",
        "preferencevalue",
        "tAdmodel",
        "tTypecode"
    };

    private static Class [] jdoFieldTypes = {
        long.class,
        String.class,
        String.class,
        TAdmodel.class,
        TTypecode.class
    };
    
    /**
     * One flag byte per field, in the same order as jdoFieldNames, passed unchanged to
     * JDOImplHelper.registerClass.
     */
    private static byte [] jdoFieldFlags = {
        24,21,21,10,10
    };

    /**
     * Null because the class has no persistence-capable superclass, which matches
     * jdoInheritedFieldCount being 0.
     */
    private static Class jdoPersistenceCapableSuperclass = null;

    //----------------------------------------------------------------------------
    // JDO state management
    //----------------------------------------------------------------------------
    protected transient StateManager jdoStateManager;
    /**
     * Set to 1 by both jdoNewInstance methods and later by jdoReplaceFlags; the two String getters
     * read the field directly when it is 0 or below, while their setters write directly only when
     * it is exactly 0.
     */
    protected transient byte jdoFlags;

    /**
     * Caches the Class object so the registration block resolves it by name only once.
     */
    static Class admodelpreferenceClass;

    //----------------------------------------------------------------------------
    // Static initialization code
    //----------------------------------------------------------------------------
    static {
        // Registers names, types, flags and a prototype instance when the class is initialized;
        // the prototype's jdoNewInstance methods can then create further instances for a
        // StateManager.
        JDOImplHelper.registerClass(
        ( admodelpreferenceClass == null ? admodelpreferenceClass = classForName("com.ads.axiom.datastore.db.TAdmodelpreference") : admodelpreferenceClass ),
        jdoFieldNames, jdoFieldTypes, jdoFieldFlags,
        jdoPersistenceCapableSuperclass, new TAdmodelpreference());
    }

    //----------------------------------------------------------------------------
    // JDO instance creation methods
    //----------------------------------------------------------------------------
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into an Error, so a failure here surfaces during static
            // initialization instead of as a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Creates an instance bound to sm with jdoFlags 1 and the key taken from oid; oid must be a
     * TAdmodelpreferenceId, or the cast in the key copy throws ClassCastException.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
        TAdmodelpreference result = new TAdmodelpreference();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the other factory but leaves entryid at 0, for callers that supply no object id.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm) {
        TAdmodelpreference result = new TAdmodelpreference();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        return result;
    }

    //----------------------------------------------------------------------------
    // Field manipulation methods
    //----------------------------------------------------------------------------
    protected static int jdoGetManagedFieldCount() {
        // Matches the five entries in jdoFieldNames and the five cases in each switch.
        return 5;
    }
    
    public void jdoReplaceField(int index) {
        // Turns the absolute field number into a local one; with no inherited fields i equals
        // index, so index 2 selects preferencevalue, and index 5 or -1 throws
        // IllegalArgumentException.
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0:
                // The StateManager supplies the value, which writes loaded data into the instance
                // without going through the setters.
                this.entryid = jdoStateManager.replacingLongField(this, index);
                break;
            case 1:
                this.preferencekey = (String)jdoStateManager.replacingStringField(this, index);
                break;
            case 2:
                this.preferencevalue = (String)jdoStateManager.replacingStringField(this, index);
                break;
            case 3:
                this.tAdmodel = (TAdmodel)jdoStateManager.replacingObjectField(this, index);
                break;
            case 4:
                this.tTypecode = (TTypecode)jdoStateManager.replacingObjectField(this, index);
                break;
            default:
                throw new IllegalArgumentException();
        }
   }

    /**
     * Replaces fields in array order; an invalid number throws partway, leaving the earlier fields
     * already replaced.
     */
    public void jdoReplaceFields(int [] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; i++) {
            jdoReplaceField(fieldNumbers[i]);
        }
    }

	public void jdoProvideField(int index) {
		int i = index- jdoInheritedFieldCount;
		if (i < 0) {
			throw new IllegalArgumentException();
		}
		switch (i) {
			case 0:
				// Hands the current raw value to the StateManager; providing a field never
				// triggers loading.
				jdoStateManager.providedLongField(this, index, this.entryid);
				break;
			case 1:
				jdoStateManager.providedStringField(this, index, this.preferencekey);
				break;
			case 2:
				jdoStateManager.providedStringField(this, index, this.preferencevalue);
				break;
			case 3:
				jdoStateManager.providedObjectField(this, index, this.tAdmodel);
				break;
			case 4:
				jdoStateManager.providedObjectField(this, index, this.tTypecode);
				break;
			default:
				throw new IllegalArgumentException();
		}	
	}

    public void jdoProvideFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; i++) {
            jdoProvideField(fieldNumbers[i]);
        }
    }


    /**
     * Copies the raw field value from obj with no StateManager involvement; references to the
     * related objects are shared, not cloned.
     */
    protected void jdoCopyField(TAdmodelpreference obj, int index) {
        int i = index - jdoInheritedFieldCount;
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        switch (i) {
            case 0:
                this.entryid = obj.entryid;
                break;
            case 1:
                this.preferencekey = obj.preferencekey;
                break;
            case 2:
                this.preferencevalue = obj.preferencevalue;
                break;
            case 3:
                this.tAdmodel = obj.tAdmodel;
                break;
            case 4:
                this.tTypecode = obj.tTypecode;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void jdoCopyFields(Object obj, int[] fieldNumbers) {
        TAdmodelpreference other = (TAdmodelpreference) obj;
        // Both instances must share one StateManager; two unmanaged instances pass this test and
        // are then rejected by the null check.
        if (other.jdoStateManager != jdoStateManager) {
            throw new IllegalArgumentException();
        }
        if (jdoStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < fieldNumbers.length; i++) {
            jdoCopyField(other, fieldNumbers[i]);
        }
    }

    //----------------------------------------------------------------------------
    // JDO convenience methods
    //----------------------------------------------------------------------------
    public PersistenceManager jdoGetPersistenceManager() {
        // Returns null for an unmanaged instance; each state query below likewise answers false in
        // that case.
        return (jdoStateManager == null)
        ? null : jdoStateManager.getPersistenceManager(this);
    }
    
    public Object jdoGetObjectId() {
        return (jdoStateManager == null)
        ? null : jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId() {
        return (jdoStateManager == null)
        ? null : jdoStateManager.getTransactionalObjectId(this);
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
        return (jdoStateManager == null)? false : jdoStateManager.isPersistent(this);
    }
    
    public boolean jdoIsTransactional() {
        return (jdoStateManager == null) ? false : jdoStateManager.isTransactional(this);
    }
    
    public void jdoPreSerialize() {
        if (jdoStateManager != null) {
            // Gives the StateManager a chance to act before serialization; an unmanaged instance
            // is left as is.
            jdoStateManager.preSerialize(this);
        }
    }

    public void jdoMakeDirty(String fieldName) {
        if (jdoStateManager != null) {
            // Marks the named field as changed through the StateManager; ignored when unmanaged.
            jdoStateManager.makeDirty(this, fieldName);
        }
    }

    public void jdoReplaceFlags() {
        if (jdoStateManager != null) {
            // Lets the StateManager reset jdoFlags, which changes whether the String getters and
            // setters bypass it.
            this.jdoFlags = jdoStateManager.replacingFlags(this);
        }
    }

    /**
     * Synchronized so two threads cannot swap the StateManager at the same time.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException {
        if (this.jdoStateManager != null) {
            // An attached StateManager decides which StateManager the instance keeps.
            this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, sm);
        } else {
            // Attaching to an unmanaged instance needs JDOPermission.SET_STATE_MANAGER when a
            // SecurityManager is installed; otherwise any sm is accepted, including null.
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkPermission(JDOPermission.SET_STATE_MANAGER);
            }
            this.jdoStateManager = sm;
        }
    }

    /**
     * Fetches field 0 from the supplier, not from this instance, and stores it in the
     * TAdmodelpreferenceId passed as oid.
     */
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fs, Object oid) {
        ((TAdmodelpreferenceId)oid).entryid = fs.fetchLongField(jdoInheritedFieldCount + 0);
	}

    public void jdoCopyKeyFieldsToObjectId(Object oid) {
        ((TAdmodelpreferenceId)oid).entryid = this.entryid;
	}

    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fc, Object oid) {
        TAdmodelpreferenceId o = (TAdmodelpreferenceId)oid;
        // Pushes the id's key to the consumer as field 0.
        fc.storeLongField(jdoInheritedFieldCount + 0, o.entryid);
    }
    
    /**
     * Writes the key field directly, bypassing the StateManager; jdoNewInstance(sm, oid) relies on
     * this.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object oid) {
        TAdmodelpreferenceId o = (TAdmodelpreferenceId)oid;
        this.entryid = o.entryid;
	}

    public Object jdoNewObjectIdInstance(String s) {
        // Parses s as a long, so a non-numeric string throws NumberFormatException.
        return new TAdmodelpreferenceId( s );
    }
    
    public Object jdoNewObjectIdInstance() {
        return new TAdmodelpreferenceId();
    }

	private static final long jdoGetentryid (TAdmodelpreference objPC) {
		return objPC.entryid;
	}

	/**
	 * Without a StateManager the key is set directly; with one, the old and new values go to
	 * setLongField and the StateManager decides the outcome.
	 */
	private static final void jdoSetentryid (TAdmodelpreference objPC, long val) {
		if (objPC.jdoStateManager == null) {
			objPC.entryid = val;
		} else {
			objPC.jdoStateManager.setLongField(objPC, jdoInheritedFieldCount+0, objPC.entryid, val);
		}
	}

	private static final String jdoGetpreferencekey (TAdmodelpreference objPC) {
		// Returns the raw field when jdoFlags permit direct reads, when the instance is unmanaged,
		// or when the field is already loaded; otherwise the StateManager supplies the value.
		if (objPC.jdoFlags <= 0 || objPC.jdoStateManager == null || objPC.jdoStateManager.isLoaded(objPC,jdoInheritedFieldCount+1)) {
			return objPC.preferencekey;
		} 
		return (String)objPC.jdoStateManager.getStringField(objPC, jdoInheritedFieldCount+1, objPC.preferencekey);
	}
	private static final void jdoSetpreferencekey(TAdmodelpreference objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null) {
			objPC.preferencekey = val;
		} else {
			objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount+1, objPC.preferencekey, val);
		}
	}

	private static final String jdoGetpreferencevalue (TAdmodelpreference objPC) {
		if (objPC.jdoFlags <= 0 || objPC.jdoStateManager == null || objPC.jdoStateManager.isLoaded(objPC,jdoInheritedFieldCount+2)) {
			return objPC.preferencevalue;
		} 
		return (String)objPC.jdoStateManager.getStringField(objPC, jdoInheritedFieldCount+2, objPC.preferencevalue);
	}
	private static final void jdoSetpreferencevalue(TAdmodelpreference objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null) {
			objPC.preferencevalue = val;
		} else {
			objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount+2, objPC.preferencevalue, val);
		}
	}

	private static final TAdmodel jdoGettAdmodel(TAdmodelpreference objPC) {
		// Unlike the String getters this ignores jdoFlags, so a managed instance always asks
		// isLoaded first.
		if (objPC.jdoStateManager == null || objPC.jdoStateManager.isLoaded(objPC,jdoInheritedFieldCount+3)) {
			return objPC.tAdmodel;
		} 
		return (TAdmodel)objPC.jdoStateManager.getObjectField(objPC, jdoInheritedFieldCount+3, objPC.tAdmodel );
	}
	private static final void jdoSettAdmodel(TAdmodelpreference objPC, TAdmodel val) {
		if (objPC.jdoStateManager == null) {
			objPC.tAdmodel = val;
		} else {
			objPC.jdoStateManager.setObjectField(objPC, jdoInheritedFieldCount + 3, objPC.tAdmodel, val);
		}
	}

	private static final TTypecode jdoGettTypecode(TAdmodelpreference objPC) {
		if (objPC.jdoStateManager == null || objPC.jdoStateManager.isLoaded(objPC,jdoInheritedFieldCount + 4)) {
			return objPC.tTypecode;
		} 
		return (TTypecode)objPC.jdoStateManager.getObjectField(objPC, jdoInheritedFieldCount + 4, objPC.tTypecode );
	}
	private static final void jdoSettTypecode(TAdmodelpreference objPC, TTypecode val) {
		if (objPC.jdoStateManager == null) {
			objPC.tTypecode = val;
		} else {
			// Passes the old and new reference to the StateManager; field number 4 must match
			// tTypecode's position in jdoFieldNames.
			objPC.jdoStateManager.setObjectField( objPC, jdoInheritedFieldCount + 4, objPC.tTypecode, val);
		}
	}

}
