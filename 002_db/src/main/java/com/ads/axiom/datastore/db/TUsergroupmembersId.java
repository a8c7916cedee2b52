package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Identity of TUsergroupmembers. The string form is "groupname::username", for example
 * "admins::alice".
 */
public class TUsergroupmembersId
    implements Serializable
{

    public String groupname;
    public String username;

    public TUsergroupmembersId()
    {
    }

    public TUsergroupmembersId(String s)
    {
        // Every ':' is a delimiter and adjacent delimiters merge. So "a:b::c" yields groupname "a"
        // and username "b". A missing second token throws NoSuchElementException, and extra tokens
        // are ignored.
        StringTokenizer stringtokenizer = new StringTokenizer(s, "::");
        String s1 = stringtokenizer.nextToken();
        // Reverses toString, which writes a null name as "null". A name literally equal to "null"
        // therefore also parses to null.
        if ("null".equals(s1))
            groupname = null;
        else
            groupname = s1;
        s1 = stringtokenizer.nextToken();
        if ("null".equals(s1))
            username = null;
        else
            username = s1;
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(groupname);
        stringbuffer.append("::");
        stringbuffer.append(username);
        return stringbuffer.toString();
    }

    public int hashCode()
    {
        // Sums the two hashes, so swapped values give the same hash. Equal ids still always hash
        // alike.
        return (groupname != null ? groupname.hashCode() : 0) + (username != null ? username.hashCode() : 0);
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof TUsergroupmembersId))
            return false;
        TUsergroupmembersId tusergroupmembersid = (TUsergroupmembersId)obj;
        // Null-safe per field. Two nulls count as equal.
        return (groupname == null && tusergroupmembersid.groupname == null || groupname != null && groupname.equals(tusergroupmembersid.groupname)) && (username == null && tusergroupmembersid.username == null || username != null && username.equals(tusergroupmembersid.username));
    }

    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Loading this id class also loads TUsergroupmembers, which runs its registration.
     */
    static 
    {
        Class class1 = class$("com.ads.axiom.datastore.db.TUsergroupmembers");
    }
}
