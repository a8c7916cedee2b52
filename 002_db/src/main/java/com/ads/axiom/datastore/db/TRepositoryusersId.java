package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

public class TRepositoryusersId implements Serializable {
    public String repositoryid;
    public String username;
    static Class tRepositoryusersClass;

    static {
        // Loading the entity class here runs its registration.
        Class cls = (tRepositoryusersClass != null) ? tRepositoryusersClass
                                                    : (tRepositoryusersClass = loadClass(
                    "com.ads.axiom.datastore.db.TRepositoryusers"));
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException localClassNotFoundException) {
            throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
        }
    }

    public TRepositoryusersId() {
    }

    // parses the "repositoryid::username" form produced by toString()
    public TRepositoryusersId(String str) {
        // The string is split at each "::", keeping empty tokens. So "r1::bob" gives r1 and bob,
        // and a single ':' inside either value stays in it. Fewer than two tokens throws
        // NoSuchElementException. A literal value "null" comes back as null.
        Iterator tokens = Arrays.asList(str.split("::", -1)).iterator();
        String token = (String) tokens.next();
        this.repositoryid = (("null".equals(token)) ? null : token);
        token = (String) tokens.next();
        this.username = (("null".equals(token)) ? null : token);
    }

    public String toString() {
        return "" + this.repositoryid + "::" + this.username;
    }

    public int hashCode() {
        // A null part counts as 0, which matches equals treating two nulls as equal.
        return ((this.repositoryid == null) ? 0 : this.repositoryid.hashCode()) + (
                (this.username == null) ? 0 : this.username.hashCode());
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof TRepositoryusersId))
            return false;
        TRepositoryusersId representation = (TRepositoryusersId) obj;
        return ((((this.repositoryid == null) && (representation.repositoryid == null)) || ((this.repositoryid != null) && (this.repositoryid.equals(
                representation.repositoryid)))) && ((((this.username == null) && (representation.username == null)) || ((this.username != null) && (this.username.equals(
                representation.username))))));
    }
}
