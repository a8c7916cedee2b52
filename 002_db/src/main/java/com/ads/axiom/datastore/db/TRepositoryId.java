/*
 * Holds the single string key that identifies a TRepository. Equality and hash code depend only on
 * that key, so ids compare by value and work in hash collections; two ids with null keys are
 * equal.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TRepositoryId implements Serializable {
	public TRepositoryId() {
	}

	/**
	 * The literal text "null" becomes a null key; any other string is kept as given.
	 */
	public TRepositoryId(String s) {
		if ("null".equals(s)) {
			repositoryid = null;
		} else {
			repositoryid = s;
		}
	}

	public String repositoryid;

	public String toString() {
		return repositoryid;
	}

	public int hashCode() {
		return repositoryid == null ? 0 : repositoryid.hashCode();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TRepositoryId)) {
			return false;
		}
		TRepositoryId o = (TRepositoryId) obj;
		return (repositoryid == null && o.repositoryid == null || repositoryid != null && repositoryid.equals(o.repositoryid));
	}

	static Class classOf(String name) {
		Class result = null;
		try {
			result = Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return result;
	}

	static Class tRepositoryClass;
	static {
		// Class.forName initializes TRepository, so its static block registers it with
		// JDOImplHelper whenever this id class is initialized.
		Class cls = tRepositoryClass != null ? tRepositoryClass : (tRepositoryClass = classOf("com.ads.axiom.datastore.db.TRepository"));
	}
}
