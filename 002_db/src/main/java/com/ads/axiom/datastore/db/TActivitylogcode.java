/*
 * Maps an activity-type code for JDO persistence as a long key, a description string and a set of
 * related log entries. Each public getter and setter goes through a static jdoGet/jdoSet helper.
 * Each helper either uses the field directly or hands the access to the attached StateManager, so
 * a detached object acts like a plain bean and a managed one lets the JDO runtime load lazily and
 * track changes. The static initializers describe the three fields by name, type and flag and
 * register them through JDOImplHelper. Relative field numbers 0, 1 and 2, offset by
 * jdoInheritedFieldCount, tie the metadata arrays, the switch statements and the object-id key
 * copying together.
 */
package com.ads.axiom.datastore.db;

import java.util.HashSet;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TActivitylogcode implements PersistenceCapable {
  private String activitydescription;

  private long activitytypecode;

  /**
   * Raw set of related log entries. Both constructors start it as an empty HashSet, so a new
   * unmanaged object returns a non-null set until setTActivitylogs replaces it.
   */
  private Set tActivitylogs;

  public TActivitylogcode() {
    // No state manager exists yet during construction, so this helper call simply stores the set
    // in the field.
    this.jdoSettActivitylogs(this, (Set) new HashSet());
  }

  public TActivitylogcode(long activitytypecode) {
    this.jdoSettActivitylogs(this, (Set) new HashSet());
    // The key is stored directly here for the same reason. jdoCopyKeyFieldsToObjectId later reads
    // it from this field.
    this.jdoSetactivitytypecode(this, activitytypecode);
  }

  public String getActivitydescription() {
    return this.jdoGetactivitydescription(this);
  }

  public void setActivitydescription(String activitydescription) {
    this.jdoSetactivitydescription(this, activitydescription);
  }

  public long getActivitytypecode() {
    return this.jdoGetactivitytypecode(this);
  }

  public void setActivitytypecode(long activitytypecode) {
    this.jdoSetactivitytypecode(this, activitytypecode);
  }

  public Set getTActivitylogs() {
    return this.jdoGettActivitylogs(this);
  }

  public void setTActivitylogs(Set tActivitylogs) {
    this.jdoSettActivitylogs(this, tActivitylogs);
  }

  /**
   * This order defines the relative field numbers used everywhere: 0 is the description, 1 the
   * type code and 2 the logs. jdoFieldTypes and jdoFieldFlags must follow the same order.
   */
  private static String[] jdoFieldNames = { "activitydescription", "activitytypecode", "tActivitylogs" };

  private static Class[] jdoFieldTypes;

  private static byte[] jdoFieldFlags;

  private static Class jdoPersistenceCapableSuperclass;

  /**
   * This class never assigns it, so it keeps the default 0 and absolute field numbers equal the
   * relative ones, which matches the null superclass below.
   */
  private static int jdoInheritedFieldCount;

  static Class class$java$lang$String;

  static Class class$java$util$Set;

  static {
    // Resolves the String and Set classes once through class$ and caches them in the static
    // fields, in the same order as jdoFieldNames.
    jdoFieldTypes = new Class[] { (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")),
        long.class, (class$java$util$Set != null) ? class$java$util$Set : (class$java$util$Set = class$("java.util.Set")) };
    // One flag byte per field, in jdoFieldNames order, passed to the JDO runtime unchanged at
    // registration.
    jdoFieldFlags = new byte[] { 21, 24, 10 };
    jdoPersistenceCapableSuperclass = null;
  }

  static Class class$com$ads$axiom$datastore$db$TActivitylogcode;

  // Registers the persistence metadata of this class with the JDO implementation.
  static {
    // Static blocks run in source order, so the block above has already filled jdoFieldTypes and
    // jdoFieldFlags. The template instance comes from the no-arg constructor and has no state
    // manager.
    JDOImplHelper.registerClass((class$com$ads$axiom$datastore$db$TActivitylogcode != null) ? class$com$ads$axiom$datastore$db$TActivitylogcode : (class$com$ads$axiom$datastore$db$TActivitylogcode = class$("com.ads.axiom.datastore.db.TActivitylogcode")),
        jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass,
        (PersistenceCapable) new TActivitylogcode());
  }

  /**
   * Null while the object is unmanaged. jdoNewInstance and jdoReplaceStateManager set it, and
   * every helper checks it before delegating.
   */
  protected transient StateManager jdoStateManager;

  /**
   * jdoNewInstance sets it to 1 and jdoReplaceFlags replaces it. Only the description accessors
   * read it: the getter goes direct when it is not positive, and the setter goes direct when it is
   * 0.
   */
  protected transient byte jdoFlags;

  /**
   * Returns the cached field when the flags are not positive, there is no state manager, or the
   * field is already loaded. Otherwise it asks getStringField for field 0, passing the current
   * value.
   */
  private static final String jdoGetactivitydescription(TActivitylogcode objPC) {
    return ((objPC.jdoFlags <= 0) || (objPC.jdoStateManager == null) || objPC.jdoStateManager.isLoaded((PersistenceCapable) objPC,
        (jdoInheritedFieldCount + 0))) ? objPC.activitydescription : (String) objPC.jdoStateManager.getStringField((PersistenceCapable) objPC,
        (jdoInheritedFieldCount + 0), objPC.activitydescription);
  }

  /**
   * With flags 0 or no state manager the field is written directly. Otherwise the old and new
   * values go to setStringField, and this method does not assign the field itself.
   */
  private static final void jdoSetactivitydescription(TActivitylogcode objPC, String val) {
    if (objPC.jdoFlags == 0) {
      objPC.activitydescription = val;
    } else if (objPC.jdoStateManager != null) {
      objPC.jdoStateManager.setStringField((PersistenceCapable) objPC, (jdoInheritedFieldCount + 0), objPC.activitydescription, val);
    } else {
      objPC.activitydescription = val;
    }
  }

  /**
   * Reads the key field with no loaded check. The managed jdoNewInstance copies it from the object
   * id, so it is set before any access.
   */
  private static final long jdoGetactivitytypecode(TActivitylogcode objPC) {
    return objPC.activitytypecode;
  }

  /**
   * Unmanaged objects store the value directly. Managed ones pass old and new values to
   * setLongField as field 1 and do not assign the field here.
   */
  private static final void jdoSetactivitytypecode(TActivitylogcode objPC, long val) {
    if (objPC.jdoStateManager == null) {
      objPC.activitytypecode = val;
    } else {
      objPC.jdoStateManager.setLongField((PersistenceCapable) objPC, (jdoInheritedFieldCount + 1), objPC.activitytypecode, val);
    }
  }

  /**
   * Unlike the description getter, this ignores jdoFlags. Unmanaged objects return the field, and
   * managed ones return it if loaded or else take it from getObjectField.
   */
  private static final Set jdoGettActivitylogs(TActivitylogcode objPC) {
    return (objPC.jdoStateManager == null) ? objPC.tActivitylogs : ((objPC.jdoStateManager.isLoaded((PersistenceCapable) objPC,
        (jdoInheritedFieldCount + 2))) ? objPC.tActivitylogs : (Set) objPC.jdoStateManager.getObjectField((PersistenceCapable) objPC,
        (jdoInheritedFieldCount + 2), objPC.tActivitylogs));
  }

  /**
   * Same pattern as the type-code setter, using setObjectField for field 2.
   */
  private static final void jdoSettActivitylogs(TActivitylogcode objPC, Set val) {
    if (objPC.jdoStateManager == null) {
      objPC.tActivitylogs = val;
    } else {
      objPC.jdoStateManager.setObjectField((PersistenceCapable) objPC, (jdoInheritedFieldCount + 2), objPC.tActivitylogs, val);
    }
  }

  /**
   * Loads a class by name and turns ClassNotFoundException into the unchecked
   * NoClassDefFoundError, so static initializers can call it without a try block.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Builds a managed instance with flags 1 and takes the type code from objectId, which must be a
   * TActivitylogcodeId or the cast fails. The no-arg constructor runs first, so tActivitylogs is
   * an empty set before the state manager is attached.
   */
  public PersistenceCapable jdoNewInstance(StateManager stateManager, Object objectId) {
    TActivitylogcode instance = new TActivitylogcode();
    instance.jdoStateManager = stateManager;
    instance.jdoFlags = 1;
    instance.jdoCopyKeyFieldsFromObjectId(objectId);
    return (PersistenceCapable) instance;
  }

  /**
   * Same as above, but the key field is left at 0 because no id is supplied.
   */
  public PersistenceCapable jdoNewInstance(StateManager stateManager) {
    TActivitylogcode instance = new TActivitylogcode();
    instance.jdoStateManager = stateManager;
    instance.jdoFlags = 1;
    return (PersistenceCapable) instance;
  }

  /**
   * Must equal the length of jdoFieldNames and the number of cases in the switches below.
   */
  protected static int jdoGetManagedFieldCount() {
    return 3;
  }

  /**
   * Converts the absolute number to 0..2 by subtracting the inherited count; anything outside that
   * range throws IllegalArgumentException. For example, with no inherited fields, 1 reloads
   * activitytypecode from replacingLongField. The method needs a non-null state manager.
   */
  public void jdoReplaceField(int fieldNumber) {
    int i = fieldNumber - jdoInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i) {
    case 0:
      this.activitydescription = this.jdoStateManager.replacingStringField((PersistenceCapable) this, fieldNumber);
      break;
    case 1:
      this.activitytypecode = this.jdoStateManager.replacingLongField((PersistenceCapable) this, fieldNumber);
      break;
    case 2:
      this.tActivitylogs = ((Set) this.jdoStateManager.replacingObjectField((PersistenceCapable) this, fieldNumber));
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * Replaces fields in array order. An invalid number stops the loop, and the fields before it
   * stay replaced.
   */
  public void jdoReplaceFields(int[] fieldNumbers) {
    for (int i = 0; i < fieldNumbers.length; ++i)
      jdoReplaceField(fieldNumbers[i]);
  }

  /**
   * Hands the raw field value to the state manager. It bypasses the accessors, so no lazy load is
   * triggered.
   */
  public void jdoProvideField(int fieldNumber) {
    int i = fieldNumber - jdoInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i) {
    case 0:
      this.jdoStateManager.providedStringField((PersistenceCapable) this, fieldNumber, this.activitydescription);
      break;
    case 1:
      this.jdoStateManager.providedLongField((PersistenceCapable) this, fieldNumber, this.activitytypecode);
      break;
    case 2:
      this.jdoStateManager.providedObjectField((PersistenceCapable) this, fieldNumber, this.tActivitylogs);
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  public void jdoProvideFields(int[] fieldNumbers) {
    for (int i = 0; i < fieldNumbers.length; ++i)
      jdoProvideField(fieldNumbers[i]);
  }

  /**
   * Copies raw fields between instances. The Set reference is shared, not cloned.
   */
  protected void jdoCopyField(TActivitylogcode source, int fieldNumber) {
    int i = fieldNumber - jdoInheritedFieldCount;
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    switch (i) {
    case 0:
      this.activitydescription = source.activitydescription;
      break;
    case 1:
      this.activitytypecode = source.activitytypecode;
      break;
    case 2:
      this.tActivitylogs = source.tActivitylogs;
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * The identity check runs first, so two unmanaged instances pass it and then throw
   * IllegalStateException. A source of another class throws ClassCastException.
   */
  public void jdoCopyFields(Object source, int[] fieldNumbers) {
    TActivitylogcode other = (TActivitylogcode) source;
    if (other.jdoStateManager != this.jdoStateManager) {
      throw new IllegalArgumentException();
    }
    if (this.jdoStateManager == null)
      throw new IllegalStateException();
    for (int i = 0; i < fieldNumbers.length; ++i)
      jdoCopyField(other, fieldNumbers[i]);
  }

  /**
   * This and the status queries below return null or false when no state manager is attached, and
   * otherwise ask it.
   */
  public PersistenceManager jdoGetPersistenceManager() {
    return ((this.jdoStateManager == null) ? null : this.jdoStateManager.getPersistenceManager((PersistenceCapable) this));
  }

  public Object jdoGetObjectId() {
    return ((this.jdoStateManager == null) ? null : this.jdoStateManager.getObjectId((PersistenceCapable) this));
  }

  public Object jdoGetTransactionalObjectId() {
    return ((this.jdoStateManager == null) ? null : this.jdoStateManager.getTransactionalObjectId((PersistenceCapable) this));
  }

  public boolean jdoIsDeleted() {
    return ((this.jdoStateManager == null) ? false : this.jdoStateManager.isDeleted((PersistenceCapable) this));
  }

  public boolean jdoIsDirty() {
    return ((this.jdoStateManager == null) ? false : this.jdoStateManager.isDirty((PersistenceCapable) this));
  }

  public boolean jdoIsNew() {
    return ((this.jdoStateManager == null) ? false : this.jdoStateManager.isNew((PersistenceCapable) this));
  }

  public boolean jdoIsPersistent() {
    return ((this.jdoStateManager == null) ? false : this.jdoStateManager.isPersistent((PersistenceCapable) this));
  }

  public boolean jdoIsTransactional() {
    return ((this.jdoStateManager == null) ? false : this.jdoStateManager.isTransactional((PersistenceCapable) this));
  }

  /**
   * Like jdoMakeDirty and jdoReplaceFlags, does nothing on an unmanaged object.
   */
  public void jdoPreSerialize() {
    if (this.jdoStateManager == null)
      return;
    this.jdoStateManager.preSerialize((PersistenceCapable) this);
  }

  public void jdoMakeDirty(String fieldName) {
    if (this.jdoStateManager == null)
      return;
    this.jdoStateManager.makeDirty((PersistenceCapable) this, fieldName);
  }

  public void jdoReplaceFlags() {
    if (this.jdoStateManager == null)
      return;
    this.jdoFlags = this.jdoStateManager.replacingFlags((PersistenceCapable) this);
  }

  /**
   * Synchronized so concurrent replacements do not interleave. Once a manager is attached, it
   * decides the replacement. Only the first attachment is checked against the SET_STATE_MANAGER
   * permission.
   */
  public synchronized void jdoReplaceStateManager(StateManager stateManager) throws SecurityException {
    if (this.jdoStateManager != null) {
      this.jdoStateManager = this.jdoStateManager.replacingStateManager((PersistenceCapable) this, stateManager);
    } else {
      SecurityManager securityManager = System.getSecurityManager();
      if (securityManager != null) {
        securityManager.checkPermission(JDOPermission.SET_STATE_MANAGER);
      }
      this.jdoStateManager = stateManager;
    }
  }

  /**
   * activitytypecode alone forms the key and is fetched from the supplier as field 1.
   */
  public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier supplier, Object objectId) {
    ((TActivitylogcodeId) objectId).activitytypecode = supplier.fetchLongField((jdoInheritedFieldCount + 1));
  }

  /**
   * Copies the raw field into the id without consulting the state manager.
   */
  public void jdoCopyKeyFieldsToObjectId(Object objectId) {
    ((TActivitylogcodeId) objectId).activitytypecode = this.activitytypecode;
  }

  public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer consumer, Object objectId) {
    TActivitylogcodeId id = (TActivitylogcodeId) objectId;
    consumer.storeLongField((jdoInheritedFieldCount + 1), id.activitytypecode);
  }

  /**
   * Called by the managed jdoNewInstance. A null objectId throws NullPointerException when its
   * field is read.
   */
  public void jdoCopyKeyFieldsFromObjectId(Object objectId) {
    TActivitylogcodeId id = (TActivitylogcodeId) objectId;
    this.activitytypecode = id.activitytypecode;
  }

  /**
   * The id constructor uses Long.parseLong, so a non-numeric key throws NumberFormatException.
   */
  public Object jdoNewObjectIdInstance(String key) {
    return new TActivitylogcodeId(key);
  }

  public Object jdoNewObjectIdInstance() {
    return new TActivitylogcodeId();
  }
}
