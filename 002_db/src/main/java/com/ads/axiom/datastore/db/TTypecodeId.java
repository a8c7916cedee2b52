/*
 * Identity for TTypecode, wrapping its typecode key; equality, hashing and the string form depend
 * only on typecode, and the String constructor parses toString's output back into an equal id.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TTypecodeId implements Serializable {
	public long typecode;

	public TTypecodeId() {
	}

	public TTypecodeId(String str) {
		this.typecode = Long.parseLong(str);
	}

	public String toString() {
		return String.valueOf(typecode);
	}

	public int hashCode() {
		// Same folding as for a long key: typecode Integer.MAX_VALUE gives 0, and
		// Integer.MAX_VALUE + 1 gives 1.
		return (int) (typecode % Integer.MAX_VALUE);
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof TTypecodeId))
			return false;
		TTypecodeId k = (TTypecodeId) obj;
		return (typecode == k.typecode);
	}

	/**
	 * Wraps ClassNotFoundException as NoClassDefFoundError so the static block below can call it
	 * without a try.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class tTypecodeClass;

	// Loading the persistent class makes it register itself with JDO.
	static {
		Class pcClass = tTypecodeClass == null
				? (tTypecodeClass = classForName("com.ads.axiom.datastore.db.TTypecode"))
				: tTypecodeClass;
	}
}
