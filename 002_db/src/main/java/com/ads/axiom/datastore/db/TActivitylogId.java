/*
 * Object-id class for TActivitylog, holding only the entryid key. Two ids are equal when their
 * entryid values match, and an id prints and parses as that decimal number.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TActivitylogId implements Serializable {
	public long entryid;
	static Class tActivitylogClass;
	
	// Load the persistent class so that it registers itself with the JDO implementation helper
	static {
		if (tActivitylogClass==null) {
			tActivitylogClass = classForName("com.ads.axiom.datastore.db.TActivitylog");
		}
	}
	
	public TActivitylogId() {
		super();
	}
	
	/**
	 * Throws NumberFormatException for a string that is not a decimal long.
	 */
	public TActivitylogId(String s) {
		super();
		this.entryid = Long.parseLong(s);
	}
	
	public String toString() {
		return String.valueOf(entryid);
	}
	
	public int hashCode() {
		// Taking the remainder before the cast keeps the value in int range: 2147483650 gives 3,
		// and a negative id gives a negative hash.
		return (int) (entryid%((long)Integer.MAX_VALUE));
	}
	
	public boolean equals(Object obj) {
		if (this==obj) {
			return true;
		}
		if (!(obj instanceof TActivitylogId)) {
			return false;
		}
		TActivitylogId other = (TActivitylogId)obj;
		return(entryid==other.entryid);
	}
	
		static Class classForName(String name) {
            try {
            	return(Class.forName(name));
            } catch (ClassNotFoundException e) {
            	throw new NoClassDefFoundError(e.getMessage());
            }
    }
}
