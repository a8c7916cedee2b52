/*
 * Identity value for TAdnodeattachements, made of entryid, modelid and nodeid. toString writes
 * "entryid::modelid::nodeid" with null parts as "null", and the String constructor reads that back
 * with "null" turned into null. equals and hashCode cover all three parts and treat two nulls as
 * equal.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.NoSuchElementException;

public class TAdnodeattachementsId implements Serializable {
   public long entryid;
   public String modelid;
   public String nodeid;
   static Class tAdnodeattachementsClass;

   static {
      // Class.forName initialises TAdnodeattachements, whose static block registers it with
      // JDOImplHelper, before any id is used.
      Class cls;
      if(tAdnodeattachementsClass == null) {
         cls = loadClass("com.ads.axiom.datastore.db.TAdnodeattachements");
         tAdnodeattachementsClass = cls;
      } else {
         cls = tAdnodeattachementsClass;
      }

   }

   public TAdnodeattachementsId() {
   }

   // Parses the "entryid::modelid::nodeid" form produced by toString().
   public TAdnodeattachementsId(String key) {
      // Example: "42::m1::n7" gives entryid 42, modelid "m1" and nodeid "n7". A key without two
      // "::" separators throws NoSuchElementException, and a non-numeric first part throws
      // NumberFormatException.
      int first = key.indexOf("::");
      // The second search starts after the first "::". A missing first separator forces -1, so
      // both missing cases reach the same throw.
      int second = first < 0 ? -1 : key.indexOf("::", first + 2);
      if(second < 0) {
         throw new NoSuchElementException();
      }
      this.entryid = Long.parseLong(key.substring(0, first));
      String modelToken = key.substring(first + 2, second);
      // "null" becomes null, matching how toString writes a null modelid.
      if("null".equals(modelToken)) {
         this.modelid = null;
      } else {
         this.modelid = modelToken;
      }

      String nodeToken = key.substring(second + 2);
      if("null".equals(nodeToken)) {
         this.nodeid = null;
      } else {
         this.nodeid = nodeToken;
      }

   }

   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(String.valueOf(this.entryid)).append("::").append(this.modelid).append("::").append(this.nodeid);
      return buffer.toString();
   }

   public int hashCode() {
      // Example: entryid 42 with both strings null gives 42. The modulo keeps the long within int
      // range before the cast; the sum may then wrap.
      return (int)(this.entryid % 2147483647L) + (this.modelid == null?0:this.modelid.hashCode()) + (this.nodeid == null?0:this.nodeid.hashCode());
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof TAdnodeattachementsId)) {
         return false;
      } else {
         TAdnodeattachementsId that = (TAdnodeattachementsId)other;
         // Ids differ at once when entryids differ. Each string part then matches if both are null
         // or both are equal.
         return this.entryid != that.entryid?false:((this.modelid == null && that.modelid == null || this.modelid != null && this.modelid.equals(that.modelid)) && (this.nodeid == null && that.nodeid == null || this.nodeid != null && this.nodeid.equals(that.nodeid))?true:false);
      }
   }

   /**
    * Same lookup as in TAdnodeattachements: a missing class surfaces as NoClassDefFoundError while
    * the static block runs.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
