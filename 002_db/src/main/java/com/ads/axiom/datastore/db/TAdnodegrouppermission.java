/*
 * Persistent record that ties a group name, model id and node id to a type code, and holds
 * references to a TAdnode, a TTypecode and a TUsergroup, written by hand against the JDO
 * PersistenceCapable contract. The public getters and setters go through private static
 * jdoGet/jdoSet helpers. These touch the field directly while no StateManager is attached, and
 * otherwise hand reads and writes to the StateManager so it can track changes and load reference
 * fields on demand. Each field has a fixed number from 0 to 6, shared by the metadata arrays, the
 * replace/provide/copy switches and the key-copy methods. The four fields groupname, modelid,
 * nodeid and typecode form the identity held in TAdnodegrouppermissionId, and the static
 * initializer registers the class and its field metadata with JDOImplHelper when the class is
 * loaded.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TAdnodegrouppermission
implements PersistenceCapable{
    /**
     * Never assigned, so it stays null and the class is registered with no persistent superclass.
     */
    private static Class jdoPersistenceCapableSuperclass;

    /**
     * Null while the object is transient; set by jdoNewInstance or jdoReplaceStateManager, and
     * every jdo helper checks it before delegating.
     */
    protected transient StateManager jdoStateManager;

    /**
     * Set to 1 by jdoNewInstance and later replaced with whatever the StateManager supplies in
     * jdoReplaceFlags.
     */
    protected transient byte jdoFlags;
    /**
     * Field numbers follow jdoFieldNames: groupname 0, modelid 1, nodeid 2, tAdnode 3, tTypecode
     * 4, tUsergroup 5, typecode 6.
     */
    private String groupname;
	private String modelid;
	private String nodeid;
	private TAdnode tAdnode;
	private TTypecode tTypecode;
	private TUsergroup tUsergroup;
	private long typecode;
	/**
	 * Offset added to every local field number; it is zero because there is no persistent
	 * superclass, so local and absolute numbers coincide.
	 */
	private static int jdoInheritedFieldCount = 0;
	
	/**
	 * No-argument constructor used by the static initializer and by both jdoNewInstance methods to
	 * build instances.
	 */
	public TAdnodegrouppermission(){
    	
    }
    
    /**
     * A freshly constructed object has no StateManager yet, so each jdoSet call writes straight to
     * the field; the three references are left null.
     */
    public TAdnodegrouppermission( String groupname, String modelid, String nodeid, long typecode ){
    	jdoSetgroupname(this, groupname);
		jdoSetmodelid(this, modelid);
		jdoSetnodeid(this, nodeid);
		jdoSettypecode(this, typecode);
    }
    
    public String getGroupname()
    {
    	return jdoGetgroupname(this);
    }
    
    public void setGroupname( String groupname )
    {
    	jdoSetgroupname(this, groupname);
    }
    
    public String getModelid()
    {
    	return jdoGetmodelid(this);
    }
    
    public void setModelid( String modelid )
    {
    	jdoSetmodelid(this, modelid);
    }
    
    public String getNodeid()
    {
    	return jdoGetnodeid(this);
    }
    
    public void setNodeid( String nodeid )
    {
    	jdoSetnodeid(this, nodeid);
    }
    
    /**
     * Reference getters like this one may load the value through the StateManager when it is not
     * loaded yet, while the String and long getters read the field directly.
     */
    public TAdnode getTAdnode()
    {
    	return jdoGettAdnode(this);
    }
    
    public void setTAdnode( TAdnode tAdnode )
    {
    	jdoSettAdnode(this, tAdnode);
    }
    
    public TTypecode getTTypecode()
    {
    	return jdoGettTypecode(this);
    }
    
    public void setTTypecode( TTypecode tTypecode )
    {
    	jdoSettTypecode(this, tTypecode);
    }
    
    public TUsergroup getTUsergroup()
    {
    	return jdoGettUsergroup(this);
    }
    
    public void setTUsergroup( TUsergroup tUsergroup )
    {
    	jdoSettUsergroup(this, tUsergroup);
    }
    
    public long getTypecode()
    {
    	return jdoGettypecode(this);
    }
    
    public void setTypecode( long typecode )
    {
    	jdoSettypecode(this, typecode);
    }

    /**
     * Reads of fields 0, 1, 2 and 6 return the field as is, without asking the StateManager
     * whether it is loaded.
     */
    private static final java.lang.String jdoGetgroupname(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC)
    {
        return objPC.groupname;
    }

    /**
     * A transient object gets a plain assignment; an attached one passes the old and new values
     * with field number 0 so the StateManager can record the change and store the new value.
     */
    private static final void jdoSetgroupname(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC, java.lang.String val)
    {
        if (objPC.jdoStateManager == null)
        {
            objPC.groupname = val;
        }
        else
        {
            objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount + 0, objPC.groupname, val);
        }
    }

    private static final java.lang.String jdoGetmodelid(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC)
    {
        return objPC.modelid;
    }

    private static final void jdoSetmodelid(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC, java.lang.String val)
    {
        if (objPC.jdoStateManager == null)
        {
            objPC.modelid = val;
        }
        else
        {
            objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount + 1, objPC.modelid, val);
        }
    }

    private static final java.lang.String jdoGetnodeid(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC)
    {
        return objPC.nodeid;
    }

    private static final void jdoSetnodeid(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC, java.lang.String val)
    {
        if (objPC.jdoStateManager == null)
        {
            objPC.nodeid = val;
        }
        else
        {
            objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount + 2, objPC.nodeid, val);
        }
    }

    /**
     * With a StateManager attached, a field it reports as loaded is returned directly; otherwise
     * getObjectField is asked for the value, given the current one, and its result is cast back to
     * TAdnode.
     */
    private static final com.ads.axiom.datastore.db.TAdnode jdoGettAdnode(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC)
    {
        if (objPC.jdoStateManager == null)
        {
            return objPC.tAdnode;
        }
        int i = jdoInheritedFieldCount + 3;
        if (objPC.jdoStateManager.isLoaded(objPC, i))
        {
            return objPC.tAdnode;
        }
        return (com.ads.axiom.datastore.db.TAdnode)objPC.jdoStateManager.getObjectField(objPC, i, objPC.tAdnode);
    }

    private static final void jdoSettAdnode(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC, com.ads.axiom.datastore.db.TAdnode val)
    {
        if (objPC.jdoStateManager == null)
        {
            objPC.tAdnode = val;
        }
        else
        {
            // Number 3 here must match the position of tAdnode in jdoFieldNames and in the switch
            // cases below.
            objPC.jdoStateManager.setObjectField(objPC, jdoInheritedFieldCount + 3, objPC.tAdnode, val);
        }
    }

    private static final com.ads.axiom.datastore.db.TTypecode jdoGettTypecode(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC)
    {
        if (objPC.jdoStateManager == null)
        {
            return objPC.tTypecode;
        }
        int i = jdoInheritedFieldCount + 4;
        if (objPC.jdoStateManager.isLoaded(objPC, i))
        {
            return objPC.tTypecode;
        }
        return (com.ads.axiom.datastore.db.TTypecode)objPC.jdoStateManager.getObjectField(objPC, i, objPC.tTypecode);
    }

    private static final void jdoSettTypecode(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC, com.ads.axiom.datastore.db.TTypecode val)
    {
        if (objPC.jdoStateManager == null)
        {
            objPC.tTypecode = val;
        }
        else
        {
            objPC.jdoStateManager.setObjectField(objPC, jdoInheritedFieldCount + 4, objPC.tTypecode, val);
        }
    }

    private static final com.ads.axiom.datastore.db.TUsergroup jdoGettUsergroup(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC)
    {
        if (objPC.jdoStateManager == null)
        {
            return objPC.tUsergroup;
        }
        int i = jdoInheritedFieldCount + 5;
        if (objPC.jdoStateManager.isLoaded(objPC, i))
        {
            return objPC.tUsergroup;
        }
        return (com.ads.axiom.datastore.db.TUsergroup)objPC.jdoStateManager.getObjectField(objPC, i, objPC.tUsergroup);
    }

    private static final void jdoSettUsergroup(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC, com.ads.axiom.datastore.db.TUsergroup val)
    {
        if (objPC.jdoStateManager == null)
        {
            objPC.tUsergroup = val;
        }
        else
        {
            objPC.jdoStateManager.setObjectField(objPC, jdoInheritedFieldCount + 5, objPC.tUsergroup, val);
        }
    }

    private static final long jdoGettypecode(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC)
    {
        return objPC.typecode;
    }

    private static final void jdoSettypecode(com.ads.axiom.datastore.db.TAdnodegrouppermission objPC, long val)
    {
        if (objPC.jdoStateManager == null)
        {
            objPC.typecode = val;
        }
        else
        {
            // Field 6 goes through setLongField, matching the Long.TYPE entry in jdoFieldTypes.
            objPC.jdoStateManager.setLongField(objPC, jdoInheritedFieldCount + 6, objPC.typecode, val);
        }
    }
    /**
     * Class caches filled lazily by classForName in the initializers below, so each class is
     * looked up only on first use.
     */
    static Class _CLASS_; static Class stringClass; static Class tAdnodeClass; static Class tTypecodeClass; static Class tUsergroupClass;
    /**
     * One entry per managed field, in the same order as jdoFieldNames, passed unchanged to
     * JDOImplHelper.
     */
    private static final byte[] jdoFieldFlags = {
        24, 24, 24, 10, 10, 10, 24 
    };
    /**
     * Element type per field number; Long.TYPE is the primitive long class, matching typecode. A
     * referenced class that cannot be found raises NoClassDefFoundError here and fails class
     * initialization.
     */
    private static final Class[] jdoFieldTypes = {
        ((stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))), ((stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))), ((stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))), ((tAdnodeClass != null) ? tAdnodeClass : (tAdnodeClass = classForName("com.ads.axiom.datastore.db.TAdnode"))), ((tTypecodeClass != null) ? tTypecodeClass : (tTypecodeClass = classForName("com.ads.axiom.datastore.db.TTypecode"))), ((tUsergroupClass != null) ? tUsergroupClass : (tUsergroupClass = classForName("com.ads.axiom.datastore.db.TUsergroup"))), Long.TYPE 
    };
    /**
     * The order of these names defines the field numbers used throughout the class; reordering one
     * array without the others and the switches would mismatch metadata and values.
     */
    private static final String[] jdoFieldNames = {
        "groupname", "modelid", "nodeid", "tAdnode", "tTypecode", "tUsergroup", "typecode" 
    };

    // Registers the persistent field metadata with the JDO implementation.
    static {
        // Static initializers run in textual order, so this sees the three arrays already built;
        // moved above them, it would pass nulls. JDOImplHelper keeps the instance passed last for
        // creating new instances through jdoNewInstance.
        JDOImplHelper.registerClass(((_CLASS_ != null) ? _CLASS_ : (_CLASS_ = classForName("com.ads.axiom.datastore.db.TAdnodegrouppermission"))), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new com.ads.axiom.datastore.db.TAdnodegrouppermission());
    }

    /**
     * Returns an instance already bound to sm, so its later getter and setter calls are mediated;
     * the key fields stay unset.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm)
    {
        com.ads.axiom.datastore.db.TAdnodegrouppermission result = new com.ads.axiom.datastore.db.TAdnodegrouppermission();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        return result;
    }

    /**
     * Same as the one-argument form, then fills groupname, modelid, nodeid and typecode straight
     * from oid, which must be a TAdnodegrouppermissionId or the cast throws ClassCastException.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid)
    {
        com.ads.axiom.datastore.db.TAdnodegrouppermission result = new com.ads.axiom.datastore.db.TAdnodegrouppermission();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Seven managed fields, numbered 0 to 6; this must equal the length of jdoFieldNames.
     */
    protected static int jdoGetManagedFieldCount()
    {
        return 7;
    }

    /**
     * Called by the StateManager to push a value into a field, for example after a load. The local
     * number is fieldNumber minus jdoInheritedFieldCount, so with 0 inherited fields, number 4
     * replaces tTypecode. Numbers outside 0 to 6 throw IllegalArgumentException, and a
     * StateManager must be attached.
     */
    public void jdoReplaceField(int fieldNumber)
    {
        switch (fieldNumber - jdoInheritedFieldCount)
        {
            case 0:
                groupname = jdoStateManager.replacingStringField(this, fieldNumber);
                return;
            case 1:
                modelid = jdoStateManager.replacingStringField(this, fieldNumber);
                return;
            case 2:
                nodeid = jdoStateManager.replacingStringField(this, fieldNumber);
                return;
            case 3:
                tAdnode = (com.ads.axiom.datastore.db.TAdnode)jdoStateManager.replacingObjectField(this, fieldNumber);
                return;
            case 4:
                tTypecode = (com.ads.axiom.datastore.db.TTypecode)jdoStateManager.replacingObjectField(this, fieldNumber);
                return;
            case 5:
                tUsergroup = (com.ads.axiom.datastore.db.TUsergroup)jdoStateManager.replacingObjectField(this, fieldNumber);
                return;
            case 6:
                typecode = jdoStateManager.replacingLongField(this, fieldNumber);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Applies jdoReplaceField in array order; an invalid number stops the loop, leaving the fields
     * before it already replaced.
     */
    public void jdoReplaceFields(int[] fieldNumbers)
    {
        for (int i = 0; i < fieldNumbers.length; i++)
        {
            jdoReplaceField(fieldNumbers[i]);
        }
    }

    /**
     * Reverse direction of jdoReplaceField: hands the current raw field value to the StateManager,
     * using the same numbering and failing the same way on unknown numbers.
     */
    public void jdoProvideField(int fieldNumber)
    {
        switch (fieldNumber - jdoInheritedFieldCount)
        {
            case 0:
                jdoStateManager.providedStringField(this, fieldNumber, groupname);
                return;
            case 1:
                jdoStateManager.providedStringField(this, fieldNumber, modelid);
                return;
            case 2:
                jdoStateManager.providedStringField(this, fieldNumber, nodeid);
                return;
            case 3:
                jdoStateManager.providedObjectField(this, fieldNumber, tAdnode);
                return;
            case 4:
                jdoStateManager.providedObjectField(this, fieldNumber, tTypecode);
                return;
            case 5:
                jdoStateManager.providedObjectField(this, fieldNumber, tUsergroup);
                return;
            case 6:
                jdoStateManager.providedLongField(this, fieldNumber, typecode);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void jdoProvideFields(int[] fieldNumbers)
    {
        for (int i = 0; i < fieldNumbers.length; i++)
        {
            jdoProvideField(fieldNumbers[i]);
        }
    }

    /**
     * Copies one raw field from obj with no StateManager involvement; references are shared, not
     * cloned.
     */
    protected void jdoCopyField(com.ads.axiom.datastore.db.TAdnodegrouppermission obj, int fieldNumber)
    {
        switch (fieldNumber - jdoInheritedFieldCount)
        {
            case 0:
                this.groupname = obj.groupname;
                return;
            case 1:
                this.modelid = obj.modelid;
                return;
            case 2:
                this.nodeid = obj.nodeid;
                return;
            case 3:
                this.tAdnode = obj.tAdnode;
                return;
            case 4:
                this.tTypecode = obj.tTypecode;
                return;
            case 5:
                this.tUsergroup = obj.tUsergroup;
                return;
            case 6:
                this.typecode = obj.typecode;
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Both objects must share the same non-null StateManager. Different managers give
     * IllegalArgumentException, and two unmanaged objects pass the first check but fail with
     * IllegalStateException. An obj of another type fails the cast before either check.
     */
    public void jdoCopyFields(Object obj, int[] fieldNumbers)
    {
        com.ads.axiom.datastore.db.TAdnodegrouppermission other = (com.ads.axiom.datastore.db.TAdnodegrouppermission)obj;
        if (jdoStateManager != other.jdoStateManager)
        {
            throw new IllegalArgumentException();
        }
        if (jdoStateManager == null)
        {
            throw new IllegalStateException();
        }
        for (int i = 0; i < fieldNumbers.length; i++)
        {
            jdoCopyField(other, fieldNumbers[i]);
        }
    }

    /**
     * Lifecycle queries from here down return null or false, or do nothing, for a transient
     * object, and otherwise ask the StateManager.
     */
    public PersistenceManager jdoGetPersistenceManager()
    {
        if (jdoStateManager == null)
        {
            return null;
        }
        return jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId()
    {
        if (jdoStateManager == null)
        {
            return null;
        }
        return jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId()
    {
        if (jdoStateManager == null)
        {
            return null;
        }
        return jdoStateManager.getTransactionalObjectId(this);
    }

    public boolean jdoIsDeleted()
    {
        if (jdoStateManager == null)
        {
            return false;
        }
        return jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty()
    {
        if (jdoStateManager == null)
        {
            return false;
        }
        return jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew()
    {
        if (jdoStateManager == null)
        {
            return false;
        }
        return jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent()
    {
        if (jdoStateManager == null)
        {
            return false;
        }
        return jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional()
    {
        if (jdoStateManager == null)
        {
            return false;
        }
        return jdoStateManager.isTransactional(this);
    }

    public void jdoPreSerialize()
    {
        if (jdoStateManager == null)
        {
            return;
        }
        jdoStateManager.preSerialize(this);
    }

    public void jdoMakeDirty(String fieldName)
    {
        if (jdoStateManager == null)
        {
            return;
        }
        jdoStateManager.makeDirty(this, fieldName);
    }

    /**
     * Only an attached StateManager can supply new flags; otherwise jdoFlags keeps its value.
     */
    public void jdoReplaceFlags()
    {
        if (jdoStateManager == null)
        {
            return;
        }
        jdoFlags = jdoStateManager.replacingFlags(this);
    }

    /**
     * Synchronized so two threads cannot attach managers at once. An attached manager decides the
     * replacement itself. A first attachment instead needs JDOPermission.SET_STATE_MANAGER when a
     * SecurityManager is installed, and a denial throws SecurityException.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException
    {
        if (jdoStateManager != null)
        {
            jdoStateManager = jdoStateManager.replacingStateManager(this, sm); 
        }
        else
        {
            SecurityManager s = System.getSecurityManager();
            if (s != null)
            {
                s.checkPermission(JDOPermission.SET_STATE_MANAGER);
            }
            jdoStateManager = sm;
        }
    }

    /**
     * Fills the identity from a field supplier using key numbers 0, 1, 2 and 6; the reference
     * fields 3 to 5 are not part of the identity.
     */
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fm, Object oid)
    {
        com.ads.axiom.datastore.db.TAdnodegrouppermissionId o = (com.ads.axiom.datastore.db.TAdnodegrouppermissionId)oid;
        o.groupname = fm.fetchStringField(0 + jdoInheritedFieldCount);
        o.modelid = fm.fetchStringField(1 + jdoInheritedFieldCount);
        o.nodeid = fm.fetchStringField(2 + jdoInheritedFieldCount);
        o.typecode = fm.fetchLongField(6 + jdoInheritedFieldCount);
    }

    /**
     * Copies the four key fields straight from this object's fields, without asking the
     * StateManager.
     */
    public void jdoCopyKeyFieldsToObjectId(Object oid)
    {
        com.ads.axiom.datastore.db.TAdnodegrouppermissionId o = (com.ads.axiom.datastore.db.TAdnodegrouppermissionId)oid;
        o.groupname = groupname;
        o.modelid = modelid;
        o.nodeid = nodeid;
        o.typecode = typecode;
    }

    /**
     * Inverse of the supplier form: pushes each key component of oid to the consumer under the
     * same field numbers.
     */
    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fm, Object oid)
    {
        com.ads.axiom.datastore.db.TAdnodegrouppermissionId o = (com.ads.axiom.datastore.db.TAdnodegrouppermissionId)oid;
        fm.storeStringField(0 + jdoInheritedFieldCount, o.groupname);
        fm.storeStringField(1 + jdoInheritedFieldCount, o.modelid);
        fm.storeStringField(2 + jdoInheritedFieldCount, o.nodeid);
        fm.storeLongField(6 + jdoInheritedFieldCount, o.typecode);
    }

    /**
     * Writes the key fields directly, bypassing the jdoSet helpers, so no change is reported even
     * when a StateManager is attached; jdoNewInstance(sm, oid) relies on this to seed the
     * identity.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object oid)
    {
        com.ads.axiom.datastore.db.TAdnodegrouppermissionId o = (com.ads.axiom.datastore.db.TAdnodegrouppermissionId)oid;
        groupname = o.groupname;
        modelid = o.modelid;
        nodeid = o.nodeid;
        typecode = o.typecode;
    }

    /**
     * Parses key in the TAdnodegrouppermissionId string form, such as a::b::c::7; malformed text
     * throws from that constructor.
     */
    public Object jdoNewObjectIdInstance(String key)
    {
        return new com.ads.axiom.datastore.db.TAdnodegrouppermissionId(key);
    }

    public Object jdoNewObjectIdInstance()
    {
        return new com.ads.axiom.datastore.db.TAdnodegrouppermissionId();
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can be used
     * inside static field initializers.
     */
    static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
}
