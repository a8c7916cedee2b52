/*
 * Maps a repository record for a JDO persistence manager: a string key, a description and two sets
 * of related objects. Public getters and setters go through private static accessors. These touch
 * the fields directly while no state manager is attached, and otherwise hand the read or write to
 * the manager so it can load fields lazily and track changes. The static initializer registers the
 * field names, types and flags with JDOImplHelper. The jdo* methods let the state manager read,
 * replace and copy fields by number, and move the key to and from a TRepositoryId.
 */
package com.ads.axiom.datastore.db;

import java.util.HashSet;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

public class TRepository implements PersistenceCapable {
	/**
	 * Both constructors start with empty sets. No state manager is attached while they run, so the
	 * accessors assign the fields directly.
	 */
	public TRepository() {
		jdoSettAdmodels(this, new HashSet());
		jdoSettRepositoryusers(this, new HashSet());
	}

	public TRepository(String repositoryid) {
		jdoSettAdmodels(this, new HashSet());
		jdoSettRepositoryusers(this, new HashSet());
		jdoSetrepositoryid(this, repositoryid);
	}

	public String getRepositorydescription() {
		return jdoGetrepositorydescription(this);
	}

	public void setRepositorydescription(String repositorydescription) {
		jdoSetrepositorydescription(this, repositorydescription);
	}

	public String getRepositoryid() {
		return jdoGetrepositoryid(this);
	}

	public void setRepositoryid(String repositoryid) {
		jdoSetrepositoryid(this, repositoryid);
	}

	public Set getTAdmodels() {
		return jdoGettAdmodels(this);
	}

	public void setTAdmodels(Set tAdmodels) {
		jdoSettAdmodels(this, tAdmodels);
	}

	public Set getTRepositoryusers() {
		return jdoGettRepositoryusers(this);
	}

	public void setTRepositoryusers(Set tRepositoryusers) {
		jdoSettRepositoryusers(this, tRepositoryusers);
	}

	/**
	 * Null while the object is transient; each jdo* status query then answers null or false.
	 */
	protected transient StateManager jdoStateManager;

	/**
	 * Read by the description accessors. A value of zero or below lets the getter read the field
	 * directly, but only zero lets the setter write it directly. It is set to 1 on instances made
	 * by jdoNewInstance and is later replaced through jdoReplaceFlags.
	 */
	protected transient byte jdoFlags;

	private String repositorydescription;

	private String repositoryid;

	private Set tAdmodels;

	private Set tRepositoryusers;

	/**
	 * Never assigned, so it stays 0 and field numbers 0 to 3 map straight to the four fields in
	 * jdoFieldNames order. Every accessor and switch adds or subtracts it.
	 */
	private static int jdoInheritedFieldCount;

	private static String[] jdoFieldNames = { "repositorydescription", "repositoryid", "tAdmodels", "tRepositoryusers" };

	/**
	 * Entries line up with jdoFieldNames. Each Class is loaded once through classOf and cached in
	 * stringClass or setClass. Those two declarations must stay without initializers, or they
	 * would reset the cached values after this array is built.
	 */
	private static Class[] jdoFieldTypes = {
			TRepository.stringClass != null ? TRepository.stringClass : (TRepository.stringClass = classOf("java.lang.String")),
			TRepository.stringClass != null ? TRepository.stringClass : (TRepository.stringClass = classOf("java.lang.String")),
			TRepository.setClass != null ? TRepository.setClass : (TRepository.setClass = classOf("java.util.Set")),
			TRepository.setClass != null ? TRepository.setClass : (TRepository.setClass = classOf("java.util.Set")) };

	static Class stringClass;
	static Class setClass;

	// Per-field JDO access flags, in the order of jdoFieldNames
	private static byte[] jdoFieldFlags = { 21, 24, 10, 10 };

	private static Class jdoPersistenceCapableSuperclass;

	static Class tRepositoryClass;

	/**
	 * Returns the field as it is when the flags are zero or below, when no state manager is
	 * attached, or when the manager reports field 0 as already loaded. Otherwise the state manager
	 * supplies the value, given the current one.
	 */
	private static final String jdoGetrepositorydescription(TRepository instance) {
		if (instance.jdoFlags <= 0)
			return instance.repositorydescription;
		StateManager sm = instance.jdoStateManager;
		if (sm == null)
			return instance.repositorydescription;
		int i = jdoInheritedFieldCount + 0;
		if (sm.isLoaded(instance, i))
			return instance.repositorydescription;
		return sm.getStringField(instance, i, instance.repositorydescription);
	}

	/**
	 * With a state manager attached and non-zero flags, the write goes through setStringField with
	 * both the old and new value, so the manager records the change and sets the field itself.
	 */
	private static final void jdoSetrepositorydescription(TRepository instance, String value) {
		if (instance.jdoFlags == 0) {
			instance.repositorydescription = value;
			return;
		}
		StateManager sm = instance.jdoStateManager;
		if (sm == null) {
			instance.repositorydescription = value;
			return;
		}
		sm.setStringField(instance, jdoInheritedFieldCount + 0, instance.repositorydescription, value);
	}

