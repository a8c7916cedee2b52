/*
 * Maps one persistable model record to a JDO state manager: the public getters and setters send
 * every field read and write through private static jdoGet/jdoSet helpers. These helpers use the
 * Java field directly while no manager is attached, and otherwise ask the manager to load the
 * value or record the change. The manager works with the object through numbered fields:
 * jdoReplaceField stores values it supplies, jdoProvideField hands values back to it, and
 * jdoCopyField copies values between two instances. Field numbers run from 0 to 17 in the order of
 * jdoFieldNames, and modelid, number 7, is the key copied to and from TAdmodelId. A static block
 * registers the class, its field metadata and a prototype instance when the class loads.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

/**
 * Persistence-capable entity with eighteen managed fields. Its shared state is the field values
 * plus two transient slots, jdoStateManager and jdoFlags, which decide whether an access touches
 * the field or the manager.
 */
public class TAdmodel implements javax.jdo.spi.PersistenceCapable {
   /**
    * Public accessors reach these fields only through the jdoGet/jdoSet helpers. The fields are
    * written directly only by the manager callbacks, jdoCopyField, the key-copy methods and the
    * helpers' unmanaged branches.
    */
   private long createdby; 
   private java.util.Date datecreated; 
   private java.lang.String description; 
   private java.lang.String designcode; 
   private java.util.Date lastmodified; 
   private java.util.Date lockdate; 
   private java.lang.String lockedby; 
   /**
    * Key field, number 7. Its helpers skip the jdoFlags test that the other scalar fields use, and
    * it is the one field copied into and out of TAdmodelId.
    */
   private java.lang.String modelid; 
   private java.lang.String modelkeyword; 
   private java.lang.String modelversion; 
   private long modifiedby; 
   private java.lang.String revisioncode; 
   /**
    * The four Set fields are numbers 12 to 15. They hold raw java.util.Set values with no element
    * type, so callers must cast what they take out.
    */
   private java.util.Set tAdmodellayers; 
   private java.util.Set tAdmodelpreferences; 
   private java.util.Set tAdmodelpropertys; 
   private java.util.Set tAdnodes; 
   /**
    * The relation fields are numbers 16 and 17, read and written through getObjectField and
    * setObjectField like the Sets.
    */
   private TRepository tRepository; 
   private TTypecode tTypecode; 
   /**
    * Starts with four empty HashSets, so a fresh object's collection getters return empty sets
    * instead of null. jdoStateManager is still null at this point, so each jdoSet helper just
    * assigns the field.
    */
   public TAdmodel() {
      
      this.jdoSettAdmodellayers(this,new java.util.HashSet());
      
      this.jdoSettAdmodelpreferences(this,new java.util.HashSet());
      
      this.jdoSettAdmodelpropertys(this,new java.util.HashSet());
      
      this.jdoSettAdnodes(this,new java.util.HashSet());
   
   }
   /**
    * Makes the same empty collections, then stores the key. With no manager attached,
    * jdoSetmodelid assigns it directly and records no change.
    */
   public TAdmodel(java.lang.String modelid) {
      
      this.jdoSettAdmodellayers(this,new java.util.HashSet());
      
      this.jdoSettAdmodelpreferences(this,new java.util.HashSet());
      
      this.jdoSettAdmodelpropertys(this,new java.util.HashSet());
      
      this.jdoSettAdnodes(this,new java.util.HashSet());
      
      this.jdoSetmodelid(this,modelid);
   }
   
   /**
    * Each public accessor passes this to its private static helper, and the helper chooses between
    * the raw field and the state manager.
    */
   public long getCreatedby() { return jdoGetcreatedby(this); }
   
   public void setCreatedby(long _createdby) { jdoSetcreatedby(this,_createdby); } 
   
   public java.util.Date getDatecreated() { return jdoGetdatecreated(this); }
   
   public void setDatecreated(java.util.Date _datecreated) { jdoSetdatecreated(this,_datecreated); } 
   
   public java.lang.String getDescription() { return jdoGetdescription(this); }
   
   public void setDescription(java.lang.String _description) { jdoSetdescription(this,_description); } 
   
   public java.lang.String getDesigncode() { return jdoGetdesigncode(this); }
   
   public void setDesigncode(java.lang.String _designcode) { jdoSetdesigncode(this,_designcode); } 
   
   public java.util.Date getLastmodified() { return jdoGetlastmodified(this); }
   
   public void setLastmodified(java.util.Date _lastmodified) { jdoSetlastmodified(this,_lastmodified); } 
   
   public java.util.Date getLockdate() { return jdoGetlockdate(this); }
   
   public void setLockdate(java.util.Date _lockdate) { jdoSetlockdate(this,_lockdate); } 
   
   public java.lang.String getLockedby() { return jdoGetlockedby(this); }
   
   public void setLockedby(java.lang.String _lockedby) { jdoSetlockedby(this,_lockedby); } 
   
   /**
    * Unlike the other scalar getters, this never asks the manager, so reading the key never causes
    * a load.
    */
   public java.lang.String getModelid() { return jdoGetmodelid(this); }
   
