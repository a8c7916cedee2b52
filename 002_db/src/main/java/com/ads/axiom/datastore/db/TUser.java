/*
 * Defines a persistable user record, holding a login time and host, an active flag, a description,
 * a name that serves as the object key, a password, a type code and three sets, whose storage is
 * brokered by a JDO StateManager. Each public getter and setter delegates to a private static
 * jdoGet or jdoSet helper. With no state manager attached, a helper reads or writes the field
 * directly. Otherwise, depending on jdoFlags, it asks the manager whether the field is loaded and
 * routes reads and writes through it. The manager in turn pulls and pushes field values by
 * absolute index through the replace, provide and copy switches. A static initializer registers
 * the field tables and a prototype instance with JDOImplHelper.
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

public class TUser
  implements PersistenceCapable
{
  private java.util.Date lastlogin;
  private String loginhost;
  /**
   * This set and the other two sets start as empty HashSets in both constructors, so an unmanaged
   * instance never returns null for them unless a caller sets null.
   */
  private java.util.Set tAdnodeuserpermissions;
  private java.util.Set tRepositoryusers;
  private TTypecode tTypecode;
  private java.util.Set tUsergroupmembers;
  private long useractive;
  private String userdescription;
  /**
   * Sole key field: the key-copy methods move only this value to and from a TUserId, and its local
   * field index is 8.
   */
  private String username;
  private String userpassword;
  
  /**
   * Offset added to every local field position (0 to 9) to form the absolute index exchanged with
   * the StateManager. Nothing in this class assigns it.
   */
  private static int jdoInheritedFieldCount;
  /**
   * Array order fixes each field's local position. Every switch, the types array, the flags array
   * and the index constants in the jdoGet and jdoSet helpers must follow this same order, or
   * values land in the wrong field.
   */
  private static String[] jdoFieldNames = {"lastlogin", "loginhost", "tAdnodeuserpermissions", "tRepositoryusers", "tTypecode", "tUsergroupmembers", "useractive", "userdescription", "username", "userpassword"};
  private static Class[] jdoFieldTypes = {dateType(), stringType(), setType(), setType(), typecodeType(), setType(), Long.TYPE, stringType(), stringType(), stringType()};
  /**
   * One flag byte per field, in the same order as jdoFieldNames. This array is only handed to the
   * registry in the static block.
   */
  private static byte[] jdoFieldFlags = {21, 21, 10, 10, 10, 10, 21, 21, 24, 21};
  private static Class jdoPersistenceCapableSuperclass;
  /**
   * Null while the object is unmanaged. In that case every accessor touches the field directly and
   * the status queries return null or false.
   */
  protected transient StateManager jdoStateManager;
  /**
   * Controls the getter and setter shortcuts. When it is at most 0, getters read fields directly.
   * Only when it is exactly 0 do setters write directly. Instances from jdoNewInstance start at 1,
   * so both go through the state manager until jdoReplaceFlags changes it.
   */
  protected transient byte jdoFlags;
  
  /**
   * The sets are assigned through the jdoSet helpers, but jdoStateManager is still null here, so
   * each one is written straight into its field.
   */
  public TUser()
  {
    jdoSettAdnodeuserpermissions(this, new HashSet());
    jdoSettRepositoryusers(this, new HashSet());
    jdoSettUsergroupmembers(this, new HashSet());
  }
  
  /**
   * Same empty-set setup as the no-argument constructor. The name is then stored directly because
   * no state manager is attached yet.
   */
  public TUser(String userName)
  {
    jdoSettAdnodeuserpermissions(this, new HashSet());
    jdoSettRepositoryusers(this, new HashSet());
    jdoSettUsergroupmembers(this, new HashSet());
    jdoSetusername(this, userName);
  }
  
  public Date getLastlogin()
  {
    return jdoGetlastlogin(this);
  }
  
  public void setLastlogin(Date lastlogin)
  {
    jdoSetlastlogin(this, lastlogin);
  }
  
  public String getLoginhost()
  {
    return jdoGetloginhost(this);
  }
  
  public void setLoginhost(String loginhost)
  {
    jdoSetloginhost(this, loginhost);
  }
  
  public Set getTAdnodeuserpermissions()
  {
    return jdoGettAdnodeuserpermissions(this);
  }
  
  public void setTAdnodeuserpermissions(Set tAdnodeuserpermissions)
  {
    jdoSettAdnodeuserpermissions(this, tAdnodeuserpermissions);
  }
  
  public Set getTRepositoryusers()
  {
    return jdoGettRepositoryusers(this);
  }
  
  public void setTRepositoryusers(Set tRepositoryusers)
  {
    jdoSettRepositoryusers(this, tRepositoryusers);
  }
  
  public TTypecode getTTypecode()
  {
    return jdoGettTypecode(this);
  }
  
  public void setTTypecode(TTypecode tTypecode)
  {
    jdoSettTypecode(this, tTypecode);
  }
  
  public Set getTUsergroupmembers()
  {
    return jdoGettUsergroupmembers(this);
  }
  
  public void setTUsergroupmembers(Set tUsergroupmembers)
  {
    jdoSettUsergroupmembers(this, tUsergroupmembers);
  }
  
  public long getUseractive()
  {
    return jdoGetuseractive(this);
  }
  
  public void setUseractive(long useractive)
  {
    jdoSetuseractive(this, useractive);
  }
  
  public String getUserdescription()
  {
    return jdoGetuserdescription(this);
  }
  
  public void setUserdescription(String userdescription)
  {
    jdoSetuserdescription(this, userdescription);
  }
  
  /**
   * Unlike the other getters, this one never consults the state manager, because jdoGetusername
   * returns the field as it is.
   */
  public String getUsername()
  {
    return jdoGetusername(this);
  }
  
  public void setUsername(String username)
  {
    jdoSetusername(this, username);
  }
  
  public String getUserpassword()
  {
    return jdoGetuserpassword(this);
  }
  
  public void setUserpassword(String userpassword)
  {
    jdoSetuserpassword(this, userpassword);
  }
  
  /**
   * Builds a managed copy for the given state manager and fills the key field from oid. For
   * example, a TUserId whose username is "x" yields a TUser whose username is "x", while every
   * other field keeps its constructor default.
   */
  public PersistenceCapable jdoNewInstance(StateManager sm, Object oid)
  {
    TUser result = new TUser();
    // The state manager is attached only after the constructor has run, so the constructor's empty
    // sets were stored directly, not reported to this manager.
    result.jdoStateManager = sm;
    result.jdoFlags = 1;
    // The cast inside jdoCopyKeyFieldsFromObjectId means oid must be a TUserId, or a
    // ClassCastException follows.
    result.jdoCopyKeyFieldsFromObjectId(oid);
    return result;
  }
  
  public PersistenceCapable jdoNewInstance(StateManager sm)
  {
    TUser result = new TUser();
    result.jdoStateManager = sm;
    result.jdoFlags = 1;
    return result;
  }
  
  /**
   * Must equal the length of jdoFieldNames and the number of cases in each switch below.
   */
  protected static int jdoGetManagedFieldCount()
  {
    return 10;
  }
  
  /**
   * Pulls one field's new value from the state manager into the raw field, bypassing the jdoSet
   * helpers.
   */
  public void jdoReplaceField(int index)
  {
    // The absolute index is turned back into a local position. For example, an index of
    // jdoInheritedFieldCount + 6 reads a long into useractive.
    switch (index - jdoInheritedFieldCount)
    {
    case 0: 
      this.lastlogin = ((java.util.Date)this.jdoStateManager.replacingObjectField(this, index));
      break;
    case 1: 
      this.loginhost = this.jdoStateManager.replacingStringField(this, index);
      break;
    case 2: 
      this.tAdnodeuserpermissions = ((java.util.Set)this.jdoStateManager.replacingObjectField(this, index));
      break;
    case 3: 
      this.tRepositoryusers = ((java.util.Set)this.jdoStateManager.replacingObjectField(this, index));
      break;
    case 4: 
      this.tTypecode = ((TTypecode)this.jdoStateManager.replacingObjectField(this, index));
      break;
    case 5: 
      this.tUsergroupmembers = ((java.util.Set)this.jdoStateManager.replacingObjectField(this, index));
      break;
    case 6: 
      this.useractive = this.jdoStateManager.replacingLongField(this, index);
      break;
    case 7: 
      this.userdescription = this.jdoStateManager.replacingStringField(this, index);
      break;
    case 8: 
      this.username = this.jdoStateManager.replacingStringField(this, index);
      break;
    case 9: 
      this.userpassword = this.jdoStateManager.replacingStringField(this, index);
      break;
    // Any index outside the ten local positions is rejected rather than ignored.
    default: 
      throw new IllegalArgumentException();
    }
  }
  
  /**
   * Fields are replaced in array order. If an index is invalid, the exception leaves earlier
   * fields already replaced.
   */
  public void jdoReplaceFields(int[] fields)
  {
    for (int i = 0; i < fields.length; i++) {
      jdoReplaceField(fields[i]);
    }
  }
  
  /**
   * The inverse of jdoReplaceField: it hands the current raw value of one field to the state
   * manager, using the typed call that matches the field.
   */
  public void jdoProvideField(int index)
  {
    switch (index - jdoInheritedFieldCount)
    {
    case 0: 
      this.jdoStateManager.providedObjectField(this, index, this.lastlogin);
      break;
    case 1: 
      this.jdoStateManager.providedStringField(this, index, this.loginhost);
      break;
    case 2: 
      this.jdoStateManager.providedObjectField(this, index, this.tAdnodeuserpermissions);
      break;
    case 3: 
      this.jdoStateManager.providedObjectField(this, index, this.tRepositoryusers);
      break;
    case 4: 
      this.jdoStateManager.providedObjectField(this, index, this.tTypecode);
      break;
    case 5: 
      this.jdoStateManager.providedObjectField(this, index, this.tUsergroupmembers);
      break;
    case 6: 
      this.jdoStateManager.providedLongField(this, index, this.useractive);
      break;
    case 7: 
      this.jdoStateManager.providedStringField(this, index, this.userdescription);
      break;
    case 8: 
      this.jdoStateManager.providedStringField(this, index, this.username);
      break;
    case 9: 
      this.jdoStateManager.providedStringField(this, index, this.userpassword);
      break;
    default: 
      throw new IllegalArgumentException();
    }
  }
  
  public void jdoProvideFields(int[] fields)
  {
    // As with jdoReplaceFields, an invalid index stops the loop after earlier fields have already
    // been provided.
    for (int i = 0; i < fields.length; i++) {
      jdoProvideField(fields[i]);
    }
  }
  
  /**
   * Assigns the other instance's values as they are, so the sets and the TTypecode end up shared
   * between both objects rather than duplicated.
   */
  protected void jdoCopyField(TUser from, int index)
  {
    switch (index - jdoInheritedFieldCount)
    {
    case 0: 
      this.lastlogin = from.lastlogin;
      break;
    case 1: 
      this.loginhost = from.loginhost;
      break;
    case 2: 
      this.tAdnodeuserpermissions = from.tAdnodeuserpermissions;
      break;
    case 3: 
      this.tRepositoryusers = from.tRepositoryusers;
      break;
    case 4: 
      this.tTypecode = from.tTypecode;
      break;
    case 5: 
      this.tUsergroupmembers = from.tUsergroupmembers;
      break;
    case 6: 
      this.useractive = from.useractive;
      break;
    case 7: 
      this.userdescription = from.userdescription;
      break;
    case 8: 
      this.username = from.username;
      break;
    case 9: 
      this.userpassword = from.userpassword;
      break;
    default: 
      throw new IllegalArgumentException();
    }
  }
  
  /**
   * Copies the listed fields from another TUser. Both instances must share one non-null state
   * manager.
   */
  public void jdoCopyFields(Object other, int[] fields)
  {
    // A non-TUser argument fails here with a ClassCastException before any check runs.
    TUser securityCheck = (TUser)other;
    // Copying between objects held by different state managers, including one managed and one not,
    // is refused.
    if (securityCheck.jdoStateManager != this.jdoStateManager) {
      throw new IllegalArgumentException();
    }
    // Reached only when both managers are equal, so this rejects the case where both are
    // unmanaged.
    if (this.jdoStateManager == null) {
      throw new IllegalStateException();
    }
    for (int i = 0; i < fields.length; i++) {
      jdoCopyField(securityCheck, fields[i]);
    }
  }
  
  /**
   * This and the following query methods share one shape: with no state manager they give null or
   * false, otherwise they forward to the manager.
   */
  public PersistenceManager jdoGetPersistenceManager()
  {
    if (this.jdoStateManager == null) {
      return null;
    }
    return this.jdoStateManager.getPersistenceManager(this);
  }
  
  public Object jdoGetObjectId()
  {
    if (this.jdoStateManager == null) {
      return null;
    }
    return this.jdoStateManager.getObjectId(this);
  }
  
  public Object jdoGetTransactionalObjectId()
  {
    if (this.jdoStateManager == null) {
      return null;
    }
    return this.jdoStateManager.getTransactionalObjectId(this);
  }
  
  public boolean jdoIsDeleted()
  {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isDeleted(this);
  }
  
  public boolean jdoIsDirty()
  {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isDirty(this);
  }
  
  public boolean jdoIsNew()
  {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isNew(this);
  }
  
  public boolean jdoIsPersistent()
  {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isPersistent(this);
  }
  
  public boolean jdoIsTransactional()
  {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isTransactional(this);
  }
  
  /**
   * With no state manager this does nothing, so an unmanaged instance has no pre-serialization
   * step.
   */
  public void jdoPreSerialize()
  {
    if (this.jdoStateManager == null) {
      return;
    }
    this.jdoStateManager.preSerialize(this);
  }
  
  /**
   * Marks the named field changed on the state manager. The call is silently ignored for unmanaged
   * instances.
   */
  public void jdoMakeDirty(String fieldName)
  {
    if (this.jdoStateManager == null) {
      return;
    }
    this.jdoStateManager.makeDirty(this, fieldName);
  }
  
  /**
   * This is how jdoFlags leaves its initial value of 1. The state manager supplies the new byte
   * that drives the getter and setter shortcuts.
   */
  public void jdoReplaceFlags()
  {
    if (this.jdoStateManager == null) {
      return;
    }
    this.jdoFlags = this.jdoStateManager.replacingFlags(this);
  }
  
  /**
   * Synchronized so two callers cannot attach managers to the same instance at once.
   */
  public synchronized void jdoReplaceStateManager(StateManager sm)
    throws SecurityException
  {
    if (this.jdoStateManager != null)
    {
      // An already attached manager decides what the replacement is, and its return value becomes
      // the new manager. No permission check applies on this path.
      this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, sm);
      return;
    }
    // The first attachment needs JDOPermission.SET_STATE_MANAGER whenever a SecurityManager is
    // installed. Without one, any caller may attach.
    SecurityManager sec = System.getSecurityManager();
    if (sec != null) {
      sec.checkPermission(JDOPermission.SET_STATE_MANAGER);
    }
    this.jdoStateManager = sm;
  }
  
  public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fm, Object oid)
  {
    TUserId o = (TUserId)oid;
    // Fetches the key from the supplier at absolute index 8 + jdoInheritedFieldCount, the username
    // position.
    o.username = fm.fetchStringField(8 + jdoInheritedFieldCount);
  }
  
  /**
   * Writes this instance's raw username into the id, without going through the state manager.
   */
  public void jdoCopyKeyFieldsToObjectId(Object oid)
  {
    TUserId o = (TUserId)oid;
    o.username = this.username;
  }
  
  public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fm, Object oid)
  {
    TUserId o = (TUserId)oid;
    // Pushes the id's username to the consumer at the username's absolute index.
    fm.storeStringField(8 + jdoInheritedFieldCount, o.username);
  }
  
  /**
   * Sets the raw field directly. jdoNewInstance uses this to give a fresh instance its key.
   */
  public void jdoCopyKeyFieldsFromObjectId(Object oid)
  {
    TUserId o = (TUserId)oid;
    this.username = o.username;
  }
  
  /**
   * Builds a TUserId from its string form. Parsing is left to the TUserId constructor.
   */
  public Object jdoNewObjectIdInstance(String s)
  {
    return new TUserId(s);
  }
  
  public Object jdoNewObjectIdInstance()
  {
    return new TUserId();
  }
  
  /**
   * Reads follow three exits. When jdoFlags is at most 0, when there is no state manager, or when
   * the field is already loaded, the raw field is returned. Otherwise the manager supplies the
   * value, receiving the current one as input.
   */
  private static final java.util.Date jdoGetlastlogin(TUser objPC)
  {
    if (objPC.jdoFlags <= 0) {
      return objPC.lastlogin;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.lastlogin;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 0)) {
      return objPC.lastlogin;
    }
    // The cast assumes the state manager returns a Date for index 0. Any other type fails here.
    return (java.util.Date)sm.getObjectField(objPC, jdoInheritedFieldCount + 0, objPC.lastlogin);
  }
  
  /**
   * Writes go straight to the field only when jdoFlags is exactly 0 or there is no state manager.
   * Otherwise both the old and new values go to the manager and the field is not assigned here.
   */
  private static final void jdoSetlastlogin(TUser objPC, java.util.Date l)
  {
    if (objPC.jdoFlags == 0)
    {
      objPC.lastlogin = l;
      return;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.lastlogin = l;
      return;
    }
    sm.setObjectField(objPC, jdoInheritedFieldCount + 0, objPC.lastlogin, l);
  }
  
  private static final String jdoGetloginhost(TUser objPC)
  {
    if (objPC.jdoFlags <= 0) {
      return objPC.loginhost;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.loginhost;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 1)) {
      return objPC.loginhost;
    }
    return sm.getStringField(objPC, jdoInheritedFieldCount + 1, objPC.loginhost);
  }
  
  private static final void jdoSetloginhost(TUser objPC, String l)
  {
    if (objPC.jdoFlags == 0)
    {
      objPC.loginhost = l;
      return;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.loginhost = l;
      return;
    }
    sm.setStringField(objPC, jdoInheritedFieldCount + 1, objPC.loginhost, l);
  }
  
  /**
   * Like the other set and TTypecode getters, this skips the jdoFlags shortcut and asks a present
   * state manager whether the field is loaded on every call.
   */
  private static final java.util.Set jdoGettAdnodeuserpermissions(TUser objPC)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.tAdnodeuserpermissions;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 2)) {
      return objPC.tAdnodeuserpermissions;
    }
    return (java.util.Set)sm.getObjectField(objPC, jdoInheritedFieldCount + 2, objPC.tAdnodeuserpermissions);
  }
  
  /**
   * With a state manager present, the new set is handed over with the current one rather than
   * stored, whatever jdoFlags holds.
   */
  private static final void jdoSettAdnodeuserpermissions(TUser objPC, java.util.Set l)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.tAdnodeuserpermissions = l;
      return;
    }
    sm.setObjectField(objPC, jdoInheritedFieldCount + 2, objPC.tAdnodeuserpermissions, l);
  }
  
  private static final java.util.Set jdoGettRepositoryusers(TUser objPC)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.tRepositoryusers;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 3)) {
      return objPC.tRepositoryusers;
    }
    return (java.util.Set)sm.getObjectField(objPC, jdoInheritedFieldCount + 3, objPC.tRepositoryusers);
  }
  
  private static final void jdoSettRepositoryusers(TUser objPC, java.util.Set l)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.tRepositoryusers = l;
      return;
    }
    sm.setObjectField(objPC, jdoInheritedFieldCount + 3, objPC.tRepositoryusers, l);
  }
  
  private static final TTypecode jdoGettTypecode(TUser objPC)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.tTypecode;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 4)) {
      return objPC.tTypecode;
    }
    return (TTypecode)sm.getObjectField(objPC, jdoInheritedFieldCount + 4, objPC.tTypecode);
  }
  
  private static final void jdoSettTypecode(TUser objPC, TTypecode l)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.tTypecode = l;
      return;
    }
    sm.setObjectField(objPC, jdoInheritedFieldCount + 4, objPC.tTypecode, l);
  }
  
  private static final java.util.Set jdoGettUsergroupmembers(TUser objPC)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.tUsergroupmembers;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 5)) {
      return objPC.tUsergroupmembers;
    }
    return (java.util.Set)sm.getObjectField(objPC, jdoInheritedFieldCount + 5, objPC.tUsergroupmembers);
  }
  
  private static final void jdoSettUsergroupmembers(TUser objPC, java.util.Set l)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.tUsergroupmembers = l;
      return;
    }
    sm.setObjectField(objPC, jdoInheritedFieldCount + 5, objPC.tUsergroupmembers, l);
  }
  
  /**
   * The same flag-gated path as the other scalar getters, using the long-typed state manager
   * calls.
   */
  private static final long jdoGetuseractive(TUser objPC)
  {
    if (objPC.jdoFlags <= 0) {
      return objPC.useractive;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.useractive;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 6)) {
      return objPC.useractive;
    }
    return sm.getLongField(objPC, jdoInheritedFieldCount + 6, objPC.useractive);
  }
  
  private static final void jdoSetuseractive(TUser objPC, long l)
  {
    if (objPC.jdoFlags == 0)
    {
      objPC.useractive = l;
      return;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.useractive = l;
      return;
    }
    sm.setLongField(objPC, jdoInheritedFieldCount + 6, objPC.useractive, l);
  }
  
  private static final String jdoGetuserdescription(TUser objPC)
  {
    if (objPC.jdoFlags <= 0) {
      return objPC.userdescription;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.userdescription;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 7)) {
      return objPC.userdescription;
    }
    return sm.getStringField(objPC, jdoInheritedFieldCount + 7, objPC.userdescription);
  }
  
  private static final void jdoSetuserdescription(TUser objPC, String l)
  {
    if (objPC.jdoFlags == 0)
    {
      objPC.userdescription = l;
      return;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.userdescription = l;
      return;
    }
    sm.setStringField(objPC, jdoInheritedFieldCount + 7, objPC.userdescription, l);
  }
  
  /**
   * The key field is returned raw with no load check, so a managed instance relies on the key
   * having been filled when the object was created.
   */
  private static final String jdoGetusername(TUser objPC)
  {
    return objPC.username;
  }
  
  /**
   * There is no jdoFlags shortcut for the key, so any change on a managed instance is always
   * reported to the state manager.
   */
  private static final void jdoSetusername(TUser objPC, String l)
  {
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.username = l;
      return;
    }
    sm.setStringField(objPC, jdoInheritedFieldCount + 8, objPC.username, l);
  }
  
  /**
   * The same flag-gated read path as loginhost and userdescription, at local position 9.
   */
  private static final String jdoGetuserpassword(TUser objPC)
  {
    if (objPC.jdoFlags <= 0) {
      return objPC.userpassword;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null) {
      return objPC.userpassword;
    }
    if (sm.isLoaded(objPC, jdoInheritedFieldCount + 9)) {
      return objPC.userpassword;
    }
    return sm.getStringField(objPC, jdoInheritedFieldCount + 9, objPC.userpassword);
  }
  
  private static final void jdoSetuserpassword(TUser objPC, String l)
  {
    if (objPC.jdoFlags == 0)
    {
      objPC.userpassword = l;
      return;
    }
    StateManager sm = objPC.jdoStateManager;
    if (sm == null)
    {
      objPC.userpassword = l;
      return;
    }
    sm.setStringField(objPC, jdoInheritedFieldCount + 9, objPC.userpassword, l);
  }
  
  // Lazily resolved and cached class references for the field type table.
  static Class dateType()
  {
    return dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"));
  }
  
  static Class stringType()
  {
    return stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));
  }
  
  static Class setType()
  {
    return setClass != null ? setClass : (setClass = loadClass("java.util.Set"));
  }
  
  static Class typecodeType()
  {
    return tTypecodeClass != null ? tTypecodeClass : (tTypecodeClass = loadClass("com.ads.axiom.datastore.db.TTypecode"));
  }
  
  /**
   * Resolves a class by name with Class.forName.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // The checked exception is turned into an unchecked Error, which lets these helpers be
      // called from static field initializers and the static block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * These caches have no initializers, so values stored while jdoFieldTypes is being built are not
   * reset afterwards.
   */
  static Class dateClass;
  static Class stringClass;
  static Class setClass;
  static Class tTypecodeClass;
  static Class tUserClass;
  
  /**
   * Placed after all static fields, so the name, type and flag arrays are already filled when
   * registration runs.
   */
  static
  {
    // Registers this class with JDOImplHelper, passing its field tables, its superclass entry and
    // a prototype built by the no-argument constructor, which is later used to make new instances.
    JDOImplHelper.registerClass(tUserClass != null ? tUserClass : (tUserClass = loadClass("com.ads.axiom.datastore.db.TUser")), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TUser());
  }
}
