/*
 * Identity for TStategroup, wrapping its groupid key. Its string form round-trips: toString writes
 * the decimal long and the String constructor parses it back. Two ids are equal when their groupid
 * values match.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TStategroupId implements Serializable {
    public long groupid;

    public TStategroupId() {
    }

    /**
     * Throws NumberFormatException for text that is not a decimal long, such as "abc".
     */
    public TStategroupId(String str) {
        this.groupid = Long.parseLong(str);
    }

    public String toString() {
        return String.valueOf(groupid);
    }

    public int hashCode() {
        // Folds the long into int range: groupid 2147483648 gives 1, and a negative id keeps its
        // sign, so -5 gives -5.
        return (int) (groupid % Integer.MAX_VALUE);
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof TStategroupId))
            return false;
        TStategroupId k = (TStategroupId) obj;
        return (groupid == k.groupid);
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class tStategroupClass;

    // Loading the persistent class makes it register itself with JDO.
    static {
        Class pcClass = tStategroupClass == null
                ? (tStategroupClass = classForName("com.ads.axiom.datastore.db.TStategroup"))
                : tStategroupClass;
    }
}
