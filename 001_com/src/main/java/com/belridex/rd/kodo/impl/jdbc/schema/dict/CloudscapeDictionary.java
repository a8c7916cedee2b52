/*
 * Adapts the base dictionary to Cloudscape. It reports the platform name, accepts only foreign key
 * delete action code 2 and turns off deferred constraints. It stores BLOB and CLOB as long binary
 * and long character types.
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import java.sql.Types;

import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;

/**
 *  Dictionary for Cloudscape.
 *
 */
public class CloudscapeDictionary
    extends DBDictionary
{
    public String getPlatform()
    {
        return "Cloudscape";
    }

    public boolean supportsForeignKeyDeleteAction(int action)
    {
        return action == 2;
    }

    public boolean supportsDeferredConstraints()
    {
        return false;
    }

    public int getPreferredType(int type)
    {
        switch (type)
        {
            // Both large object types map to long variable types; every other code falls through
            // to the base mapping.
            case Types.BLOB:
                return Types.LONGVARBINARY;
            case Types.CLOB:
                return Types.LONGVARCHAR;
            default:
                return super.getPreferredType(type);
        }
    }
}
