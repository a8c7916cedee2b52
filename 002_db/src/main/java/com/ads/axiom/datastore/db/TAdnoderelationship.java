/*
 * A persistent JDO entity with eight managed fields: five string key fields, a TAdnode reference,
 * and two further strings. The public getters and setters delegate to private static jdoGet/jdoSet
 * helpers. These touch the field directly when no StateManager is attached, and otherwise hand the
 * field index and values to the StateManager. The StateManager loads and flushes state through
 * jdoReplaceField and jdoProvideField, using indices fixed by the order of jdoFieldNames. The key
 * fields at indices 0, 1, 2, 4 and 5 are copied to and from TAdnoderelationshipId to form the
 * object identity.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

public class TAdnoderelationship implements PersistenceCapable {
	/**
	 * Stays 0 because there is no persistent superclass, so each absolute field number equals the
	 * local switch index. Replace, provide and copy all subtract it before switching.
	 */
	private static int jdoInheritedFieldCount = 0;
	/**
	 * The position in this array is the absolute field number (layerkey=0 through xovalue=7). It
	 * must match the switch cases, the accessor indices and the key-field fetch/store indices.
	 */
	private static String[] jdoFieldNames = new String[] { "layerkey", "modelid", "nodeid",
			"tAdnode", "xonodeid1", "xonodeid2", "xonote", "xovalue" };
	/**
	 * Parallel to jdoFieldNames. Each ternary loads a class only while its cache field is still
	 * null, so java.lang.String is resolved once and reused for the other seven string entries.
	 */
	private static Class[] jdoFieldTypes = new Class[] { TAdnoderelationship.stringClass != null ? TAdnoderelationship.stringClass : (TAdnoderelationship.stringClass = loadClass("java.lang.String")), TAdnoderelationship.stringClass != null ? TAdnoderelationship.stringClass : (TAdnoderelationship.stringClass = loadClass("java.lang.String")), TAdnoderelationship.stringClass != null ? TAdnoderelationship.stringClass : (TAdnoderelationship.stringClass = loadClass("java.lang.String")),
			TAdnoderelationship.tAdnodeClass != null ? TAdnoderelationship.tAdnodeClass : (TAdnoderelationship.tAdnodeClass = loadClass("com.ads.axiom.datastore.db.TAdnode")), TAdnoderelationship.stringClass != null ? TAdnoderelationship.stringClass : (TAdnoderelationship.stringClass = loadClass("java.lang.String")), TAdnoderelationship.stringClass != null ? TAdnoderelationship.stringClass : (TAdnoderelationship.stringClass = loadClass("java.lang.String")), TAdnoderelationship.stringClass != null ? TAdnoderelationship.stringClass : (TAdnoderelationship.stringClass = loadClass("java.lang.String")), TAdnoderelationship.stringClass != null ? TAdnoderelationship.stringClass : (TAdnoderelationship.stringClass = loadClass("java.lang.String")) };
	/**
	 * Parallel to jdoFieldNames, one byte per field. The accessors follow three groups that line
	 * up with these values: the key strings are read straight from the field, tAdnode checks
	 * isLoaded, and xonote/xovalue also consult jdoFlags.
	 */
	private static byte[] jdoFieldFlags = new byte[] { 24, 24, 24, 10, 24, 24, 21, 21 };
	/**
	 * Never assigned, so registration records no persistent superclass.
	 */
	private static Class jdoPersistenceCapableSuperclass;
	/**
	 * Null means the instance is unmanaged. Every accessor and status method checks this before
	 * delegating.
	 */
	protected transient StateManager jdoStateManager;
	/**
	 * jdoNewInstance sets this to 1, and jdoReplaceFlags refreshes it from the StateManager. Only
	 * the xonote and xovalue accessors read it.
	 */
	protected transient byte jdoFlags;
	// Registers the field metadata with the JDO implementation helper.
	static {
		// Static initializers run in textual order, so the three metadata arrays above are already
		// filled when this call passes them. The new instance lets the helper create further
		// instances without reflection.
		JDOImplHelper.registerClass(TAdnoderelationship.relationshipClass == null ? TAdnoderelationship.relationshipClass = loadClass("com.ads.axiom.datastore.db.TAdnoderelationship") : TAdnoderelationship.relationshipClass, jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TAdnoderelationship());
	}
	private String layerkey;

	private String modelid;

	private String nodeid;

	private TAdnode tAdnode;

	private String xonodeid1;

	private String xonodeid2;

	private String xonote;

	private String xovalue;

	/**
	 * Needed by the static registration and by both jdoNewInstance overloads.
	 */
	public TAdnoderelationship() {
	}

	/**
	 * No StateManager exists during construction, so the five key values are assigned directly.
	 * tAdnode, xonote and xovalue stay null.
	 */
	public TAdnoderelationship(String layerkey, String modelid, String nodeid,
			String xonodeid1, String xonodeid2) {
		this.jdoSetlayerkey(this, layerkey);
		this.jdoSetmodelid(this, modelid);
		this.jdoSetnodeid(this, nodeid);
		this.jdoSetxonodeid1(this, xonodeid1);
		this.jdoSetxonodeid2(this, xonodeid2);
	}

	public String getLayerkey() {
		return this.jdoGetlayerkey(this);
	}

	public void setLayerkey(String layerkey) {
		this.jdoSetlayerkey(this, layerkey);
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

	/**
	 * When the instance is managed and the field is not loaded yet, this may make the StateManager
	 * fetch the related node.
	 */
	public TAdnode getTAdnode() {
		return this.jdoGettAdnode(this);
	}

	public void setTAdnode(TAdnode tAdnode) {
		this.jdoSettAdnode(this, tAdnode);
	}

	public String getXonodeid1() {
		return this.jdoGetxonodeid1(this);
	}

	public void setXonodeid1(String xonodeid1) {
		this.jdoSetxonodeid1(this, xonodeid1);
	}

	public String getXonodeid2() {
		return this.jdoGetxonodeid2(this);
	}

	public void setXonodeid2(String xonodeid2) {
		this.jdoSetxonodeid2(this, xonodeid2);
	}

	public String getXonote() {
		return this.jdoGetxonote(this);
	}

	public void setXonote(String xonote) {
		this.jdoSetxonote(this, xonote);
	}

	public String getXovalue() {
		return this.jdoGetxovalue(this);
	}

	public void setXovalue(String xovalue) {
		this.jdoSetxovalue(this, xovalue);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the call can sit inside static
	 * field initializers and the static block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * oid must be a TAdnoderelationshipId, or the key copy throws ClassCastException. Only the
	 * five key fields are filled, and the rest stay null until the StateManager replaces them.
	 */
	public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
		TAdnoderelationship result = new TAdnoderelationship();
		result.jdoStateManager = sm;
		result.jdoFlags = 1;
		result.jdoCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	public PersistenceCapable jdoNewInstance(StateManager sm) {
		TAdnoderelationship result = new TAdnoderelationship();
		result.jdoStateManager = sm;
		result.jdoFlags = 1;
		return result;
	}

	/**
	 * Must equal the length of jdoFieldNames and the number of switch cases below.
	 */
	protected static int jdoGetManagedFieldCount() {
		return 8;
	}

	/**
	 * Pulls the new value from the StateManager into the raw field. Any index below 0 or above 7
	 * throws IllegalArgumentException, and a StateManager must be attached.
	 */
	public void jdoReplaceField(int index) {
		int i = index - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.layerkey = ((String) jdoStateManager.replacingStringField(
					this, index));
			break;
		case 1:
			this.modelid = ((String) jdoStateManager.replacingStringField(this,
					index));
			break;
		case 2:
			this.nodeid = ((String) jdoStateManager.replacingStringField(this,
					index));
			break;
		case 3:
			this.tAdnode = ((TAdnode) jdoStateManager.replacingObjectField(
					this, index));
			break;
		case 4:
			this.xonodeid1 = ((String) jdoStateManager.replacingStringField(
					this, index));
			break;
		case 5:
			this.xonodeid2 = ((String) jdoStateManager.replacingStringField(
					this, index));
			break;
		case 6:
			this.xonote = ((String) jdoStateManager.replacingStringField(this,
					index));
			break;
		case 7:
			this.xovalue = ((String) jdoStateManager.replacingStringField(this,
					index));
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Processes indices in array order. If one index is invalid, the loop stops there and the
	 * fields already replaced keep their new values.
	 */
	public void jdoReplaceFields(int[] fields) {
		for (int i = 0; i < fields.length; i++)
			jdoReplaceField(fields[i]);
	}

	/**
	 * Pushes the current raw value of one field to the StateManager, for example when it flushes
	 * changes. This requires an attached StateManager, and an out-of-range index throws
	 * IllegalArgumentException.
	 */
	public void jdoProvideField(int index) {
		int i = index - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			jdoStateManager.providedStringField(this, index, this.layerkey);
			break;
		case 1:
			jdoStateManager.providedStringField(this, index, this.modelid);
			break;
		case 2:
			jdoStateManager.providedStringField(this, index, this.nodeid);
			break;
		case 3:
			jdoStateManager.providedObjectField(this, index, this.tAdnode);
			break;
		case 4:
			jdoStateManager.providedStringField(this, index, this.xonodeid1);
			break;
		case 5:
			jdoStateManager.providedStringField(this, index, this.xonodeid2);
			break;
		case 6:
			jdoStateManager.providedStringField(this, index, this.xonote);
			break;
		case 7:
			jdoStateManager.providedStringField(this, index, this.xovalue);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoProvideFields(int[] fields) {
		for (int i = 0; i < fields.length; i++)
			jdoProvideField(fields[i]);
	}

	/**
	 * Copies the raw field from obj without notifying any StateManager. Reference fields such as
	 * tAdnode are shared, not duplicated.
	 */
	protected void jdoCopyField(TAdnoderelationship obj, int index) {
		int i = index - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			this.layerkey = obj.layerkey;
			break;
		case 1:
			this.modelid = obj.modelid;
			break;
		case 2:
			this.nodeid = obj.nodeid;
			break;
		case 3:
			this.tAdnode = obj.tAdnode;
			break;
		case 4:
			this.xonodeid1 = obj.xonodeid1;
			break;
		case 5:
			this.xonodeid2 = obj.xonodeid2;
			break;
		case 6:
			this.xonote = obj.xonote;
			break;
		case 7:
			this.xovalue = obj.xovalue;
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Both instances must be managed by the same non-null StateManager. A non-TAdnoderelationship
	 * argument fails with ClassCastException before either check runs.
	 */
	public void jdoCopyFields(Object obj, int[] fields) {
		TAdnoderelationship other = (TAdnoderelationship) obj;
		if (other.jdoStateManager != this.jdoStateManager)
			throw new IllegalArgumentException();
		if (this.jdoStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < fields.length; i++)
			jdoCopyField(other, fields[i]);
	}

	/**
	 * This and the following status methods return null or false for an unmanaged instance;
	 * otherwise they ask the StateManager about this object.
	 */
	public PersistenceManager jdoGetPersistenceManager() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getPersistenceManager(this);
	}

	public Object jdoGetObjectId() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getObjectId(this);
	}

	public Object jdoGetTransactionalObjectId() {
		if (this.jdoStateManager == null)
			return null;
		return this.jdoStateManager.getTransactionalObjectId(this);
	}

	public boolean jdoIsDeleted() {
		if (this.jdoStateManager == null)
			return false;
		return this.jdoStateManager.isDeleted(this);
	}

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

	public void jdoPreSerialize() {
		if (this.jdoStateManager == null)
			return;
		this.jdoStateManager.preSerialize(this);
	}

	public void jdoMakeDirty(String fieldName) {
		if (this.jdoStateManager == null)
			return;
		this.jdoStateManager.makeDirty(this, fieldName);
	}

	public void jdoReplaceFlags() {
		if (this.jdoStateManager == null)
			return;
		this.jdoFlags = this.jdoStateManager.replacingFlags(this);
	}

	/**
	 * Synchronized so two threads cannot attach managers at once. An existing manager decides the
	 * replacement itself and may return itself. A first attachment requires
	 * JDOPermission.SET_STATE_MANAGER when a SecurityManager is installed.
	 */
	public synchronized void jdoReplaceStateManager(StateManager sm)
			throws SecurityException {
		if (this.jdoStateManager != null) {
			this.jdoStateManager = this.jdoStateManager.replacingStateManager(
					this, sm);
			return;
		}
		SecurityManager secMan = System.getSecurityManager();
		if (secMan != null)
			secMan.checkPermission(JDOPermission.SET_STATE_MANAGER);
		this.jdoStateManager = sm;
	}

	/**
	 * Fetches only indices 0, 1, 2, 4 and 5. tAdnode (3), xonote (6) and xovalue (7) are not part
	 * of the identity.
	 */
	public void jdoCopyKeyFieldsToObjectId(
			PersistenceCapable.ObjectIdFieldSupplier fm, Object objectId) {
		TAdnoderelationshipId o = (TAdnoderelationshipId) objectId;
		int base = TAdnoderelationship.jdoInheritedFieldCount;
		o.layerkey = fm.fetchStringField(0 + base);
		o.modelid = fm.fetchStringField(1 + base);
		o.nodeid = fm.fetchStringField(2 + base);
		o.xonodeid1 = fm.fetchStringField(4 + base);
		o.xonodeid2 = fm.fetchStringField(5 + base);
	}

	/**
	 * Reads the raw key fields directly, with no StateManager involved.
	 */
	public void jdoCopyKeyFieldsToObjectId(Object objectId) {
		TAdnoderelationshipId o = (TAdnoderelationshipId) objectId;
		int base = TAdnoderelationship.jdoInheritedFieldCount;
		o.layerkey = this.layerkey;
		o.modelid = this.modelid;
		o.nodeid = this.nodeid;
		o.xonodeid1 = this.xonodeid1;
		o.xonodeid2 = this.xonodeid2;
	}

	/**
	 * Mirrors the supplier version, storing each identity value under the same absolute index it
	 * was fetched from.
	 */
	public void jdoCopyKeyFieldsFromObjectId(
			PersistenceCapable.ObjectIdFieldConsumer fm, Object objectId) {
		TAdnoderelationshipId o = (TAdnoderelationshipId) objectId;
		int base = TAdnoderelationship.jdoInheritedFieldCount;
		fm.storeStringField(0 + base, o.layerkey);
		fm.storeStringField(1 + base, o.modelid);
		fm.storeStringField(2 + base, o.nodeid);
		fm.storeStringField(4 + base, o.xonodeid1);
		fm.storeStringField(5 + base, o.xonodeid2);
	}

	/**
	 * Used by jdoNewInstance(sm, oid). It assigns the raw fields, so no change is reported to the
	 * StateManager.
	 */
	public void jdoCopyKeyFieldsFromObjectId(Object objectId) {
		TAdnoderelationshipId o = (TAdnoderelationshipId) objectId;
		this.layerkey = o.layerkey;
		this.modelid = o.modelid;
		this.nodeid = o.nodeid;
		this.xonodeid1 = o.xonodeid1;
		this.xonodeid2 = o.xonodeid2;
	}

	/**
	 * The string is parsed with the "::"-delimited format produced by
	 * TAdnoderelationshipId.toString.
	 */
	public Object jdoNewObjectIdInstance(String oid) {
		return new TAdnoderelationshipId(oid);
	}

	public Object jdoNewObjectIdInstance() {
		return new TAdnoderelationshipId();
	}

	/**
	 * The key-field getters return the field without any load check, so a key value is expected to
	 * be present whenever the instance exists.
	 */
	private static final String jdoGetlayerkey(
			TAdnoderelationship relationship) {
		return relationship.layerkey;
	}

	/**
	 * When the instance is managed, this method does not assign the field itself. The StateManager
	 * receives index 0 together with the old and new values and decides how the change is stored.
	 */
	private static final void jdoSetlayerkey(
			TAdnoderelationship relationship, String value) {
		if (relationship.jdoStateManager == null) {
			relationship.layerkey = value;
			return;
		}
		relationship.jdoStateManager.setStringField(
				relationship, jdoInheritedFieldCount + 0,
				relationship.layerkey, value);
	}

	private static final String jdoGetmodelid(
			TAdnoderelationship relationship) {
		return relationship.modelid;
	}

	private static final void jdoSetmodelid(
			TAdnoderelationship relationship, String value) {
		if (relationship.jdoStateManager == null) {
			relationship.modelid = value;
			return;
		}
		relationship.jdoStateManager.setStringField(
				relationship, jdoInheritedFieldCount + 1,
				relationship.modelid, value);
	}

	private static final String jdoGetnodeid(
			TAdnoderelationship relationship) {
		return relationship.nodeid;
	}

	private static final void jdoSetnodeid(
			TAdnoderelationship relationship, String value) {
		if (relationship.jdoStateManager == null) {
			relationship.nodeid = value;
			return;
		}
		relationship.jdoStateManager.setStringField(
				relationship, jdoInheritedFieldCount + 2,
				relationship.nodeid, value);
	}

	/**
	 * Three cases: an unmanaged instance or an already loaded field returns the raw value;
	 * otherwise getObjectField supplies the value, which lets the related node be fetched lazily.
	 */
	private static final TAdnode jdoGettAdnode(
			TAdnoderelationship relationship) {
		if (relationship.jdoStateManager == null)
			return relationship.tAdnode;
		if (relationship.jdoStateManager
				.isLoaded(relationship, jdoInheritedFieldCount + 3))
			return relationship.tAdnode;
		return (TAdnode) relationship.jdoStateManager
				.getObjectField(relationship,
						jdoInheritedFieldCount + 3,
						relationship.tAdnode);
	}

	private static final void jdoSettAdnode(
			TAdnoderelationship relationship, TAdnode adnode) {
		if (relationship.jdoStateManager == null) {
			relationship.tAdnode = adnode;
			return;
		}
		relationship.jdoStateManager.setObjectField(
				relationship, jdoInheritedFieldCount + 3,
				relationship.tAdnode, adnode);
	}

	private static final String jdoGetxonodeid1(
			TAdnoderelationship relationship) {
		return relationship.xonodeid1;
	}

	private static final void jdoSetxonodeid1(
			TAdnoderelationship relationship, String value) {
		if (relationship.jdoStateManager == null) {
			relationship.xonodeid1 = value;
			return;
		}
		relationship.jdoStateManager.setStringField(
				relationship, jdoInheritedFieldCount + 4,
				relationship.xonodeid1, value);
	}

	private static final String jdoGetxonodeid2(
			TAdnoderelationship relationship) {
		return relationship.xonodeid2;
	}

	private static final void jdoSetxonodeid2(
			TAdnoderelationship relationship, String value) {
		if (relationship.jdoStateManager == null) {
			relationship.xonodeid2 = value;
			return;
		}
		relationship.jdoStateManager.setStringField(
				relationship, jdoInheritedFieldCount + 5,
				relationship.xonodeid2, value);
	}

	/**
	 * When jdoFlags is 0 or negative, this reads the raw field without asking the StateManager.
	 * Because jdoNewInstance sets the flags to 1, a freshly created managed instance goes through
	 * the isLoaded check until the flags are replaced.
	 */
	private static final String jdoGetxonote(
			TAdnoderelationship relationship) {
		if (relationship.jdoFlags <= 0) {
			return relationship.xonote;
		}
		if (relationship.jdoStateManager == null) {
			return relationship.xonote;
		}
		if (relationship.jdoStateManager
				.isLoaded(relationship, jdoInheritedFieldCount + 6)) {
			return relationship.xonote;
		}
		return relationship.jdoStateManager.getStringField(
				relationship, jdoInheritedFieldCount + 6,
				relationship.xonote);
	}

	/**
	 * Tests == 0, while the getter tests <= 0. With jdoFlags at -1, for example, reads skip the
	 * StateManager but writes still go to setStringField at index 6.
	 */
	private static final void jdoSetxonote(
			TAdnoderelationship relationship, String value) {
		if (relationship.jdoFlags == 0) {
			relationship.xonote = value;
			return;
		}
		if (relationship.jdoStateManager == null) {
			relationship.xonote = value;
			return;
		}
		relationship.jdoStateManager.setStringField(
				relationship, jdoInheritedFieldCount + 6,
				relationship.xonote, value);
	}

	/**
	 * Same three-step read as xonote, using index 7.
	 */
	private static final String jdoGetxovalue(
			TAdnoderelationship relationship) {
		if (relationship.jdoFlags <= 0) {
			return relationship.xovalue;
		}
		if (relationship.jdoStateManager == null) {
			return relationship.xovalue;
		}
		if (relationship.jdoStateManager
				.isLoaded(relationship, jdoInheritedFieldCount + 7)) {
			return relationship.xovalue;
		}
		return relationship.jdoStateManager.getStringField(
				relationship, jdoInheritedFieldCount + 7,
				relationship.xovalue);
	}

	/**
	 * Same routing as jdoSetxonote: only flags equal to 0 or an absent StateManager assign the
	 * field directly.
	 */
	private static final void jdoSetxovalue(
			TAdnoderelationship relationship, String value) {
		if (relationship.jdoFlags == 0) {
			relationship.xovalue = value;
			return;
		}
		if (relationship.jdoStateManager == null) {
			relationship.xovalue = value;
			return;
		}
		relationship.jdoStateManager.setStringField(
				relationship, jdoInheritedFieldCount + 7,
				relationship.xovalue, value);
	}

	/**
	 * Class caches filled lazily by the ternaries above. They have no initializer, so declaring
	 * them here does not reset the values cached during static initialization.
	 */
	static Class stringClass;
	static Class tAdnodeClass;
	static Class relationshipClass;
}
