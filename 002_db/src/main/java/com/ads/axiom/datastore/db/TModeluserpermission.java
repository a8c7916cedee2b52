/*
 * Holds one row of model user permissions as a JDO persistent object, identified by the key triple
 * modelid, typecode and username, with attribute and domain as plain data. Public accessors go
 * through static helpers that use the field directly while no StateManager is attached. Once one
 * is attached, the helpers let it load a missing value or record a change. The StateManager moves
 * values in and out through the numbered replace, provide and copy methods, and key values pass to
 * and from TModeluserpermissionId. The static initializer registers field names, types and flags
 * with JDOImplHelper.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

public class TModeluserpermission
  implements PersistenceCapable
{
  /**
   * Managed fields are numbered in declaration order, from 0 (attribute) to 4 (username), plus
   * jdoInheritedFieldCount. That order must match jdoFieldNames, jdoFieldTypes and every switch
   * below.
   */
  private String attribute;
  private String domain;
  private String modelid;
  private long typecode;
  private String username;

  public TModeluserpermission()
  {
  }

  /**
   * Sets only the three key fields. No StateManager is attached yet, so each helper writes its
   * field directly.
   */
  public TModeluserpermission(String modelid, long typecode, String username)
  {
    jdoSetmodelid(this, modelid);
    jdoSettypecode(this, typecode);
    jdoSetusername(this, username);
  }

  public String getAttribute() {
    return jdoGetattribute(this);
  }

  public void setAttribute(String attribute)
  {
    jdoSetattribute(this, attribute);
  }

  public String getDomain() {
    return jdoGetdomain(this);
  }

  public void setDomain(String domain)
  {
    jdoSetdomain(this, domain);
  }

  public String getModelid() {
    return jdoGetmodelid(this);
  }

  public void setModelid(String modelid)
  {
    jdoSetmodelid(this, modelid);
  }

  public long getTypecode() {
    return jdoGettypecode(this);
  }

  public void setTypecode(long typecode)
  {
    jdoSettypecode(this, typecode);
  }

  public String getUsername() {
    return jdoGetusername(this);
  }

  public void setUsername(String username)
  {
    jdoSetusername(this, username);
  }

  /**
   * Reads attribute straight from the field when jdoFlags is zero or negative, when no
   * StateManager is attached, or when the StateManager reports field 0 as loaded. Otherwise it
   * asks the StateManager for the value, passing the current one in.
   */
  private static final String jdoGetattribute(TModeluserpermission permission) { if (permission.jdoFlags <= 0) {
      return permission.attribute;
    }
    StateManager stateManager = permission.jdoStateManager;
    if (stateManager == null) {
      return permission.attribute;
    }
    if (stateManager.isLoaded(permission, jdoInheritedFieldCount + 0))
      return permission.attribute;
    return stateManager.getStringField(permission, jdoInheritedFieldCount + 0, permission.attribute); }

  /**
   * Writes directly only when jdoFlags is exactly 0 or no StateManager is attached. Any other flag
   * value hands the old and new values to the StateManager, which tracks the change.
   */
  private static final void jdoSetattribute(TModeluserpermission permission, String value)
  {
    if (permission.jdoFlags == 0) {
      permission.attribute = value;
      return;
    }
    StateManager stateManager = permission.jdoStateManager;
    if (stateManager == null) {
      permission.attribute = value;
      return;
    }
    stateManager.setStringField(permission, jdoInheritedFieldCount + 0, permission.attribute, value);
  }

  /**
   * Follows the same pattern as jdoGetattribute, for field 1.
   */
  private static final String jdoGetdomain(TModeluserpermission permission)
  {
    if (permission.jdoFlags <= 0) {
      return permission.domain;
    }
    StateManager stateManager = permission.jdoStateManager;
    if (stateManager == null) {
      return permission.domain;
    }
    if (stateManager.isLoaded(permission, jdoInheritedFieldCount + 1))
      return permission.domain;
    return stateManager.getStringField(permission, jdoInheritedFieldCount + 1, permission.domain);
  }

  private static final void jdoSetdomain(TModeluserpermission permission, String value) {
    if (permission.jdoFlags == 0) {
      permission.domain = value;
      return;
    }
    StateManager stateManager = permission.jdoStateManager;
    if (stateManager == null) {
      permission.domain = value;
      return;
    }
    stateManager.setStringField(permission, jdoInheritedFieldCount + 1, permission.domain, value);
  }

  /**
   * Key fields are filled from the object id when jdoNewInstance builds an instance, so reads go
   * straight to the field with no StateManager check.
   */
  private static final String jdoGetmodelid(TModeluserpermission permission) {
    return permission.modelid;
  }

  /**
   * Unlike the non-key setters, this ignores jdoFlags. Whenever a StateManager is attached, the
   * change goes through setStringField for field 2.
   */
  private static final void jdoSetmodelid(TModeluserpermission permission, String value) {
    StateManager stateManager = permission.jdoStateManager;
    if (stateManager == null) {
      permission.modelid = value;
      return;
    }
    stateManager.setStringField(permission, jdoInheritedFieldCount + 2, permission.modelid, value);
  }

  private static final long jdoGettypecode(TModeluserpermission permission) {
    return permission.typecode;
  }

  private static final void jdoSettypecode(TModeluserpermission permission, long value) {
    StateManager stateManager = permission.jdoStateManager;
    if (stateManager == null) {
      permission.typecode = value;
      return;
    }
    stateManager.setLongField(permission, jdoInheritedFieldCount + 3, permission.typecode, value);
  }

  private static final String jdoGetusername(TModeluserpermission permission) {
    return permission.username;
  }

  private static final void jdoSetusername(TModeluserpermission permission, String value) {
    StateManager stateManager = permission.jdoStateManager;
    if (stateManager == null) {
      permission.username = value;
      return;
    }
    stateManager.setStringField(permission, jdoInheritedFieldCount + 4, permission.username, value);
  }

  /**
   * The five fields declared here take field numbers 0 through 4 above jdoInheritedFieldCount.
   */
  protected static int jdoGetManagedFieldCount() {
    return 5;
  }

  /**
   * Pulls a new value for one field from the attached StateManager. A number that is negative, or
   * above 4, after subtracting jdoInheritedFieldCount throws IllegalArgumentException. Example:
   * with jdoInheritedFieldCount at 0, field 3 reads a long into typecode.
   */
  public void jdoReplaceField(int fieldNumber) {
    int i = fieldNumber - jdoInheritedFieldCount;
    if (i < 0)
      throw new IllegalArgumentException();
    switch (i)
    {
    case 0:
      this.attribute = ((String)this.jdoStateManager.replacingStringField(this, fieldNumber));
      return;
    case 1:
      this.domain = ((String)this.jdoStateManager.replacingStringField(this, fieldNumber));
      return;
    case 2:
      this.modelid = ((String)this.jdoStateManager.replacingStringField(this, fieldNumber));
      return;
    case 3:
      this.typecode = ((this.jdoStateManager.replacingLongField(this, fieldNumber)));
      return;
    case 4:
      this.username = ((String)this.jdoStateManager.replacingStringField(this, fieldNumber));
      return;
    }
    throw new IllegalArgumentException(); } 
  /**
   * Replaces each listed field in array order. The first bad number throws, and any fields before
   * it stay replaced.
   */
  public void jdoReplaceFields(int[] fieldNumbers) { int i = 0;
    for (i = 0; i < fieldNumbers.length; i++) jdoReplaceField(fieldNumbers[i]); 
  }

  /**
   * Hands one field's current value to the StateManager, with the same numbering and range check
   * as jdoReplaceField.
   */
  public void jdoProvideField(int fieldNumber) {
    int i = fieldNumber - jdoInheritedFieldCount;
    if (i < 0)
      throw new IllegalArgumentException();
    switch (i)
    {
    case 0:
      this.jdoStateManager.providedStringField(this, fieldNumber, this.attribute);
      return;
    case 1:
      this.jdoStateManager.providedStringField(this, fieldNumber, this.domain);
      return;
    case 2:
      this.jdoStateManager.providedStringField(this, fieldNumber, this.modelid);
      return;
    case 3:
      this.jdoStateManager.providedLongField(this, fieldNumber, this.typecode);
      return;
    case 4:
      this.jdoStateManager.providedStringField(this, fieldNumber, this.username);
      return;
    }
    throw new IllegalArgumentException(); } 
  public void jdoProvideFields(int[] fieldNumbers) { int i = 0;
    for (i = 0; i < fieldNumbers.length; i++) jdoProvideField(fieldNumbers[i]); 
  }

  /**
   * Copies one field from other without involving the StateManager. It uses the same numbering as
   * jdoReplaceField.
   */
  protected void jdoCopyField(TModeluserpermission other, int fieldNumber) {
    int i = fieldNumber - jdoInheritedFieldCount;
    if (i < 0)
      throw new IllegalArgumentException();
    switch (i)
    {
    case 0:
      this.attribute = other.attribute;
      return;
    case 1:
      this.domain = other.domain;
      return;
    case 2:
      this.modelid = other.modelid;
      return;
    case 3:
      this.typecode = other.typecode;
      return;
    case 4:
      this.username = other.username;
      return;
    }
    throw new IllegalArgumentException(); } 
  /**
   * Both objects must share the same non-null StateManager. A different manager throws
   * IllegalArgumentException and a null one throws IllegalStateException, in both cases before any
   * field is copied. A source of another class fails the cast with ClassCastException.
   */
  public void jdoCopyFields(Object source, int[] fieldNumbers) {
    TModeluserpermission other = (TModeluserpermission)source;
    if (other.jdoStateManager != this.jdoStateManager)
      throw new IllegalArgumentException();
    if (this.jdoStateManager == null)
      throw new IllegalStateException();
    int i = 0;
    for (i = 0; i < fieldNumbers.length; i++) jdoCopyField(other, fieldNumbers[i]); 
  }

  /**
   * This is null while the object is unmanaged, and then every status method below returns null or
   * false.
   */
  protected transient StateManager jdoStateManager;
  /**
   * Set to 1 by jdoNewInstance and refreshed by jdoReplaceFlags. The non-key getters and setters
   * compare it with 0 to decide whether to bypass the StateManager.
   */
  protected transient byte jdoFlags;
  private static Class jdoPersistenceCapableSuperclass;
  static Class stringClass;
  static Class modeluserpermissionClass;
  private static String[] jdoFieldNames;
  private static Class[] jdoFieldTypes;
  private static byte[] jdoFieldFlags;
  /**
   * Never assigned in this class, so it stays 0 and the field numbers here run from 0 to 4.
   */
  private static int jdoInheritedFieldCount;

  public PersistenceManager jdoGetPersistenceManager()
  {
    if (this.jdoStateManager == null) {
      return null;
    }
    return this.jdoStateManager.getPersistenceManager(this); }

  public Object jdoGetObjectId() {
    if (this.jdoStateManager == null) {
      return null;
    }
    return this.jdoStateManager.getObjectId(this); }

  public Object jdoGetTransactionalObjectId() {
    if (this.jdoStateManager == null) {
      return null;
    }
    return this.jdoStateManager.getTransactionalObjectId(this); }

  public boolean jdoIsDeleted() {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isDeleted(this); }

  public boolean jdoIsDirty() {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isDirty(this); }

  public boolean jdoIsNew() {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isNew(this); }

  public boolean jdoIsPersistent() {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isPersistent(this); }

  public boolean jdoIsTransactional() {
    if (this.jdoStateManager == null) {
      return false;
    }
    return this.jdoStateManager.isTransactional(this); }

  public void jdoPreSerialize() {
    if (this.jdoStateManager == null) {
      return;
    }
    this.jdoStateManager.preSerialize(this); }

  public void jdoMakeDirty(String fieldName) {
    if (this.jdoStateManager == null) {
      return;
    }
    this.jdoStateManager.makeDirty(this, fieldName); }

  public void jdoReplaceFlags() {
    if (this.jdoStateManager == null) {
      return;
    }
    this.jdoFlags = this.jdoStateManager.replacingFlags(this); }

  /**
   * An attached manager decides through replacingStateManager what replaces it. Only a first
   * attachment checks JDOPermission.SET_STATE_MANAGER, and only when a SecurityManager is
   * installed. The method is synchronized so two attachments cannot interleave.
   */
  public synchronized void jdoReplaceStateManager(StateManager stateManager) throws SecurityException {
    if (this.jdoStateManager != null) {
      this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, stateManager);
      return;
    }
    SecurityManager securityManager = System.getSecurityManager();
    if (securityManager != null) {
      securityManager.checkPermission(JDOPermission.SET_STATE_MANAGER);
    }
    this.jdoStateManager = stateManager;
  }
  static {
    // Entries run in field-number order: index i describes field jdoInheritedFieldCount + i.
    jdoFieldNames = new String[] { "attribute", "domain", "modelid", "typecode", "username" };

    // The first entry loads stringClass, and the others reuse it.
    jdoFieldTypes = new Class[] { 
      stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), 
      stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), 
      stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), 
      Long.TYPE, 
      stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) };

    // Registration runs after the three arrays are filled. It passes a blank instance whose
    // jdoNewInstance methods can create more, and jdoPersistenceCapableSuperclass is null here.
    jdoFieldFlags = new byte[] { 21, 21, 24, 24, 24 };JDOImplHelper.registerClass(modeluserpermissionClass != null ? modeluserpermissionClass : (modeluserpermissionClass = classForName("com.ads.axiom.datastore.db.TModeluserpermission")), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TModeluserpermission());
  }

  /**
   * Fetches key fields 2, 3 and 4 from the supplier into oid, which must be a
   * TModeluserpermissionId or the cast fails.
   */
  public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier supplier, Object oid) { TModeluserpermissionId id = (TModeluserpermissionId)oid;
    int i = jdoInheritedFieldCount;
    id.modelid = supplier.fetchStringField(2 + i);
    id.typecode = supplier.fetchLongField(3 + i);
    id.username = supplier.fetchStringField(4 + i); }

  /**
   * Copies the key fields from this object into oid without going through the StateManager.
   */
  public void jdoCopyKeyFieldsToObjectId(Object oid) {
    TModeluserpermissionId id = (TModeluserpermissionId)oid;
    int i = jdoInheritedFieldCount;
    id.modelid = this.modelid;
    id.typecode = this.typecode;
    id.username = this.username; }

  /**
   * Feeds the id's key values to the consumer under field numbers 2, 3 and 4.
   */
  public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer consumer, Object oid) {
    TModeluserpermissionId id = (TModeluserpermissionId)oid;
    int i = jdoInheritedFieldCount;
    consumer.storeStringField(2 + i, id.modelid);
    consumer.storeLongField(3 + i, id.typecode);
    consumer.storeStringField(4 + i, id.username); }

  public void jdoCopyKeyFieldsFromObjectId(Object oid) {
    TModeluserpermissionId id = (TModeluserpermissionId)oid;
    this.modelid = id.modelid;
    this.typecode = id.typecode;
    this.username = id.username; }

  public Object jdoNewObjectIdInstance() {
    return new TModeluserpermissionId(); }

  /**
   * Parses a key in the form built by TModeluserpermissionId.toString.
   */
  public Object jdoNewObjectIdInstance(String key) {
    return new TModeluserpermissionId(key); }

  /**
   * Builds a managed instance whose keys come from oid. Setting jdoFlags to 1 sends non-key reads
   * to the StateManager until it reports those fields loaded.
   */
  public PersistenceCapable jdoNewInstance(StateManager stateManager, Object oid) {
    TModeluserpermission instance = new TModeluserpermission();
    instance.jdoStateManager = stateManager;
    instance.jdoFlags = 1;
    instance.jdoCopyKeyFieldsFromObjectId(oid);
    return instance; }

  /**
   * Works like the method above, but the key fields stay null and 0.
   */
  public PersistenceCapable jdoNewInstance(StateManager stateManager) {
    TModeluserpermission instance = new TModeluserpermission();
    instance.jdoStateManager = stateManager;
    instance.jdoFlags = 1;
    return instance; }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error that the static
   * initializer is able to throw.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
