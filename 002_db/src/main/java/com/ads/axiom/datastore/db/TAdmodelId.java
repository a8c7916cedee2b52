/*
 * Wraps a string modelid as a comparable, hashable id, where two ids with a null modelid count as
 * equal.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TAdmodelId implements Serializable {
  public String modelid;

  public TAdmodelId() {
  }

  public TAdmodelId(String s) {
    // The literal text "null" becomes a null modelid; toString then returns null and hashCode
    // returns 0.
    if ("null".equals(s))
      this.modelid = null;
    else
      this.modelid = s;
  }

  public String toString() {
    return this.modelid;
  }

  public int hashCode() {
    return (this.modelid == null) ? 0 : this.modelid.hashCode();
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof TAdmodelId))
      return false;
    TAdmodelId o = (TAdmodelId) obj;
    return ((this.modelid == null && o.modelid == null) || (this.modelid != null && this.modelid.equals(o.modelid)));
  }

  static Class class$com$ads$axiom$datastore$db$TAdmodel;

  static {
    // Loads and initializes TAdmodel as soon as this id class is initialized.
    Class clazz = (class$com$ads$axiom$datastore$db$TAdmodel == null) ? (class$com$ads$axiom$datastore$db$TAdmodel = class$("com.ads.axiom.datastore.db.TAdmodel"))
        : class$com$ads$axiom$datastore$db$TAdmodel;
  }

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
