package com.ads.axiom.datastore.db;

public class TModelusergrouppermissionId 
   implements 
      java.io.Serializable
{

   public java.lang.String groupname;

   public java.lang.String modelid;

   public long typecode;

   static Class modelClass;



   // Forces the persistence-capable class to be loaded and registered
   static {
       Class clazz;
       // Loading the persistent class runs its static block, which registers it before this id
       // class is used.
       clazz = com.ads.axiom.datastore.db.TModelusergrouppermissionId.modelClass != null ? com.ads.axiom.datastore.db.TModelusergrouppermissionId.modelClass : (com.ads.axiom.datastore.db.TModelusergrouppermissionId.modelClass = loadClass("com.ads.axiom.datastore.db.TModelusergrouppermission"));

   }


   public TModelusergrouppermissionId() {
   }

   /**
    * Constructs a new class instance, initialized from {@code
    * text}, as produced by {@link #toString}.
    **/
   public TModelusergrouppermissionId(final java.lang.String text) {
      // Every "::" acts as a delimiter and empty tokens are kept. So "g1::m1::3" gives "g1",
      // "m1", 3, but a value that contains "::" does not come back unchanged. Too few
      // tokens throw NoSuchElementException, and a non-numeric last token throws
      // NumberFormatException.
      final java.util.Iterator tokens = java.util.Arrays.asList(text.split("::", -1)).iterator();
      final java.lang.String groupnameToken = (String) tokens.next();
      // The literal text "null" becomes a null field, so a real group name "null" cannot survive a
      // round trip.
      if ("null".equals(groupnameToken)) {
         this.groupname = null;
      }
      else{
         this.groupname = groupnameToken;
      }

      final java.lang.String modelidToken = (String) tokens.next();
      if ("null".equals(modelidToken)) {
         this.modelid = null;
      }
      else{
         this.modelid = modelidToken;
      }

      this.typecode = Long.parseLong((String) tokens.next());

   }


   public java.lang.String toString () {
      // A null field is written as "null", which the text constructor turns back into null.
      return groupname + "::" +modelid + "::" + String.valueOf(typecode);
   }


   public int hashCode () {
      // The remainder keeps typecode within int range. It is negative for negative typecodes, and
      // the sum may wrap, which is harmless for hashing. Equal ids always hash alike.
      return ((groupname == null) ? 0 : groupname.hashCode())+((modelid == null) ? 0 : modelid.hashCode())+(int)(typecode % Integer.MAX_VALUE) ;
   }


   public boolean equals (final java.lang.Object o) {
      if (this == o) {
         return true;
      }

      // Compares only groupname, modelid and typecode. Null fields are equal only to null.
      if (!(o instanceof com.ads.axiom.datastore.db.TModelusergrouppermissionId)) {
         return false;
      }

      final com.ads.axiom.datastore.db.TModelusergrouppermissionId other = (com.ads.axiom.datastore.db.TModelusergrouppermissionId) o;
      return 

                      ((this.groupname == null && other.groupname == null) || (this.groupname != null && this.groupname.equals(other.groupname))) &&
                      ((this.modelid == null && other.modelid == null) || (this.modelid != null && this.modelid.equals(other.modelid))) &&
                      this.typecode == other.typecode
;
   }



   static Class loadClass(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException cnfe) {
           throw new NoClassDefFoundError(cnfe.getMessage());
       }
   }

}
