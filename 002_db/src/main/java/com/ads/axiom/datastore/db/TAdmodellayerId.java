/*
 * Serves as the identity of a TAdmodellayer, pairing layerid and modelid; two ids are equal when
 * both parts are equal, with null matching null. toString and the String constructor convert to
 * and from the text form layerid::modelid, where a null part is written as null.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

public class TAdmodellayerId
        implements Serializable {
    public String layerid;

    public String modelid;

    static Class class$com$ads$axiom$datastore$db$TAdmodellayer;

    static {
        // Class.forName initializes TAdmodellayer, so loading this id class also runs that class's
        // registration with JDOImplHelper.
        Class layerClass = (class$com$ads$axiom$datastore$db$TAdmodellayer == null) ?
                (class$com$ads$axiom$datastore$db$TAdmodellayer = class$("com.ads.axiom.datastore.db.TAdmodellayer"))
                : class$com$ads$axiom$datastore$db$TAdmodellayer;
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public TAdmodellayerId() {
    }

    // Parses the "layerid::modelid" form produced by toString().
    public TAdmodellayerId(String key) {
        // Every "::" is a delimiter and empty segments are kept, so ids must not contain "::".
        // Fewer than two tokens throws NoSuchElementException.
        Iterator tokens = Arrays.asList(key.split("::", -1)).iterator();
        // Example: "L1::M7" gives layerid L1 and modelid M7, "null::M7" gives a null layerid, and
        // "a::b::c" keeps a and b because later tokens are ignored.
        String layerToken = (String) tokens.next();
        // The literal text null maps back to a null part, so an id whose value is those four
        // letters also comes back as null.
        if ("null".equals(layerToken)) {
            this.layerid = null;
        } else {
            this.layerid = layerToken;
        }
        String modelToken = (String) tokens.next();
        if ("null".equals(modelToken)) {
            this.modelid = null;
        } else {
            this.modelid = modelToken;
        }
    }

    /**
     * A null part is written as null, which the String constructor turns back into null.
     */
    public String toString() {
        return String.valueOf(String.valueOf(this.layerid)) + "::" + String.valueOf(this.modelid);
    }

    public int hashCode() {
        // Adds the part hashes, counting a null part as 0. Ids that are equal therefore hash
        // alike, and ids with the two values swapped hash alike too.
        return (this.layerid == null ? 0 : this.layerid.hashCode()) + (this.modelid == null ? 0 : this.modelid.hashCode());
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TAdmodellayerId)) {
            return false;
        }
        TAdmodellayerId other = (TAdmodellayerId) obj;
        return (((this.layerid == null) && (other.layerid == null)) || ((this.layerid != null) && (this.layerid.equals(other.layerid)))) && (((this.modelid == null) && (other.modelid == null)) || ((this.modelid != null) && (this.modelid.equals(other.modelid))));
    }
}
