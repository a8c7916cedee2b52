/*
 * Composite identity of a node, made of a model id and a node id, both strings and either possibly
 * null. toString joins them with "::" and writes a null part as the text null. The String
 * constructor reverses that, so an id round-trips. equals and hashCode use both parts, treating
 * two nulls as equal.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

public class TAdnodeId
    implements Serializable

{

    public String modelid;

    public String nodeid;

    static Class tAdnodeClass = null;

    static
    {
        if (tAdnodeClass == null)
        {
            tAdnodeClass = TAdnodeId.class$("com.ads.axiom.datastore.db.TAdnode");
        }
        else
        {
            tAdnodeClass = TAdnodeId.tAdnodeClass;
        }
    }

    public TAdnodeId()
    {
    }

    /**
     * Reads the toString form. Each "::" is a delimiter and empty tokens are kept, so neither
     * part may contain "::". Fewer than two tokens throws NoSuchElementException, and extra
     * tokens are ignored.
     */
    public TAdnodeId(String string)
    {
        Iterator tokens = Arrays.asList(string.split("::", -1)).iterator();

        String temp = (String) tokens.next();

        // A part whose text is "null" also comes back as null, so that text cannot be told apart
        // from a missing value.
        if ("null".equals(temp))
        {
            modelid = null;
        }
        else
        {
            modelid = temp;
        }

        temp = (String) tokens.next();

        if ("null".equals(temp))
        {
            nodeid = null;
        }
        else
        {
            nodeid = temp;
        }
    }

    public String toString()
    {
        // For example, a null model id with node id n2 gives "null::n2", which the String
        // constructor reads back as the same two values.
        return new StringBuffer().append(modelid).append("::").append(nodeid).toString();
    }

    public int hashCode()
    {
        // Summing the two hashes makes the order of the parts irrelevant to the hash. Model a with
        // node b hashes the same as model b with node a, but equals still tells them apart.
        return (modelid == null ? 0 : modelid.hashCode()) + (nodeid == null ? 0 : nodeid.hashCode());
    }

    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof TAdnodeId))
        {
            return false;
        }
        TAdnodeId o = (TAdnodeId) other;

        // Fails when exactly one side is null, or when both are non-null and differ; two nulls
        // match.
        if ((modelid != null || o.modelid != null) &&
            (modelid == null || !modelid.equals(o.modelid)))
        {
            return false;
        }

        if ((nodeid != null || o.nodeid != null) &&
            (nodeid == null || !nodeid.equals(o.nodeid)))
        {
            return false;
        }

        return true;
    }

    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
