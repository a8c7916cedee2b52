/*
 * Defines a persistence-capable record of a client host (name, port, IP address, last-update
 * time), which registers itself with JDOImplHelper when the class loads. The public getters and
 * setters delegate to static jdoGet/jdoSet helpers. Each helper either touches the field directly
 * or, once a StateManager is attached, routes the read or write through that manager. The manager
 * in turn pulls and pushes field values by number through the replace, provide and copy methods.
 * Host name and port form the key, which is mirrored into and out of TClientregistryId.
 */
package com.ads.axiom.datastore.db;

import java.util.Date;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

public class TClientregistry implements PersistenceCapable {
   private String clienthostname;
   private long clienthostport;
   private String clientipaddress;
   private Date lastupdated;
   /**
    * Never assigned in this class, so it stays 0 and absolute field numbers equal the relative
    * indexes 0 to 3 used in every switch below.
    */
   private static int jdoInheritedFieldCount;
   /**
    * The order here fixes each field's number: clienthostname is 0, clienthostport 1,
    * clientipaddress 2 and lastupdated 3. The switches, the key-copy methods and the accessor
    * helpers all rely on this order.
    */
   private static String[] jdoFieldNames = new String[]{"clienthostname", "clienthostport", "clientipaddress", "lastupdated"};
   static Class stringClass;
   static Class dateClass;
   /**
    * The String class is looked up once and cached in stringClass, so the second String entry
    * reuses it. The array has to stay aligned index by index with jdoFieldNames and jdoFieldFlags.
    */
   private static Class[] jdoFieldTypes = new Class[]{stringClass != null?stringClass:(stringClass = loadClass("java.lang.String")), Long.TYPE, stringClass != null?stringClass:(stringClass = loadClass("java.lang.String")), dateClass != null?dateClass:(dateClass = loadClass("java.util.Date"))};
   private static byte[] jdoFieldFlags = new byte[]{24, 24, 21, 21};
   private static Class jdoPersistenceCapableSuperclass;
   /**
    * Null while the object is transient. Every helper below tests it before deciding whether to
    * touch a field directly or go through the manager.
    */
   protected transient StateManager jdoStateManager;
   /**
    * Consulted only by the clientipaddress and lastupdated accessors. It is set to 1 by
    * jdoNewInstance and can be replaced later by jdoReplaceFlags.
    */
   protected transient byte jdoFlags;
   static Class tClientregistryClass;

   static {
      // Runs after the static arrays above are initialised, so the registration sees filled name,
      // type and flag tables. The new instance passed here is the one later asked for
      // jdoNewInstance.
      JDOImplHelper.registerClass(tClientregistryClass != null?tClientregistryClass:(tClientregistryClass = loadClass("com.ads.axiom.datastore.db.TClientregistry")), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TClientregistry());
   }

   public TClientregistry() {
   }

   /**
    * No state manager is attached yet, so both key values are assigned straight to the fields.
    */
   public TClientregistry(String hostname, long port) {
      jdoSetclienthostname(this, hostname);
      jdoSetclienthostport(this, port);
   }

   public String getClienthostname() {
      return jdoGetclienthostname(this);
   }

   public void setClienthostname(String hostname) {
      jdoSetclienthostname(this, hostname);
   }

   public long getClienthostport() {
      return jdoGetclienthostport(this);
   }

   public void setClienthostport(long port) {
      jdoSetclienthostport(this, port);
   }

   public String getClientipaddress() {
      return jdoGetclientipaddress(this);
   }

   public void setClientipaddress(String ipAddress) {
      jdoSetclientipaddress(this, ipAddress);
   }

   public Date getLastupdated() {
      return jdoGetlastupdated(this);
   }

   public void setLastupdated(Date date) {
      jdoSetlastupdated(this, date);
   }