	// The key field is always read directly
	private static final String jdoGetrepositoryid(TRepository instance) {
		return instance.repositoryid;
	}

	/**
	 * Unlike the description setter, this ignores jdoFlags and defers to any attached state
	 * manager as field 1.
	 */
	private static final void jdoSetrepositoryid(TRepository instance, String value) {
		StateManager sm = instance.jdoStateManager;
		if (sm == null) {
			instance.repositoryid = value;
			return;
		}
		sm.setStringField(instance, jdoInheritedFieldCount + 1, instance.repositoryid, value);
	}

	/**
	 * The set accessors skip the flag check. With a state manager attached, they read the field
	 * directly only if field 2 is loaded; otherwise they ask the manager to fetch the set.
	 */
	private static final Set jdoGettAdmodels(TRepository instance) {
		StateManager sm = instance.jdoStateManager;
		if (sm == null)
			return instance.tAdmodels;
		int i = jdoInheritedFieldCount + 2;
		if (sm.isLoaded(instance, i))
			return instance.tAdmodels;
		return (Set) sm.getObjectField(instance, i, instance.tAdmodels);
	}

	private static final void jdoSettAdmodels(TRepository instance, Set value) {
		StateManager sm = instance.jdoStateManager;
		if (sm == null) {
			instance.tAdmodels = value;
			return;
		}
		sm.setObjectField(instance, jdoInheritedFieldCount + 2, instance.tAdmodels, value);
	}

	private static final Set jdoGettRepositoryusers(TRepository instance) {
		StateManager sm = instance.jdoStateManager;
		if (sm == null)
			return instance.tRepositoryusers;
		int i = jdoInheritedFieldCount + 3;
		if (sm.isLoaded(instance, i))
			return instance.tRepositoryusers;
		return (Set) sm.getObjectField(instance, i, instance.tRepositoryusers);
	}

