package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Object id for TClientregistry. Its string form is "hostname::port", for example "web1::8080".
 */
public class TClientregistryId implements Serializable {
   public String clienthostname;
   public long clienthostport;
   static Class tClientregistryClass;

   // Loads the persistent class so it registers itself with JDOImplHelper.
   static {
      Class persistentClass = tClientregistryClass != null?tClientregistryClass:(tClientregistryClass = loadClass("com.ads.axiom.datastore.db.TClientregistry"));
   }

   public TClientregistryId() {
   }

   /**
    * Each "::" is a delimiter, so a single colon stays in the host name and empty tokens are
    * kept. For example, "web1::8080" gives "web1" and 8080. A missing token
    * throws NoSuchElementException, and a non-numeric port throws NumberFormatException.
    */
   public TClientregistryId(String key) {
      Iterator tokens = Arrays.asList(key.split("::", -1)).iterator();
      String hostname = (String) tokens.next();
      // The literal "null" maps back to null, matching toString, which writes a null hostname as
      // "null".
      if("null".equals(hostname)) {
         this.clienthostname = null;
      } else {
         this.clienthostname = hostname;
      }

      this.clienthostport = Long.parseLong((String) tokens.next());
   }

   public String toString() {
      return (new StringBuffer()).append(this.clienthostname).append("::").append(String.valueOf(this.clienthostport)).toString();
   }

   public int hashCode() {
      // The port is reduced modulo 2147483647 before the int cast. For example, port 8080 with a
      // null hostname hashes to 8080, and port 2147483648 contributes 1. The sum may wrap but
      // stays consistent with equals.
      return (this.clienthostname == null?0:this.clienthostname.hashCode()) + (int)(this.clienthostport % 2147483647L);
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof TClientregistryId)) {
         return false;
      } else {
         TClientregistryId id = (TClientregistryId)other;
         // Two null hostnames count as equal, and ports must match exactly.
         return (this.clienthostname == null && id.clienthostname == null || this.clienthostname != null && this.clienthostname.equals(id.clienthostname)) && this.clienthostport == id.clienthostport;
      }
   }

   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
