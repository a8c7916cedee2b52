/*
 * Holds the single-field identity of a TAdmodelproperty, its entryid. The string form is the
 * decimal value, so toString output parses back through the String constructor.
 */
package com.ads.axiom.datastore.db;

import java.io.Serializable;

/**
 * The ObjectId class for the TAdmodelproperty class.
 */
public class TAdmodelpropertyId
    implements Serializable

{

    public long entryid;

    static Class tAdmodelpropertyClass = null;

    static
    {
        if (tAdmodelpropertyClass == null)
        {
            tAdmodelpropertyClass = TAdmodelpropertyId.class$("com.ads.axiom.datastore.db.TAdmodelproperty");
        }
        else
        {
            tAdmodelpropertyClass = TAdmodelpropertyId.tAdmodelpropertyClass;
        }
    }

    public TAdmodelpropertyId()
    {
    }

    public TAdmodelpropertyId(String string)
    {
        // Throws NumberFormatException for text that is not a decimal long.
        this.entryid = Long.parseLong(string);
    }

    public String toString()
    {
        return String.valueOf(this.entryid);
    }

    public int hashCode()
    {
        // Reduces the long modulo Integer.MAX_VALUE before narrowing it to an int. For example,
        // 2147483648 gives 1. Negative ids give negative or zero hashes.
        return (int) (this.entryid % 2147483647);
    }

    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof TAdmodelpropertyId))
        {
            return false;
        }
        TAdmodelpropertyId o = (TAdmodelpropertyId) other;
        // Equality depends on entryid alone, which keeps it consistent with hashCode.
        if (this.entryid != o.entryid)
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