   /**
    * Converts a checked ClassNotFoundException into an Error, so a missing class fails static
    * initialisation instead of needing a throws clause.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Fills the key fields from the supplied TClientregistryId, so the new instance carries its
    * host name and port before any other field is loaded.
    */
   public PersistenceCapable jdoNewInstance(StateManager stateManager, Object objectId) {
      TClientregistry instance = new TClientregistry();
      instance.jdoStateManager = stateManager;
      instance.jdoFlags = 1;
      instance.jdoCopyKeyFieldsFromObjectId(objectId);
      return instance;
   }

   public PersistenceCapable jdoNewInstance(StateManager stateManager) {
      TClientregistry instance = new TClientregistry();
      instance.jdoStateManager = stateManager;
      instance.jdoFlags = 1;
      return instance;
   }

   /**
    * Has to equal the length of jdoFieldNames; the switches accept only relative numbers 0 to 3.
    */
   protected static int jdoGetManagedFieldCount() {
      return 4;
   }

   /**
    * The state manager pushes a value into one field. For example, fieldNumber 2 gives
    * relativeField 2, so clientipaddress is set from replacingStringField. Negative or
    * out-of-range numbers throw IllegalArgumentException.
    */
   public void jdoReplaceField(int fieldNumber) {
      int relativeField = fieldNumber - jdoInheritedFieldCount;
      if(relativeField < 0) {
         throw new IllegalArgumentException();
      } else {
         switch(relativeField) {
         case 0:
            this.clienthostname = (String)this.jdoStateManager.replacingStringField(this, fieldNumber);
            return;
         case 1:
            this.clienthostport = this.jdoStateManager.replacingLongField(this, fieldNumber);
            return;
         case 2:
            this.clientipaddress = (String)this.jdoStateManager.replacingStringField(this, fieldNumber);
            return;
         case 3:
            this.lastupdated = (Date)this.jdoStateManager.replacingObjectField(this, fieldNumber);
            return;
         default:
            throw new IllegalArgumentException();
         }
      }
   }

   public void jdoReplaceFields(int[] fieldNumbers) {
      for(int i = 0; i < fieldNumbers.length; ++i) {
         this.jdoReplaceField(fieldNumbers[i]);
      }

   }

   /**
    * This is the reverse of jdoReplaceField: the current value of the numbered field is handed to
    * the state manager through the matching typed provided* call.
    */
   public void jdoProvideField(int fieldNumber) {
      int relativeField = fieldNumber - jdoInheritedFieldCount;
      if(relativeField < 0) {
         throw new IllegalArgumentException();
      } else {
         switch(relativeField) {
         case 0:
            this.jdoStateManager.providedStringField(this, fieldNumber, this.clienthostname);
            return;
         case 1:
            this.jdoStateManager.providedLongField(this, fieldNumber, this.clienthostport);
            return;
         case 2:
            this.jdoStateManager.providedStringField(this, fieldNumber, this.clientipaddress);
            return;
         case 3:
            this.jdoStateManager.providedObjectField(this, fieldNumber, this.lastupdated);
            return;
         default:
            throw new IllegalArgumentException();
         }
      }
   }

   public void jdoProvideFields(int[] fieldNumbers) {
      for(int i = 0; i < fieldNumbers.length; ++i) {
         this.jdoProvideField(fieldNumbers[i]);
      }

   }

   /**
    * Copies the raw field with no state-manager mediation. It is reached only through
    * jdoCopyFields, which has already validated both objects.
    */
   protected void jdoCopyField(TClientregistry source, int fieldNumber) {
      int relativeField = fieldNumber - jdoInheritedFieldCount;
      if(relativeField < 0) {
         throw new IllegalArgumentException();
      } else {
         switch(relativeField) {
         case 0:
            this.clienthostname = source.clienthostname;
            return;
         case 1:
            this.clienthostport = source.clienthostport;
            return;
         case 2:
            this.clientipaddress = source.clientipaddress;
            return;
         case 3:
            this.lastupdated = source.lastupdated;
            return;
         default:
            throw new IllegalArgumentException();
         }
      }
   }

