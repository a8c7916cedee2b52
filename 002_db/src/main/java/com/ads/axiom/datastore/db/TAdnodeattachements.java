/*
 * Makes an attachment record storable through JDO. The record holds attachment text, a three-part
 * key (entryid, modelid, nodeid) and links to a TAdnode and a TTypecode. The public getters and
 * setters go through private static jdoGet/jdoSet helpers. These helpers touch the field directly
 * when no StateManager is attached; otherwise they hand the access to the StateManager, which can
 * load the value or record the change. The StateManager moves values in and out by field number
 * through the replace and provide methods, and key values travel to and from
 * TAdnodeattachementsId.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TAdnodeattachements implements PersistenceCapable {
   private String attachmentdata;
   private long entryid;
   private String modelid;
   private String nodeid;
   private TAdnode tAdnode;
   private TTypecode tTypecode;
   /**
    * Zero because jdoPersistenceCapableSuperclass stays null. Every field number below is this
    * offset plus the field's index in jdoFieldNames.
    */
   private static int jdoInheritedFieldCount = 0;
   /**
    * The index of each name is its field number: 0 attachmentdata through 5 tTypecode. This order
    * must match jdoFieldTypes, jdoFieldFlags and every switch and offset below.
    */
   private static String[] jdoFieldNames = new String[]{"attachmentdata", "entryid", "modelid", "nodeid", "tAdnode", "tTypecode"};
   private static Class[] jdoFieldTypes;
   /**
    * One flag byte per field, in jdoFieldNames order; the three key fields share one value and the
    * two relation fields share another.
    */
   private static byte[] jdoFieldFlags = new byte[]{21, 24, 24, 24, 10, 10};
   private static Class jdoPersistenceCapableSuperclass;
   /**
    * Null while the object is unmanaged, and every accessor then reads or writes the plain field.
    */
   protected transient StateManager jdoStateManager;
   /**
    * jdoNewInstance sets this to 1 and jdoReplaceFlags takes it from the StateManager. Only the
    * attachmentdata accessors consult it.
    */
   protected transient byte jdoFlags;
   /**
    * Class objects cached here on first use by loadClass, so each name is looked up at most once.
    */
   static Class stringClass;
   static Class tAdnodeClass;
   static Class tTypecodeClass;
   static Class tAdnodeattachementsClass;

   static {
      // Types line up index for index with jdoFieldNames. The first String lookup fills
      // stringClass, so the later String slots reuse the cache.
      jdoFieldTypes = new Class[]{stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, Long.TYPE, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, tAdnodeClass == null ? (tAdnodeClass = loadClass("com.ads.axiom.datastore.db.TAdnode")) : tAdnodeClass, tTypecodeClass == null ? (tTypecodeClass = loadClass("com.ads.axiom.datastore.db.TTypecode")) : tTypecodeClass};
      // Registers field metadata plus a prototype built by the no-arg constructor. This runs once,
      // when the class is initialised.
      JDOImplHelper.registerClass(tAdnodeattachementsClass == null ? (tAdnodeattachementsClass = loadClass("com.ads.axiom.datastore.db.TAdnodeattachements")) : tAdnodeattachementsClass, jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TAdnodeattachements());
   }

   public TAdnodeattachements() {
   }

   /**
    * Sets only the key fields. On a fresh object jdoStateManager is null, so each jdoSet call
    * writes the field directly.
    */
   public TAdnodeattachements(long entryid, String modelid, String nodeid) {
      jdoSetentryid(this, entryid);
      jdoSetmodelid(this, modelid);
      jdoSetnodeid(this, nodeid);
   }

   public String getAttachmentdata() {
      return jdoGetattachmentdata(this);
   }

   public void setAttachmentdata(String attachmentdata) {
      jdoSetattachmentdata(this, attachmentdata);
   }

   public long getEntryid() {
      return jdoGetentryid(this);
   }

   public void setEntryid(long entryid) {
      jdoSetentryid(this, entryid);
   }

   public String getModelid() {
      return jdoGetmodelid(this);
   }

   public void setModelid(String modelid) {
      jdoSetmodelid(this, modelid);
   }

   public String getNodeid() {
      return jdoGetnodeid(this);
   }

   public void setNodeid(String nodeid) {
      jdoSetnodeid(this, nodeid);
   }

   public TAdnode getTAdnode() {
      return jdoGettAdnode(this);
   }

   public void setTAdnode(TAdnode adnode) {
      jdoSettAdnode(this, adnode);
   }

   public TTypecode getTTypecode() {
      return jdoGettTypecode(this);
   }

   public void setTTypecode(TTypecode typecode) {
      jdoSettTypecode(this, typecode);
   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class makes static
    * initialisation fail instead of returning null.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Builds a managed instance and fills its key fields from objectId through
    * jdoCopyKeyFieldsFromObjectId. objectId must be a TAdnodeattachementsId, or the cast there
    * throws ClassCastException.
    */
   public PersistenceCapable jdoNewInstance(StateManager stateManager, Object objectId) {
      TAdnodeattachements instance = new TAdnodeattachements();
      instance.jdoStateManager = stateManager;
      instance.jdoFlags = 1;
      instance.jdoCopyKeyFieldsFromObjectId(objectId);
      return instance;
   }

   public PersistenceCapable jdoNewInstance(StateManager stateManager) {
      TAdnodeattachements instance = new TAdnodeattachements();
      instance.jdoStateManager = stateManager;
      instance.jdoFlags = 1;
      return instance;
   }

   /**
    * Must equal the length of jdoFieldNames; the switches below handle relative numbers 0 to 5.
    */
   protected static int jdoGetManagedFieldCount() {
      return 6;
   }

   /**
    * The attached StateManager pushes one value into the field named by the absolute number;
    * jdoStateManager is used without a null check. A relative number below 0 or above 5 throws
    * IllegalArgumentException.
    */
   public void jdoReplaceField(int fieldNumber) {
      int relativeField = fieldNumber - jdoInheritedFieldCount;
      if(relativeField < 0) {
         throw new IllegalArgumentException();
      } else {
         switch(relativeField) {
         case 0:
            this.attachmentdata = (String)this.jdoStateManager.replacingStringField(this, fieldNumber);
            return;
         case 1:
            this.entryid = this.jdoStateManager.replacingLongField(this, fieldNumber);
            return;
         case 2:
            this.modelid = (String)this.jdoStateManager.replacingStringField(this, fieldNumber);
            return;
         case 3:
            this.nodeid = (String)this.jdoStateManager.replacingStringField(this, fieldNumber);
            return;
         case 4:
            this.tAdnode = (TAdnode)this.jdoStateManager.replacingObjectField(this, fieldNumber);
            return;
         case 5:
            this.tTypecode = (TTypecode)this.jdoStateManager.replacingObjectField(this, fieldNumber);
            return;
         default:
            throw new IllegalArgumentException();
         }
      }
   }

   /**
    * Applied in array order, so if a later number is invalid, the fields before it are already
    * replaced.
    */
   public void jdoReplaceFields(int[] fieldNumbers) {
      for(int i = 0; i < fieldNumbers.length; ++i) {
         this.jdoReplaceField(fieldNumbers[i]);
      }

   }

   /**
    * The reverse of jdoReplaceField: hands the current raw field value to the StateManager, with
    * the same 0 to 5 range check.
    */
   public void jdoProvideField(int fieldNumber) {
      int relativeField = fieldNumber - jdoInheritedFieldCount;
      if(relativeField < 0) {
         throw new IllegalArgumentException();
      } else {
         switch(relativeField) {
         case 0:
            this.jdoStateManager.providedStringField(this, fieldNumber, this.attachmentdata);
            return;
         case 1:
            this.jdoStateManager.providedLongField(this, fieldNumber, this.entryid);
            return;
         case 2:
            this.jdoStateManager.providedStringField(this, fieldNumber, this.modelid);
            return;
         case 3:
            this.jdoStateManager.providedStringField(this, fieldNumber, this.nodeid);
            return;
         case 4:
            this.jdoStateManager.providedObjectField(this, fieldNumber, this.tAdnode);
            return;
         case 5:
            this.jdoStateManager.providedObjectField(this, fieldNumber, this.tTypecode);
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
    * Copies raw values with no StateManager calls. References are shared, so both objects then
    * point to the same TAdnode and TTypecode.
    */
   protected void jdoCopyField(TAdnodeattachements other, int fieldNumber) {
      int relativeField = fieldNumber - jdoInheritedFieldCount;
      if(relativeField < 0) {
         throw new IllegalArgumentException();
      } else {
         switch(relativeField) {
         case 0:
            this.attachmentdata = other.attachmentdata;
            return;
         case 1:
            this.entryid = other.entryid;
            return;
         case 2:
            this.modelid = other.modelid;
            return;
         case 3:
            this.nodeid = other.nodeid;
            return;
         case 4:
            this.tAdnode = other.tAdnode;
            return;
         case 5:
            this.tTypecode = other.tTypecode;
            return;
         default:
            throw new IllegalArgumentException();
         }
      }
   }

   /**
    * The cast throws ClassCastException for another type. The manager check comes first: two
    * unmanaged instances pass it (null equals null) and then hit IllegalStateException.
    */
   public void jdoCopyFields(Object pc, int[] fieldNumbers) {
      TAdnodeattachements other = (TAdnodeattachements)pc;
      if(other.jdoStateManager != this.jdoStateManager) {
         throw new IllegalArgumentException();
      } else if(this.jdoStateManager == null) {
         throw new IllegalStateException();
      } else {
         for(int i = 0; i < fieldNumbers.length; ++i) {
            this.jdoCopyField(other, fieldNumbers[i]);
         }

      }
   }

   /**
    * This and the id/state queries below answer null or false for an unmanaged object instead of
    * asking a StateManager.
    */
   public PersistenceManager jdoGetPersistenceManager() {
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
    * Synchronized so two threads cannot both attach a manager. An existing manager decides what
    * replaces it. For an unmanaged object, an installed SecurityManager must grant
    * JDOPermission.SET_STATE_MANAGER first.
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
    * Field numbers 1, 2 and 3 are entryid, modelid and nodeid, the same numbers used in
    * jdoReplaceField and jdoProvideField.
    */
   public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier supplier, Object objectId) {
      TAdnodeattachementsId id = (TAdnodeattachementsId)objectId;
      int inheritedCount = jdoInheritedFieldCount;
      id.entryid = supplier.fetchLongField(1 + inheritedCount);
      id.modelid = supplier.fetchStringField(2 + inheritedCount);
      id.nodeid = supplier.fetchStringField(3 + inheritedCount);
   }

   /**
    * Reads the key fields directly, with no StateManager involvement, so it reflects whatever
    * values the object currently holds.
    */
   public void jdoCopyKeyFieldsToObjectId(Object objectId) {
      TAdnodeattachementsId id = (TAdnodeattachementsId)objectId;
      int inheritedCount = jdoInheritedFieldCount;
      id.entryid = this.entryid;
      id.modelid = this.modelid;
      id.nodeid = this.nodeid;
   }

   /**
    * The reverse of the supplier form: passes each key part from the id to the consumer under the
    * same field numbers 1, 2 and 3.
    */
   public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer consumer, Object objectId) {
      TAdnodeattachementsId id = (TAdnodeattachementsId)objectId;
      int inheritedCount = jdoInheritedFieldCount;
      consumer.storeLongField(1 + inheritedCount, id.entryid);
      consumer.storeStringField(2 + inheritedCount, id.modelid);
      consumer.storeStringField(3 + inheritedCount, id.nodeid);
   }

   /**
    * Used by jdoNewInstance(StateManager, Object) to set the key on a new managed instance before
    * any field is loaded.
    */
   public void jdoCopyKeyFieldsFromObjectId(Object objectId) {
      TAdnodeattachementsId id = (TAdnodeattachementsId)objectId;
      this.entryid = id.entryid;
      this.modelid = id.modelid;
      this.nodeid = id.nodeid;
   }

   /**
    * key must have the "entryid::modelid::nodeid" shape that TAdnodeattachementsId parses.
    */
   public Object jdoNewObjectIdInstance(String key) {
      return new TAdnodeattachementsId(key);
   }

   public Object jdoNewObjectIdInstance() {
      return new TAdnodeattachementsId();
   }

   /**
    * Checks in order: flags at or below 0, no manager, or field already loaded each give the raw
    * field. Otherwise getStringField receives the current value and may load it first.
    */
   private static final String jdoGetattachmentdata(TAdnodeattachements instance) {
      if(instance.jdoFlags <= 0) {
         return instance.attachmentdata;
      } else if(instance.jdoStateManager == null) {
         return instance.attachmentdata;
      } else if(instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 0)) {
         return instance.attachmentdata;
      } else {
         StateManager stateManager = instance.jdoStateManager;
         int fieldNumber = jdoInheritedFieldCount + 0;
         String current = instance.attachmentdata;
         return (String)stateManager.getStringField(instance, fieldNumber, current);
      }
   }

   /**
    * Writes directly only when flags are exactly 0 or no manager is attached. Otherwise
    * setStringField gets both the old and the new value, so a negative flag still routes through
    * the manager here, unlike the getter.
    */
   private static final void jdoSetattachmentdata(TAdnodeattachements instance, String value) {
      if(instance.jdoFlags == 0) {
         instance.attachmentdata = value;
      } else if(instance.jdoStateManager == null) {
         instance.attachmentdata = value;
      } else {
         instance.jdoStateManager.setStringField(instance, jdoInheritedFieldCount + 0, instance.attachmentdata, value);
      }
   }

   /**
    * Key fields are read straight from the object, with no load check, because jdoNewInstance
    * fills them from the object id.
    */
   private static final long jdoGetentryid(TAdnodeattachements instance) {
      return instance.entryid;
   }

   /**
    * The key setters skip the flag check and decide only on whether a manager is attached.
    */
   private static final void jdoSetentryid(TAdnodeattachements instance, long value) {
      if(instance.jdoStateManager == null) {
         instance.entryid = value;
      } else {
         instance.jdoStateManager.setLongField(instance, jdoInheritedFieldCount + 1, instance.entryid, value);
      }
   }

   private static final String jdoGetmodelid(TAdnodeattachements instance) {
      return instance.modelid;
   }

   private static final void jdoSetmodelid(TAdnodeattachements instance, String value) {
      if(instance.jdoStateManager == null) {
         instance.modelid = value;
      } else {
         instance.jdoStateManager.setStringField(instance, jdoInheritedFieldCount + 2, instance.modelid, value);
      }
   }

   private static final String jdoGetnodeid(TAdnodeattachements instance) {
      return instance.nodeid;
   }

   private static final void jdoSetnodeid(TAdnodeattachements instance, String value) {
      if(instance.jdoStateManager == null) {
         instance.nodeid = value;
      } else {
         instance.jdoStateManager.setStringField(instance, jdoInheritedFieldCount + 3, instance.nodeid, value);
      }
   }

   /**
    * The relation getters also skip the flag check. An unloaded link is fetched by getObjectField,
    * which receives the current reference.
    */
   private static final TAdnode jdoGettAdnode(TAdnodeattachements instance) {
      if(instance.jdoStateManager == null) {
         return instance.tAdnode;
      } else if(instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 4)) {
         return instance.tAdnode;
      } else {
         StateManager stateManager = instance.jdoStateManager;
         int fieldNumber = jdoInheritedFieldCount + 4;
         TAdnode current = instance.tAdnode;
         return (TAdnode)stateManager.getObjectField(instance, fieldNumber, current);
      }
   }

   /**
    * With a manager attached, setObjectField receives the old and new link, so the change is
    * recorded instead of written silently.
    */
   private static final void jdoSettAdnode(TAdnodeattachements instance, TAdnode value) {
      if(instance.jdoStateManager == null) {
         instance.tAdnode = value;
      } else {
         instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 4, instance.tAdnode, value);
      }
   }

   private static final TTypecode jdoGettTypecode(TAdnodeattachements instance) {
      if(instance.jdoStateManager == null) {
         return instance.tTypecode;
      } else if(instance.jdoStateManager.isLoaded(instance, jdoInheritedFieldCount + 5)) {
         return instance.tTypecode;
      } else {
         StateManager stateManager = instance.jdoStateManager;
         int fieldNumber = jdoInheritedFieldCount + 5;
         TTypecode current = instance.tTypecode;
         return (TTypecode)stateManager.getObjectField(instance, fieldNumber, current);
      }
   }

   private static final void jdoSettTypecode(TAdnodeattachements instance, TTypecode value) {
      if(instance.jdoStateManager == null) {
         instance.tTypecode = value;
      } else {
         instance.jdoStateManager.setObjectField(instance, jdoInheritedFieldCount + 5, instance.tTypecode, value);
      }
   }

}
