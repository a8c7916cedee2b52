/*
 * Adapts the base dictionary to Informix by reporting its platform name and storing CLOB as
 * LONGVARCHAR, leaving every other type code to the base mapping.
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import java.sql.Types;

import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;

/**
 *  Dictionary for Informix.
 *
 */
public class InformixDictionary
    extends DBDictionary
{
    public String getPlatform()
    {
        return "Informix";
    }

    public int getPreferredType(int type)
    {
        switch (type)
        {
            case Types.CLOB:
                return Types.LONGVARCHAR;
            default:
                return super.getPreferredType(type);
        }
    }
}
