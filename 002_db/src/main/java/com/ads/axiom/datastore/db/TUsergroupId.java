/*
 * Object-id class for TUsergroup, keyed by the single public groupname field; equals and hashCode
 * depend only on that name, and two ids with null names are equal and hash to 0.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TUsergroupId
        implements Serializable {

    static Class tUsergroupClass;

    public TUsergroupId() {
    }

    /**
     * The exact text "null" gives a null name; any other string, empty included, is stored as
     * given.
     */
    public TUsergroupId(String s) {
        if ("null".equals(s)) {
            groupname = null;
        } else {
            groupname = s;
        }
    }

    public String toString() {
        return groupname;
    }

    public int hashCode() {
        return groupname != null ? groupname.hashCode() : 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TUsergroupId)) {
            return false;
        }
        TUsergroupId o = (TUsergroupId) obj;
        // Null names match only each other; otherwise String.equals compares the names.
        return groupname == null && o.groupname == null || groupname != null && groupname.equals(o.groupname);
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public String groupname;

    static {
        // Class.forName initializes TUsergroup, so its static block registers it with
        // JDOImplHelper whenever this id class is loaded first.
        Class dummy = (tUsergroupClass != null ? tUsergroupClass : (tUsergroupClass = loadClass("com.ads.axiom.datastore.db.TUsergroup")));
    }
}
