/*
 * Holds the two-part identity of a TUsergroupmembers row and converts it to and from a string.
 * toString joins the names with "::" and writes a null name as the text null. The String
 * constructor splits that form back and turns "null" into null. An id therefore round-trips unless
 * a name contains "::", a group name ends with a colon, or a name is literally "null". Equality
 * and hashing treat two null names as equal.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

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
        // Every "::" is a delimiter and empty tokens are kept. So "a:b::c" yields groupname "a:b"
        // and username "c". A missing second token throws NoSuchElementException, and extra tokens
        // are ignored.
        Iterator tokens = Arrays.asList(s.split("::", -1)).iterator();
        String token = (String) tokens.next();
        // Reverses toString, where appending a null name writes the four letters null.
        if ("null".equals(token))
            groupname = null;
        else
            groupname = token;
        token = (String) tokens.next();
        if ("null".equals(token))
            username = null;
        else
            username = token;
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
        // Sums the two hashes, with null counting as 0, which is consistent with equals. Ids with
        // swapped names hash the same but are not equal.
        return (groupname != null ? groupname.hashCode() : 0) + (username != null ? username.hashCode() : 0);
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof TUsergroupmembersId))
            return false;
        TUsergroupmembersId tusergroupmembersid = (TUsergroupmembersId)obj;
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

    static 
    {
        // Class.forName initialises TUsergroupmembers, which runs its static block registering
        // that class with JDOImplHelper, even if this id class is loaded first.
        Class class1 = class$("com.ads.axiom.datastore.db.TUsergroupmembers");
    }
}
