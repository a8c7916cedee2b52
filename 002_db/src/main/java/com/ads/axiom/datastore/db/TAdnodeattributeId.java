package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

/**
 *  This is an identity class for instances of TAdnodeattribute.  It is
 * used when a  TAdnodeattribute is used as a key in a hash table, or in
 * any situation where a unique TAdnodeattribute identifier is needed.
 * It corresponds to the primary key in the underlying database.
 *
 * @see  TAdnodeattribute
 */

public class TAdnodeattributeId implements Serializable {

    /** The  TAdnodeattribute.attributeid field. */
    public String attributeid;

    /** The  TAdnodeattribute.modelid field. */
    public String modelid;

    /** The  TAdnodeattribute.nodeid field. */
    public String nodeid;

    /**
     * No-arg constructor.  Creates an empty identity.
     */
    public TAdnodeattributeId() {
    }

    static Class tAdnodeattributeClass;

    /**
     * Construct an identity object from a string. The string must be in
     * the format produced by .toString().
     *
     * @param s the String to parse
     */
    public TAdnodeattributeId(String s) {
        // Each "::" is a delimiter and empty tokens are kept, so a value that contains "::"
        // shifts tokens. Fewer than three tokens throws NoSuchElementException, and extra tokens
        // are ignored.
        Iterator tokens = Arrays.asList(s.split("::", -1)).iterator();
        String sub = (String) tokens.next();
        // toString writes a null field as the literal "null", which is read back as null. A real
        // value "null" also comes back as null.
        if (sub.equals("null"))
            attributeid = null;
        else
            attributeid = sub;
        sub = (String) tokens.next();
        if (sub.equals("null"))
            modelid = null;
        else
            modelid = sub;
        sub = (String) tokens.next();
        if (sub.equals("null"))
            nodeid = null;
        else
            nodeid = sub;

    }

    /**
     * Returns a string representation of this object.
     */
    public String toString() {
        // Example: ("a", null, "c") gives "a::null::c", which the String constructor parses back
        // to the same three values.
        return (new StringBuffer()).append(attributeid).append("::").append(modelid).append("::").append(nodeid).toString();

    }



    /**
     * Returns a hash code for this object.
     */
    public int hashCode() {
        // Sum of the three hashes, with 0 for null. Swapping values between fields keeps the same
        // hash, but equals still tells the two ids apart.
        return ((attributeid == null ? 0 :
            attributeid.
            hashCode())+
                (modelid == null ? 0 :
                    modelid.
                    hashCode())+
                        (nodeid == null ? 0 :
                            nodeid.
                            hashCode()));
    }

    /**
     * Compares two key objects for equality.
     *
     * @param o  the other key object with which to compare
     * @return  true if this object is equal to o
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TAdnodeattributeId)) {
            return false;
        }
        TAdnodeattributeId other = (TAdnodeattributeId)o;
        // Two nulls in the same field count as equal.
        return (((attributeid == null && other.attributeid == null)
                || (attributeid != null && attributeid.equals(other.attributeid)))
                && ((modelid == null && other.modelid == null) || (modelid != null && modelid.
                        equals(other.modelid)))
                        && ((nodeid == null && other.nodeid == null) || (nodeid != null && nodeid.
                                equals(other.nodeid))));
    }

    static Class lookupClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // Class.forName initializes TAdnodeattribute, so its static block registers it with
        // JDOImplHelper whenever this class is initialized first.
        Class class1 = 
                tAdnodeattributeClass == null ? 
                        (tAdnodeattributeClass = TAdnodeattributeId.lookupClass("com.ads.axiom.datastore.db.TAdnodeattribute")) : tAdnodeattributeClass;

    }
}