   /**
    * Once a manager is attached, the new key always goes to setStringField, whatever jdoFlags
    * holds.
    */
   public void setModelid(java.lang.String _modelid) { jdoSetmodelid(this,_modelid); } 
   
   public java.lang.String getModelkeyword() { return jdoGetmodelkeyword(this); }
   
   public void setModelkeyword(java.lang.String _modelkeyword) { jdoSetmodelkeyword(this,_modelkeyword); } 
   
   public java.lang.String getModelversion() { return jdoGetmodelversion(this); }
   
   public void setModelversion(java.lang.String _modelversion) { jdoSetmodelversion(this,_modelversion); } 
   
   public long getModifiedby() { return jdoGetmodifiedby(this); }
   
   public void setModifiedby(long _modifiedby) { jdoSetmodifiedby(this,_modifiedby); } 
   
   public java.lang.String getRevisioncode() { return jdoGetrevisioncode(this); }
   
   public void setRevisioncode(java.lang.String _revisioncode) { jdoSetrevisioncode(this,_revisioncode); } 
   
   /**
    * When the field is loaded or no manager is attached, the Set returned is the object's own
    * field. A caller that changes it changes this object's collection without calling the setter.
    */
   public java.util.Set getTAdmodellayers() { return jdoGettAdmodellayers(this); }
   
   public void setTAdmodellayers(java.util.Set _tAdmodellayers) { jdoSettAdmodellayers(this,_tAdmodellayers); } 
   
   public java.util.Set getTAdmodelpreferences() { return jdoGettAdmodelpreferences(this); }
   
   public void setTAdmodelpreferences(java.util.Set _tAdmodelpreferences) { jdoSettAdmodelpreferences(this,_tAdmodelpreferences); } 
   
   public java.util.Set getTAdmodelpropertys() { return jdoGettAdmodelpropertys(this); }
   
   public void setTAdmodelpropertys(java.util.Set _tAdmodelpropertys) { jdoSettAdmodelpropertys(this,_tAdmodelpropertys); } 
   
   public java.util.Set getTAdnodes() { return jdoGettAdnodes(this); }
   
   public void setTAdnodes(java.util.Set _tAdnodes) { jdoSettAdnodes(this,_tAdnodes); } 
   
   /**
    * An unloaded relation is fetched from the manager on first read; a loaded or unmanaged one is
    * returned as held.
    */
   public TRepository getTRepository() { return jdoGettRepository(this); }
   
   public void setTRepository(TRepository _tRepository) { jdoSettRepository(this,_tRepository); } 
   
   public TTypecode getTTypecode() { return jdoGettTypecode(this); }
   
   public void setTTypecode(TTypecode _tTypecode) { jdoSettTypecode(this,_tTypecode); } 
   /**
    * Never assigned in this class, so it stays 0. Subtracting it at the top of the switch methods
    * changes nothing, and every absolute field number equals its local case. A negative number is
    * still rejected with IllegalArgumentException.
    */
   private static int jdoInheritedFieldCount;
   /**
    * The order here defines the field numbers. Position i is case i in jdoReplaceField,
    * jdoProvideField and jdoCopyField, and the offset added in the matching helper. Reordering or
    * inserting a name means renumbering all of these together.
    */
   private static String[] jdoFieldNames = {
      "createdby",
      "datecreated",
      "description",
      "designcode",
      "lastmodified",
      "lockdate",
      "lockedby",
      "modelid",
      "modelkeyword",
      "modelversion",
      "modifiedby",
      "revisioncode",
      "tAdmodellayers",
      "tAdmodelpreferences",
      "tAdmodelpropertys",
      "tAdnodes",
      "tRepository",
      "tTypecode",
   }; 
   /**
    * Declared type of each field, parallel to jdoFieldNames. It must keep the same length and
    * order, or registration pairs names with the wrong types.
    */
   private static Class[] jdoFieldTypes = { 
      long.class, java.util.Date.class, java.lang.String.class, java.lang.String.class, java.util.Date.class, java.util.Date.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, long.class, java.lang.String.class, java.util.Set.class, java.util.Set.class, java.util.Set.class, java.util.Set.class, com.ads.axiom.datastore.db.TRepository.class, com.ads.axiom.datastore.db.TTypecode.class, 
   }; 
   /**
    * Flag byte for each field, parallel to jdoFieldNames and passed unchanged to registration. The
    * modelid entry differs from those of the other scalar fields.
    */
   private static byte[] jdoFieldFlags = { 
      21, 21, 21, 21, 21, 21, 21, 24, 21, 21, 21, 21, 10, 10, 10, 10, 10, 10, 
   }; 
   /**
    * Never assigned, so null is registered as the persistence-capable superclass.
    */
   private static Class jdoPersistenceCapableSuperclass;
   // generated field initializers
   protected transient javax.jdo.spi.StateManager jdoStateManager;
   /**
    * Read by the scalar helpers. Getters use the raw field when it is zero or negative, while
    * setters do so only when it is exactly zero. It is 0 after a constructor, 1 after
    * jdoNewInstance, and whatever the manager returns after jdoReplaceFlags. Being transient, it
    * is skipped by default serialization, as jdoStateManager is.
    */
   protected transient byte jdoFlags;
   // end generated field initializers
   static {
      // Runs at class load. It resolves the Class object once into admodelClass, then passes the
      // names, types, flags, null superclass and a new TAdmodel to JDOImplHelper. The arrays are
      // declared above this block, so Java's textual initialization order makes them non-null
      // here; moving the block above them would register nulls. Building the prototype runs the
      // no-arg constructor during class initialization.
      javax.jdo.spi.JDOImplHelper.registerClass( ((TAdmodel.admodelClass != null) ? TAdmodel.admodelClass : (admodelClass = loadClass("com.ads.axiom.datastore.db.TAdmodel"))), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new TAdmodel());
   } 
   // generated methods
   static Class loadClass(String className) { 
      // Turns a missing class into NoClassDefFoundError, an Error, so the static initializer needs
      // no checked-exception handling.
      try { 
         return Class.forName(className); 
      } catch (ClassNotFoundException ex) { 
         throw new NoClassDefFoundError(ex.getMessage()); 
      } 
   } 
    
