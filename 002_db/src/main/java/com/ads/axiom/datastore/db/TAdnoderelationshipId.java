/*
 * Identity value for TAdnoderelationship, built from its five string key fields. It converts to
 * and from a "::"-joined string, and equality and hashing cover all five fields with null-safe
 * comparisons.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

public class TAdnoderelationshipId implements Serializable {
	public String layerkey;

	public String modelid;

	public String nodeid;

	public String xonodeid1;

	public String xonodeid2;

	// Loading the persistent class registers it with the JDO implementation helper.
	static {
		Class c = TAdnoderelationshipId.relationshipClass == null
				? (TAdnoderelationshipId.relationshipClass = loadClass("com.ads.axiom.datastore.db.TAdnoderelationship"))
				: TAdnoderelationshipId.relationshipClass;
	}

	public TAdnoderelationshipId() {
	}

	/**
	 * Each "::" is a delimiter and empty tokens are kept. A value containing "::" therefore
	 * splits. Fewer than five tokens throws NoSuchElementException, and extra tokens are ignored.
	 * The literal token "null" becomes null, for example "a::b::null::c::d" sets nodeid to null.
	 */
	public TAdnoderelationshipId(String oid) {
		// A null oid throws NullPointerException here. A genuine value spelled "null" cannot
		// survive the round trip, because it is read back as null.
		Iterator tokens = Arrays.asList(oid.split("::", -1)).iterator();
		String token = (String) tokens.next();
		if ("null".equals(token))
			this.layerkey = null;
		else {
			this.layerkey = token;
		}

		token = (String) tokens.next();
		if ("null".equals(token))
			this.modelid = null;
		else {
			this.modelid = token;
		}

		token = (String) tokens.next();
		if ("null".equals(token))
			this.nodeid = null;
		else {
			this.nodeid = token;
		}

		token = (String) tokens.next();
		if ("null".equals(token))
			this.xonodeid1 = null;
		else {
			this.xonodeid1 = token;
		}

		token = (String) tokens.next();
		if ("null".equals(token))
			this.xonodeid2 = null;
		else
			this.xonodeid2 = token;
	}

	/**
	 * Null fields print as "null", which the string constructor maps back to null. For example (a,
	 * b, null, c, d) becomes "a::b::null::c::d".
	 */
	public String toString() {
		return "" + this.layerkey + "::"
				+ this.modelid + "::" + this.nodeid
				+ "::" + this.xonodeid1 + "::" + this.xonodeid2;
	}

	/**
	 * A sum of the field hashes, with null counting as 0. Equal ids always hash equally, but
	 * swapping values between two fields gives the same hash.
	 */
	public int hashCode() {
		return ((this.layerkey == null) ? 0 : this.layerkey.hashCode())
				+ ((this.modelid == null) ? 0 : this.modelid.hashCode())
				+ ((this.nodeid == null) ? 0 : this.nodeid.hashCode())
				+ ((this.xonodeid1 == null) ? 0 : this.xonodeid1.hashCode())
				+ ((this.xonodeid2 == null) ? 0 : this.xonodeid2.hashCode());
	}

	/**
	 * Compares field by field, where two nulls count as equal. instanceof rejects null and other
	 * types, while subclass instances are accepted.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TAdnoderelationshipId))
			return false;
		TAdnoderelationshipId id = (TAdnoderelationshipId) obj;
		return (((this.layerkey == null) && (id.layerkey == null))
				|| ((this.layerkey != null) && (this.layerkey.equals(id.layerkey)))) && (((this.modelid == null) && (id.modelid == null))
				|| ((this.modelid != null) && (this.modelid.equals(id.modelid)))) && (((this.nodeid == null) && (id.nodeid == null))
				|| ((this.nodeid != null) && (this.nodeid.equals(id.nodeid)))) && (((this.xonodeid1 == null) && (id.xonodeid1 == null))
				|| ((this.xonodeid1 != null) && (this.xonodeid1.equals(id.xonodeid1)))) && (((this.xonodeid2 == null) && (id.xonodeid2 == null))
				|| ((this.xonodeid2 != null) && (this.xonodeid2.equals(id.xonodeid2))));
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class relationshipClass;
}
