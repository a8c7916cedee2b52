/*
 * Serves as the value identity of TModeluserpermission, holding its three key fields and
 * converting them to and from a "::"-joined string. equals and hashCode use all three fields, and
 * equals treats two nulls as equal.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

public class TModeluserpermissionId
  implements Serializable
{
  public String modelid;
  public long typecode;
  public String username;
  static Class modeluserpermissionClass;

  // Loading the persistent class registers it with JDOImplHelper.
  static {
    if (modeluserpermissionClass == null) {
      modeluserpermissionClass = classForName("com.ads.axiom.datastore.db.TModeluserpermission");
    }
  }

  public TModeluserpermissionId()
  {
  }

  /**
   * Parses the toString form: modelid, typecode and username in order. The delimiter is "::",
   * and the literal token "null" becomes a null field.
   */
  public TModeluserpermissionId(String key)
  {
    // A limit of -1 keeps trailing empty tokens, so "m1::7::" gives an empty username, not a
    // missing one. Fewer than three tokens throws NoSuchElementException, and a non-numeric
    // typecode throws NumberFormatException.
    Iterator tokens = Arrays.asList(key.split("::", -1)).iterator();
    String token = (String) tokens.next();
    if ("null".equals(token)) { this.modelid = null; } else
    {
      this.modelid = token;
    }
    this.typecode = Long.parseLong((String) tokens.next());
    token = (String) tokens.next();
    if ("null".equals(token)) { this.username = null; } else
    {
      this.username = token;
    }
  }

  public String toString()
  {
    // StringBuffer writes a null field as the text null, which the key constructor turns back into
    // null. For example, modelid m1, typecode 7 and username null give m1::7::null.
    return new StringBuffer().append(this.modelid).append("::").append(String.valueOf(this.typecode)).append("::").append(this.username).toString();
  }

  public int hashCode() {
    // typecode is reduced modulo 2147483647 before the cast, so 2147483648 contributes 1, and
    // negative values stay negative. An overflowing sum only wraps the hash.
    return (this.modelid == null ? 0 : this.modelid.hashCode()) + (int)(this.typecode % 2147483647L) + (this.username == null ? 0 : this.username.hashCode());
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof TModeluserpermissionId)) {
      return false;
    }
    TModeluserpermissionId id = (TModeluserpermissionId)obj;
    return (((this.modelid == null) && (id.modelid == null)) || ((this.modelid != null) && (this.modelid.equals(id.modelid)))) && (this.typecode == id.typecode) && (((this.username == null) && (id.username == null)) || ((this.username != null) && (this.username.equals(id.username))));
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
