/*
 * Maps one node record, keyed by the pair modelid and nodeid, onto a JDO PersistenceCapable
 * object. Public getters and setters forward to private static jdo accessors that either touch the
 * field directly or route the access through an attached StateManager. The static tables
 * jdoFieldNames, jdoFieldTypes and jdoFieldFlags list the 19 persistent fields in one fixed order,
 * and that index is shared by every switch in jdoReplaceField, jdoProvideField and jdoCopyField
 * and by every field-number argument passed to the state manager. Until a StateManager is bound
 * through jdoNewInstance or jdoReplaceStateManager, jdoStateManager is null and every accessor
 * reads and writes the plain field. Key values move to and from a TAdnodeId through the
 * jdoCopyKeyFields methods.
 */
package com.ads.axiom.datastore.db;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 * Persistent node entity whose identity is the modelid and nodeid pair and which links to one
 * TAdmodel, one TStatecode, one TTypecode and five sets of related records.
 */
public class TAdnode implements PersistenceCapable {

	/**
	 * Starts every collection as an empty HashSet, so a freshly built node never returns null from
	 * its set getters. This constructor is also run by the static initializer and by both
	 * jdoNewInstance methods.
	 */
	public TAdnode() {
		// The setters run here while jdoStateManager is still null, so each set is assigned
		// straight to its field without any state manager call.
		jdoSettAdnodeattachements(this, new HashSet<>());
		jdoSettAdnodeattributes(this, new HashSet<>());
		jdoSettAdnodegrouppermissions(this, new HashSet<>());
		jdoSettAdnoderelationships(this, new HashSet<>());
		jdoSettAdnodeuserpermissions(this, new HashSet<>());
	}

	/**
	 * Builds a node with both key fields already filled, so it can be turned into a TAdnodeId
	 * right away through jdoCopyKeyFieldsToObjectId.
	 */
	public TAdnode(String modelid, String nodeid) {
		jdoSettAdnodeattachements(this, new HashSet<>());
		jdoSettAdnodeattributes(this, new HashSet<>());
		jdoSettAdnodegrouppermissions(this, new HashSet<>());
		jdoSettAdnoderelationships(this, new HashSet<>());
		jdoSettAdnodeuserpermissions(this, new HashSet<>());
		// The key fields are written only after the collections; with no state manager attached
		// yet, both assignments go straight to the fields.
		jdoSetmodelid(this, modelid);
		jdoSetnodeid(this, nodeid);
	}

	/**
	 * Returns lockdate through the flag-checked accessor, which may ask the state manager to load
	 * the value when the field is not yet loaded.
	 */
	public Date getLockdate() {
		return this.jdoGetlockdate(this);
	}

	public void setLockdate(Date lockdate) {
		this.jdoSetlockdate(this, lockdate);
	}

	public String getLockedby() {
		return this.jdoGetlockedby(this);
	}

	public void setLockedby(String lockedby) {
		this.jdoSetlockedby(this, lockedby);
	}

	/**
	 * Reads the key field directly; jdoGetmodelid never consults the state manager, unlike the
	 * non-key string getters.
	 */
	public String getModelid() {
		return this.jdoGetmodelid(this);
	}

	/**
	 * On an attached object the change is reported to the state manager as field 2 rather than
	 * written here.
	 */
	public void setModelid(String modelid) {
		this.jdoSetmodelid(this, modelid);
	}

	public String getNodebackward() {
		return this.jdoGetnodebackward(this);
	}

	public void setNodebackward(String nodebackward) {
		this.jdoSetnodebackward(this, nodebackward);
	}

	public String getNodedescription() {
		return this.jdoGetnodedescription(this);
	}

	public void setNodedescription(String nodedescription) {
		this.jdoSetnodedescription(this, nodedescription);
	}

	public String getNodeforward() {
		return this.jdoGetnodeforward(this);
	}

	public void setNodeforward(String nodeforward) {
		this.jdoSetnodeforward(this, nodeforward);
	}

	/**
	 * Reads the key field directly, like getModelid; the value is field 6 in the metadata tables.
	 */
	public String getNodeid() {
		return this.jdoGetnodeid(this);
	}

	public void setNodeid(String nodeid) {
		this.jdoSetnodeid(this, nodeid);
	}

	public String getNodekey() {
		return this.jdoGetnodekey(this);
	}

	public void setNodekey(String nodekey) {
		this.jdoSetnodekey(this, nodekey);
	}

	public String getNodelabel() {
		return this.jdoGetnodelabel(this);
	}

	public void setNodelabel(String nodelabel) {
		this.jdoSetnodelabel(this, nodelabel);
	}

	public String getNodenote() {
		return this.jdoGetnodenote(this);
	}

	public void setNodenote(String nodenote) {
		this.jdoSetnodenote(this, nodenote);
	}

	public String getParentnodeid() {
		return this.jdoGetparentnodeid(this);
	}

	public void setParentnodeid(String parentnodeid) {
		this.jdoSetparentnodeid(this, parentnodeid);
	}

	/**
	 * Unlike the string getters, this reference getter has no flag check, so whenever a state
	 * manager is attached and the field is not loaded, the value comes from getObjectField.
	 */
	public TAdmodel getTAdmodel() {
		return this.jdoGettAdmodel(this);
	}

	public void setTAdmodel(TAdmodel admodel) {
		this.jdoSettAdmodel(this, admodel);
	}

