package com.ads.axiom.datastore.db;

import java.io.Serializable;

/**
 * Object id for TUser. Equality and hash code depend only on username.
 */
public class TUserId
        implements Serializable {

    static Class tUserClass;

    public TUserId() {
    }

    public TUserId(String s) {
        // The text "null" maps to a null key, undoing String.valueOf of an id whose toString
        // returns null.
        if ("null".equals(s)) {
            username = null;
        } else {
            username = s;
        }
    }

    public String toString() {
        return username;
    }

    public int hashCode() {
        return username != null ? username.hashCode() : 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TUserId)) {
            return false;
        }
        TUserId o = (TUserId) obj;
        // Two ids with null user names are equal, consistent with hashCode returning 0 for them.
        return username == null && o.username == null || username != null && username.equals(o.username);
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public String username;

    static {
        // Class.forName initialises TUser, so its registration runs before this id class is
        // used.
        Class dummy = (tUserClass != null ? tUserClass : (tUserClass = loadClass("com.ads.axiom.datastore.db.TUser")));
    }
}
