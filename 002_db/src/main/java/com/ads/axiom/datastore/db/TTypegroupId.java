/*
 * Object-id class for TTypegroup, holding only its groupid key. Equality and hashing depend solely
 * on that value, and toString and the String constructor convert it to and from decimal text.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TTypegroupId implements Serializable {

    public long groupid;

    public TTypegroupId() {
    }

    /**
     * Throws NumberFormatException for text that is not a decimal long.
     */
    public TTypegroupId(final String s) {
        this.groupid = Long.parseLong(s);
    }

    public String toString() {
        return String.valueOf(this.groupid);
    }

    public int hashCode() {
        // The remainder by Integer.MAX_VALUE fits in an int. For example, 2147483648 hashes to 1,
        // and negative ids give zero or negative hashes.
        return (int) (this.groupid % 2147483647);
    }

    public boolean equals(final Object other) {
        if (this == other)
            return true;
        if (!(other instanceof TTypegroupId))
            return false;
        final TTypegroupId o = (TTypegroupId) other;
        return this.groupid == o.groupid;

    }

    static Class typegroupClass;

    // Loads the persistent class so that it registers itself with JDOImplHelper
    static {
        final Class typegroup = (TTypegroupId.typegroupClass != null) ? TTypegroupId.typegroupClass
                : (TTypegroupId.typegroupClass = TTypegroupId.classForName("com.ads.axiom.datastore.db.TTypegroup"));
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}
