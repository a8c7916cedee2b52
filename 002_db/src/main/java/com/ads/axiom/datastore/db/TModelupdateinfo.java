/*
 * Holds a set of model update information as a JDO persistence-capable object: model id, node id,
 * read and write counts, update date, user, operation and a long key, updateid. Public getters and
 * setters call private static jdoGet/jdoSet helpers. These touch the fields directly while no
 * StateManager is attached or the flags allow it, and otherwise hand the read or write to the
 * StateManager. The StateManager drives the object by field number through jdoReplaceField,
 * jdoProvideField and jdoCopyField, following the order fixed in jdoFieldNames. The key moves to
 * and from TModelupdateinfoId through the jdoCopyKeyFields methods, and the static block registers
 * all metadata with JDOImplHelper when the class is initialized.
 */
package com.ads.axiom.datastore.db;

import java.util.Date;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TModelupdateinfo implements PersistenceCapable{
	private String				modelid;
	private String				nodeid;
	private long				readcount;
	private Date				updatedate;
	private String				updatedby;
	private long				updateid;
	private String				updateopr;
	private long				writecount;

	/**
	 * No persistent superclass is registered, so this stays 0 and every absolute field number
	 * equals the local position in jdoFieldNames; the switches and helpers still subtract or add
	 * it.
	 */
	private static int			jdoInheritedFieldCount	= 0;
	/**
	 * Position in this array is the field number used by the switches, by the helper offsets +0 to
	 * +7 and by jdoGetManagedFieldCount; reordering or inserting a name means changing all of them
	 * together, with jdoFieldTypes and jdoFieldFlags kept parallel.
	 */
	private static String[]		jdoFieldNames			= { "modelid", "nodeid",
			"readcount", "updatedate", "updatedby", "updateid", "updateopr",
			"writecount"					};
	/**
	 * Parallel to jdoFieldNames; the String and Date class objects are resolved once through
	 * classForName and cached in stringClass and dateClass, so later entries reuse the first
	 * lookup.
	 */
	private static Class[]		jdoFieldTypes			= {
			(com.ads.axiom.datastore.db.TModelupdateinfo.stringClass != null ? com.ads.axiom.datastore.db.TModelupdateinfo.stringClass : (com.ads.axiom.datastore.db.TModelupdateinfo.stringClass = classForName("java.lang.String"))),
			(com.ads.axiom.datastore.db.TModelupdateinfo.stringClass != null ? com.ads.axiom.datastore.db.TModelupdateinfo.stringClass : (com.ads.axiom.datastore.db.TModelupdateinfo.stringClass = classForName("java.lang.String"))),
			long.class,
			(com.ads.axiom.datastore.db.TModelupdateinfo.dateClass != null ? com.ads.axiom.datastore.db.TModelupdateinfo.dateClass : (com.ads.axiom.datastore.db.TModelupdateinfo.dateClass = classForName("java.util.Date"))),
			(com.ads.axiom.datastore.db.TModelupdateinfo.stringClass != null ? com.ads.axiom.datastore.db.TModelupdateinfo.stringClass : (com.ads.axiom.datastore.db.TModelupdateinfo.stringClass = classForName("java.lang.String"))),
			long.class,
			(com.ads.axiom.datastore.db.TModelupdateinfo.stringClass != null ? com.ads.axiom.datastore.db.TModelupdateinfo.stringClass : (com.ads.axiom.datastore.db.TModelupdateinfo.stringClass = classForName("java.lang.String"))),
			long.class				};
	/**
	 * Parallel to jdoFieldNames; only position 5, the key updateid, carries a different value,
	 * matching a getter that reads the field directly and a setter that checks only for a
	 * StateManager.
	 */
	private static byte[]		jdoFieldFlags			= { 21, 21, 21, 21, 21,
			24, 21, 21					};
	/**
	 * Never assigned, so it is null when passed to registerClass.
	 */
	private static Class		jdoPersistenceCapableSuperclass;

	static {
		// Must stay after the static arrays above, because static initializers run in textual
		// order and an earlier placement would register null arrays. The instance passed in is the
		// one JDOImplHelper can use to create further objects through jdoNewInstance.
		JDOImplHelper.registerClass((com.ads.axiom.datastore.db.TModelupdateinfo.tModelupdateinfoClass != null ? com.ads.axiom.datastore.db.TModelupdateinfo.tModelupdateinfoClass : (com.ads.axiom.datastore.db.TModelupdateinfo.tModelupdateinfoClass = classForName("com.ads.axiom.datastore.db.TModelupdateinfo"))), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new com.ads.axiom.datastore.db.TModelupdateinfo());
	}

	/**
	 * do nothings.
	 */
	public TModelupdateinfo() {
	}

	/**
	 * primary key.
	 * 
	 * @param updateid
	 */
	public TModelupdateinfo(long updateid) {
		// Goes through jdoSetupdateid; a freshly constructed object has no StateManager, so this
		// is a plain assignment.
		jdoSetupdateid(this, updateid);
	}

	/**
	 * @return modelid
	 */
	public String getModelid() {
		// Like every public accessor, this delegates to a private static helper so that reads and
		// writes can be mediated once the object is managed.
		return jdoGetmodelid(this);
	}

	/**
	 * @param modelid
	 */
	public void setModelid(String modelid) {
		jdoSetmodelid(this, modelid);
	}

	/**
	 * @return nodeid
	 */
	public String getNodeid() {
		return jdoGetnodeid(this);
	}

	/**
	 * @param nodeid
	 */
	public void setNodeid(String nodeid) {
		jdoSetnodeid(this, nodeid);
	}

	/**
	 * @return readcount
	 */
	public long getReadcount() {
		return jdoGetreadcount(this);
	}

	/**
	 * @param readcount
	 */
	public void setReadcount(long readcount) {
		jdoSetreadcount(this, readcount);
	}

	/**
	 * @return updatedate
	 */
	public Date getUpdatedate() {
		return jdoGetupdatedate(this);
	}

	/**
	 * @param updatedate
	 */
	public void setUpdatedate(Date updatedate) {
		jdoSetupdatedate(this, updatedate);
	}

	/**
	 * @return updatedby
	 */
	public String getUpdatedby() {
		return jdoGetupdatedby(this);
	}

	/**
	 * @param updatedby
	 */
	public void setUpdatedby(String updatedby) {
		jdoSetupdatedby(this, updatedby);
	}

	/**
	 * @return updateid
	 */
	public long getUpdateid() {
		// Returns the raw key with no StateManager involvement, unlike the other getters.
		return jdoGetupdateid(this);
	}

	/**
	 * @param updateid
	 */
	public void setUpdateid(long updateid) {
		// On a managed object the new key is passed to the StateManager through setLongField
		// rather than assigned.
		jdoSetupdateid(this, updateid);
	}

	/**
	 * @return updateopr
	 */
	public String getUpdateopr() {
		return jdoGetupdateopr(this);
	}

	/**
	 * @param updateopr
	 */
	public void setUpdateopr(String updateopr) {
		jdoSetupdateopr(this, updateopr);
	}

	/**
	 * @return writecount
	 */
	public long getWritecount() {
		return jdoGetwritecount(this);
	}

	/**
	 * @param writecount
	 */
	public void setWritecount(long writecount) {
		jdoSetwritecount(this, writecount);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside static
	 * field initializers, which cannot throw checked exceptions.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Transient, so not serialized; null means the object is unmanaged, and each jdo method then
	 * falls back to plain field access or a default result.
	 */
	protected transient StateManager	jdoStateManager;
	/**
	 * Starts at 0; getters bypass the StateManager when it is 0 or negative, setters only when it
	 * is exactly 0, so a value of 1 sends both through the StateManager.
	 */
	protected transient byte			jdoFlags;
	static Class						stringClass;
	static Class						dateClass;
	static Class						tModelupdateinfoClass;

	/**
	 * Builds a managed instance attached to sm whose key comes from oid, which must be a
	 * TModelupdateinfoId or the cast in jdoCopyKeyFieldsFromObjectId fails.
	 */
	public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
		TModelupdateinfo result = new TModelupdateinfo();
		result.jdoStateManager = sm;
		// A nonzero flag makes every getter except getUpdateid ask the StateManager whether the
		// field is loaded, and makes setters report the change instead of assigning.
		result.jdoFlags = 1;
		result.jdoCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	/**
	 * Same as above, but the key field keeps its default of 0.
	 */
	public PersistenceCapable jdoNewInstance(StateManager sm) {
		TModelupdateinfo result = new TModelupdateinfo();
		result.jdoStateManager = sm;
		result.jdoFlags = 1;
		return result;
	}

	/**
	 * Equals the length of jdoFieldNames; valid field numbers run from 0 to 7.
	 */
	protected static int jdoGetManagedFieldCount() {
		return 8;
	}

	/**
	 * Called by the StateManager to push a value into one field by absolute number; for example,
	 * argInt 3 gives local index 3 and sets updatedate from replacingObjectField. Numbers below 0
	 * or above 7 throw IllegalArgumentException.
	 */
	public void jdoReplaceField(int argInt) {
		// local variables
		int tempArgInt1;

		tempArgInt1 = argInt - jdoInheritedFieldCount;

		if (tempArgInt1 < 0) {
			throw new IllegalArgumentException();
		}

		switch (tempArgInt1) {
		case 0:
			this.modelid = jdoStateManager.replacingStringField(this, argInt);
			break;
		case 1:
			this.nodeid = jdoStateManager.replacingStringField(this, argInt);
			break;
		case 2:
			this.readcount = jdoStateManager.replacingLongField(this, argInt);
			break;
		case 3:
			// Date travels as a plain Object, so this cast throws ClassCastException if the
			// StateManager supplies another type.
			this.updatedate = ((Date) jdoStateManager.replacingObjectField(this, argInt));
			break;
		case 4:
			this.updatedby = jdoStateManager.replacingStringField(this, argInt);
			break;
		case 5:
			this.updateid = jdoStateManager.replacingLongField(this, argInt);
			break;
		case 6:
			this.updateopr = jdoStateManager.replacingStringField(this, argInt);
			break;
		case 7:
			this.writecount = jdoStateManager.replacingLongField(this, argInt);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Applies jdoReplaceField in array order; an empty array does nothing, and an invalid number
	 * midway throws after the earlier fields have already been replaced.
	 */
	public void jdoReplaceFields(int[] argArrayInt) {
		// local variables
		int tempInt1;

		for (tempInt1 = 0; tempInt1 < argArrayInt.length; tempInt1++) {
			jdoReplaceField(argArrayInt[tempInt1]);
		}
	}

	/**
	 * Mirror of jdoReplaceField: hands the current raw value of one field to the StateManager
	 * through the provided call typed for String, long or Object.
	 */
	public void jdoProvideField(int argInt) {
		// local variables
		int tempArgInt1;

		tempArgInt1 = argInt - jdoInheritedFieldCount;

		if (tempArgInt1 < 0) {
			throw new IllegalArgumentException();
		}

		switch (tempArgInt1) {
		case 0:
			jdoStateManager.providedStringField(this, argInt, this.modelid);
			break;
		case 1:
			jdoStateManager.providedStringField(this, argInt, this.nodeid);
			break;
		case 2:
			jdoStateManager.providedLongField(this, argInt, this.readcount);
			break;
		case 3:
			jdoStateManager.providedObjectField(this, argInt, this.updatedate);
			break;
		case 4:
			jdoStateManager.providedStringField(this, argInt, this.updatedby);
			break;
		case 5:
			jdoStateManager.providedLongField(this, argInt, this.updateid);
			break;
		case 6:
			jdoStateManager.providedStringField(this, argInt, this.updateopr);
			break;
		case 7:
			jdoStateManager.providedLongField(this, argInt, this.writecount);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Same order and failure behavior as jdoReplaceFields.
	 */
	public void jdoProvideFields(int[] argArrayInt) {
		// local variables
		int tempInt1;

		for (tempInt1 = 0; tempInt1 < argArrayInt.length; tempInt1++) {
			jdoProvideField(argArrayInt[tempInt1]);
		}
	}

	/**
	 * Copies raw values from another instance without consulting either StateManager, with the
	 * same numbering and range checks as jdoReplaceField.
	 */
	protected void jdoCopyField(TModelupdateinfo argTModelupdateinfo,
			int argInt) {
		// local variables
		int tempArgInt1;

		tempArgInt1 = argInt - jdoInheritedFieldCount;

		if (tempArgInt1 < 0) {
			throw new IllegalArgumentException();
		}

		switch (tempArgInt1) {
		case 0:
			this.modelid = argTModelupdateinfo.modelid;
			break;
		case 1:
			this.nodeid = argTModelupdateinfo.nodeid;
			break;
		case 2:
			this.readcount = argTModelupdateinfo.readcount;
			break;
		case 3:
			this.updatedate = argTModelupdateinfo.updatedate;
			break;
		case 4:
			this.updatedby = argTModelupdateinfo.updatedby;
			break;
		case 5:
			this.updateid = argTModelupdateinfo.updateid;
			break;
		case 6:
			this.updateopr = argTModelupdateinfo.updateopr;
			break;
		case 7:
			this.writecount = argTModelupdateinfo.writecount;
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * The argument must be a TModelupdateinfo, or the cast throws ClassCastException, and it must
	 * be managed by the very same StateManager as this object.
	 */
	public void jdoCopyFields(Object argObject, int[] argArrayInt) {
		// local variables
		TModelupdateinfo tempTModelupdateinfo1;
		int tempInt1;

		tempTModelupdateinfo1 = ((TModelupdateinfo) argObject);

		// Checked before the null test, so two unmanaged objects pass here and are then rejected
		// with IllegalStateException.
		if (tempTModelupdateinfo1.jdoStateManager != this.jdoStateManager) {
			throw new IllegalArgumentException();
		}

		if (this.jdoStateManager == null) {
			throw new IllegalStateException();
		}

		for (tempInt1 = 0; tempInt1 < argArrayInt.length; tempInt1++) {
			jdoCopyField(tempTModelupdateinfo1, argArrayInt[tempInt1]);
		}
	}

	/**
	 * This query and the status queries below return null or false for an unmanaged object instead
	 * of failing, and otherwise defer to the StateManager.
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

	public void jdoPreSerialize() {
		if (this.jdoStateManager == null) {
			return;
		}

		this.jdoStateManager.preSerialize(this);
	}

	public void jdoMakeDirty(String argString) {
		if (this.jdoStateManager == null) {
			return;
		}

		this.jdoStateManager.makeDirty(this, argString);
	}

	/**
	 * Refreshes jdoFlags from the StateManager, which decides whether the accessors bypass it from
	 * then on; an unmanaged object keeps its current flag.
	 */
	public void jdoReplaceFlags() {
		if (this.jdoStateManager == null) {
			return;
		}

		this.jdoFlags = this.jdoStateManager.replacingFlags(this);
	}

	/**
	 * Synchronized so that two threads cannot attach managers at once. An existing manager decides
	 * which manager is kept, through replacingStateManager. Only a first attachment is checked
	 * against SET_STATE_MANAGER, and only when a SecurityManager is installed.
	 */
	public synchronized void jdoReplaceStateManager(StateManager argStateManager) throws SecurityException {
		// local variables
		SecurityManager tempSecurityManager1;

		if (this.jdoStateManager != null) {
			this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, argStateManager);
		}
		else
		{
			tempSecurityManager1 = System.getSecurityManager();

			if (tempSecurityManager1 != null) {
				tempSecurityManager1.checkPermission(JDOPermission.SET_STATE_MANAGER);
			}

			this.jdoStateManager = argStateManager;
		}
	}

	/**
	 * Fills the id's updateid from the supplier using field number 5, the key's position in
	 * jdoFieldNames; the argument must be a TModelupdateinfoId.
	 */
	public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier argObjectIdFieldSupplier, Object argObject) {
		// local variables
		TModelupdateinfoId tempTModelupdateinfoId1;

		tempTModelupdateinfoId1 = ((TModelupdateinfoId) argObject);
		tempTModelupdateinfoId1.updateid = argObjectIdFieldSupplier.fetchLongField(5 + jdoInheritedFieldCount);
	}

	/**
	 * Copies this object's raw updateid into the given id without going through the StateManager.
	 */
	public void jdoCopyKeyFieldsToObjectId(Object argObject) {
		// local variables
		TModelupdateinfoId tempTModelupdateinfoId1;
		int tempInt1;

		tempTModelupdateinfoId1 = ((TModelupdateinfoId) argObject);
		tempInt1 = jdoInheritedFieldCount;
		tempTModelupdateinfoId1.updateid = this.updateid;
	}

	/**
	 * Reverse of the supplier variant: stores the id's updateid into the consumer as field 5.
	 */
	public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer argObjectIdFieldConsumer, Object argObject) {
		// local variables
		TModelupdateinfoId tempTModelupdateinfoId1;

		tempTModelupdateinfoId1 = ((TModelupdateinfoId) argObject);
		argObjectIdFieldConsumer.storeLongField(5 + jdoInheritedFieldCount, tempTModelupdateinfoId1.updateid);
	}

	/**
	 * Assigns the key directly; jdoNewInstance(sm, oid) relies on this before any mediated access.
	 */
	public void jdoCopyKeyFieldsFromObjectId(Object argObject) {
		this.updateid = ((TModelupdateinfoId) argObject).updateid;
	}

	/**
	 * Expects the decimal form produced by TModelupdateinfoId.toString, so "42" yields an id with
	 * updateid 42; any other text fails in Long.parseLong.
	 */
	public Object jdoNewObjectIdInstance(String argString) {
		return new TModelupdateinfoId(argString);
	}

	public Object jdoNewObjectIdInstance() {
		return new TModelupdateinfoId();
	}

	/**
	 * Read path shared by every non-key getter. It returns the field directly when jdoFlags is 0
	 * or below, or when no StateManager is attached. Otherwise it returns the field if the
	 * StateManager reports field 0 as loaded, and else returns whatever getStringField supplies,
	 * given the current value.
	 */
	private static final String jdoGetmodelid(TModelupdateinfo argTModelupdateinfo) {
		// local variables
		int tempArgInt1;
		String tempField1;

		if (argTModelupdateinfo.jdoFlags <= 0) {
			return argTModelupdateinfo.modelid;
		}

		if (argTModelupdateinfo.jdoStateManager == null) {
			return argTModelupdateinfo.modelid;
		}

		tempArgInt1 = jdoInheritedFieldCount + 0;

		if (argTModelupdateinfo.jdoStateManager.isLoaded(argTModelupdateinfo, tempArgInt1)) {
			return argTModelupdateinfo.modelid;
		}

		tempField1 = argTModelupdateinfo.jdoStateManager.getStringField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.modelid);

		return tempField1;
	}

	/**
	 * Write path shared by every non-key setter. It assigns directly when jdoFlags is exactly 0 or
	 * the object is unmanaged. Otherwise it gives the StateManager the field number, the old value
	 * and the new value, and leaves the field unchanged here. A negative flag therefore still
	 * routes writes through the StateManager while reads bypass it.
	 */
	private static final void jdoSetmodelid(TModelupdateinfo argTModelupdateinfo,
			String argString) {
		// local variables
		int tempArgInt1;

		if (argTModelupdateinfo.jdoFlags == 0) {
			argTModelupdateinfo.modelid = argString;
			return;
		}
		else if (argTModelupdateinfo.jdoStateManager == null) {
			argTModelupdateinfo.modelid = argString;
			return;
		}

		tempArgInt1 = jdoInheritedFieldCount + 0;

		argTModelupdateinfo.jdoStateManager.setStringField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.modelid, argString);
	}

	/**
	 * Same read path as jdoGetmodelid, for field number 1.
	 */
	private static final String jdoGetnodeid(TModelupdateinfo argTModelupdateinfo) {
		// local variables
		int tempArgInt1;
		String tempField1;

		if (argTModelupdateinfo.jdoFlags <= 0) {
			return argTModelupdateinfo.nodeid;
		}

		if (argTModelupdateinfo.jdoStateManager == null) {
			return argTModelupdateinfo.nodeid;
		}

		tempArgInt1 = jdoInheritedFieldCount + 1;

		if (argTModelupdateinfo.jdoStateManager.isLoaded(argTModelupdateinfo, tempArgInt1)) {
			return argTModelupdateinfo.nodeid;
		}

		tempField1 = argTModelupdateinfo.jdoStateManager.getStringField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.nodeid);

		return tempField1;
	}

	private static final void jdoSetnodeid(TModelupdateinfo argTModelupdateinfo,
			String argString) {
		// local variables
		int tempArgInt1;

		if (argTModelupdateinfo.jdoFlags == 0) {
			argTModelupdateinfo.nodeid = argString;
			return;
		}
		else if (argTModelupdateinfo.jdoStateManager == null) {
			argTModelupdateinfo.nodeid = argString;
			return;
		}

		tempArgInt1 = jdoInheritedFieldCount + 1;

		argTModelupdateinfo.jdoStateManager.setStringField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.nodeid, argString);
	}

	private static final long jdoGetreadcount(TModelupdateinfo argTModelupdateinfo) {
		// local variables
		int tempArgInt1;
		long tempField1;

		if (argTModelupdateinfo.jdoFlags <= 0) {
			return argTModelupdateinfo.readcount;
		}

		if (argTModelupdateinfo.jdoStateManager == null) {
			return argTModelupdateinfo.readcount;
		}

		tempArgInt1 = jdoInheritedFieldCount + 2;

		if (argTModelupdateinfo.jdoStateManager.isLoaded(argTModelupdateinfo, tempArgInt1)) {
			return argTModelupdateinfo.readcount;
		}

		tempField1 = argTModelupdateinfo.jdoStateManager.getLongField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.readcount);

		return tempField1;
	}

	private static final void jdoSetreadcount(TModelupdateinfo argTModelupdateinfo,
			long argLong) {
		// local variables
		int tempArgInt1;

		if (argTModelupdateinfo.jdoFlags == 0) {
			argTModelupdateinfo.readcount = argLong;
			return;
		}
		else if (argTModelupdateinfo.jdoStateManager == null) {
			argTModelupdateinfo.readcount = argLong;
			return;
		}

		tempArgInt1 = jdoInheritedFieldCount + 2;

		argTModelupdateinfo.jdoStateManager.setLongField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.readcount, argLong);
	}

	/**
	 * Date goes through the generic Object accessors, so the StateManager's result is cast back to
	 * Date.
	 */
	private static final Date jdoGetupdatedate(TModelupdateinfo argTModelupdateinfo) {
		// local variables
		int tempArgInt1;
		Date tempField1;

		if (argTModelupdateinfo.jdoFlags <= 0) {
			return argTModelupdateinfo.updatedate;
		}

		if (argTModelupdateinfo.jdoStateManager == null) {
			return argTModelupdateinfo.updatedate;
		}

		tempArgInt1 = jdoInheritedFieldCount + 3;

		if (argTModelupdateinfo.jdoStateManager.isLoaded(argTModelupdateinfo, tempArgInt1)) {
			return argTModelupdateinfo.updatedate;
		}

		tempField1 = ((Date) argTModelupdateinfo.jdoStateManager.getObjectField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.updatedate));

		return tempField1;
	}

	private static final void jdoSetupdatedate(TModelupdateinfo argTModelupdateinfo,
			Date argDate) {
		// local variables
		int tempArgInt1;

		if (argTModelupdateinfo.jdoFlags == 0) {
			argTModelupdateinfo.updatedate = argDate;
			return;
		}
		else if (argTModelupdateinfo.jdoStateManager == null) {
			argTModelupdateinfo.updatedate = argDate;
			return;
		}

		tempArgInt1 = jdoInheritedFieldCount + 3;

		argTModelupdateinfo.jdoStateManager.setObjectField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.updatedate, argDate);
	}

	private static final String jdoGetupdatedby(TModelupdateinfo argTModelupdateinfo) {
		// local variables
		int tempArgInt1;
		String tempField1;

		if (argTModelupdateinfo.jdoFlags <= 0) {
			return argTModelupdateinfo.updatedby;
		}

		if (argTModelupdateinfo.jdoStateManager == null) {
			return argTModelupdateinfo.updatedby;
		}

		tempArgInt1 = jdoInheritedFieldCount + 4;

		if (argTModelupdateinfo.jdoStateManager.isLoaded(argTModelupdateinfo, tempArgInt1)) {
			return argTModelupdateinfo.updatedby;
		}

		tempField1 = argTModelupdateinfo.jdoStateManager.getStringField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.updatedby);

		return tempField1;
	}

	private static final void jdoSetupdatedby(TModelupdateinfo argTModelupdateinfo,
			String argString) {
		// local variables
		int tempArgInt1;

		if (argTModelupdateinfo.jdoFlags == 0) {
			argTModelupdateinfo.updatedby = argString;
			return;
		}
		else if (argTModelupdateinfo.jdoStateManager == null) {
			argTModelupdateinfo.updatedby = argString;
			return;
		}

		tempArgInt1 = jdoInheritedFieldCount + 4;

		argTModelupdateinfo.jdoStateManager.setStringField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.updatedby, argString);
	}

	/**
	 * The key is read straight from the field even on a managed object, so no load is triggered
	 * for it.
	 */
	private static final long jdoGetupdateid(TModelupdateinfo argTModelupdateinfo) {
		return argTModelupdateinfo.updateid;
	}

	/**
	 * No jdoFlags check here: once a StateManager is attached, each key change goes to
	 * setLongField as field 5 and is not assigned here.
	 */
	private static final void jdoSetupdateid(TModelupdateinfo argTModelupdateinfo,
			long argLong) {
		// local variables
		int tempArgInt1;

		if (argTModelupdateinfo.jdoStateManager == null) {
			argTModelupdateinfo.updateid = argLong;
			return;
		}

		tempArgInt1 = jdoInheritedFieldCount + 5;

		argTModelupdateinfo.jdoStateManager.setLongField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.updateid, argLong);
	}

	/**
	 * Same read path as jdoGetmodelid, for field number 6.
	 */
	private static final String jdoGetupdateopr(TModelupdateinfo argTModelupdateinfo) {
		// local variables
		int tempArgInt1;
		String tempField1;

		if (argTModelupdateinfo.jdoFlags <= 0) {
			return argTModelupdateinfo.updateopr;
		}

		if (argTModelupdateinfo.jdoStateManager == null) {
			return argTModelupdateinfo.updateopr;
		}

		tempArgInt1 = jdoInheritedFieldCount + 6;

		if (argTModelupdateinfo.jdoStateManager.isLoaded(argTModelupdateinfo, tempArgInt1)) {
			return argTModelupdateinfo.updateopr;
		}

		tempField1 = argTModelupdateinfo.jdoStateManager.getStringField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.updateopr);

		return tempField1;
	}

	private static final void jdoSetupdateopr(TModelupdateinfo argTModelupdateinfo,
			String argString) {
		// local variables
		int tempArgInt1;

		if (argTModelupdateinfo.jdoFlags == 0) {
			argTModelupdateinfo.updateopr = argString;
			return;
		}
		else if (argTModelupdateinfo.jdoStateManager == null) {
			argTModelupdateinfo.updateopr = argString;
			return;
		}

		tempArgInt1 = jdoInheritedFieldCount + 6;

		argTModelupdateinfo.jdoStateManager.setStringField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.updateopr, argString);
	}

	/**
	 * Last managed field, number 7, with the same read path as jdoGetmodelid.
	 */
	private static final long jdoGetwritecount(TModelupdateinfo argTModelupdateinfo) {
		// local variables
		int tempArgInt1;
		long tempField1;

		if (argTModelupdateinfo.jdoFlags <= 0) {
			return argTModelupdateinfo.writecount;
		}

		if (argTModelupdateinfo.jdoStateManager == null) {
			return argTModelupdateinfo.writecount;
		}

		tempArgInt1 = jdoInheritedFieldCount + 7;

		if (argTModelupdateinfo.jdoStateManager.isLoaded(argTModelupdateinfo, tempArgInt1)) {
			return argTModelupdateinfo.writecount;
		}

		tempField1 = argTModelupdateinfo.jdoStateManager.getLongField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.writecount);

		return tempField1;
	}

	/**
	 * Same write path as jdoSetmodelid, for field number 7.
	 */
	private static final void jdoSetwritecount(TModelupdateinfo argTModelupdateinfo,
			long argLong) {
		// local variables
		int tempArgInt1;

		if (argTModelupdateinfo.jdoFlags == 0) {
			argTModelupdateinfo.writecount = argLong;
			return;
		}
		else if (argTModelupdateinfo.jdoStateManager == null) {
			argTModelupdateinfo.writecount = argLong;
			return;
		}

		tempArgInt1 = jdoInheritedFieldCount + 7;

		argTModelupdateinfo.jdoStateManager.setLongField(argTModelupdateinfo, tempArgInt1, argTModelupdateinfo.writecount, argLong);
	}
}
