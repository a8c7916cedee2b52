/*
 * Adapts the base dictionary to Interbase. It names the platform and stores CLOB as LONGVARCHAR.
 * VARCHAR columns of size 0 or 255 are written as VARCHAR(190).
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import java.sql.Types;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;

/**
 *  Dictionary for Interbase.
 *
 */
public class InterbaseDictionary
    extends DBDictionary
{
    public String getPlatform()
    {
        return "Interbase";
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

    protected String getTypeName(Column col)
    {
        // Only those two sizes are rewritten: a VARCHAR of size 100 or 300, or any non-VARCHAR
        // column, keeps the base type name.
        if (col.getType() == Types.VARCHAR
            && (col.getSize() == 0 || col.getSize() == 255))
            return "VARCHAR(190)";

        return super.getTypeName(col);
    }
}
