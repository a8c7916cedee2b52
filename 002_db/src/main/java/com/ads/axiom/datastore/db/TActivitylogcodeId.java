/*
 * Holds the long activitytypecode that identifies a TActivitylogcode. It converts the code to and
 * from a decimal string and compares ids by value.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TActivitylogcodeId implements Serializable {
  public long activitytypecode;

  public TActivitylogcodeId() {
  }

  public TActivitylogcodeId(String s) {
    this.activitytypecode = Long.parseLong(s);
  }

  public String toString() {
    return String.valueOf(this.activitytypecode);
  }

  public int hashCode() {
    // Folds the long into int range by remainder. For example, 2147483648 gives 1, while negative
    // codes give a non-positive result, so -5 gives -5.
    return (int) (this.activitytypecode % 2147483647L);
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof TActivitylogcodeId))
      return false;
    TActivitylogcodeId o = (TActivitylogcodeId) obj;
    return (this.activitytypecode == o.activitytypecode);
  }

  static Class class$com$ads$axiom$datastore$db$TActivitylogcode;

  static {
    // Loading TActivitylogcode here runs its static initializers, which register its metadata,
    // whenever this id class is initialized.
    Class clazz = (class$com$ads$axiom$datastore$db$TActivitylogcode == null) ? (class$com$ads$axiom$datastore$db$TActivitylogcode = class$("com.ads.axiom.datastore.db.TActivitylogcode"))
        : class$com$ads$axiom$datastore$db$TActivitylogcode;
  }

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
