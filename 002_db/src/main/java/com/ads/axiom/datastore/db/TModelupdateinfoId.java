/*
 * Serializable id for TModelupdateinfo that holds only the long key updateid; it converts to and
 * from its decimal string, and equals and hashCode depend on that key alone.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TModelupdateinfoId implements Serializable{
	public long	updateid;

	static {
		// Class.forName initializes TModelupdateinfo, so loading this id class also runs that
		// class's JDOImplHelper registration.
		Class tempClass = (com.ads.axiom.datastore.db.TModelupdateinfoId.tModelupdateinfoClass != null ? com.ads.axiom.datastore.db.TModelupdateinfoId.tModelupdateinfoClass : (com.ads.axiom.datastore.db.TModelupdateinfoId.tModelupdateinfoClass = classForName("com.ads.axiom.datastore.db.TModelupdateinfo")));
	}

	/**
	 * Default constructor.
	 */
	public TModelupdateinfoId()
	{
	}

	/**
	 * Constructor by String.
	 * @param argString
	 * @throws java.lang.IllegalArgumentException
	 */
	public TModelupdateinfoId(String argString) throws IllegalArgumentException
	{
		// Long.parseLong throws NumberFormatException, a subclass of IllegalArgumentException, for
		// null or non-numeric text.
		this.updateid = Long.parseLong(argString);
	}

	/**
	 * Return object info.
	 * @return String.
	 */
	public String toString()
	{
		return String.valueOf(this.updateid);
	}

	public int hashCode()
	{
		// Reduces the key modulo Integer.MAX_VALUE: 2147483648 maps to 1, and negative keys give
		// negative hashes, such as -5 to -5.
		return (int) (this.updateid % 2147483647L);
	}

	/**
	 * Compare result.
	 * @param argObject
	 * @return boolean.
	 */
	public boolean equals(Object argObject)
	{
		// local variables
		TModelupdateinfoId tempTModelupdateinfoId1;

		if (this == argObject) {
			return true;
		}

		if (!(argObject instanceof TModelupdateinfoId)) {
			return false;
		}

		tempTModelupdateinfoId1 = ((TModelupdateinfoId) argObject);

		return this.updateid == tempTModelupdateinfoId1.updateid;
	}

	static Class classForName(String argString)
	{
		try {
			return Class.forName(argString);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class tModelupdateinfoClass;
}
