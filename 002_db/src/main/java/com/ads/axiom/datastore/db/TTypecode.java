/*
 * Maps a type-code record onto a JDO store by implementing PersistenceCapable. The record has a
 * long key, a description, one TTypegroup link and ten sets of related records. Public getters and
 * setters pass through static jdoGet/jdoSet helpers. These touch the field directly while no
 * StateManager is attached; otherwise they route through the StateManager so it can load values on
 * demand and track changes. In the other direction, the StateManager drives jdoReplaceField and
 * jdoProvideField by field number, where the numbers follow the index order of jdoFieldNames, and
 * the key field typecode is copied to and from TTypecodeId. The static block registers this
 * metadata and a prototype instance with JDOImplHelper when the class loads.
 */
package com.ads.axiom.datastore.db;

import java.util.HashSet;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TTypecode
implements PersistenceCapable
{
  /**
   * Ten of the fields are Set references to related records; both constructors start each one as
   * an empty HashSet, so a fresh object returns empty sets rather than null.
   */
  private Set tAdmodelpreferences;
  private Set tAdmodelpropertys;
  private Set tAdmodels;
  private Set tAdnodeattachements;
  private Set tAdnodeattributes;
  private Set tAdnodegrouppermissions;
  private Set tAdnodes;
  private Set tAdnodeuserpermissions;
  /**
   * The only single-valued relation; neither constructor sets it, so it stays null until
   * setTTypegroup is called or the store fills it.
   */
  private TTypegroup tTypegroup;
  private Set tUsergroups;
  private Set tUsers;
  /**
   * Key field, field number 11; the jdoCopyKeyFields methods move it between this object and a
   * TTypecodeId.
   */
  private long typecode;
  private String typedescription;
  /**
   * Nothing in this class assigns it, so it keeps its default 0 and every absolute field number
   * equals the relative index, e.g. typecode is 0 + 11 = 11.
   */
  private static int jdoInheritedFieldCount;
  /**
   * One flag byte per managed field, in the same order as jdoFieldNames; filled in the static
   * block before registration.
   */
  private static byte[] jdoFieldFlags;
  /**
   * Never assigned here, so null is what registerClass receives as the persistence-capable
   * superclass.
   */
  private static Class jdoPersistenceCapableSuperclass;
  /**
   * Null while the object is transient; every status method and every field helper branches on it,
   * and transient keeps it out of Java serialization.
   */
  protected transient StateManager jdoStateManager;
  /**
   * Set to 1 by jdoNewInstance and refreshed by jdoReplaceFlags; among the field helpers only the
   * typedescription getter and setter read it.
   */
  protected transient byte jdoFlags;

  /**
   * Lazily filled Class caches, so each class$ lookup in the initializers and static block runs at
   * most once per class name while the cache is set.
   */
  static Class cachedSetClass;
  static Class cachedTypegroupClass;
  static Class cachedStringClass;
  static Class cachedTypecodeClass;

  /**
   * Array index is the relative field number: entry i here, type i in jdoFieldTypes, flag i in
   * jdoFieldFlags and case i in every switch must all describe the same field, and the count of 13
   * in jdoGetManagedFieldCount must match.
   */
  private static String[] jdoFieldNames = { "tAdmodelpreferences", "tAdmodelpropertys", "tAdmodels", "tAdnodeattachements", "tAdnodeattributes", "tAdnodegrouppermissions", "tAdnodes", "tAdnodeuserpermissions", "tTypegroup", "tUsergroups", "tUsers", "typecode", "typedescription" };

  /**
   * After the first lookup each Set entry reuses cachedSetClass; Long.TYPE stands for the
   * primitive long of typecode, not java.lang.Long.
   */
  private static Class[] jdoFieldTypes = { (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedTypegroupClass != null) ? cachedTypegroupClass : (cachedTypegroupClass = class$("com.ads.axiom.datastore.db.TTypegroup")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), (cachedSetClass != null) ? cachedSetClass : (cachedSetClass = class$("java.util.Set")), Long.TYPE, (cachedStringClass != null) ? cachedStringClass : (cachedStringClass = class$("java.lang.String")) };

  /**
   * Runs with jdoStateManager still null, so each setter call below takes the direct-write branch
   * instead of notifying a StateManager.
   */
  public TTypecode()
  {
    jdoSettAdmodelpreferences(this, new HashSet());
    jdoSettAdmodelpropertys(this, new HashSet());
    jdoSettAdmodels(this, new HashSet());
    jdoSettAdnodeattachements(this, new HashSet());
    jdoSettAdnodeattributes(this, new HashSet());
    jdoSettAdnodegrouppermissions(this, new HashSet());
    jdoSettAdnodes(this, new HashSet());
    jdoSettAdnodeuserpermissions(this, new HashSet());
    jdoSettUsergroups(this, new HashSet());
    jdoSettUsers(this, new HashSet());
  }

  /**
   * Same empty-set setup as the no-arg constructor, plus the key, which is written directly
   * because no StateManager is attached yet.
   */
  public TTypecode(long typecode)
  {
    jdoSettAdmodelpreferences(this, new HashSet());
    jdoSettAdmodelpropertys(this, new HashSet());
    jdoSettAdmodels(this, new HashSet());
    jdoSettAdnodeattachements(this, new HashSet());
    jdoSettAdnodeattributes(this, new HashSet());
    jdoSettAdnodegrouppermissions(this, new HashSet());
    jdoSettAdnodes(this, new HashSet());
    jdoSettAdnodeuserpermissions(this, new HashSet());
    jdoSettUsergroups(this, new HashSet());
    jdoSettUsers(this, new HashSet());
    jdoSettypecode(this, typecode);
  }

  /**
   * Each public accessor below only delegates to its static helper, so on a managed instance a
   * read may trigger loading and a write is reported to the StateManager.
   */
  public Set getTAdmodelpreferences()
  {
    return jdoGettAdmodelpreferences(this);
  }

  public void setTAdmodelpreferences(Set tAdmodelpreferences) {
    jdoSettAdmodelpreferences(this, tAdmodelpreferences);
  }

  public Set getTAdmodelpropertys() {
    return jdoGettAdmodelpropertys(this);
  }

  public void setTAdmodelpropertys(Set tAdmodelpropertys) {
    jdoSettAdmodelpropertys(this, tAdmodelpropertys);
  }

  public Set getTAdmodels() {
    return jdoGettAdmodels(this);
  }

  public void setTAdmodels(Set tAdmodels) {
    jdoSettAdmodels(this, tAdmodels);
  }

  public Set getTAdnodeattachements() {
    return jdoGettAdnodeattachements(this);
  }

  public void setTAdnodeattachements(Set tAdnodeattachements) {
    jdoSettAdnodeattachements(this, tAdnodeattachements);
  }

  public Set getTAdnodeattributes() {
    return jdoGettAdnodeattributes(this);
  }

  public void setTAdnodeattributes(Set tAdnodeattributes) {
    jdoSettAdnodeattributes(this, tAdnodeattributes);
  }

  public Set getTAdnodegrouppermissions() {
    return jdoGettAdnodegrouppermissions(this);
  }

  public void setTAdnodegrouppermissions(Set tAdnodegrouppermissions) {
    jdoSettAdnodegrouppermissions(this, tAdnodegrouppermissions);
  }

  public Set getTAdnodes()
  {
    return jdoGettAdnodes(this);
  }

  public void setTAdnodes(Set tAdnodes) {
    jdoSettAdnodes(this, tAdnodes);
  }

  public Set getTAdnodeuserpermissions() {
    return jdoGettAdnodeuserpermissions(this);
  }

  public void setTAdnodeuserpermissions(Set tAdnodeuserpermissions) {
    jdoSettAdnodeuserpermissions(this, tAdnodeuserpermissions);
  }

  public TTypegroup getTTypegroup() {
    return jdoGettTypegroup(this);
  }

  public void setTTypegroup(TTypegroup ttypegroup) {
    jdoSettTypegroup(this, ttypegroup);
  }

  public Set getTUsergroups() {
    return jdoGettUsergroups(this);
  }

  public void setTUsergroups(Set tUsergroups) {
    jdoSettUsergroups(this, tUsergroups);
  }

  public Set getTUsers() {
    return jdoGettUsers(this);
  }

  public void setTUsers(Set tUsers) {
    jdoSettUsers(this, tUsers);
  }

  /**
   * Unlike the other getters, its helper reads the field directly in every state, with no load
   * check.
   */
  public long getTypecode() {
    return jdoGettypecode(this);
  }

  public void setTypecode(long typecode) {
    jdoSettypecode(this, typecode);
  }

  public String getTypedescription() {
    return jdoGettypedescription(this);
  }

  /**
   * The helper behind this setter checks jdoFlags before the StateManager, unlike the other
   * setters.
   */
  public void setTypedescription(String typedescription) {
    jdoSettypedescription(this, typedescription);
  }

  // Resolves a class by name for the cached class references above
  static Class class$(String className)
  {
    // Converts the checked ClassNotFoundException into an Error because the callers are field
    // initializers and a static block, which cannot throw checked exceptions.
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Builds through the no-arg constructor first, so the empty sets are written directly while
   * jdoStateManager is still null, and only afterwards attaches the given StateManager.
   */
  public PersistenceCapable jdoNewInstance(StateManager stateManager, Object oid)
  {
    TTypecode instance = new TTypecode();
    instance.jdoStateManager = stateManager;
    instance.jdoFlags = 1;
    // oid must be a TTypecodeId or the cast inside throws ClassCastException; this fills typecode
    // straight from it.
    instance.jdoCopyKeyFieldsFromObjectId(oid);
    return instance;
  }

  /**
   * Same as the variant above but leaves typecode at 0 because no object id is given.
   */
  public PersistenceCapable jdoNewInstance(StateManager stateManager)
  {
    TTypecode instance = new TTypecode();
    instance.jdoFlags = 1;
    instance.jdoStateManager = stateManager;
    return instance;
  }

  /**
   * Equals the length of jdoFieldNames; field numbers 0 through 12 are valid here.
   */
  protected static int jdoGetManagedFieldCount()
  {
    return 13;
  }

  public void jdoReplaceField(int fieldNumber) {
    // Converts an absolute field number to an index into this class's fields; with no inherited
    // fields a negative value can never be valid, so it is rejected.
    int relativeField = fieldNumber - jdoInheritedFieldCount;
    if (relativeField < 0) throw new IllegalArgumentException();
    switch (relativeField)
    {
    case 0:
      // The StateManager supplies the new value and the cast assumes it matches jdoFieldTypes at
      // the same index.
      this.tAdmodelpreferences = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 1:
      this.tAdmodelpropertys = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 2:
      this.tAdmodels = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 3:
      this.tAdnodeattachements = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 4:
      this.tAdnodeattributes = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 5:
      this.tAdnodegrouppermissions = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 6:
      this.tAdnodes = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 7:
      this.tAdnodeuserpermissions = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 8:
      this.tTypegroup = ((TTypegroup)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 9:
      this.tUsergroups = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 10:
      this.tUsers = ((Set)this.jdoStateManager.replacingObjectField(this, fieldNumber));
      return;
    case 11:
      // The long key uses the primitive replacingLongField, so no boxing or cast is involved.
      this.typecode = this.jdoStateManager.replacingLongField(this, fieldNumber);
      return;
    case 12:
      this.typedescription = ((String)this.jdoStateManager.replacingStringField(this, fieldNumber));
      return;
    }
    // Reached for any relative number above 12, since every valid case returns before this.
    throw new IllegalArgumentException();
  }

  /**
   * Processes numbers in array order; if one is invalid the exception stops the loop, leaving
   * earlier fields already replaced.
   */
  public void jdoReplaceFields(int[] fieldNumbers)
  {
    for (int i = 0; i < fieldNumbers.length; ++i)
      jdoReplaceField(fieldNumbers[i]);
  }

  /**
   * Reverse of jdoReplaceField: hands the raw current field value to the StateManager without
   * loading or checking state.
   */
  public void jdoProvideField(int fieldNumber)
  {
    int relativeField = fieldNumber - jdoInheritedFieldCount;
    if (relativeField < 0) throw new IllegalArgumentException();
    switch (relativeField)
    {
    case 0:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdmodelpreferences);
      return;
    case 1:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdmodelpropertys);
      return;
    case 2:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdmodels);
      return;
    case 3:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdnodeattachements);
      return;
    case 4:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdnodeattributes);
      return;
    case 5:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdnodegrouppermissions);
      return;
    case 6:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdnodes);
      return;
    case 7:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdnodeuserpermissions);
      return;
    case 8:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tTypegroup);
      return;
    case 9:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tUsergroups);
      return;
    case 10:
      this.jdoStateManager.providedObjectField(this, fieldNumber, this.tUsers);
      return;
    case 11:
      this.jdoStateManager.providedLongField(this, fieldNumber, this.typecode);
      return;
    case 12:
      this.jdoStateManager.providedStringField(this, fieldNumber, this.typedescription);
      return;
    }
    throw new IllegalArgumentException();
  }

  public void jdoProvideFields(int[] fieldNumbers)
  {
    for (int i = 0; i < fieldNumbers.length; ++i)
      jdoProvideField(fieldNumbers[i]);
  }

  /**
   * Assigns references, so after a copy both instances share the same Set and TTypegroup objects
   * rather than separate copies.
   */
  protected void jdoCopyField(TTypecode other, int fieldNumber)
  {
    int relativeField = fieldNumber - jdoInheritedFieldCount;
    if (relativeField < 0) throw new IllegalArgumentException();
    switch (relativeField)
    {
    case 0:
      this.tAdmodelpreferences = other.tAdmodelpreferences;
      return;
    case 1:
      this.tAdmodelpropertys = other.tAdmodelpropertys;
      return;
    case 2:
      this.tAdmodels = other.tAdmodels;
      return;
    case 3:
      this.tAdnodeattachements = other.tAdnodeattachements;
      return;
    case 4:
      this.tAdnodeattributes = other.tAdnodeattributes;
      return;
    case 5:
      this.tAdnodegrouppermissions = other.tAdnodegrouppermissions;
      return;
    case 6:
      this.tAdnodes = other.tAdnodes;
      return;
    case 7:
      this.tAdnodeuserpermissions = other.tAdnodeuserpermissions;
      return;
    case 8:
      this.tTypegroup = other.tTypegroup;
      return;
    case 9:
      this.tUsergroups = other.tUsergroups;
      return;
    case 10:
      this.tUsers = other.tUsers;
      return;
    case 11:
      this.typecode = other.typecode;
      return;
    case 12:
      this.typedescription = other.typedescription;
      return;
    }
    throw new IllegalArgumentException();
  }

  /**
   * The cast throws ClassCastException for a non-TTypecode source; both objects must share one
   * StateManager, and two unmanaged objects pass the first check but fail the second with
   * IllegalStateException.
   */
  public void jdoCopyFields(Object source, int[] fieldNumbers) {
    TTypecode other = (TTypecode)source;
    if (other.jdoStateManager != this.jdoStateManager) {
      throw new IllegalArgumentException();
    }
    if (this.jdoStateManager == null) {
      throw new IllegalStateException();
    }
    for (int i = 0; i < fieldNumbers.length; ++i)
      jdoCopyField(other, fieldNumbers[i]);
  }

  /**
   * Each status method below answers null or false for an unmanaged object and otherwise asks the
   * StateManager.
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

  /**
   * Does nothing on an unmanaged object; otherwise lets the StateManager prepare fields before
   * Java serialization.
   */
  public void jdoPreSerialize() {
    if (this.jdoStateManager == null)
      return;
    this.jdoStateManager.preSerialize(this);
  }

  /**
   * Ignored when unmanaged; otherwise the StateManager marks the named field as changed.
   */
  public void jdoMakeDirty(String fieldName) {
    if (this.jdoStateManager == null)
      return;
    this.jdoStateManager.makeDirty(this, fieldName);
  }

  /**
   * Only the StateManager can change jdoFlags after creation; an unmanaged object keeps whatever
   * value it has.
   */
  public void jdoReplaceFlags() {
    if (this.jdoStateManager == null)
      return;
    this.jdoFlags = this.jdoStateManager.replacingFlags(this);
  }

  /**
   * Synchronized so two threads cannot attach StateManagers at once. When a StateManager is
   * already present, that StateManager decides the replacement. For the first attach, an installed
   * SecurityManager must grant JDOPermission.SET_STATE_MANAGER or a SecurityException propagates.
   */
  public synchronized void jdoReplaceStateManager(StateManager stateManager)
    throws SecurityException
  {
    if (this.jdoStateManager != null) {
      this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, stateManager);
    }
    else {
      SecurityManager securityManager = System.getSecurityManager();
      if (securityManager != null) {
        securityManager.checkPermission(JDOPermission.SET_STATE_MANAGER);
      }
      this.jdoStateManager = stateManager;
    }
  }

  /**
   * Reads the key through the supplier using field number jdoInheritedFieldCount + 11, i.e. 11,
   * not from this object's own field.
   */
  public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier supplier, Object oid)
  {
    ((TTypecodeId)oid).typecode = supplier.fetchLongField(jdoInheritedFieldCount + 11);
  }

  /**
   * Copies the key from this object's field; oid must be a TTypecodeId.
   */
  public void jdoCopyKeyFieldsToObjectId(Object oid) {
    TTypecodeId id = (TTypecodeId)oid;
    id.typecode = this.typecode;
  }

  /**
   * Pushes the id's key into the consumer under field number 11, the same numbering used by the
   * supplier variant.
   */
  public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer consumer, Object oid) {
    TTypecodeId id = (TTypecodeId)oid;
    consumer.storeLongField(jdoInheritedFieldCount + 11, id.typecode);
  }

  /**
   * Overwrites typecode directly without notifying any StateManager.
   */
  public void jdoCopyKeyFieldsFromObjectId(Object oid) {
    TTypecodeId id = (TTypecodeId)oid;
    this.typecode = id.typecode;
  }

  /**
   * Builds an id from its string form through the TTypecodeId(String) constructor.
   */
  public Object jdoNewObjectIdInstance(String key)
  {
    return new TTypecodeId(key);
  }

  public Object jdoNewObjectIdInstance() {
    return new TTypecodeId();
  }

  /**
   * Three paths, shared by every Set and TTypegroup getter below: unmanaged returns the field;
   * managed and already loaded returns the field; otherwise getObjectField gets the field number
   * and current value and returns what the StateManager supplies.
   */
  private static final Set jdoGettAdmodelpreferences(TTypecode instance)
  {
    if (instance.jdoStateManager == null)
      return instance.tAdmodelpreferences;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 0))
      return instance.tAdmodelpreferences;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 0, instance.tAdmodelpreferences);
  }

  /**
   * Shared setter pattern: unmanaged writes the field; managed passes the old and new values to
   * setObjectField and does not assign the field itself here.
   */
  private static final void jdoSettAdmodelpreferences(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tAdmodelpreferences = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 0, instance.tAdmodelpreferences, value);
  }

  private static final Set jdoGettAdmodelpropertys(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tAdmodelpropertys;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 1))
      return instance.tAdmodelpropertys;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 1, instance.tAdmodelpropertys);
  }

  private static final void jdoSettAdmodelpropertys(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tAdmodelpropertys = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 1, instance.tAdmodelpropertys, value);
  }

  private static final Set jdoGettAdmodels(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tAdmodels;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 2))
      return instance.tAdmodels;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 2, instance.tAdmodels);
  }

  private static final void jdoSettAdmodels(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tAdmodels = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 2, instance.tAdmodels, value);
  }

  private static final Set jdoGettAdnodeattachements(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tAdnodeattachements;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 3))
      return instance.tAdnodeattachements;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 3, instance.tAdnodeattachements);
  }

  private static final void jdoSettAdnodeattachements(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tAdnodeattachements = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 3, instance.tAdnodeattachements, value);
  }

  private static final Set jdoGettAdnodeattributes(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tAdnodeattributes;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 4))
      return instance.tAdnodeattributes;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 4, instance.tAdnodeattributes);
  }

  private static final void jdoSettAdnodeattributes(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tAdnodeattributes = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 4, instance.tAdnodeattributes, value);
  }

  private static final Set jdoGettAdnodegrouppermissions(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tAdnodegrouppermissions;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 5))
      return instance.tAdnodegrouppermissions;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 5, instance.tAdnodegrouppermissions);
  }

  private static final void jdoSettAdnodegrouppermissions(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tAdnodegrouppermissions = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 5, instance.tAdnodegrouppermissions, value);
  }

  private static final Set jdoGettAdnodes(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tAdnodes;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 6))
      return instance.tAdnodes;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 6, instance.tAdnodes);
  }

  private static final void jdoSettAdnodes(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tAdnodes = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 6, instance.tAdnodes, value);
  }

  private static final Set jdoGettAdnodeuserpermissions(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tAdnodeuserpermissions;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 7))
      return instance.tAdnodeuserpermissions;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 7, instance.tAdnodeuserpermissions);
  }

  private static final void jdoSettAdnodeuserpermissions(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tAdnodeuserpermissions = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 7, instance.tAdnodeuserpermissions, value);
  }

  private static final TTypegroup jdoGettTypegroup(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tTypegroup;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 8))
      return instance.tTypegroup;
    return (TTypegroup)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 8, instance.tTypegroup);
  }

  private static final void jdoSettTypegroup(TTypecode instance, TTypegroup value) {
    if (instance.jdoStateManager == null) {
      instance.tTypegroup = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 8, instance.tTypegroup, value);
  }

  private static final Set jdoGettUsergroups(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tUsergroups;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 9))
      return instance.tUsergroups;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 9, instance.tUsergroups);
  }

  private static final void jdoSettUsergroups(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tUsergroups = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 9, instance.tUsergroups, value);
  }

  private static final Set jdoGettUsers(TTypecode instance) {
    if (instance.jdoStateManager == null)
      return instance.tUsers;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 10))
      return instance.tUsers;
    return (Set)instance.jdoStateManager.getObjectField(instance, jdoInheritedFieldCount + 10, instance.tUsers);
  }

  private static final void jdoSettUsers(TTypecode instance, Set value) {
    if (instance.jdoStateManager == null) {
      instance.tUsers = value;
      return;
    }
    instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 10, instance.tUsers, value);
  }

  /**
   * The key is read from the field in every state, so a managed instance never asks the
   * StateManager for it.
   */
  private static final long jdoGettypecode(TTypecode instance)
  {
    return instance.typecode;
  }

  /**
   * On a managed instance the change goes to setLongField with field number 11, together with the
   * current key value.
   */
  private static final void jdoSettypecode(TTypecode instance, long value) {
    if (instance.jdoStateManager == null) {
      instance.typecode = value;
      return;
    }
    instance.jdoStateManager.setLongField(instance, jdoInheritedFieldCount + 11, instance.typecode, value);
  }

  /**
   * jdoFlags is tested first: 0 or below returns the field directly even if managed, while the
   * value 1 set by jdoNewInstance falls through to the usual StateManager checks.
   */
  private static final String jdoGettypedescription(TTypecode instance) {
    if (instance.jdoFlags <= 0)
      return instance.typedescription;
    if (instance.jdoStateManager == null)
      return instance.typedescription;
    if (instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 12))
      return instance.typedescription;
    return (String)instance.jdoStateManager.getStringField(instance, jdoInheritedFieldCount + 12, instance.typedescription);
  }

  /**
   * Only jdoFlags equal to 0 writes directly here; a negative value still goes on to the
   * StateManager branch, unlike the getter's <= 0 test.
   */
  private static final void jdoSettypedescription(TTypecode instance, String value) {
    if (instance.jdoFlags == 0) {
      instance.typedescription = value;
      return;
    }
    if (instance.jdoStateManager == null) {
      instance.typedescription = value;
      return;
    }
    instance.jdoStateManager.setStringField(instance, jdoInheritedFieldCount + 12, instance.typedescription, value);
  }

  /**
   * Runs once at class load, after the field initializers above in text order, so jdoFieldNames
   * and jdoFieldTypes are already filled when it registers them.
   */
  static
  {
    // Thirteen entries, one per name in jdoFieldNames at the same index; the first eleven fields
    // share one value and the last two differ.
    jdoFieldFlags = new byte[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 24, 21 };

    // The prototype TTypecode lets JDOImplHelper create further instances through jdoNewInstance
    // without reflection; it is built while registration is still in progress, with no
    // StateManager attached.
    JDOImplHelper.registerClass((cachedTypecodeClass != null) ? cachedTypecodeClass : (cachedTypecodeClass = class$("com.ads.axiom.datastore.db.TTypecode")), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TTypecode());
  }
}