	/**
	 * When no state manager is attached, this returns the field's own set object, so a caller
	 * adding to it changes this node's collection.
	 */
	public Set getTAdnodeattachements() {
		return this.jdoGettAdnodeattachements(this);
	}

	/**
	 * Replaces the whole set reference; passing null leaves the node with a null collection,
	 * because no empty default is substituted here.
	 */
	public void setTAdnodeattachements(Set tAdnodeattachements) {
		this.jdoSettAdnodeattachements(this, tAdnodeattachements);
	}

	public Set getTAdnodeattributes() {
		return this.jdoGettAdnodeattributes(this);
	}

	public void setTAdnodeattributes(Set tAdnodeattributes) {
		this.jdoSettAdnodeattributes(this, tAdnodeattributes);
	}

	public Set getTAdnodegrouppermissions() {
		return this.jdoGettAdnodegrouppermissions(this);
	}

	public void setTAdnodegrouppermissions(Set tAdnodegrouppermissions) {
		this.jdoSettAdnodegrouppermissions(this, tAdnodegrouppermissions);
	}

	public Set getTAdnoderelationships() {
		return this.jdoGettAdnoderelationships(this);
	}

	public void setTAdnoderelationships(Set tAdnoderelationships) {
		this.jdoSettAdnoderelationships(this, tAdnoderelationships);
	}

	public Set getTAdnodeuserpermissions() {
		return this.jdoGettAdnodeuserpermissions(this);
	}

	public void setTAdnodeuserpermissions(Set tAdnodeuserpermissions) {
		this.jdoSettAdnodeuserpermissions(this, tAdnodeuserpermissions);
	}

	public TStatecode getTStatecode() {
		return this.jdoGettStatecode(this);
	}

	/**
	 * Replaces the state code reference; on an attached object the old and new references go to
	 * the state manager as field 17.
	 */
	public void setTStatecode(TStatecode statecode) {

		this.jdoSettStatecode(this, statecode);
	}

	public TTypecode getTTypecode() {
		return this.jdoGettTypecode(this);
	}

	/**
	 * Replaces the type code reference; on an attached object the old and new references go to the
	 * state manager as field 18.
	 */
	public void setTTypecode(TTypecode typecode) {

		this.jdoSettTypecode(this, typecode);
	}

	/**
	 * Field 0 in the metadata tables; its position must match jdoFieldNames, jdoFieldTypes,
	 * jdoFieldFlags and every switch case numbered 0.
	 */
	private Date lockdate;

	private String lockedby;

	/**
	 * Field 2 and the first half of the primary key; jdoCopyKeyFieldsToObjectId and
	 * jdoCopyKeyFieldsFromObjectId use this number.
	 */
	private String modelid;

	private String nodebackward;

	private String nodedescription;

	private String nodeforward;

	/**
	 * Field 6 and the second half of the primary key, copied together with modelid to and from
	 * TAdnodeId.
	 */
	private String nodeid;

	private String nodekey;

	private String nodelabel;

	private String nodenote;

	private String parentnodeid;

	/**
	 * Field 11; fields 11 to 18 are references or sets and are accessed without the jdoFlags check
	 * used for fields 0 to 10.
	 */
	private TAdmodel tAdmodel;

	/**
	 * Fields 12 to 16 are raw Sets; their element types are not stated in this class.
	 */
	private Set tAdnodeattachements;

	private Set tAdnodeattributes;

	private Set tAdnodegrouppermissions;

	private Set tAdnoderelationships;

	private Set tAdnodeuserpermissions;

	private TStatecode tStatecode;

	private TTypecode tTypecode;

	/**
	 * Count of persistent fields defined by superclasses; with no persistent superclass it is 0,
	 * so every absolute field number equals the local switch index, for example absolute field 6
	 * maps to case 6, nodeid.
	 */
	private static int jdoInheritedFieldCount = 0;

	/**
	 * Field names in field-number order; its 19 entries must stay aligned with jdoFieldTypes,
	 * jdoFieldFlags and jdoGetManagedFieldCount.
	 */
	private static String[] jdoFieldNames = { "lockdate", "lockedby", "modelid",
			"nodebackward", "nodedescription", "nodeforward", "nodeid",
			"nodekey", "nodelabel", "nodenote", "parentnodeid", "tAdmodel",
			"tAdnodeattachements", "tAdnodeattributes",
			"tAdnodegrouppermissions", "tAdnoderelationships",
			"tAdnodeuserpermissions", "tStatecode", "tTypecode" };

