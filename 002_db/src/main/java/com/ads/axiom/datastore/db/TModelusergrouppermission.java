/*
 * Holds one permission entry keyed by group name, model id and type code, with attribute and
 * domain as extra values, and lets a javax.jdo StateManager load, track and write its fields. The
 * public getters and setters go through static jdoGet and jdoSet helpers: with no StateManager
 * they touch the field directly, and otherwise reads may ask the manager for the value and writes
 * pass old and new value to it. In the other direction the manager calls jdoReplaceField and
 * jdoProvideField with absolute field numbers 0 to 4, in the order of jdoFieldNames. Key values
 * move to and from TModelusergrouppermissionId through the jdoCopyKeyFields methods. The static
 * block registers the class with JDOImplHelper as soon as the class is loaded.
 */
package com.ads.axiom.datastore.db;

public class TModelusergrouppermission 
   implements
      javax.jdo.spi.PersistenceCapable
{


   /**
    * Non-key value at field number 0. Its getter may ask the StateManager to load it, unlike the
    * key fields.
    */
   private java.lang.String attribute;

   private java.lang.String domain;

   /**
    * Together with modelid and typecode this forms the identity that the jdoCopyKeyFields methods
    * copy to and from TModelusergrouppermissionId as field numbers 2, 3 and 4.
    */
   private java.lang.String groupname;

   private java.lang.String modelid;

   private long typecode;



   /**
    * The no-argument constructor is needed by the static registration and by both jdoNewInstance
    * methods. It leaves the strings null, typecode 0 and no StateManager attached.
    */
   public TModelusergrouppermission() {
   }

   public TModelusergrouppermission(
      java.lang.String groupname,  
      java.lang.String modelid,  
      long typecode  ) {
      // jdoStateManager is still null during construction, so each jdoSet helper stores the value
      // straight into the field. Attribute and domain stay null.
      jdoSetgroupname(this, groupname);
      jdoSetmodelid(this, modelid);
      jdoSettypecode(this, typecode);
   }

   /**
    *  @return java.lang.String
    */
   public java.lang.String getAttribute() {
     return jdoGetattribute(this);
   }

   /**
    *  @param attribute java.lang.String
    *  @return void
    */
   public void setAttribute(
      java.lang.String attribute
   ) {
     jdoSetattribute(this, attribute);
   }

   /**
    *  @return java.lang.String
    */
   public java.lang.String getDomain() {
     return jdoGetdomain(this);
   }

   /**
    *  @param domain java.lang.String
    *  @return void
    */
   public void setDomain(
      java.lang.String domain
   ) {
     jdoSetdomain(this, domain);
   }

   /**
    *  @return java.lang.String
    */
   public java.lang.String getGroupname() {
     return jdoGetgroupname(this);
   }

   /**
    *  @param groupname java.lang.String
    *  @return void
    */
   public void setGroupname(
      java.lang.String groupname
   ) {
     jdoSetgroupname(this, groupname);
   }

   /**
    *  @return java.lang.String
    */
   public java.lang.String getModelid() {
     return jdoGetmodelid(this);
   }

   /**
    *  @param modelid java.lang.String
    *  @return void
    */
   public void setModelid(
      java.lang.String modelid
   ) {
     jdoSetmodelid(this, modelid);
   }

   /**
    *  @return long
    */
   public long getTypecode() {
     return jdoGettypecode(this);
   }

   /**
    *  @param typecode long
    *  @return void
    */
   public void setTypecode(
      long typecode
   ) {
     jdoSettypecode(this, typecode);
   }

   static Class loadClass(String className) {
     try {
       // Turns the checked ClassNotFoundException into NoClassDefFoundError so this can be called
       // from static field initializers, which may not throw checked exceptions.
       return Class.forName(className);
     } catch (ClassNotFoundException cnfe) {
       throw new NoClassDefFoundError(cnfe.getMessage()); 
     } 
   }


   //----------------------------------------------------------------------------
   // Persistence Management Fields
   // Maintained by the PersistenceManager
   //----------------------

   // Fields of the class.
   private static String[] jdoFieldNames = {"attribute", "domain", "groupname", "modelid", "typecode"};

   /**
    * Types are listed by position, matching jdoFieldNames. The first entry loads String and caches
    * it in stringClass, and the next three reuse that cached value. stringClass has no initializer
    * of its own, so the value set here is not reset later.
    */
   private static Class[] jdoFieldTypes = {(TModelusergrouppermission.stringClass != null)?TModelusergrouppermission.stringClass:(TModelusergrouppermission.stringClass = loadClass("java.lang.String")), (TModelusergrouppermission.stringClass != null)?TModelusergrouppermission.stringClass:(TModelusergrouppermission.stringClass = loadClass("java.lang.String")), (TModelusergrouppermission.stringClass != null)?TModelusergrouppermission.stringClass:(TModelusergrouppermission.stringClass = loadClass("java.lang.String")), (TModelusergrouppermission.stringClass != null)?TModelusergrouppermission.stringClass:(TModelusergrouppermission.stringClass = loadClass("java.lang.String")), long.class};

   /**
    * One entry per field, in the same positional order as jdoFieldNames and jdoFieldTypes, so
    * adding or reordering a field means changing all three arrays and the switch statements
    * together.
    */
   private static byte[] jdoFieldFlags = {21, 21, 24, 24, 24};

   /**
    * Never assigned, so a null superclass is passed to the registration below.
    */
   private static Class jdoPersistenceCapableSuperclass;;

   static { 
     // Runs after the array initializers above because static initializers run in textual order,
     // so the names, types and flags are already filled in. The fresh instance passed here lets
     // JDOImplHelper create new objects through jdoNewInstance.
     javax.jdo.spi.JDOImplHelper.registerClass((TModelusergrouppermission.modelClass != null)?TModelusergrouppermission.modelClass:(TModelusergrouppermission.modelClass = loadClass("com.ads.axiom.datastore.db.TModelusergrouppermission")), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new com.ads.axiom.datastore.db.TModelusergrouppermission());
   }


   /**
    * Transient, so it is not serialized. While it is null the object is unmanaged: the status
    * methods return null or false, and every accessor works on the raw field.
    */
   protected transient javax.jdo.spi.StateManager jdoStateManager;

   /**
    * Read by the attribute and domain accessors. A positive value makes the getters consult the
    * manager, and any nonzero value makes the setters report to it. It is set by jdoNewInstance
    * and by jdoReplaceFlags.
    */
   protected transient byte jdoFlags;


      //-------------------------
      // static fields
      //-------------------------
      static Class stringClass;

      static Class modelClass;


   /**
    * Never assigned here, so it stays 0 and absolute field numbers equal local ones. For example,
    * index 3 selects case 3, which is modelid.
    */
   private static int jdoInheritedFieldCount;


   /**
    * Returns a new instance of this persistence capable class,
    * associated with the passed StateManager and oid.
    ***/
   public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, Object obj) {
     com.ads.axiom.datastore.db.TModelusergrouppermission result = new com.ads.axiom.datastore.db.TModelusergrouppermission();
     result.jdoStateManager = sm;
     // Marks the new instance so that later reads of attribute and domain go through the manager's
     // isLoaded and getStringField.
     result.jdoFlags = javax.jdo.spi.PersistenceCapable.LOAD_REQUIRED;
     // Fills groupname, modelid and typecode from the identity object. A wrong identity type fails
     // with ClassCastException.
     result.jdoCopyKeyFieldsFromObjectId(obj);
     return result;
   }

   /**
    * Returns a new instance of this persistence capable class,
    * associated with the passed StateManager.
    ***/
   public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm) {
     com.ads.axiom.datastore.db.TModelusergrouppermission result = new com.ads.axiom.datastore.db.TModelusergrouppermission();
     result.jdoStateManager = sm;
     result.jdoFlags = javax.jdo.spi.PersistenceCapable.LOAD_REQUIRED;
     return result;
   }


   /**
    * Returns the number of managedFields.
    ***/
   protected static int jdoGetManagedFieldCount() {
     // Must equal the length of jdoFieldNames and the number of cases in each switch.
     return 5;
   }




   /**
    * Takes a StateManager and an index (absolute field number),
    * and replaces the field contents with one supplied
    * by the StateManager.
    ***/
   public void jdoReplaceField(
      int index
      ) {
     // A negative result throws at once, and numbers above 4 reach the default branch and throw as
     // well.
     int field = index - jdoInheritedFieldCount;

     if (field < 0){
        throw new IllegalArgumentException();
     }

     switch (field) {

         // Fields declared in this class.
         case 0: 
         // Assigns the field straight from the manager's value without calling the setters, so no
         // change is reported back while the field is being replaced.
         attribute = (java.lang.String) jdoStateManager.replacingStringField(this, index);
         return;
         case 1: 
         domain = (java.lang.String) jdoStateManager.replacingStringField(this, index);
         return;
         case 2: 
         groupname = (java.lang.String) jdoStateManager.replacingStringField(this, index);
         return;
         case 3: 
         modelid = (java.lang.String) jdoStateManager.replacingStringField(this, index);
         return;
         case 4: 
         typecode = jdoStateManager.replacingLongField(this, index);
         return;

         default: 
            throw new IllegalArgumentException();

     } // end switch

   }


   /**
    * Takes a StateManager an array of indexes (absolute field numbers),
    * and replaces the field contents with one supplied
    * by the StateManager.
    ***/
   public void jdoReplaceFields(int[] indices) {
     // Fields are processed in array order. A bad index throws partway through and leaves the
     // earlier fields already replaced. A null array throws NullPointerException.
     for (int i =0; i< indices.length; i++){
       jdoReplaceField(indices[i]);
     }
   }


   /**
    * Takes a StateManager and an index (absolute field number), 
    * and provides the field contents to the StateManager.
    ***/
   public void jdoProvideField(
      int index
      ) {
     int field = index - jdoInheritedFieldCount;

     if (field < 0){
        throw new IllegalArgumentException();
     }

     switch (field) {

         // Fields declared in this class.
         case 0: 
         // Hands the current raw value to the manager. The getters are not used, so no load is
         // triggered.
         jdoStateManager.providedStringField(this, index, attribute);
         return;
         case 1: 
         jdoStateManager.providedStringField(this, index, domain);
         return;
         case 2: 
         jdoStateManager.providedStringField(this, index, groupname);
         return;
         case 3: 
         jdoStateManager.providedStringField(this, index, modelid);
         return;
         case 4: 
         jdoStateManager.providedLongField(this, index, typecode);
         return;

         default: 
            throw new IllegalArgumentException();

     } // end switch

   }


   /**
    * Takes a StateManager an array of indexes (absolute field numbers),
    * and provides the field contents to the StateManager.
    ***/
   public void jdoProvideFields(int[] indices) {
     for (int i =0; i< indices.length; i++){
         jdoProvideField(indices[i]);
     }
   }


   /**
    * Copies field (indicated by absolute field number) from another
    * instance to this instance.
    ***/
   protected void jdoCopyField(TModelusergrouppermission other, int index) {
     // Copies the other instance's raw fields without going through either instance's accessors.
     int field = index - jdoInheritedFieldCount;

     if (field < 0){
        throw new IllegalArgumentException();
     }

     switch (field) {

         // Fields declared in this class.
         case 0: 
         attribute = other.attribute;
         return;
         case 1: 
         domain = other.domain;
         return;
         case 2: 
         groupname = other.groupname;
         return;
         case 3: 
         modelid = other.modelid;
         return;
         case 4: 
         typecode = other.typecode;
         return;

         default: 
            throw new IllegalArgumentException();

     } // end switch

   }


   /**
    * Copies fields (indicated by absolute field numbers) from another
    * instance managed by the same StateManager to this instance.
    */
   public void jdoCopyFields(Object other, 
                            int[] indices) {
     // A non-matching type throws ClassCastException. If both instances have a null manager, the
     // identity check passes and the next check throws IllegalStateException.
     TModelusergrouppermission o = (TModelusergrouppermission) other;
     if (o.jdoStateManager != this.jdoStateManager) {
       throw new IllegalArgumentException();
     }
     if (this.jdoStateManager == null) {
         throw new IllegalStateException();
     }
     for (int i = 0; i < indices.length; i++) {
       jdoCopyField(o, indices[i]);
     }
   }

   public javax.jdo.PersistenceManager jdoGetPersistenceManager() {
     if( jdoStateManager == null ){
         return null;
     } 
     else{
       return jdoStateManager.getPersistenceManager(this);
     }
   }


   /**
    * Each status query below returns null or false when the object is unmanaged and otherwise
    * delegates to the manager.
    */
   public Object jdoGetObjectId() {
     if( jdoStateManager == null ){
         return null;
     } 
     else{
       return jdoStateManager.getObjectId(this);
     }
   }


   public Object jdoGetTransactionalObjectId() {
     if( jdoStateManager == null ){
         return null;
     } 
     else{
       return jdoStateManager.getTransactionalObjectId(this);
     }
   }


   public boolean jdoIsDeleted() {
     if( jdoStateManager == null ){
         return false;
     } 
     else{
       return jdoStateManager.isDeleted(this);
     }
   }


   public boolean jdoIsDirty() {
     if( jdoStateManager == null ){
         return false;
     } 
     else{
       return jdoStateManager.isDirty(this);
     }
   }


   public boolean jdoIsNew() {
     if( jdoStateManager == null ){
         return false;
     } 
     else{
       return jdoStateManager.isNew(this);
     }
   }


   public boolean jdoIsPersistent() {
     if( jdoStateManager == null ){
         return false;
     } 
     else{
       return jdoStateManager.isPersistent(this);
     }
   }


   public boolean jdoIsTransactional() {
     if( jdoStateManager == null ){
         return false;
     } 
     else{
       return jdoStateManager.isTransactional(this);
     }
   }


   /**
    * Lets the StateManager prepare this instance for serialization.
    */
   public void jdoPreSerialize() {
     // With no manager attached this does nothing before serialization.
     if (jdoStateManager != null)
        jdoStateManager.preSerialize(this);
   }


    //-------------------------
    // Calls into StateManager
    //-------------------------
   public void jdoMakeDirty(String fieldName) {
     if (jdoStateManager != null)
       jdoStateManager.makeDirty(this, fieldName);
   }

   public void jdoReplaceFlags() {
     if (jdoStateManager != null)
       jdoFlags = jdoStateManager.replacingFlags(this);
   }

   /**
    * When a manager is already attached, that manager decides what replaces it, and its return
    * value is stored. The first attach checks JDOPermission.SET_STATE_MANAGER only when a
    * SecurityManager is installed.
    */
   public synchronized void jdoReplaceStateManager(javax.jdo.spi.StateManager sm) throws SecurityException {
     if (jdoStateManager != null) {
       jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
     } 
     else {
       SecurityManager sec = System.getSecurityManager();
       if (sec != null) {
         sec.checkPermission(javax.jdo.spi.JDOPermission.SET_STATE_MANAGER);
       } 
       jdoStateManager = sm;
     } 
   }



   /**
    * Copies key fields (indicated by absolute field number) fetched
    * from the supplier into oid.
    ***/
   public void jdoCopyKeyFieldsToObjectId(
      javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier fm,
      Object oid) {
         // Fetches field numbers 2, 3 and 4 from the supplier, which are groupname, modelid and
         // typecode.
         com.ads.axiom.datastore.db.TModelusergrouppermissionId o = (com.ads.axiom.datastore.db.TModelusergrouppermissionId) oid;
         int base = jdoInheritedFieldCount;
         o.groupname = (java.lang.String) fm.fetchStringField(base + 2);
         o.modelid = (java.lang.String) fm.fetchStringField(base + 3);
         o.typecode = fm.fetchLongField(base + 4);
   }

   /**
    * Copies key fields (indicated by absolute field number) from this instance to oid.
    ***/
   public void jdoCopyKeyFieldsToObjectId(
      Object oid) {
         com.ads.axiom.datastore.db.TModelusergrouppermissionId o = (com.ads.axiom.datastore.db.TModelusergrouppermissionId) oid;
         int base = jdoInheritedFieldCount;
         // Copies the raw key fields without asking the manager.
         o.groupname = groupname;
         o.modelid = modelid;
         o.typecode = typecode;
   }

   /**
    * Stores key fields (indicated by absolute field number) from oid
    * into the consumer.
    ***/
   public void jdoCopyKeyFieldsFromObjectId(
      javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer fm,
      Object oid) {
         com.ads.axiom.datastore.db.TModelusergrouppermissionId o = (com.ads.axiom.datastore.db.TModelusergrouppermissionId) oid;
         int base = jdoInheritedFieldCount;
         // Sends the identity's key values to the consumer under the same field numbers 2, 3 and
         // 4.
         fm.storeStringField(base + 2, o.groupname);
         fm.storeStringField(base + 3, o.modelid);
         fm.storeLongField(base + 4, o.typecode);
   }

   /**
    * Copies key fields (indicated by absolute field number) from oid to this instance.
    ***/
   public void jdoCopyKeyFieldsFromObjectId(
      Object oid) {
         com.ads.axiom.datastore.db.TModelusergrouppermissionId o = (com.ads.axiom.datastore.db.TModelusergrouppermissionId) oid;
         // Writes the fields directly, so no manager is told about the change.
         groupname = o.groupname;
         modelid = o.modelid;
         typecode = o.typecode;
   }

   /**
    * Returns new instance of oid class
    */
   public Object jdoNewObjectIdInstance(String key) {
         // The key is parsed as text of the form "g1::m1::3" by the identity constructor, which
         // throws on too few tokens or a non-numeric type code.
         return new TModelusergrouppermissionId(key);
   }

   /**
    * Returns new instance of oid class
    */
   public Object jdoNewObjectIdInstance() {
         return new TModelusergrouppermissionId();
   }




   // Accessor Methods

   private static final java.lang.String jdoGetattribute(TModelusergrouppermission inst) {

     // When the flags are zero or negative, or the object is unmanaged, the raw field is returned
     // without asking the manager.
     if (inst.jdoFlags <= 0 || inst.jdoStateManager == null) {
       return inst.attribute;
     }
     // A field the manager reports as loaded is read directly. Otherwise the manager supplies the
     // value and gets the current raw value as its default.
     if (inst.jdoStateManager.isLoaded(inst, jdoInheritedFieldCount + 0)) {
       return inst.attribute;
     } 
     return (java.lang.String) inst.jdoStateManager.getStringField(inst, jdoInheritedFieldCount + 0, inst.attribute);
   }

   private static final void jdoSetattribute(TModelusergrouppermission inst, java.lang.String val) {

     // Zero flags or a missing manager mean a direct store. Otherwise this method does not assign
     // the field: the manager receives old and new value and handles the store.
     if (inst.jdoFlags == 0) {
       inst.attribute = val;
       return;
     } 
     if (inst.jdoStateManager == null) {
       inst.attribute = val;
       return ;
     }

                    inst.jdoStateManager.setStringField(inst, jdoInheritedFieldCount + 0, inst.attribute, val);
   }

   private static final java.lang.String jdoGetdomain(TModelusergrouppermission inst) {

     // Same read path as attribute, using field number 1.
     if (inst.jdoFlags <= 0 || inst.jdoStateManager == null) {
       return inst.domain;
     }
     if (inst.jdoStateManager.isLoaded(inst, jdoInheritedFieldCount + 1)) {
       return inst.domain;
     } 
     return (java.lang.String) inst.jdoStateManager.getStringField(inst, jdoInheritedFieldCount + 1, inst.domain);
   }

   private static final void jdoSetdomain(TModelusergrouppermission inst, java.lang.String val) {

     // Same write path as attribute, using field number 1.
     if (inst.jdoFlags == 0) {
       inst.domain = val;
       return;
     } 
     if (inst.jdoStateManager == null) {
       inst.domain = val;
       return ;
     }

                    inst.jdoStateManager.setStringField(inst, jdoInheritedFieldCount + 1, inst.domain, val);
   }

   private static final java.lang.String jdoGetgroupname(final com.ads.axiom.datastore.db.TModelusergrouppermission inst) {

     // Key fields are always read raw, even when the object is managed, because jdoNewInstance
     // fills them from the identity.
     return inst.groupname;
   }

   private static final void jdoSetgroupname(final com.ads.axiom.datastore.db.TModelusergrouppermission inst, java.lang.String val) {

     // jdoFlags is not consulted for key fields, so every change to a managed object goes to
     // setStringField with old and new value.
     if (inst.jdoStateManager == null) {
       inst.groupname = val;
       return;
     } 

     inst.jdoStateManager.setStringField(inst, jdoInheritedFieldCount + 2, inst.groupname, val);
   }

   private static final java.lang.String jdoGetmodelid(final com.ads.axiom.datastore.db.TModelusergrouppermission inst) {

     return inst.modelid;
   }

   private static final void jdoSetmodelid(final com.ads.axiom.datastore.db.TModelusergrouppermission inst, java.lang.String val) {

     // Same rule as groupname, using field number 3.
     if (inst.jdoStateManager == null) {
       inst.modelid = val;
       return;
     } 

     inst.jdoStateManager.setStringField(inst, jdoInheritedFieldCount + 3, inst.modelid, val);
   }

   private static final long jdoGettypecode(final com.ads.axiom.datastore.db.TModelusergrouppermission inst) {

     // Always read raw, like the other key fields.
     return inst.typecode;
   }

   private static final void jdoSettypecode(final com.ads.axiom.datastore.db.TModelusergrouppermission inst, long val) {

     // Same rule as the other key setters, but reported through setLongField as field number 4.
     if (inst.jdoStateManager == null) {
       inst.typecode = val;
       return;
     } 

     inst.jdoStateManager.setLongField(inst, jdoInheritedFieldCount + 4, inst.typecode, val);
   }


}