	private static final void jdoSettRepositoryusers(TRepository instance, Set value) {
		StateManager sm = instance.jdoStateManager;
		if (sm == null) {
			instance.tRepositoryusers = value;
			return;
		}
		sm.setObjectField(instance, jdoInheritedFieldCount + 3, instance.tRepositoryusers, value);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
	 * inside static field initializers.
	 */
	static Class classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Builds a blank instance bound to sm, then fills only the key field from oid. The oid must be
	 * a TRepositoryId or the cast fails.
	 */
	public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
		TRepository result = (TRepository) jdoNewInstance(sm);
		result.jdoFlags = 1;
		result.jdoCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	public PersistenceCapable jdoNewInstance(StateManager sm) {
		// The constructor runs before sm is attached, so its empty sets are stored directly rather
		// than reported to the new manager.
		TRepository result = new TRepository();
		result.jdoFlags = 1;
		result.jdoStateManager = sm;
		return result;
	}

	static {
		// Runs after the static arrays above because static initializers run in text order; moving
		// this block higher would register null arrays. The new TRepository() passed in is the
		// prototype the helper calls jdoNewInstance on.
		JDOImplHelper.registerClass(tRepositoryClass != null ? tRepositoryClass : (tRepositoryClass = classOf("com.ads.axiom.datastore.db.TRepository")),
				jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass,
				new TRepository());
	}

	protected static int jdoGetManagedFieldCount() {
		return 4;
	}

	/**
	 * Hands one field's current value to the state manager. For example, index 2 gives i = 2 and
	 * reports tAdmodels. Indices below the inherited count, or above 3 after subtracting it, throw
	 * IllegalArgumentException.
	 */
	public void jdoProvideField(int index) {
		int i = index - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			jdoStateManager.providedStringField(this, index, repositorydescription);
			return;
		case 1:
			jdoStateManager.providedStringField(this, index, repositoryid);
			return;
		case 2:
			jdoStateManager.providedObjectField(this, index, tAdmodels);
			return;
		case 3:
			jdoStateManager.providedObjectField(this, index, tRepositoryusers);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoProvideFields(int[] fieldNumbers) {
		for (int i = 0; i < fieldNumbers.length; ++i)
			jdoProvideField(fieldNumbers[i]);
	}

	/**
	 * Pulls a new value for one field from the state manager and stores it, using the same
	 * numbering as jdoProvideField.
	 */
	public void jdoReplaceField(int index) {
		int i = index - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			repositorydescription = (String) jdoStateManager.replacingStringField(this, index);
			return;
		case 1:
			repositoryid = (String) jdoStateManager.replacingStringField(this, index);
			return;
		case 2:
			tAdmodels = ((Set) jdoStateManager.replacingObjectField(this, index));
			return;
		case 3:
			tRepositoryusers = ((Set) jdoStateManager.replacingObjectField(this, index));
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoReplaceFields(int[] fieldNumbers) {
		for (int i = 0; i < fieldNumbers.length; ++i)
			jdoReplaceField(fieldNumbers[i]);
	}

	/**
	 * Copies the field reference from obj, so the Set fields end up shared by both objects rather
	 * than duplicated.
	 */
	protected void jdoCopyField(TRepository obj, int index) {
		int i = index - jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			repositorydescription = obj.repositorydescription;
			return;
		case 1:
			repositoryid = obj.repositoryid;
			return;
		case 2:
			tAdmodels = obj.tAdmodels;
			return;
		case 3:
			tRepositoryusers = obj.tRepositoryusers;
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Both objects must share the same non-null state manager. A mismatch throws
	 * IllegalArgumentException; if both are null, IllegalStateException follows.
	 */
	public void jdoCopyFields(Object obj, int[] fieldNumbers) {
		TRepository other = (TRepository) obj;
		if (jdoStateManager != other.jdoStateManager)
			throw new IllegalArgumentException();
		if (jdoStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < fieldNumbers.length; ++i)
			jdoCopyField(other, fieldNumbers[i]);
	}

	public PersistenceManager jdoGetPersistenceManager() {
		if (jdoStateManager == null)
			return null;
		return jdoStateManager.getPersistenceManager(this);
	}

	public Object jdoGetObjectId() {
		if (jdoStateManager == null)
			return null;
		return jdoStateManager.getObjectId(this);
	}

	public Object jdoGetTransactionalObjectId() {
		if (jdoStateManager == null)
			return null;
		return jdoStateManager.getTransactionalObjectId(this);
	}

	/**
	 * Like the other status queries, this answers false for an object with no state manager
	 * instead of failing.
	 */
	public boolean jdoIsDeleted() {
		if (jdoStateManager == null)
			return false;
		return jdoStateManager.isDeleted(this);
	}

	public boolean jdoIsDirty() {
		if (jdoStateManager == null)
			return false;
		return jdoStateManager.isDirty(this);
	}

	public boolean jdoIsNew() {
		if (jdoStateManager == null)
			return false;
		return jdoStateManager.isNew(this);
	}

	public boolean jdoIsPersistent() {
		if (jdoStateManager == null)
			return false;
		return jdoStateManager.isPersistent(this);
	}

	public boolean jdoIsTransactional() {
		if (jdoStateManager == null)
			return false;
		return jdoStateManager.isTransactional(this);
	}

	public void jdoPreSerialize() {
		if (jdoStateManager != null)
			jdoStateManager.preSerialize(this);
	}

	public void jdoMakeDirty(String fieldName) {
		if (jdoStateManager == null)
			return;
		jdoStateManager.makeDirty(this, fieldName);
	}

	public void jdoReplaceFlags() {
		if (jdoStateManager == null)
			return;
		jdoFlags = jdoStateManager.replacingFlags(this);
	}

	/**
	 * An attached manager decides its own replacement. Only a first attachment checks
	 * JDOPermission.SET_STATE_MANAGER, and only when a security manager is installed. The method
	 * is synchronized so two threads cannot both attach at once.
	 */
	public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException {
		if (jdoStateManager != null) {
			jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
			return;
		}
		SecurityManager jdoSecMgr = System.getSecurityManager();
		if (jdoSecMgr != null)
			jdoSecMgr.checkPermission(JDOPermission.SET_STATE_MANAGER);
		jdoStateManager = sm;
	}

	/**
	 * Writes the key straight from the field, without going through the state manager.
	 */
	public void jdoCopyKeyFieldsToObjectId(Object oid) {
		TRepositoryId o = (TRepositoryId) oid;
		int i = jdoInheritedFieldCount;
		o.repositoryid = repositoryid;
	}

	/**
	 * Field number 1 is repositoryid, matching its position in jdoFieldNames.
	 */
	public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier supplier, Object oid) {
		TRepositoryId o = (TRepositoryId) oid;
		o.repositoryid = supplier.fetchStringField(1 + jdoInheritedFieldCount);
	}

	public void jdoCopyKeyFieldsFromObjectId(Object oid) {
		TRepositoryId o = (TRepositoryId) oid;
		repositoryid = o.repositoryid;
	}

	public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer consumer, Object oid) {
		TRepositoryId o = (TRepositoryId) oid;
		consumer.storeStringField(1 + jdoInheritedFieldCount, o.repositoryid);
	}

	public Object jdoNewObjectIdInstance() {
		return new TRepositoryId();
	}

	/**
	 * TRepositoryId parses the key, so the text "null" yields an id whose repositoryid is null.
	 */
	public Object jdoNewObjectIdInstance(String key) {
		return new TRepositoryId(key);
	}
}