	/**
	 * Declared type of each field, in the same order as jdoFieldNames; each entry reuses a cached
	 * class$ value or loads it through loadClass on first use.
	 */
	private static Class[] jdoFieldTypes = {
			(TAdnode.class$java$util$Date != null ? TAdnode.class$java$util$Date
					: (TAdnode.class$java$util$Date = TAdnode
							.loadClass("java.util.Date"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$java$lang$String != null ? TAdnode.class$java$lang$String
					: (TAdnode.class$java$lang$String = TAdnode
							.loadClass("java.lang.String"))),
			(TAdnode.class$com$ads$axiom$datastore$db$TAdmodel != null ? TAdnode.class$com$ads$axiom$datastore$db$TAdmodel
					: (TAdnode.class$com$ads$axiom$datastore$db$TAdmodel = TAdnode
							.loadClass("com.ads.axiom.datastore.db.TAdmodel"))),
			(TAdnode.class$java$util$Set != null ? TAdnode.class$java$util$Set
					: (TAdnode.class$java$util$Set = TAdnode
							.loadClass("java.util.Set"))),
			(TAdnode.class$java$util$Set != null ? TAdnode.class$java$util$Set
					: (TAdnode.class$java$util$Set = TAdnode
							.loadClass("java.util.Set"))),
			(TAdnode.class$java$util$Set != null ? TAdnode.class$java$util$Set
					: (TAdnode.class$java$util$Set = TAdnode
							.loadClass("java.util.Set"))),
			(TAdnode.class$java$util$Set != null ? TAdnode.class$java$util$Set
					: (TAdnode.class$java$util$Set = TAdnode
							.loadClass("java.util.Set"))),
			(TAdnode.class$java$util$Set != null ? TAdnode.class$java$util$Set
					: (TAdnode.class$java$util$Set = TAdnode
							.loadClass("java.util.Set"))),
			(TAdnode.class$com$ads$axiom$datastore$db$TStatecode != null ? TAdnode.class$com$ads$axiom$datastore$db$TStatecode
					: (TAdnode.class$com$ads$axiom$datastore$db$TStatecode = TAdnode
							.loadClass("com.ads.axiom.datastore.db.TStatecode"))),
			(TAdnode.class$com$ads$axiom$datastore$db$TTypecode != null ? TAdnode.class$com$ads$axiom$datastore$db$TTypecode
					: (TAdnode.class$com$ads$axiom$datastore$db$TTypecode = TAdnode
							.loadClass("com.ads.axiom.datastore.db.TTypecode"))) };

	/**
	 * One flag byte per field, in field-number order; this class only hands the array to
	 * JDOImplHelper.registerClass and never reads it itself.
	 */
	private static byte[] jdoFieldFlags = { 21, 21, 24, 21, 21, 21, 24, 21,
			21, 21, 21, 10, 10, 10, 10, 10, 10, 10, 10 };

	/**
	 * Null because TAdnode has no persistent superclass; passed to registerClass together with the
	 * field tables.
	 */
	private static Class jdoPersistenceCapableSuperclass = null;

	/**
	 * The manager that tracks this instance's persistent state; while it is null every accessor
	 * works on plain fields. Being transient, it is skipped by Java serialization.
	 */
	protected transient StateManager jdoStateManager;

	/**
	 * Consulted by the non-key string and date accessors before touching the state manager;
	 * jdoNewInstance sets it to 1 and jdoReplaceFlags can overwrite it from the manager.
	 */
	protected transient byte jdoFlags;

	/**
	 * Lazily filled class caches used by jdoFieldTypes and the static initializer; since these
	 * declarations carry no initializer, values cached during jdoFieldTypes' initialization are
	 * not reset afterwards.
	 */
	static Class class$java$lang$String;

	static Class class$java$util$Date;

	static Class class$java$util$Set;

	static Class class$com$ads$axiom$datastore$db$TAdmodel;

	static Class class$com$ads$axiom$datastore$db$TStatecode;

	static Class class$com$ads$axiom$datastore$db$TTypecode;

	/**
	 * Holds this class's own Class object once the static initializer has resolved it.
	 */
	static Class class$com$ads$axiom$datastore$db$TAdnode;

	// Registers the persistent field metadata of this class with the JDO implementation
	static {
		// Runs after the field tables above are initialized, because static initializers execute
		// in textual order; the sample instance is built with no state manager, so its constructor
		// only fills plain fields.
		JDOImplHelper.registerClass(
				TAdnode.class$com$ads$axiom$datastore$db$TAdnode != null ? TAdnode.class$com$ads$axiom$datastore$db$TAdnode
						: (TAdnode.class$com$ads$axiom$datastore$db$TAdnode = TAdnode
								.loadClass("com.ads.axiom.datastore.db.TAdnode")),
				jdoFieldNames, jdoFieldTypes, jdoFieldFlags,
				jdoPersistenceCapableSuperclass, new TAdnode());
	}

	/**
	 * Resolves a class by name for the class caches, turning a checked ClassNotFoundException into
	 * an unchecked NoClassDefFoundError so it can be used inside static field initializers.
	 */
	static Class loadClass(java.lang.String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Creates a managed instance whose key fields come from the given object id, which must be a
	 * TAdnodeId or the cast in jdoCopyKeyFieldsFromObjectId throws ClassCastException.
	 */
	public PersistenceCapable jdoNewInstance(StateManager paramStateManager,
			Object paramObject) {
		// The constructor runs before the state manager is set, so the empty sets it creates are
		// plain field assignments.
		TAdnode localTAdnode = new TAdnode();
		localTAdnode.jdoStateManager = paramStateManager;
		// Setting the flag to 1 makes the flag-checked getters and setters go on to the state
		// manager instead of returning early.
		localTAdnode.jdoFlags = 1;
		// Key fields are written directly to the fields here, bypassing the setters and therefore
		// the state manager just attached.
		localTAdnode.jdoCopyKeyFieldsFromObjectId(paramObject);
		return localTAdnode;
	}

	/**
	 * Same as the other factory but leaves modelid and nodeid null, since no object id is
	 * supplied.
	 */
	public PersistenceCapable jdoNewInstance(StateManager paramStateManager) {
		TAdnode localTAdnode = new TAdnode();
		localTAdnode.jdoStateManager = paramStateManager;
		localTAdnode.jdoFlags = 1;
		return localTAdnode;
	}

	/**
	 * Must equal the number of entries in jdoFieldNames, which is 19.
	 */
	protected static int jdoGetManagedFieldCount() {
		return 19;
	}

	/**
	 * Pulls a new value for one field from the state manager and stores it straight into the
	 * field; requires a non-null jdoStateManager, otherwise the call throws NullPointerException.
	 */
	public void jdoReplaceField(int paramInt) {
		// Turns the absolute field number into a local index; with no inherited fields the two are
		// equal.
		int i = paramInt - jdoInheritedFieldCount;

		// Each case returns immediately; any index outside 0 to 18 falls out of the switch and
		// reaches the IllegalArgumentException.
		switch (i) {
		case 0:
			this.lockdate = ((Date) this.jdoStateManager.replacingObjectField(
					this, paramInt));return;
		case 1:
			this.lockedby = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 2:
			this.modelid = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 3:
			this.nodebackward = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 4:
			this.nodedescription = this.jdoStateManager.replacingStringField(
					this, paramInt);return;
		case 5:
			this.nodeforward = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 6:
			this.nodeid = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 7:
			this.nodekey = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 8:
			this.nodelabel = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 9:
			this.nodenote = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 10:
			this.parentnodeid = this.jdoStateManager.replacingStringField(this,
					paramInt);return;
		case 11:
			this.tAdmodel = ((TAdmodel) this.jdoStateManager
					.replacingObjectField(this, paramInt));return;
		case 12:
			this.tAdnodeattachements = ((Set) this.jdoStateManager
					.replacingObjectField(this, paramInt));return;
		case 13:
			this.tAdnodeattributes = ((Set) this.jdoStateManager
					.replacingObjectField(this, paramInt));return;
		case 14:
			this.tAdnodegrouppermissions = ((Set) this.jdoStateManager
					.replacingObjectField(this, paramInt));return;
		case 15:
			this.tAdnoderelationships = ((Set) this.jdoStateManager
					.replacingObjectField(this, paramInt));return;
		case 16:
			this.tAdnodeuserpermissions = ((Set) this.jdoStateManager
					.replacingObjectField(this, paramInt));return;
		case 17:
			this.tStatecode = ((TStatecode) this.jdoStateManager
					.replacingObjectField(this, paramInt));return;
		case 18:
			this.tTypecode = ((TTypecode) this.jdoStateManager
					.replacingObjectField(this, paramInt));return;
		}throw new IllegalArgumentException();
	}

	/**
	 * Replaces the listed fields one at a time in array order; an invalid number stops the loop
	 * with IllegalArgumentException after the earlier fields have already been replaced.
	 */
	public void jdoReplaceFields(int[] paramArrayOfInt) {
		for (int i = 0; i < paramArrayOfInt.length; ++i)
			jdoReplaceField(paramArrayOfInt[i]);
	}

	/**
	 * The reverse of jdoReplaceField: hands the current value of one field to the state manager
	 * using the typed provided method that matches the field's declared type.
	 */
	public void jdoProvideField(int paramInt) {
		int i = paramInt - jdoInheritedFieldCount;

		switch (i) {
		case 0:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.lockdate);
			break;
		case 1:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.lockedby);
			break;
		case 2:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.modelid);
			break;
		case 3:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.nodebackward);
			break;
		case 4:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.nodedescription);
			break;
		case 5:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.nodeforward);
			break;
		case 6:
			this.jdoStateManager
					.providedStringField(this, paramInt, this.nodeid);
			break;
		case 7:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.nodekey);
			break;
		case 8:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.nodelabel);
			break;
		case 9:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.nodenote);
			break;
		case 10:
			this.jdoStateManager.providedStringField(this, paramInt,
					this.parentnodeid);
			break;
		case 11:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.tAdmodel);
			break;
		case 12:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.tAdnodeattachements);
			break;
		case 13:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.tAdnodeattributes);
			break;
		case 14:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.tAdnodegrouppermissions);
			break;
		case 15:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.tAdnoderelationships);
			break;
		case 16:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.tAdnodeuserpermissions);
			break;
		case 17:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.tStatecode);
			break;
		case 18:
			this.jdoStateManager.providedObjectField(this, paramInt,
					this.tTypecode);
			break;
		// Field numbers outside 0 to 18 are rejected instead of silently ignored.
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Provides each listed field in array order; an invalid number aborts the loop partway
	 * through.
	 */
	public void jdoProvideFields(int[] paramArrayOfInt) {
		for (int i = 0; i < paramArrayOfInt.length; ++i)
			jdoProvideField(paramArrayOfInt[i]);
	}

	/**
	 * Copies one field by reference from another node, so after copying a set field both nodes
	 * point at the same set object.
	 */
	protected void jdoCopyField(TAdnode paramTAdnode, int paramInt) {
		int i = paramInt - jdoInheritedFieldCount;

		switch (i) {
		case 0:
			this.lockdate = paramTAdnode.lockdate;
			break;
		case 1:
			this.lockedby = paramTAdnode.lockedby;
			break;
		case 2:
			this.modelid = paramTAdnode.modelid;
			break;
		case 3:
			this.nodebackward = paramTAdnode.nodebackward;
			break;
		case 4:
			this.nodedescription = paramTAdnode.nodedescription;
			break;
		case 5:
			this.nodeforward = paramTAdnode.nodeforward;
			break;
		case 6:
			this.nodeid = paramTAdnode.nodeid;
			break;
		case 7:
			this.nodekey = paramTAdnode.nodekey;
			break;
		case 8:
			this.nodelabel = paramTAdnode.nodelabel;
			break;
		case 9:
			this.nodenote = paramTAdnode.nodenote;
			break;
		case 10:
			this.parentnodeid = paramTAdnode.parentnodeid;
			break;
		case 11:
			this.tAdmodel = paramTAdnode.tAdmodel;
			break;
		case 12:
			this.tAdnodeattachements = paramTAdnode.tAdnodeattachements;
			break;
		case 13:
			this.tAdnodeattributes = paramTAdnode.tAdnodeattributes;
			break;
		case 14:
			this.tAdnodegrouppermissions = paramTAdnode.tAdnodegrouppermissions;
			break;
		case 15:
			this.tAdnoderelationships = paramTAdnode.tAdnoderelationships;
			break;
		case 16:
			this.tAdnodeuserpermissions = paramTAdnode.tAdnodeuserpermissions;
			break;
		case 17:
			this.tStatecode = paramTAdnode.tStatecode;
			break;
		case 18:
			this.tTypecode = paramTAdnode.tTypecode;
			break;
		// Any number outside 0 to 18 throws, leaving fields copied by earlier calls in place.
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Copies the listed fields from another TAdnode; a non-TAdnode argument fails the cast with
	 * ClassCastException before any check runs.
	 */
	public void jdoCopyFields(Object paramObject, int[] paramArrayOfInt) {
		TAdnode localTAdnode = (TAdnode) paramObject;
		// Both objects must share the same state manager; if only one has a manager this throws
		// IllegalArgumentException.
		if (localTAdnode.jdoStateManager != this.jdoStateManager)
			throw new IllegalArgumentException();
		// Reached only when both managers are equal; if both are null this throws
		// IllegalStateException instead.
		if (this.jdoStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < paramArrayOfInt.length; ++i)
			jdoCopyField(localTAdnode, paramArrayOfInt[i]);
	}

	/**
	 * Returns null for a detached or transient object; otherwise the state manager supplies the
	 * persistence manager.
	 */
	public PersistenceManager jdoGetPersistenceManager() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getPersistenceManager(this);
	}

	/**
	 * Returns null when no state manager is attached; otherwise the id comes from the manager.
	 */
	public Object jdoGetObjectId() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getObjectId(this);
	}

	/**
	 * Same null rule as jdoGetObjectId, but asks the manager for the transactional id.
	 */
	public Object jdoGetTransactionalObjectId() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getTransactionalObjectId(this);
	}

	/**
	 * A detached object reports false here and in the other status queries below; only an attached
	 * manager can report true.
	 */
	public boolean jdoIsDeleted() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isDeleted(this);
	}

	/**
	 * Without a state manager no change is tracked, so the object never reports itself dirty.
	 */
	public boolean jdoIsDirty() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isDirty(this);
	}

	public boolean jdoIsNew() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isNew(this);
	}

	public boolean jdoIsPersistent() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isPersistent(this);
	}

	public boolean jdoIsTransactional() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isTransactional(this);
	}

	/**
	 * Lets the state manager prepare the object before Java serialization; does nothing when
	 * detached.
	 */
	public void jdoPreSerialize() {
		if (this.jdoStateManager == null)
			return;
		this.jdoStateManager.preSerialize(this);
	}

	/**
	 * Marks the named field as changed through the state manager; the call is ignored when no
	 * manager is attached.
	 */
	public void jdoMakeDirty(String paramString) {
		if (this.jdoStateManager == null)
			return;
		this.jdoStateManager.makeDirty(this, paramString);
	}

	/**
	 * Refreshes jdoFlags from the state manager, which changes whether the flag-checked accessors
	 * take their early return.
	 */
	public void jdoReplaceFlags() {
		if (this.jdoStateManager == null)
			return;
		this.jdoFlags = this.jdoStateManager.replacingFlags(this);
	}

	/**
	 * Synchronized so two threads cannot both see a null manager and install different ones.
	 */
	public synchronized void jdoReplaceStateManager(StateManager paramStateManager) throws SecurityException {
		// When a manager is already attached it decides what the new manager will be, and its
		// answer is stored.
		if (this.jdoStateManager != null) {
			this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, paramStateManager);
			return;
		}
		// Only the first attachment is checked against the security manager, and only when one is
		// installed; a failed check throws SecurityException and leaves the field null.
		SecurityManager localSecurityManager = System.getSecurityManager();
		if (localSecurityManager != null)
			localSecurityManager.checkPermission(JDOPermission.SET_STATE_MANAGER);
		this.jdoStateManager = paramStateManager;
	}

	/**
	 * Fills a TAdnodeId from a supplier by field number; the argument must be a TAdnodeId or the
	 * cast throws ClassCastException.
	 */
	public void jdoCopyKeyFieldsToObjectId(
			PersistenceCapable.ObjectIdFieldSupplier paramObjectIdFieldSupplier,
			Object paramObject) {
		TAdnodeId localTAdnodeId = (TAdnodeId) paramObject;
		int i = jdoInheritedFieldCount;
		// Field numbers 2 and 6 are the positions of modelid and nodeid in jdoFieldNames, offset
		// by jdoInheritedFieldCount.
		localTAdnodeId.modelid = paramObjectIdFieldSupplier
				.fetchStringField(2 + i);
		localTAdnodeId.nodeid = paramObjectIdFieldSupplier
				.fetchStringField(6 + i);
	}

	/**
	 * Copies the key values from this object's fields into the given TAdnodeId, without going
	 * through the state manager.
	 */
	public void jdoCopyKeyFieldsToObjectId(Object paramObject) {
		TAdnodeId localTAdnodeId = (TAdnodeId) paramObject;
		int i = jdoInheritedFieldCount;
		localTAdnodeId.modelid = this.modelid;
		localTAdnodeId.nodeid = this.nodeid;
	}

	/**
	 * The reverse of the supplier version: sends the two key values from a TAdnodeId to the
	 * consumer as string fields 2 and 6.
	 */
	public void jdoCopyKeyFieldsFromObjectId(
			PersistenceCapable.ObjectIdFieldConsumer paramObjectIdFieldConsumer,
			Object paramObject) {
		TAdnodeId localTAdnodeId = (TAdnodeId) paramObject;
		int i = jdoInheritedFieldCount;
		paramObjectIdFieldConsumer.storeStringField(2 + i, localTAdnodeId.modelid);
		paramObjectIdFieldConsumer.storeStringField(6 + i, localTAdnodeId.nodeid);
	}

	/**
	 * Writes the key fields directly, bypassing the setters; jdoNewInstance relies on this to seed
	 * a new managed instance.
	 */
	public void jdoCopyKeyFieldsFromObjectId(Object paramObject) {
		TAdnodeId localTAdnodeId = (TAdnodeId) paramObject;
		this.modelid = localTAdnodeId.modelid;
		this.nodeid = localTAdnodeId.nodeid;
	}

	/**
	 * Builds an id from its string form; how the string is split into key values is decided by
	 * TAdnodeId.
	 */
	public Object jdoNewObjectIdInstance(String paramString) {
		return new TAdnodeId(paramString);
	}

	public Object jdoNewObjectIdInstance() {
		return new TAdnodeId();
	}

	/**
	 * Getter pattern for fields 0 to 10, except the key fields: the plain field is returned when
	 * the flag is zero or below, when no manager is attached, or when the manager says the field
	 * is loaded.
	 */
	private static final Date jdoGetlockdate(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.lockdate;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.lockdate;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 0))
			return paramTAdnode.lockdate;
		// Only an unloaded field on a managed object reaches here; the manager receives the
		// current field value and its return value is what the caller gets.
		return ((Date) localStateManager
				.getObjectField(paramTAdnode, jdoInheritedFieldCount + 0,
						paramTAdnode.lockdate));
	}

	/**
	 * Setter pattern for the same fields: the value is assigned directly only when jdoFlags is
	 * exactly 0 or no manager is attached, whereas the getter also takes its early return for
	 * negative flags.
	 */
	private static final void jdoSetlockdate(TAdnode paramTAdnode,
			Date paramDate) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.lockdate = paramDate;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.lockdate = paramDate;
			return;
		}
		// On this path the field is not assigned by this method; the old and new values are handed
		// to the state manager as field 0.
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 0,
				paramTAdnode.lockdate, paramDate);
	}

	/**
	 * Same three early returns as jdoGetlockdate, for field 1, using getStringField instead of
	 * getObjectField.
	 */
	private static final String jdoGetlockedby(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.lockedby;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.lockedby;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 1))
			return paramTAdnode.lockedby;
		return ((String) localStateManager.getStringField(paramTAdnode,
				jdoInheritedFieldCount + 1, paramTAdnode.lockedby));
	}

	/**
	 * Field 1 setter; on a managed object with non-zero flags the value goes to setStringField and
	 * the field itself is left untouched here.
	 */
	private static final void jdoSetlockedby(TAdnode paramTAdnode,
			String paramString) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.lockedby = paramString;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.lockedby = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode,
				jdoInheritedFieldCount + 1, paramTAdnode.lockedby, paramString);
	}

	/**
	 * Key fields skip both the flag check and the loaded check, so this always returns whatever
	 * the field holds.
	 */
	private static final String jdoGetmodelid(TAdnode paramTAdnode) {
		return paramTAdnode.modelid;
	}

	/**
	 * Key field setter: there is no flag check, so any attached manager, whatever jdoFlags holds,
	 * receives the change as field 2.
	 */
	private static final void jdoSetmodelid(TAdnode paramTAdnode,
			String paramString) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.modelid = paramString;
			return;
		}
		// The field keeps its old value here; both the previous and the new key value are passed
		// to the manager.
		localStateManager.setStringField(paramTAdnode, jdoInheritedFieldCount + 2,
				paramTAdnode.modelid, paramString);
	}

	/**
	 * Field 3 getter, following the same pattern as jdoGetlockedby.
	 */
	private static final String jdoGetnodebackward(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.nodebackward;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.nodebackward;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 3))
			return paramTAdnode.nodebackward;
		return ((String) localStateManager.getStringField(paramTAdnode,
				jdoInheritedFieldCount + 3, paramTAdnode.nodebackward));
	}

	private static final void jdoSetnodebackward(TAdnode paramTAdnode,
			String paramString) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.nodebackward = paramString;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.nodebackward = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode,
				jdoInheritedFieldCount + 3, paramTAdnode.nodebackward, paramString);
	}

	/**
	 * Field 4 getter; a value not yet loaded is fetched through getStringField.
	 */
	private static final String jdoGetnodedescription(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.nodedescription;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.nodedescription;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 4))
			return paramTAdnode.nodedescription;
		return ((String) localStateManager.getStringField(paramTAdnode,
				jdoInheritedFieldCount + 4, paramTAdnode.nodedescription));
	}

	private static final void jdoSetnodedescription(TAdnode paramTAdnode,
			String paramString) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.nodedescription = paramString;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.nodedescription = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode,
				jdoInheritedFieldCount + 4, paramTAdnode.nodedescription,
				paramString);
	}

	/**
	 * Field 5 getter with the same early-return rules as the other non-key strings.
	 */
	private static final String jdoGetnodeforward(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.nodeforward;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.nodeforward;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 5))
			return paramTAdnode.nodeforward;
		return ((String) localStateManager.getStringField(paramTAdnode,
				jdoInheritedFieldCount + 5, paramTAdnode.nodeforward));
	}

	private static final void jdoSetnodeforward(TAdnode paramTAdnode,
			String paramString) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.nodeforward = paramString;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.nodeforward = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode,
				jdoInheritedFieldCount + 5, paramTAdnode.nodeforward, paramString);
	}

	/**
	 * Second key field; like modelid it is returned directly with no state manager involvement.
	 */
	private static final String jdoGetnodeid(TAdnode paramTAdnode) {
		return paramTAdnode.nodeid;
	}

	/**
	 * Second key setter; an attached manager receives the change as field 6 regardless of
	 * jdoFlags.
	 */
	private static final void jdoSetnodeid(TAdnode paramTAdnode, String paramString) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.nodeid = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode, jdoInheritedFieldCount + 6,
				paramTAdnode.nodeid, paramString);
	}

	/**
	 * Field 7 getter with the usual flag, manager and loaded checks.
	 */
	private static final String jdoGetnodekey(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.nodekey;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.nodekey;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 7))
			return paramTAdnode.nodekey;
		return ((String) localStateManager.getStringField(paramTAdnode,
				jdoInheritedFieldCount + 7, paramTAdnode.nodekey));
	}

	private static final void jdoSetnodekey(TAdnode paramTAdnode, String paramString) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.nodekey = paramString;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.nodekey = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode, jdoInheritedFieldCount + 7,
				paramTAdnode.nodekey, paramString);
	}

	/**
	 * Field 8 getter with the usual flag, manager and loaded checks.
	 */
	private static final String jdoGetnodelabel(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.nodelabel;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.nodelabel;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 8))
			return paramTAdnode.nodelabel;
		return ((String) localStateManager.getStringField(paramTAdnode,
				jdoInheritedFieldCount + 8, paramTAdnode.nodelabel));
	}

	private static final void jdoSetnodelabel(TAdnode paramTAdnode, String paramString) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.nodelabel = paramString;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.nodelabel = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode,
				jdoInheritedFieldCount + 8, paramTAdnode.nodelabel, paramString);
	}

	/**
	 * Field 9 getter with the usual flag, manager and loaded checks.
	 */
	private static final String jdoGetnodenote(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.nodenote;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.nodenote;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 9))
			return paramTAdnode.nodenote;
		return ((String) localStateManager.getStringField(paramTAdnode,
				jdoInheritedFieldCount + 9, paramTAdnode.nodenote));
	}

	private static final void jdoSetnodenote(TAdnode paramTAdnode, String paramString) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.nodenote = paramString;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.nodenote = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode,
				jdoInheritedFieldCount + 9, paramTAdnode.nodenote, paramString);
	}

	/**
	 * Field 10 getter, the last of the flag-checked strings; the reference and set fields that
	 * follow have no flag check.
	 */
	private static final String jdoGetparentnodeid(TAdnode paramTAdnode) {
		if (paramTAdnode.jdoFlags <= 0)
			return paramTAdnode.parentnodeid;
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.parentnodeid;
		if (localStateManager
				.isLoaded(paramTAdnode, jdoInheritedFieldCount + 10))
			return paramTAdnode.parentnodeid;
		return ((String) localStateManager.getStringField(paramTAdnode,
				jdoInheritedFieldCount + 10, paramTAdnode.parentnodeid));
	}

	private static final void jdoSetparentnodeid(TAdnode paramTAdnode,
			String paramString) {
		if (paramTAdnode.jdoFlags == 0) {
			paramTAdnode.parentnodeid = paramString;
			return;
		}
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.parentnodeid = paramString;
			return;
		}
		localStateManager.setStringField(paramTAdnode,
				jdoInheritedFieldCount + 10, paramTAdnode.parentnodeid,
				paramString);
	}

	/**
	 * Reference getter pattern for fields 11 to 18: the plain field is returned when no manager is
	 * attached or the field is loaded, and jdoFlags is never consulted.
	 */
	private static final TAdmodel jdoGettAdmodel(TAdnode paramTAdnode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.tAdmodel;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 11))
			return paramTAdnode.tAdmodel;
		return ((TAdmodel) localStateManager.getObjectField(paramTAdnode,
				jdoInheritedFieldCount + 11, paramTAdnode.tAdmodel));
	}

	/**
	 * Reference setter pattern: assigns directly only when detached; otherwise the manager
	 * receives old and new values as field 11 whatever jdoFlags holds.
	 */
	private static final void jdoSettAdmodel(TAdnode paramTAdnode,
			TAdmodel paramTAdmodel) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.tAdmodel = paramTAdmodel;
			return;
		}
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 11,
				paramTAdnode.tAdmodel, paramTAdmodel);
	}

	/**
	 * Field 12 getter; when the set is not yet loaded, the manager's getObjectField supplies it.
	 */
	private static final Set jdoGettAdnodeattachements(TAdnode paramTAdnode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.tAdnodeattachements;
		if (localStateManager
				.isLoaded(paramTAdnode, jdoInheritedFieldCount + 12))
			return paramTAdnode.tAdnodeattachements;
		return ((Set) localStateManager.getObjectField(paramTAdnode,
				jdoInheritedFieldCount + 12, paramTAdnode.tAdnodeattachements));
	}

	/**
	 * Field 12 setter, used by both constructors while no manager is attached, which is why new
	 * nodes start with an empty set.
	 */
	private static final void jdoSettAdnodeattachements(TAdnode paramTAdnode,
			Set paramSet) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.tAdnodeattachements = paramSet;
			return;
		}
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 12,
				paramTAdnode.tAdnodeattachements, paramSet);
	}

	/**
	 * Field 13 getter following the reference getter pattern.
	 */
	private static final Set jdoGettAdnodeattributes(TAdnode paramTAdnode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.tAdnodeattributes;
		if (localStateManager
				.isLoaded(paramTAdnode, jdoInheritedFieldCount + 13))
			return paramTAdnode.tAdnodeattributes;
		return ((Set) localStateManager.getObjectField(paramTAdnode,
				jdoInheritedFieldCount + 13, paramTAdnode.tAdnodeattributes));
	}

	private static final void jdoSettAdnodeattributes(TAdnode paramTAdnode,
			Set paramSet) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.tAdnodeattributes = paramSet;
			return;
		}
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 13,
				paramTAdnode.tAdnodeattributes, paramSet);
	}

	/**
	 * Field 14 getter following the reference getter pattern.
	 */
	private static final Set jdoGettAdnodegrouppermissions(TAdnode paramTAdnode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.tAdnodegrouppermissions;
		if (localStateManager
				.isLoaded(paramTAdnode, jdoInheritedFieldCount + 14))
			return paramTAdnode.tAdnodegrouppermissions;
		return ((Set) localStateManager.getObjectField(paramTAdnode,
				jdoInheritedFieldCount + 14,
				paramTAdnode.tAdnodegrouppermissions));
	}

	private static final void jdoSettAdnodegrouppermissions(TAdnode paramTAdnode,
			Set paramSet) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.tAdnodegrouppermissions = paramSet;
			return;
		}
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 14,
				paramTAdnode.tAdnodegrouppermissions, paramSet);
	}

	/**
	 * Field 15 getter following the reference getter pattern.
	 */
	private static final Set jdoGettAdnoderelationships(TAdnode paramTAdnode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.tAdnoderelationships;
		if (localStateManager
				.isLoaded(paramTAdnode, jdoInheritedFieldCount + 15))
			return paramTAdnode.tAdnoderelationships;
		return ((Set) localStateManager.getObjectField(paramTAdnode,
				jdoInheritedFieldCount + 15, paramTAdnode.tAdnoderelationships));
	}

	private static final void jdoSettAdnoderelationships(TAdnode paramTAdnode,
			Set paramSet) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.tAdnoderelationships = paramSet;
			return;
		}
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 15,
				paramTAdnode.tAdnoderelationships, paramSet);
	}

	/**
	 * Field 16 getter following the reference getter pattern.
	 */
	private static final Set jdoGettAdnodeuserpermissions(TAdnode paramTAdnode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.tAdnodeuserpermissions;
		if (localStateManager
				.isLoaded(paramTAdnode, jdoInheritedFieldCount + 16))
			return paramTAdnode.tAdnodeuserpermissions;
		return ((Set) localStateManager.getObjectField(paramTAdnode,
				jdoInheritedFieldCount + 16,
				paramTAdnode.tAdnodeuserpermissions));
	}

	private static final void jdoSettAdnodeuserpermissions(TAdnode paramTAdnode,
			Set paramSet) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.tAdnodeuserpermissions = paramSet;
			return;
		}
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 16,
				paramTAdnode.tAdnodeuserpermissions, paramSet);
	}

	/**
	 * Field 17 getter; the result is cast to TStatecode, so the manager must return that type or a
	 * ClassCastException follows.
	 */
	private static final TStatecode jdoGettStatecode(TAdnode paramTAdnode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.tStatecode;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 17))
			return paramTAdnode.tStatecode;
		return ((TStatecode) localStateManager.getObjectField(paramTAdnode,
				jdoInheritedFieldCount + 17, paramTAdnode.tStatecode));
	}

	private static final void jdoSettStatecode(TAdnode paramTAdnode,
			TStatecode paramTStatecode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.tStatecode = paramTStatecode;
			return;
		}
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 17,
				paramTAdnode.tStatecode, paramTStatecode);
	}

	/**
	 * Field 18 getter; the result is cast to TTypecode, the last entry in the field tables.
	 */
	private static final TTypecode jdoGettTypecode(TAdnode paramTAdnode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null)
			return paramTAdnode.tTypecode;
		if (localStateManager.isLoaded(paramTAdnode, jdoInheritedFieldCount + 18))
			return paramTAdnode.tTypecode;
		return ((TTypecode) localStateManager.getObjectField(paramTAdnode,
				jdoInheritedFieldCount + 18, paramTAdnode.tTypecode));
	}

	/**
	 * Field 18 setter; on a managed object only the manager sees the new reference.
	 */
	private static final void jdoSettTypecode(TAdnode paramTAdnode,
			TTypecode paramTTypecode) {
		StateManager localStateManager = paramTAdnode.jdoStateManager;
		if (localStateManager == null) {
			paramTAdnode.tTypecode = paramTTypecode;
			return;
		}
		// The highest field number, 18, must stay one below jdoGetManagedFieldCount.
		localStateManager.setObjectField(paramTAdnode, jdoInheritedFieldCount + 18,
				paramTAdnode.tTypecode, paramTTypecode);
	}
}