   /**
    * Builds a managed instance for a given identity. The constructor assigns the empty sets while
    * no manager is attached; then flags and manager are set, and modelid is copied from oid. oid
    * must be a TAdmodelId, or the cast in jdoCopyKeyFieldsFromObjectId throws ClassCastException;
    * a null oid throws NullPointerException there.
    */
   public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) { 
      TAdmodel result = new TAdmodel(); 
      // A value of 1 fails both the getters' "<= 0" test and the setters' "== 0" test, so later
      // scalar reads and writes go to the manager.
      result.jdoFlags = 1; 
      result.jdoStateManager = sm; 
      result.jdoCopyKeyFieldsFromObjectId(oid); 
      return result; 
   } 
    
   /**
    * Same as above but without a key, so modelid stays null, as the no-arg constructor left it.
    */
   public PersistenceCapable jdoNewInstance(StateManager sm) { 
      TAdmodel result = new TAdmodel(); 
      result.jdoFlags = 1; 
      result.jdoStateManager = sm; 
      return result; 
   } 
    
   /**
    * Returns 18, matching the length of the three metadata arrays and cases 0 to 17 below. All of
    * these must change together.
    */
   protected static int jdoGetManagedFieldCount() { 
      return 18; 
   } 
    
   /**
    * Takes one field's new value from the manager by absolute number and stores it straight into
    * the field, bypassing the helpers, so no change is recorded. For example, index 7 with
    * jdoInheritedFieldCount 0 becomes case 7 and asks replacingStringField for modelid. Numbers
    * above 17 fall out of the switch to the final IllegalArgumentException. A null manager throws
    * NullPointerException.
    */
   public void jdoReplaceField(int index) { 
      index -= jdoInheritedFieldCount;
      if (index < 0) { 
         throw new IllegalArgumentException(); 
      } 
      switch (index) { 
         case 0: 
            // Primitive long fields use the long callback, so no boxing or cast is needed.
            this.createdby = jdoStateManager.replacingLongField(this, jdoInheritedFieldCount + index); 
            return; 
         case 1: 
            // Date, Set and relation fields all come back through replacingObjectField as Object
            // and are cast to the declared type. A wrong value type from the manager fails here
            // with ClassCastException.
            this.datecreated = (java.util.Date) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
         case 2: 
            // String fields have their own callback, but the result is still cast.
            this.description = (java.lang.String) jdoStateManager.replacingStringField(this, jdoInheritedFieldCount + index); 
            return; 
         case 3: 
            this.designcode = (java.lang.String) jdoStateManager.replacingStringField(this, jdoInheritedFieldCount + index); 
            return; 
         case 4: 
            this.lastmodified = (java.util.Date) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
         case 5: 
            this.lockdate = (java.util.Date) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
         case 6: 
            this.lockedby = (java.lang.String) jdoStateManager.replacingStringField(this, jdoInheritedFieldCount + index); 
            return; 
         case 7: 
            this.modelid = (java.lang.String) jdoStateManager.replacingStringField(this, jdoInheritedFieldCount + index); 
            return; 
         case 8: 
            this.modelkeyword = (java.lang.String) jdoStateManager.replacingStringField(this, jdoInheritedFieldCount + index); 
            return; 
         case 9: 
            this.modelversion = (java.lang.String) jdoStateManager.replacingStringField(this, jdoInheritedFieldCount + index); 
            return; 
         case 10: 
            this.modifiedby = jdoStateManager.replacingLongField(this, jdoInheritedFieldCount + index); 
            return; 
         case 11: 
            this.revisioncode = (java.lang.String) jdoStateManager.replacingStringField(this, jdoInheritedFieldCount + index); 
            return; 
         case 12: 
            this.tAdmodellayers = (java.util.Set) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
         case 13: 
            this.tAdmodelpreferences = (java.util.Set) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
         case 14: 
            this.tAdmodelpropertys = (java.util.Set) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
         case 15: 
            this.tAdnodes = (java.util.Set) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
         case 16: 
            this.tRepository = (TRepository) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
         case 17: 
            this.tTypecode = (TTypecode) jdoStateManager.replacingObjectField(this, jdoInheritedFieldCount + index); 
            return; 
      } 
      throw new IllegalArgumentException(); 
   } 
    
   /**
    * Calls jdoReplaceField in array order. An invalid number throws partway through and leaves the
    * earlier fields already replaced.
    */
   public void jdoReplaceFields(int[] argFieldNumbers) { 
      int i, count = argFieldNumbers.length; 
      for (i = 0; i < count; i++) { 
         jdoReplaceField(argFieldNumbers[i]); 
      } 
   } 
    
   /**
    * The reverse of jdoReplaceField: it passes the raw field value to the manager under the same
    * number. It reads the field directly rather than through a getter, so it never causes a load.
    */
   public void jdoProvideField(int index) { 
      index -= jdoInheritedFieldCount;
      if (index < 0) { 
         throw new IllegalArgumentException(); 
      } 
      switch (index) { 
         case 0: 
            jdoStateManager.providedLongField(this, jdoInheritedFieldCount + index, this.createdby); 
            return; 
         case 1: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.datecreated); 
            return; 
         case 2: 
            jdoStateManager.providedStringField(this, jdoInheritedFieldCount + index, this.description); 
            return; 
         case 3: 
            jdoStateManager.providedStringField(this, jdoInheritedFieldCount + index, this.designcode); 
            return; 
         case 4: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.lastmodified); 
            return; 
         case 5: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.lockdate); 
            return; 
         case 6: 
            jdoStateManager.providedStringField(this, jdoInheritedFieldCount + index, this.lockedby); 
            return; 
         case 7: 
            jdoStateManager.providedStringField(this, jdoInheritedFieldCount + index, this.modelid); 
            return; 
         case 8: 
            jdoStateManager.providedStringField(this, jdoInheritedFieldCount + index, this.modelkeyword); 
            return; 
         case 9: 
            jdoStateManager.providedStringField(this, jdoInheritedFieldCount + index, this.modelversion); 
            return; 
         case 10: 
            jdoStateManager.providedLongField(this, jdoInheritedFieldCount + index, this.modifiedby); 
            return; 
         case 11: 
            jdoStateManager.providedStringField(this, jdoInheritedFieldCount + index, this.revisioncode); 
            return; 
         case 12: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.tAdmodellayers); 
            return; 
         case 13: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.tAdmodelpreferences); 
            return; 
         case 14: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.tAdmodelpropertys); 
            return; 
         case 15: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.tAdnodes); 
            return; 
         case 16: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.tRepository); 
            return; 
         case 17: 
            jdoStateManager.providedObjectField(this, jdoInheritedFieldCount + index, this.tTypecode); 
            return; 
      } 
      throw new IllegalArgumentException(); 
   } 
    
   /**
    * Like jdoReplaceFields, it stops at the first invalid number after the earlier fields have
    * already been provided.
    */
   public void jdoProvideFields(int[] argFieldNumbers) { 
      int i, count = argFieldNumbers.length; 
      for (i = 0; i < count; i++) { 
         jdoProvideField(argFieldNumbers[i]); 
      } 
   } 
    
   /**
    * Copies one field from obj into this by reference, so Sets, Dates and relations end up shared
    * by both instances rather than duplicated. Unlike the other switch methods, it does not use
    * the manager.
    */
   protected void jdoCopyField(TAdmodel obj, int index) { 
      index -= jdoInheritedFieldCount;
      if (index < 0) { 
         throw new IllegalArgumentException(); 
      } 
      switch (index) { 
         case 0: 
            this.createdby = obj.createdby; 
            return; 
         case 1: 
            this.datecreated = obj.datecreated; 
            return; 
         case 2: 
            this.description = obj.description; 
            return; 
         case 3: 
            this.designcode = obj.designcode; 
            return; 
         case 4: 
            this.lastmodified = obj.lastmodified; 
            return; 
         case 5: 
            this.lockdate = obj.lockdate; 
            return; 
         case 6: 
            this.lockedby = obj.lockedby; 
            return; 
         case 7: 
            this.modelid = obj.modelid; 
            return; 
         case 8: 
            this.modelkeyword = obj.modelkeyword; 
            return; 
         case 9: 
            this.modelversion = obj.modelversion; 
            return; 
         case 10: 
            this.modifiedby = obj.modifiedby; 
            return; 
         case 11: 
            this.revisioncode = obj.revisioncode; 
            return; 
         case 12: 
            this.tAdmodellayers = obj.tAdmodellayers; 
            return; 
         case 13: 
            this.tAdmodelpreferences = obj.tAdmodelpreferences; 
            return; 
         case 14: 
            this.tAdmodelpropertys = obj.tAdmodelpropertys; 
            return; 
         case 15: 
            this.tAdnodes = obj.tAdnodes; 
            return; 
         case 16: 
            this.tRepository = obj.tRepository; 
            return; 
         case 17: 
            this.tTypecode = obj.tTypecode; 
            return; 
      } 
      throw new IllegalArgumentException(); 
   } 
    
   /**
    * Both objects must share the same manager, and that manager must be non-null. The mismatch
    * check comes first, so two unmanaged objects pass it and then fail with IllegalStateException.
    * A non-TAdmodel obj throws ClassCastException, and a null obj throws NullPointerException.
    */
   public void jdoCopyFields(Object obj, int[] argFieldNumbers) { 
      if (((TAdmodel) obj).jdoStateManager != this.jdoStateManager) { 
         throw new IllegalArgumentException(); 
      } 
      if (jdoStateManager == null) { 
         throw new IllegalStateException(); 
      } 
      for (int i = 0; i < argFieldNumbers.length; i++) { 
         jdoCopyField((TAdmodel) obj, argFieldNumbers[i]); 
      } 
   } 
   
   /**
    * This and the status queries below return null or false when no manager is attached. An
    * unmanaged object therefore reports itself as not persistent, dirty, new, deleted or
    * transactional.
    */
   public javax.jdo.PersistenceManager jdoGetPersistenceManager() { 
      return ((jdoStateManager == null) ? null : jdoStateManager.getPersistenceManager(this)); 
   } 
   
   /**
    * The identity comes from the manager, not from modelid, so an unmanaged object returns null
    * even when its key is set.
    */
   public Object jdoGetObjectId() { 
      return ((jdoStateManager == null) ? null : jdoStateManager.getObjectId(this)); 
   } 
   
   public Object jdoGetTransactionalObjectId() { 
      return ((jdoStateManager == null) ? null : jdoStateManager.getTransactionalObjectId(this)); 
   } 
   
   public boolean jdoIsDeleted() { 
      return ((jdoStateManager == null) ? false : jdoStateManager.isDeleted(this)); 
   } 
   
   public boolean jdoIsDirty() { 
      return ((jdoStateManager == null) ? false : jdoStateManager.isDirty(this)); 
   } 
   
   public boolean jdoIsNew() { 
      return ((jdoStateManager == null) ? false : jdoStateManager.isNew(this)); 
   } 
   
   public boolean jdoIsPersistent() { 
      return ((jdoStateManager == null) ? false : jdoStateManager.isPersistent(this)); 
   } 
   
   public boolean jdoIsTransactional() { 
      return ((jdoStateManager == null) ? false : jdoStateManager.isTransactional(this)); 
   } 
   
   /**
    * Lets an attached manager prepare the object before it is serialized. On an unmanaged object
    * it does nothing.
    */
   public void jdoPreSerialize() { 
      if (jdoStateManager != null) {
         jdoStateManager.preSerialize(this); 
      } 
   } 
   
   /**
    * Marks the named field as changed through the manager. Callers who change a Set returned by a
    * getter can use this to report the change. For an unmanaged object the call is ignored and
    * nothing is recorded.
    */
   public void jdoMakeDirty(String s) {
      if (jdoStateManager == null) {
         return; 
      } 
      jdoStateManager.makeDirty(this, s); 
   } 
   
   /**
    * Refreshes jdoFlags from the manager, which changes the path the scalar helpers take. It does
    * nothing while unmanaged.
    */
   public void jdoReplaceFlags() {
      if (jdoStateManager == null) {
         return; 
      } 
      jdoFlags = jdoStateManager.replacingFlags(this); 
   } 
   
    
   /**
    * Synchronized, so two replacements on the same object cannot interleave. While a manager is
    * attached, that manager returns the successor through replacingStateManager. Only the first
    * attachment checks JDOPermission.SET_STATE_MANAGER, and only when a SecurityManager is
    * installed.
    */
   public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException { 
      if (jdoStateManager != null) { 
         jdoStateManager = jdoStateManager.replacingStateManager(this, sm); 
      } else { 
         SecurityManager sec = System.getSecurityManager(); 
         if (sec != null) { 
            sec.checkPermission(JDOPermission.SET_STATE_MANAGER); 
         } 
         jdoStateManager = sm; 
      } 
   } 
    
   /**
    * Fills oid's key from the supplier using field number 7, the modelid slot; oid must be a
    * TAdmodelId.
    */
   public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier fm, Object oid) { 
      ((TAdmodelId) oid).modelid = fm.fetchStringField(jdoInheritedFieldCount + 7);
   } 
    
   /**
    * Copies this object's raw modelid into obj without asking the manager, so an unloaded value is
    * not fetched.
    */
   public void jdoCopyKeyFieldsToObjectId(Object obj) { 
      ((TAdmodelId) obj).modelid = this.modelid;
   } 
    
   /**
    * Passes the key from oid to the consumer as field 7 and leaves this object's own fields
    * unchanged.
    */
   public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fm, Object oid) { 
      fm.storeStringField(jdoInheritedFieldCount + 7, ((TAdmodelId) oid).modelid);
   } 
    
   /**
    * Writes modelid directly, bypassing jdoSetmodelid, so no change is recorded. jdoNewInstance
    * relies on this to seed the key of a new managed object.
    */
   public void jdoCopyKeyFieldsFromObjectId(Object obj) { 
      this.modelid = ((TAdmodelId) obj).modelid;
   } 
    
   /**
    * Returns an empty TAdmodelId whose modelid jdoCopyKeyFieldsToObjectId can then fill.
    */
   public Object jdoNewObjectIdInstance() { 
      return new TAdmodelId(); 
   } 
    
   public Object jdoNewObjectIdInstance(String str) { 
      return new TAdmodelId(str);
   } 
    
   static Class dateClass; 
   static Class stringClass; 
   static Class setClass; 
   static Class repositoryClass; 
   static Class typecodeClass; 
   /**
    * Holds the Class object. The static initializer fills it through loadClass when it is still
    * null, so later readers find it set.
    */
   static Class admodelClass; 
   /**
    * Read path for scalar fields. When jdoFlags is zero or less, or no manager is attached, the
    * raw field is returned. Otherwise a loaded field is returned as is, and an unloaded one is
    * fetched with getLongField, which also receives the current value. For example, an object from
    * the constructor has jdoFlags 0 and returns createdby at once.
    */
   private static final long jdoGetcreatedby(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.createdby; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.createdby; 
      } 
      int field = jdoInheritedFieldCount + 0;
      if (sm.isLoaded(objPC, field)) {
         return objPC.createdby; 
      } 
      return sm.getLongField(objPC, field, objPC.createdby); 
   } 
   
   /**
    * Write path. Only a jdoFlags of exactly 0, or no manager, stores val here. Otherwise
    * setLongField gets the old and new values, and this method does not assign the field itself. A
    * negative jdoFlags therefore reads the raw field but still sends writes to the manager.
    */
   private static final void jdoSetcreatedby(TAdmodel objPC, long val) {
      if (objPC.jdoFlags == 0) {
         objPC.createdby = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.createdby = val; 
         return; 
      } 
      sm.setLongField(objPC, jdoInheritedFieldCount + 0, objPC.createdby, val); 
   } 
   
   /**
    * Same read path as createdby for field 1. Date has no typed callback, so it goes through
    * getObjectField and a cast.
    */
   private static final java.util.Date jdoGetdatecreated(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.datecreated; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.datecreated; 
      } 
      int field = jdoInheritedFieldCount + 1;
      if (sm.isLoaded(objPC, field)) {
         return objPC.datecreated; 
      } 
      return (java.util.Date) sm.getObjectField(objPC, field, objPC.datecreated); 
   } 
   
   /**
    * Field 1 write path. The Date reference is stored or passed as given, so a caller who later
    * mutates that Date changes this object's value without calling a setter.
    */
   private static final void jdoSetdatecreated(TAdmodel objPC, java.util.Date val) {
      if (objPC.jdoFlags == 0) {
         objPC.datecreated = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.datecreated = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 1, objPC.datecreated, val); 
   } 
   
   /**
    * Field 2 read path, using getStringField when the field is not loaded.
    */
   private static final java.lang.String jdoGetdescription(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.description; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.description; 
      } 
      int field = jdoInheritedFieldCount + 2;
      if (sm.isLoaded(objPC, field)) {
         return objPC.description; 
      } 
      return (java.lang.String) sm.getStringField(objPC, field, objPC.description); 
   } 
   
   /**
    * Field 2 write path. A null description is stored or passed on like any other value.
    */
   private static final void jdoSetdescription(TAdmodel objPC, java.lang.String val) {
      if (objPC.jdoFlags == 0) {
         objPC.description = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.description = val; 
         return; 
      } 
      sm.setStringField(objPC, jdoInheritedFieldCount + 2, objPC.description, val); 
   } 
   
   private static final java.lang.String jdoGetdesigncode(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.designcode; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.designcode; 
      } 
      int field = jdoInheritedFieldCount + 3;
      if (sm.isLoaded(objPC, field)) {
         return objPC.designcode; 
      } 
      return (java.lang.String) sm.getStringField(objPC, field, objPC.designcode); 
   } 
   
   private static final void jdoSetdesigncode(TAdmodel objPC, java.lang.String val) {
      if (objPC.jdoFlags == 0) {
         objPC.designcode = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.designcode = val; 
         return; 
      } 
      sm.setStringField(objPC, jdoInheritedFieldCount + 3, objPC.designcode, val); 
   } 
   
   /**
    * Field 4 read path, with the same shared-reference point as datecreated for the returned Date.
    */
   private static final java.util.Date jdoGetlastmodified(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.lastmodified; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.lastmodified; 
      } 
      int field = jdoInheritedFieldCount + 4;
      if (sm.isLoaded(objPC, field)) {
         return objPC.lastmodified; 
      } 
      return (java.util.Date) sm.getObjectField(objPC, field, objPC.lastmodified); 
   } 
   
   private static final void jdoSetlastmodified(TAdmodel objPC, java.util.Date val) {
      if (objPC.jdoFlags == 0) {
         objPC.lastmodified = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.lastmodified = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 4, objPC.lastmodified, val); 
   } 
   
   /**
    * Field 5 read path. lockdate and lockedby are separate fields, and nothing here keeps them
    * consistent with each other.
    */
   private static final java.util.Date jdoGetlockdate(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.lockdate; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.lockdate; 
      } 
      int field = jdoInheritedFieldCount + 5;
      if (sm.isLoaded(objPC, field)) {
         return objPC.lockdate; 
      } 
      return (java.util.Date) sm.getObjectField(objPC, field, objPC.lockdate); 
   } 
   
   private static final void jdoSetlockdate(TAdmodel objPC, java.util.Date val) {
      if (objPC.jdoFlags == 0) {
         objPC.lockdate = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.lockdate = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 5, objPC.lockdate, val); 
   } 
   
   /**
    * Field 6 read path, using getStringField when the field is not loaded.
    */
   private static final java.lang.String jdoGetlockedby(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.lockedby; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.lockedby; 
      } 
      int field = jdoInheritedFieldCount + 6;
      if (sm.isLoaded(objPC, field)) {
         return objPC.lockedby; 
      } 
      return (java.lang.String) sm.getStringField(objPC, field, objPC.lockedby); 
   } 
   
   private static final void jdoSetlockedby(TAdmodel objPC, java.lang.String val) {
      if (objPC.jdoFlags == 0) {
         objPC.lockedby = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.lockedby = val; 
         return; 
      } 
      sm.setStringField(objPC, jdoInheritedFieldCount + 6, objPC.lockedby, val); 
   } 
   
   /**
    * Key read: returns the raw value with no flags or manager check. The result is whatever the
    * constructor, jdoReplaceField, jdoCopyField or the key copy last stored.
    */
   private static final java.lang.String jdoGetmodelid(TAdmodel objPC) {
      return objPC.modelid; 
   } 
   
   /**
    * Skips the jdoFlags test that the other scalar setters make. Any attached manager receives the
    * change through setStringField even when jdoFlags is 0, and the field is assigned here only
    * while unmanaged.
    */
   private static final void jdoSetmodelid(TAdmodel objPC, java.lang.String val) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.modelid = val; 
         return; 
      } 
      sm.setStringField(objPC, jdoInheritedFieldCount + 7, objPC.modelid, val); 
   } 
   
   /**
    * Field 8 read path, using the same flags-then-isLoaded sequence as the other string fields.
    */
   private static final java.lang.String jdoGetmodelkeyword(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.modelkeyword; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.modelkeyword; 
      } 
      int field = jdoInheritedFieldCount + 8;
      if (sm.isLoaded(objPC, field)) {
         return objPC.modelkeyword; 
      } 
      return (java.lang.String) sm.getStringField(objPC, field, objPC.modelkeyword); 
   } 
   
   private static final void jdoSetmodelkeyword(TAdmodel objPC, java.lang.String val) {
      if (objPC.jdoFlags == 0) {
         objPC.modelkeyword = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.modelkeyword = val; 
         return; 
      } 
      sm.setStringField(objPC, jdoInheritedFieldCount + 8, objPC.modelkeyword, val); 
   } 
   
   /**
    * Field 9 read path. modelversion is a free-form String, and no format is checked here.
    */
   private static final java.lang.String jdoGetmodelversion(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.modelversion; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.modelversion; 
      } 
      int field = jdoInheritedFieldCount + 9;
      if (sm.isLoaded(objPC, field)) {
         return objPC.modelversion; 
      } 
      return (java.lang.String) sm.getStringField(objPC, field, objPC.modelversion); 
   } 
   
   private static final void jdoSetmodelversion(TAdmodel objPC, java.lang.String val) {
      if (objPC.jdoFlags == 0) {
         objPC.modelversion = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.modelversion = val; 
         return; 
      } 
      sm.setStringField(objPC, jdoInheritedFieldCount + 9, objPC.modelversion, val); 
   } 
   
   /**
    * Field 10 read path. Like createdby, it is a primitive long, so an unset value reads as 0
    * rather than null.
    */
   private static final long jdoGetmodifiedby(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.modifiedby; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.modifiedby; 
      } 
      int field = jdoInheritedFieldCount + 10;
      if (sm.isLoaded(objPC, field)) {
         return objPC.modifiedby; 
      } 
      return sm.getLongField(objPC, field, objPC.modifiedby); 
   } 
   
   private static final void jdoSetmodifiedby(TAdmodel objPC, long val) {
      if (objPC.jdoFlags == 0) {
         objPC.modifiedby = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.modifiedby = val; 
         return; 
      } 
      sm.setLongField(objPC, jdoInheritedFieldCount + 10, objPC.modifiedby, val); 
   } 
   
   /**
    * Field 11 read path, the last of the scalar fields that use the jdoFlags test.
    */
   private static final java.lang.String jdoGetrevisioncode(TAdmodel objPC) {
      if (objPC.jdoFlags <= 0) {
         return objPC.revisioncode; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.revisioncode; 
      } 
      int field = jdoInheritedFieldCount + 11;
      if (sm.isLoaded(objPC, field)) {
         return objPC.revisioncode; 
      } 
      return (java.lang.String) sm.getStringField(objPC, field, objPC.revisioncode); 
   } 
   
   private static final void jdoSetrevisioncode(TAdmodel objPC, java.lang.String val) {
      if (objPC.jdoFlags == 0) {
         objPC.revisioncode = val; 
         return; 
      } 
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.revisioncode = val; 
         return; 
      } 
      sm.setStringField(objPC, jdoInheritedFieldCount + 11, objPC.revisioncode, val); 
   } 
   
   /**
    * Collection and relation helpers have no jdoFlags test. With a manager attached they always
    * call isLoaded, and fetch the value through getObjectField when it is not loaded, whatever
    * jdoFlags holds.
    */
   private static final java.util.Set jdoGettAdmodellayers(TAdmodel objPC) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.tAdmodellayers; 
      } 
      int field = jdoInheritedFieldCount + 12;
      if (sm.isLoaded(objPC, field)) {
         return objPC.tAdmodellayers; 
      } 
      return (java.util.Set) sm.getObjectField(objPC, field, objPC.tAdmodellayers); 
   } 
   
   /**
    * Whenever the object is managed, replacing the whole Set goes through setObjectField. The
    * constructors call this while unmanaged, which is why their new HashSets are simply assigned.
    */
   private static final void jdoSettAdmodellayers(TAdmodel objPC, java.util.Set val) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.tAdmodellayers = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 12, objPC.tAdmodellayers, val); 
   } 
   
   /**
    * Field 13 read path, the same as the layers collection apart from the number.
    */
   private static final java.util.Set jdoGettAdmodelpreferences(TAdmodel objPC) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.tAdmodelpreferences; 
      } 
      int field = jdoInheritedFieldCount + 13;
      if (sm.isLoaded(objPC, field)) {
         return objPC.tAdmodelpreferences; 
      } 
      return (java.util.Set) sm.getObjectField(objPC, field, objPC.tAdmodelpreferences); 
   } 
   
   private static final void jdoSettAdmodelpreferences(TAdmodel objPC, java.util.Set val) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.tAdmodelpreferences = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 13, objPC.tAdmodelpreferences, val); 
   } 
   
   /**
    * Field 14 read path. An unmanaged object returns whatever Set was last assigned, including
    * null if a caller passed null to the setter.
    */
   private static final java.util.Set jdoGettAdmodelpropertys(TAdmodel objPC) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.tAdmodelpropertys; 
      } 
      int field = jdoInheritedFieldCount + 14;
      if (sm.isLoaded(objPC, field)) {
         return objPC.tAdmodelpropertys; 
      } 
      return (java.util.Set) sm.getObjectField(objPC, field, objPC.tAdmodelpropertys); 
   } 
   
   private static final void jdoSettAdmodelpropertys(TAdmodel objPC, java.util.Set val) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.tAdmodelpropertys = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 14, objPC.tAdmodelpropertys, val); 
   } 
   
   /**
    * Field 15 read path, the last of the four collection fields.
    */
   private static final java.util.Set jdoGettAdnodes(TAdmodel objPC) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.tAdnodes; 
      } 
      int field = jdoInheritedFieldCount + 15;
      if (sm.isLoaded(objPC, field)) {
         return objPC.tAdnodes; 
      } 
      return (java.util.Set) sm.getObjectField(objPC, field, objPC.tAdnodes); 
   } 
   
   private static final void jdoSettAdnodes(TAdmodel objPC, java.util.Set val) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.tAdnodes = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 15, objPC.tAdnodes, val); 
   } 
   
   /**
    * Field 16 read path. A relation that is not yet loaded is obtained from the manager and cast
    * to TRepository.
    */
   private static final TRepository jdoGettRepository(TAdmodel objPC) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.tRepository; 
      } 
      int field = jdoInheritedFieldCount + 16;
      if (sm.isLoaded(objPC, field)) {
         return objPC.tRepository; 
      } 
      return (TRepository) sm.getObjectField(objPC, field, objPC.tRepository); 
   } 
   
   /**
    * Field 16 write path. Only the reference is replaced; nothing on the TRepository side is
    * updated here.
    */
   private static final void jdoSettRepository(TAdmodel objPC, TRepository val) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.tRepository = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 16, objPC.tRepository, val); 
   } 
   
   /**
    * Field 17 read path, the highest field number in use.
    */
   private static final TTypecode jdoGettTypecode(TAdmodel objPC) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         return objPC.tTypecode; 
      } 
      int field = jdoInheritedFieldCount + 17;
      if (sm.isLoaded(objPC, field)) {
         return objPC.tTypecode; 
      } 
      return (TTypecode) sm.getObjectField(objPC, field, objPC.tTypecode); 
   } 
   
   /**
    * Field 17 write path, the last case in the numbering. Adding a field after it means using
    * number 18 and updating jdoGetManagedFieldCount, the metadata arrays and all three switches.
    */
   private static final void jdoSettTypecode(TAdmodel objPC, TTypecode val) {
      StateManager sm = objPC.jdoStateManager; 
      if (sm == null) {
         objPC.tTypecode = val; 
         return; 
      } 
      sm.setObjectField(objPC, jdoInheritedFieldCount + 17, objPC.tTypecode, val); 
   } 
   // end generated methods
}