   /**
    * Both objects must share one state manager: differing managers give IllegalArgumentException,
    * and both null gives IllegalStateException. The cast throws ClassCastException for any other
    * type.
    */
   public void jdoCopyFields(Object other, int[] fieldNumbers) {
      TClientregistry source = (TClientregistry)other;
      if(source.jdoStateManager != this.jdoStateManager) {
         throw new IllegalArgumentException();
      } else if(this.jdoStateManager == null) {
         throw new IllegalStateException();
      } else {
         for(int i = 0; i < fieldNumbers.length; ++i) {
            this.jdoCopyField(source, fieldNumbers[i]);
         }

      }
   }

   public PersistenceManager jdoGetPersistenceManager() {
      // A transient object (no state manager) reports no manager, no id, and false for every
      // status query below.
      return this.jdoStateManager == null?null:this.jdoStateManager.getPersistenceManager(this);
   }

   public Object jdoGetObjectId() {
      return this.jdoStateManager == null?null:this.jdoStateManager.getObjectId(this);
   }

   public Object jdoGetTransactionalObjectId() {
      return this.jdoStateManager == null?null:this.jdoStateManager.getTransactionalObjectId(this);
   }

   public boolean jdoIsDeleted() {
      return this.jdoStateManager == null?false:this.jdoStateManager.isDeleted(this);
   }

   public boolean jdoIsDirty() {
      return this.jdoStateManager == null?false:this.jdoStateManager.isDirty(this);
   }

   public boolean jdoIsNew() {
      return this.jdoStateManager == null?false:this.jdoStateManager.isNew(this);
   }

   public boolean jdoIsPersistent() {
      return this.jdoStateManager == null?false:this.jdoStateManager.isPersistent(this);
   }

   public boolean jdoIsTransactional() {
      return this.jdoStateManager == null?false:this.jdoStateManager.isTransactional(this);
   }

   public void jdoPreSerialize() {
      if(this.jdoStateManager != null) {
         this.jdoStateManager.preSerialize(this);
      }

   }

   public void jdoMakeDirty(String fieldName) {
      if(this.jdoStateManager != null) {
         this.jdoStateManager.makeDirty(this, fieldName);
      }

   }

   public void jdoReplaceFlags() {
      if(this.jdoStateManager != null) {
         this.jdoFlags = this.jdoStateManager.replacingFlags(this);
      }

   }

