/*
 * Object id for TAdmodelpreference that holds its long entryid key; equality, hashing and the
 * string form all depend on that one value, and the string form parses back through the String
 * constructor.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

/**
 * Generated Id class
 * com.ads.axiom.datastore.db.TAdmodelpreferenceId
**/
public class TAdmodelpreferenceId implements Serializable {
	public long entryid;
	
	public TAdmodelpreferenceId() {
	}
	
	public TAdmodelpreferenceId( String k ) {
		// Inverse of toString; a non-numeric or out-of-range string throws NumberFormatException.
		this.entryid = java.lang.Long.parseLong( k );
	}
	
    static Class admodelpreferenceClass = null;

    static Class classForName( String className) {
        try {
            return Class.forName( className );
        } catch (ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    // Loading the persistent class makes it register itself with JDOImplHelper
    static {
        if (admodelpreferenceClass == null) {
            admodelpreferenceClass = classForName("com.ads.axiom.datastore.db.TAdmodelpreference");
        }
    }
	
	public String toString() {
		return String.valueOf(entryid);
	}

	public int hashCode() {
		// Takes entryid modulo Integer.MAX_VALUE before the int cast, so 2147483648 hashes to 1
		// and a negative key such as -5 hashes to -5.
		return ( (int)(this.entryid % Integer.MAX_VALUE ) );
	}
	
	public boolean equals( Object obj ) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof TAdmodelpreferenceId)) {
			return false;
		}
		TAdmodelpreferenceId o = (TAdmodelpreferenceId) obj;
		return ( (this.entryid == o.entryid) );
	}
}
