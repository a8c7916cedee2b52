/*
 * Identity for TAdnodegrouppermission, made of groupname, modelid, nodeid and typecode, with a
 * string form joined by "::" that the parsing constructor reads back. Equals and hashCode compare
 * by value, so the identity works as a map key. The persistent class fills and reads the public
 * fields through its jdoCopyKeyFields methods.
 */
package com.ads.axiom.datastore.db;

public class TAdnodegrouppermissionId implements java.io.Serializable {
	
	public java.lang.String groupname;
	
	public java.lang.String modelid;
	
	public java.lang.String nodeid;
	
	public long typecode;
	
	public TAdnodegrouppermissionId() {}
	
	/**
	 * Parses the toString form, so "g1::m1::n1::42" gives g1, m1, n1 and 42. Every "::" is a
	 * separator, so components must not contain "::". The text "null" becomes null. Fewer than four
	 * tokens throw NoSuchElementException, and a non-numeric last token throws
	 * NumberFormatException.
	 */
	public TAdnodegrouppermissionId(String key) {
        // The limit of -1 keeps trailing empty tokens, so "a::b::c::" yields four tokens and fails
        // in parseLong rather than running out. Tokens after the fourth are ignored.
        java.util.Iterator st = java.util.Arrays.asList(key.split("::", -1)).iterator();
        String s = (String) st.next();
        if ("null".equals(s)) this.groupname = null;
        else this.groupname = s;
        s = (String) st.next();
        if ("null".equals(s)) this.modelid = null;
        else this.modelid = s;
        s = (String) st.next();
        if ("null".equals(s)) this.nodeid = null;
        else this.nodeid = s;
        s = (String) st.next();
        this.typecode = Long.parseLong(s);
    }

    /**
     * Inverse of the parsing constructor; for example g1, null, n1 and 5 give g1::null::n1::5.
     */
    public String toString() {
       return
           groupname + "::" +
           modelid + "::" +
           nodeid + "::" +
           String.valueOf(typecode);
    }

    /**
     * Sums the component hashes, letting int overflow wrap. The remainder keeps the long inside
     * int range, so typecode 2147483648 contributes 1.
     */
    public int hashCode() {
       return
           ((groupname == null) ? 0 : groupname.hashCode()) + 
           ((modelid == null) ? 0 : modelid.hashCode()) + 
           ((nodeid == null) ? 0 : nodeid.hashCode()) + 
           (int) (typecode % Integer.MAX_VALUE);
    }

    /**
     * A null component equals only null, which keeps this consistent with hashCode treating null
     * as 0.
     */
    public boolean equals(Object o) {
       if (this == o) return true;
       if (!(o instanceof TAdnodegrouppermissionId)) return false;
       TAdnodegrouppermissionId other = (TAdnodegrouppermissionId) o;
       return
           ((this.groupname == null && other.groupname == null) || (this.groupname != null && this.groupname.equals(other.groupname))) &&
           ((this.modelid == null && other.modelid == null) || (this.modelid != null && this.modelid.equals(other.modelid))) &&
           ((this.nodeid == null && other.nodeid == null) || (this.nodeid != null && this.nodeid.equals(other.nodeid))) &&
           (this.typecode == other.typecode);
    }

    static Class tAdnodegrouppermissionClass;
    // Initializing the persistent class registers it with the JDO implementation.
    static {
        if ((tAdnodegrouppermissionClass == null )) {
            tAdnodegrouppermissionClass = classForName("com.ads.axiom.datastore.db.TAdnodegrouppermission");
        }
    }
    
    static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