   /**
    * If a manager is already attached, that manager decides the replacement. Only a first
    * attachment is checked against the SET_STATE_MANAGER permission when a SecurityManager is
    * installed.
    */
   public synchronized void jdoReplaceStateManager(StateManager stateManager) throws SecurityException {
      if(this.jdoStateManager != null) {
         this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, stateManager);
      } else {
         SecurityManager securityManager = System.getSecurityManager();
         if(securityManager != null) {
            securityManager.checkPermission(JDOPermission.SET_STATE_MANAGER);
         }

         this.jdoStateManager = stateManager;
      }
   }

   /**
    * Fetches the two key fields (numbers 0 and 1) from the supplier into the id; the non-key
    * fields are ignored.
    */
   public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier supplier, Object objectId) {
      TClientregistryId id = (TClientregistryId)objectId;
      int inheritedCount = jdoInheritedFieldCount;
      id.clienthostname = supplier.fetchStringField(0 + inheritedCount);
      id.clienthostport = supplier.fetchLongField(1 + inheritedCount);
   }

   public void jdoCopyKeyFieldsToObjectId(Object objectId) {
      TClientregistryId id = (TClientregistryId)objectId;
      int inheritedCount = jdoInheritedFieldCount;
      id.clienthostname = this.clienthostname;
      id.clienthostport = this.clienthostport;
   }

   public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer consumer, Object objectId) {
      TClientregistryId id = (TClientregistryId)objectId;
      int inheritedCount = jdoInheritedFieldCount;
      consumer.storeStringField(0 + inheritedCount, id.clienthostname);
      consumer.storeLongField(1 + inheritedCount, id.clienthostport);
   }

   /**
    * The id must be a TClientregistryId, since the cast fails otherwise. The fields are written
    * directly, bypassing the state manager.
    */
   public void jdoCopyKeyFieldsFromObjectId(Object objectId) {
      TClientregistryId id = (TClientregistryId)objectId;
      this.clienthostname = id.clienthostname;
      this.clienthostport = id.clienthostport;
   }

   /**
    * The key string is split on "::", so "web1::8080" yields host "web1" and port 8080.
    */
   public Object jdoNewObjectIdInstance(String key) {
      return new TClientregistryId(key);
   }

   public Object jdoNewObjectIdInstance() {
      return new TClientregistryId();
   }

   /**
    * Key-field reads never consult the state manager, because the key values are always present in
    * the object.
    */
   private static final String jdoGetclienthostname(TClientregistry instance) {
      return instance.clienthostname;
   }

   /**
    * With a manager attached, the field is not assigned here. The old and new values are passed to
    * setStringField, and the field changes only if the manager writes it back.
    */
   private static final void jdoSetclienthostname(TClientregistry instance, String value) {
      if(instance.jdoStateManager == null) {
         instance.clienthostname = value;
      } else {
         instance.jdoStateManager.setStringField(instance, jdoInheritedFieldCount + 0, instance.clienthostname, value);
      }
   }

   private static final long jdoGetclienthostport(TClientregistry instance) {
      return instance.clienthostport;
   }

   private static final void jdoSetclienthostport(TClientregistry instance, long value) {
      if(instance.jdoStateManager == null) {
         instance.clienthostport = value;
      } else {
         instance.jdoStateManager.setLongField(instance, jdoInheritedFieldCount + 1, instance.clienthostport, value);
      }
   }

   private static final String jdoGetclientipaddress(TClientregistry instance) {
      // The state manager is asked only when flags are positive, a manager exists and field 2 is
      // not loaded. For example, with flags 1 and an unloaded field, getStringField supplies the
      // value.
      if(instance.jdoFlags <= 0) {
         return instance.clientipaddress;
      } else if(instance.jdoStateManager == null) {
         return instance.clientipaddress;
      } else if(instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 2)) {
         return instance.clientipaddress;
      } else {
         int fieldNumber = jdoInheritedFieldCount + 2;
         return (String)instance.jdoStateManager.getStringField(instance, fieldNumber, instance.clientipaddress);
      }
   }

   private static final void jdoSetclientipaddress(TClientregistry instance, String value) {
      // Writes go directly only when flags are exactly 0 or no manager exists. Reads, by contrast,
      // go directly for any flag value of 0 or below.
      if(instance.jdoFlags == 0) {
         instance.clientipaddress = value;
      } else if(instance.jdoStateManager == null) {
         instance.clientipaddress = value;
      } else {
         instance.jdoStateManager.setStringField(instance, jdoInheritedFieldCount + 2, instance.clientipaddress, value);
      }
   }

   /**
    * Follows the same rule as clientipaddress but for field 3, using getObjectField and a Date
    * cast.
    */
   private static final Date jdoGetlastupdated(TClientregistry instance) {
      if(instance.jdoFlags <= 0) {
         return instance.lastupdated;
      } else if(instance.jdoStateManager == null) {
         return instance.lastupdated;
      } else if(instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 3)) {
         return instance.lastupdated;
      } else {
         int fieldNumber = jdoInheritedFieldCount + 3;
         return (Date)instance.jdoStateManager.getObjectField(instance, fieldNumber, instance.lastupdated);
      }
   }

   /**
    * With flags nonzero and a manager attached, the new Date is handed to setObjectField along
    * with the current one.
    */
   private static final void jdoSetlastupdated(TClientregistry instance, Date value) {
      if(instance.jdoFlags == 0) {
         instance.lastupdated = value;
      } else if(instance.jdoStateManager == null) {
         instance.lastupdated = value;
      } else {
         instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 3, instance.lastupdated, value);
      }
   }
}
