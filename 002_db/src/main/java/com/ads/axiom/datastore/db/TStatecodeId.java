/*
 * Serves as the object id for TStatecode. It wraps the statecode key, parses the key from a string
 * and prints it back, and compares ids by that value. TStatecode creates ids through
 * jdoNewObjectIdInstance and reads and writes the public statecode field directly.
 */
package com.ads.axiom.datastore.db;

public class TStatecodeId implements java.io.Serializable {
    public long statecode;

    public TStatecodeId() {
    }

    public TStatecodeId(String str) {
        // Throws NumberFormatException if str is null or is not a decimal long.
        this.statecode = java.lang.Long.parseLong(str);
    }

    public java.lang.String toString() {
        return java.lang.String.valueOf(statecode);
    }

    public int hashCode() {
        // Folds the long into int range. For example, 2147483648 % 2147483647 gives 1, so that id
        // hashes the same as id 1, though equals still tells them apart.
        return (int) (statecode % java.lang.Integer.MAX_VALUE);
    }

    public boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof com.ads.axiom.datastore.db.TStatecodeId)) {
            return false;
        }

        com.ads.axiom.datastore.db.TStatecodeId o = (com.ads.axiom.datastore.db.TStatecodeId) other;
        return (this.statecode == o.statecode);
    }

    static java.lang.Class class$(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    static java.lang.Class tStatecodeClass;

    // Loads TStatecode so that it registers itself with JDO
    static {
        java.lang.Class tclass = com.ads.axiom.datastore.db.TStatecodeId.tStatecodeClass != null
            ? com.ads.axiom.datastore.db.TStatecodeId.tStatecodeClass
            : (com.ads.axiom.datastore.db.TStatecodeId.tStatecodeClass = com.ads.axiom.datastore.db.TStatecodeId.class$(
                "com.ads.axiom.datastore.db.TStatecode"));
    }
}
