/*
 * Persistent entity holding one activity-log entry: a date, a description, a numeric id, from and
 * to text, and a link to a TActivitylogcode. The public getters and setters go through private
 * static jdoGet/jdoSet helpers. These helpers read or write the field directly when no
 * StateManager is attached; otherwise they let the manager load values on demand and see every
 * change. The JDO methods address fields by number, 0 to 5 in the order of jdoFieldNames. Every
 * switch, the metadata arrays and the key-copy methods use that same numbering. Only entryid is
 * the key, and TActivitylogId mirrors it.
 */
package com.ads.axiom.datastore.db;

import java.util.Date;

import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TActivitylog implements javax.jdo.spi.PersistenceCapable {
	
	/**
	 * Declared in the same order as jdoFieldNames; field number 2, entryid, is the only key field.
	 */
	private Date entrydate;
	private String entrydescription;
	private long entryid;
	private String fromdata;
	private TActivitylogcode tActivitylogcode;
	private String todata;
	
	public TActivitylog() {
		super();
	}
	
	/**
	 * Sets the key before any StateManager can be attached, so jdoSetentryid writes the field
	 * directly.
	 */
	public TActivitylog(long id) {
		super();
		jdoSetentryid(this, id);
	}
	
	public Date getEntrydate() {
		return(jdoGetentrydate(this));
	}	
	
	public void setEntrydate(Date entrydate) {
		jdoSetentrydate(this,entrydate);
	}	
	
	public String getEntrydescription() {
		return(jdoGetentrydescription(this));
	}	
	
	public void setEntrydescription(String entrydescription) {
		jdoSetentrydescription(this,entrydescription);
	}	
	
	public long getEntryid() {
		return(jdoGetentryid(this));
	}	
	
	/**
	 * Unlike most setters, this one goes to the StateManager whenever one is attached, whatever
	 * the value of jdoFlags.
	 */
	public void setEntryid(long entryid) {
		jdoSetentryid(this,entryid);
	}	
	
	public String getFromdata() {
		return(jdoGetfromdata(this));
	}	
	
	public void setFromdata(String fromdata) {
		jdoSetfromdata(this,fromdata);
	}	
	
	public TActivitylogcode getTActivitylogcode() {
		return(jdoGettActivitylogcode(this));
	}	
	
	public void setTActivitylogcode(TActivitylogcode tActivitylogcode) {
		jdoSettActivitylogcode(this,tActivitylogcode);
	}	
	
	public String getTodata() {
		return(jdoGettodata(this));
	}	
	
	public void setTodata(String todata) {
		jdoSettodata(this,todata);
	}	
	
	/**
	 * Class objects, looked up lazily and cached, shared by the metadata arrays and the static
	 * registration block.
	 */
	static Class dateClass;
	static Class stringClass;
	static Class tActivitylogcodeClass;
	static Class tActivitylogClass;
	
	/**
	 * No persistence-capable superclass contributes fields, so absolute and relative field numbers
	 * are equal; every switch still subtracts this count.
	 */
	private static int jdoInheritedFieldCount = 0;
	private static String[] jdoFieldNames = {"entrydate","entrydescription","entryid","fromdata","tActivitylogcode","todata"};
	/**
	 * Types line up index by index with jdoFieldNames; entryid uses Long.TYPE because it is a
	 * primitive long, and String is looked up once and then reused from the cache.
	 */
	private static Class[] jdoFieldTypes = {((dateClass!=null)?dateClass:(dateClass = classForName("java.util.Date"))),((stringClass!=null)?stringClass:(stringClass = classForName("java.lang.String"))),Long.TYPE,((stringClass!=null)?stringClass:(stringClass = classForName("java.lang.String"))),((tActivitylogcodeClass!=null)?tActivitylogcodeClass:(tActivitylogcodeClass = classForName("com.ads.axiom.datastore.db.TActivitylogcode"))),((stringClass!=null)?stringClass:(stringClass = classForName("java.lang.String")))};
	/**
	 * One flag byte per field, in the same order as jdoFieldNames, passed unchanged to
	 * registerClass.
	 */
	private static byte[] jdoFieldFlags = {21,21,24,21,10,21};
        /**
         * Never assigned in this class, so registration passes null as the superclass, which
         * matches an inherited field count of 0.
         */
        private static Class jdoPersistenceCapableSuperclass;
	
	/**
	 * Turns a missing class into an unchecked error so the lookup can run inside static field
	 * initializers.
	 */
	static Class classForName(String name) {
		try {
			return(Class.forName(name));
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	//Generated methods and fields by JDO
	public PersistenceCapable jdoNewInstance(StateManager sm, Object obj) {
		// Builds an instance for a StateManager and fills its key from obj, which must be a
		// TActivitylogId or the cast in jdoCopyKeyFieldsFromObjectId fails.
		TActivitylog result = new TActivitylog();
		result.jdoStateManager = sm;
		// A nonzero jdoFlags makes the getters and setters below consult the StateManager instead
		// of touching fields directly.
		result.jdoFlags = 1;
		result.jdoCopyKeyFieldsFromObjectId(obj);
		return(result);
	}
	
	public PersistenceCapable jdoNewInstance(StateManager sm) {
		TActivitylog result = new TActivitylog();
		result.jdoStateManager = sm;
		result.jdoFlags = 1;
		return(result);
	}
	
	static {
		// Static initializers run in source order, so the name, type and flag arrays above are
		// already built when the class registers. The fresh TActivitylog passed last gives the
		// helper an instance on which to call jdoNewInstance.
		javax.jdo.spi.JDOImplHelper.registerClass(((tActivitylogClass!=null)?tActivitylogClass:(tActivitylogClass = classForName("com.ads.axiom.datastore.db.TActivitylog"))),jdoFieldNames,jdoFieldTypes,jdoFieldFlags,jdoPersistenceCapableSuperclass,new TActivitylog());
	}
	/**
	 * Both fields are transient, so serialization carries neither of them; a new TActivitylog
	 * starts with no manager and flags 0.
	 */
	protected transient StateManager jdoStateManager;
	protected transient byte jdoFlags;
	
	protected static int jdoGetManagedFieldCount() {
		return(6);
	}
	
	/**
	 * Pulls a new value for one field from the StateManager; for example, field 2 becomes entryid
	 * through replacingLongField. Numbers below 0 or above 5 throw IllegalArgumentException.
	 */
	public void jdoReplaceField(int fieldNumber) {
		int relativeField = fieldNumber-jdoInheritedFieldCount;
		if (relativeField<0) {
			throw new IllegalArgumentException();
		}
		switch (relativeField) {
		case 0: {
			entrydate = (Date)jdoStateManager.replacingObjectField(this,fieldNumber);
			break;
		}
		case 1: {
			entrydescription = (String)jdoStateManager.replacingStringField(this,fieldNumber);
			break;
		}
		case 2: {
			entryid = jdoStateManager.replacingLongField(this,fieldNumber);
			break;
		}
		case 3: {
			fromdata = (String)jdoStateManager.replacingStringField(this,fieldNumber);
			break;
		}
		case 4: {
			tActivitylogcode = (TActivitylogcode)jdoStateManager.replacingObjectField(this,fieldNumber);
			break;
		}
		case 5: {
			todata = (String)jdoStateManager.replacingStringField(this,fieldNumber);
			break;
		}
		default: {
			throw new IllegalArgumentException();
		}
		}
	}
	
	public void jdoReplaceFields(int [] fieldNumbers) {
		for (int i=0; i<fieldNumbers.length; ++i) {
			jdoReplaceField(fieldNumbers[i]);
		}
	}
	
	/**
	 * Mirror of jdoReplaceField: hands the current value of one field to the StateManager, with
	 * the same numbering and range checks.
	 */
	public void jdoProvideField(int fieldNumber) {
		int relativeField = fieldNumber-jdoInheritedFieldCount;
		if (relativeField<0) {
			throw new IllegalArgumentException();
		}
		switch (relativeField) {
		case 0: {
			jdoStateManager.providedObjectField(this,fieldNumber,entrydate);
			break;
		}
		case 1: {
			jdoStateManager.providedStringField(this,fieldNumber,entrydescription);
			break;
		}
		case 2: {
			jdoStateManager.providedLongField(this,fieldNumber,entryid);
			break;
		}
		case 3: {
			jdoStateManager.providedStringField(this,fieldNumber,fromdata);
			break;
		}
		case 4: {
			jdoStateManager.providedObjectField(this,fieldNumber,tActivitylogcode);
			break;
		}
		case 5: {
			jdoStateManager.providedStringField(this,fieldNumber,todata);
			break;
		}
		default: {
			throw new IllegalArgumentException();
		}
		}
	}
	
	public void jdoProvideFields(int [] fieldNumbers) {
		for (int i=0; i<fieldNumbers.length; ++i) {
			jdoProvideField(fieldNumbers[i]);
		}
	}
	
	/**
	 * Copies one field straight from obj with no StateManager call; jdoCopyFields does the checks
	 * first.
	 */
	protected void jdoCopyField(TActivitylog obj, int fieldNumber) {
		int relativeField = fieldNumber-jdoInheritedFieldCount;
		if (relativeField<0) {
			throw new IllegalArgumentException();
		}
		switch (relativeField) {
		case 0: {
			entrydate = obj.entrydate;
			break;
		}
		case 1: {
			entrydescription = obj.entrydescription;
			break;
		}
		case 2: {
			entryid = obj.entryid;
			break;
		}
		case 3: {
			fromdata = obj.fromdata;
			break;
		}
		case 4: {
			tActivitylogcode = obj.tActivitylogcode;
			break;
		}
		case 5: {
			todata = obj.todata;
			break;
		}
		default: {
			throw new IllegalArgumentException();
		}
		}
	}
	
	/**
	 * obj must be a TActivitylog. The manager comparison comes first, so two unmanaged instances
	 * pass it and then fail with IllegalStateException.
	 */
	public void jdoCopyFields(Object obj, int [] fieldNumbers) {
		TActivitylog other = (TActivitylog)obj;
		if (other.jdoStateManager!=jdoStateManager) {
			throw new IllegalArgumentException();
		}
		if (jdoStateManager==null) {
			throw new IllegalStateException();
		}
		for (int i=0; i<fieldNumbers.length; ++i) {
			jdoCopyField(other,fieldNumbers[i]);
		}
	}
	
	/**
	 * This and the queries that follow answer null or false for an unmanaged instance and
	 * otherwise ask the StateManager.
	 */
	public javax.jdo.PersistenceManager jdoGetPersistenceManager() {
		if (jdoStateManager==null) {
			return(null);
		} else {
			return(jdoStateManager.getPersistenceManager(this));
		}
	}
	
	public Object jdoGetObjectId() {
		if (jdoStateManager==null) {
			return(null);
		} else {
			return(jdoStateManager.getObjectId(this));
		}
	}
	
	public java.lang.Object jdoGetTransactionalObjectId() {
		if (jdoStateManager==null) {
			return(null);
		} else {
			return(jdoStateManager.getTransactionalObjectId(this));
		}
	}
	
	public boolean jdoIsDeleted() {
		if (jdoStateManager==null) {
			return(false);
		} else {
			return(jdoStateManager.isDeleted(this));
		}
	}
	
	public boolean jdoIsDirty() {
		if (jdoStateManager==null) {
			return(false);
		} else {
			return(jdoStateManager.isDirty(this));
		}
	}
	
	public boolean jdoIsNew() {
		if (jdoStateManager==null) {
			return(false);
		} else {
			return(jdoStateManager.isNew(this));
		}
	}
	
	public boolean jdoIsPersistent() {
		if (jdoStateManager==null) {
			return(false);
		} else {
			return(jdoStateManager.isPersistent(this));
		}
	}
	
	public boolean jdoIsTransactional() {
		if (jdoStateManager==null) {
			return(false);
		} else {
			return(jdoStateManager.isTransactional(this));
		}
	}
	
	/**
	 * An unmanaged instance ignores the request.
	 */
	public void jdoMakeDirty(String fieldName) {
		if (jdoStateManager==null) {
			return;
		} else {
			jdoStateManager.makeDirty(this,fieldName);
		}
	}
	
	public void jdoPreSerialize() {
		if (jdoStateManager==null) {
			return;
		} else {
			jdoStateManager.preSerialize(this);
		}
	}
	
	public void jdoReplaceFlags() {
		if (jdoStateManager==null) {
			return;
		} else {
			jdoFlags = jdoStateManager.replacingFlags(this);
			return;
		}
	}
	
	/**
	 * Synchronized so that two threads cannot attach managers at once. An existing manager decides
	 * its own replacement. Only the first attachment is checked against
	 * JDOPermission.SET_STATE_MANAGER, and only when a SecurityManager is installed.
	 */
	public synchronized void jdoReplaceStateManager(javax.jdo.spi.StateManager sm) throws SecurityException {
		if (jdoStateManager!=null) {
			jdoStateManager = jdoStateManager.replacingStateManager(this,sm);
			return;
		}
		SecurityManager security = System.getSecurityManager();
		if (security!=null) {
			security.checkPermission(JDOPermission.SET_STATE_MANAGER);
		}
		jdoStateManager = sm;
	}
	
	/**
	 * Key field number 2 is entryid; this variant reads it through the supplier, and the next one
	 * reads the field itself.
	 */
	public void jdoCopyKeyFieldsToObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier sf, Object oc) {
		TActivitylogId oo = (TActivitylogId)oc;
		oo.entryid = sf.fetchLongField(2+jdoInheritedFieldCount);
	}
	
	public void jdoCopyKeyFieldsToObjectId(Object oc) {
		TActivitylogId oo = (TActivitylogId)oc;
		oo.entryid = entryid;
	}
	
	/**
	 * Reverse direction: the id's entryid is pushed into the consumer here, or written straight
	 * into the field by the next overload.
	 */
	public void jdoCopyKeyFieldsFromObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer sf, Object oc) {
		TActivitylogId oo = (TActivitylogId)oc;
		sf.storeLongField(2+jdoInheritedFieldCount,oo.entryid);
	}
	
	public void jdoCopyKeyFieldsFromObjectId(Object oc) {
		TActivitylogId oo = (TActivitylogId)oc;
		entryid = oo.entryid;
	}
	
	/**
	 * TActivitylogId parses the string as a long, so a non-numeric oid throws
	 * NumberFormatException.
	 */
	public Object jdoNewObjectIdInstance(String oid) {
		return(new TActivitylogId(oid));
	}
	
	public Object jdoNewObjectIdInstance() {
		return(new TActivitylogId());
	}
	
	/**
	 * Reads directly when the instance is unmanaged or jdoFlags is 0 or below. Otherwise it
	 * returns the field if it is already loaded. Only then does it ask the StateManager, which
	 * receives the current value and returns the one to use.
	 */
	private static final Date jdoGetentrydate(TActivitylog obj) {
		if (obj.jdoFlags<=0 || obj.jdoStateManager==null) {
			return(obj.entrydate);
		}
		int field = 0+jdoInheritedFieldCount;
		if (obj.jdoStateManager.isLoaded(obj,field)) {
			return(obj.entrydate);
		}
		return((Date)obj.jdoStateManager.getObjectField(obj,field,obj.entrydate));
	}
	
	/**
	 * Writes directly when jdoFlags is 0 or no manager is attached; otherwise the StateManager
	 * gets the old and new values and decides what is stored.
	 */
	private static final void jdoSetentrydate(TActivitylog obj, Date val) {
		if (obj.jdoFlags==0) {
			obj.entrydate = val;
			return;
		} else if (obj.jdoStateManager==null) {
			obj.entrydate = val;
			return;
		}
		obj.jdoStateManager.setObjectField(obj,0+jdoInheritedFieldCount,obj.entrydate,val);
	}
	
	private static final String jdoGetentrydescription(TActivitylog obj) {
		if (obj.jdoFlags<=0 || obj.jdoStateManager==null) {
			return(obj.entrydescription);
		}
		int field = 1+jdoInheritedFieldCount;
		if (obj.jdoStateManager.isLoaded(obj,field)) {
			return(obj.entrydescription);
		}
		return((String)obj.jdoStateManager.getStringField(obj,field,obj.entrydescription));
	}
	
	private static final void jdoSetentrydescription(TActivitylog obj, String val) {
		if (obj.jdoFlags==0) {
			obj.entrydescription = val;
			return;
		} else if (obj.jdoStateManager==null) {
			obj.entrydescription = val;
			return;
		}
		obj.jdoStateManager.setStringField(obj,1+jdoInheritedFieldCount,obj.entrydescription,val);
	}
	
	/**
	 * The key is always read straight from the field, with no load check.
	 */
	private static final long jdoGetentryid(TActivitylog obj) {
		return(obj.entryid);
	}
	
	private static final void jdoSetentryid(TActivitylog obj, long val) {
		if (obj.jdoStateManager==null) {
			obj.entryid = val;
			return;
		}
		obj.jdoStateManager.setLongField(obj,2+jdoInheritedFieldCount,obj.entryid,val);
	}
	
	private static final String jdoGetfromdata(TActivitylog obj) {
		if (obj.jdoFlags<=0 || obj.jdoStateManager==null) {
			return(obj.fromdata);
		}
		int field = 3+jdoInheritedFieldCount;
		if (obj.jdoStateManager.isLoaded(obj,field)) {
			return(obj.fromdata);
		}
		return((String)obj.jdoStateManager.getStringField(obj,field,obj.fromdata));
	}
	
	private static final void jdoSetfromdata(TActivitylog obj, String val) {
		if (obj.jdoFlags==0) {
			obj.fromdata = val;
			return;
		} else if (obj.jdoStateManager==null) {
			obj.fromdata = val;
			return;
		}
		obj.jdoStateManager.setStringField(obj,3+jdoInheritedFieldCount,obj.fromdata,val);
	}
	
	/**
	 * Checks only for a StateManager, not jdoFlags, so the relation is loaded on demand whenever
	 * the instance is managed.
	 */
	private static final TActivitylogcode jdoGettActivitylogcode(TActivitylog obj) {
		if (obj.jdoStateManager==null) {
			return(obj.tActivitylogcode);
		}
		int field = 4+jdoInheritedFieldCount;
		if (obj.jdoStateManager.isLoaded(obj,field)) {
			return(obj.tActivitylogcode);
		}
		return((TActivitylogcode)obj.jdoStateManager.getObjectField(obj,field,obj.tActivitylogcode));
	}
	
	private static final void jdoSettActivitylogcode(TActivitylog obj, TActivitylogcode val) {
		if (obj.jdoStateManager==null) {
			obj.tActivitylogcode = val;
			return;
		}
		obj.jdoStateManager.setObjectField(obj,4+jdoInheritedFieldCount,obj.tActivitylogcode,val);
	}
	
	private static final String jdoGettodata(TActivitylog obj) {
		if (obj.jdoFlags<=0 || obj.jdoStateManager==null) {
			return(obj.todata);
		}
		int field = 5+jdoInheritedFieldCount;
		if (obj.jdoStateManager.isLoaded(obj,field)) {
			return(obj.todata);
		}
		return((String)obj.jdoStateManager.getStringField(obj,field,obj.todata));
	}
	
	private static final void jdoSettodata(TActivitylog obj, String val) {
		if (obj.jdoFlags==0) {
			obj.todata = val;
			return;
		} else if (obj.jdoStateManager==null) {
			obj.todata = val;
			return;
		}
		obj.jdoStateManager.setStringField(obj,5+jdoInheritedFieldCount,obj.todata,val);
	}
	
}
