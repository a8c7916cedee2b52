/*
 * Composite identity of a TAdnodeuserpermissions record that holds its four key values and
 * converts to and from the string form modelid::nodeid::typecode::username. Its equals and
 * hashCode treat nulls explicitly, so ids can be compared and used as map keys.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

public class TAdnodeuserpermissionsId implements Serializable {
    public String modelid;
    public String nodeid;
    public long typecode;
    public String username;

    public TAdnodeuserpermissionsId() {

    }

    public TAdnodeuserpermissionsId(final String s) {
        // The string is split on "::" into at most four fields, keeping empty fields, so the
        // username may itself contain "::". A model or node id that contains "::" or begins or
        // ends with ':' cannot be told apart from the separator. Fewer than four fields throw
        // ArrayIndexOutOfBoundsException.
        final String[] parts = s.split("::", 4);
        final String modelToken = parts[0];
        // The literal text null maps back to a null field, so a null value round-trips through
        // toString; a real id spelled null also becomes null.
        if (modelToken.equals("null")) {
            this.modelid = null;
        }
        else {
            this.modelid = modelToken;
        }
        final String nodeToken = parts[1];
        if (nodeToken.equals("null")) {
            this.nodeid = null;
        }
        else {
            this.nodeid = nodeToken;
        }
        // Throws NumberFormatException when the third field is not a valid long.
        this.typecode = Long.parseLong(parts[2]);
        final String userToken = parts[3];
        if (userToken.equals("null")) {
            this.username = null;
        }
        else {
            this.username = userToken;
        }
    }

    public String toString() {
        // Null fields print as null, which the parsing constructor turns back into null; for
        // example (m1, n2, 5, null) gives m1::n2::5::null.
        return new StringBuffer().append(this.modelid).append("::").append(this.nodeid).append("::").append(String.valueOf(this.typecode)).append("::").append(this.username).toString();
    }

    public int hashCode() {
        // The remainder of typecode keeps it within int range before the cast; for example
        // 2147483648 gives 1. The sum may overflow and wrap, and equal ids still get equal hashes.
        return ((this.modelid == null) ? 0 : this.modelid.hashCode()) + ((this.nodeid == null) ? 0 : this.nodeid.hashCode()) + (int)(this.typecode % 2147483647L) + ((this.username == null) ? 0 : this.username.hashCode());
    }

    public boolean equals(final Object o) {
        // Two nulls compare as equal, and typecode is compared by value, covering the same fields
        // that hashCode uses.
        return this == o || (o instanceof TAdnodeuserpermissionsId && ((this.modelid == null && ((TAdnodeuserpermissionsId)o).modelid == null) || (this.modelid != null && this.modelid.equals(((TAdnodeuserpermissionsId)o).modelid))) && ((this.nodeid == null && ((TAdnodeuserpermissionsId)o).nodeid == null) || (this.nodeid != null && this.nodeid.equals(((TAdnodeuserpermissionsId)o).nodeid))) && this.typecode == ((TAdnodeuserpermissionsId)o).typecode && ((this.username == null && ((TAdnodeuserpermissionsId)o).username == null) || (this.username != null && this.username.equals(((TAdnodeuserpermissionsId)o).username))));
    }

    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class adnodeuserpermissionsClass;

    // Loading the persistent class makes it register itself with JDOImplHelper
    static {
        Class persistentClass = adnodeuserpermissionsClass == null
                ? (adnodeuserpermissionsClass = loadClass("com.ads.axiom.datastore.db.TAdnodeuserpermissions"))
                : adnodeuserpermissionsClass;
    }
}
