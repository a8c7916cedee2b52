/*
 * Adapts the generic dictionary to Pointbase by changing one preferred type, sizing LOB columns
 * and qualifying index drops with their table.
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Index;

import java.sql.Types;

/**
 * Dictionary for Pointbase.
 */
public class PointbaseDictionary
    extends DBDictionary
{
    public String getPlatform ()
    {
        return "Pointbase Embedded";
    }

    public int getPreferredType (int type)
    {
        switch (type)
        {
            // A BIT column is stored as TINYINT; every other type uses the base choice.
            case Types.BIT:
                return Types.TINYINT;
            default:
                return super.getPreferredType (type);
        }
    }

    protected String getTypeName (Column col)
    {
        switch (col.getType ())
        {
            // BLOB and CLOB columns are declared with a fixed 1M size.
            case Types.BLOB:
                return "BLOB(1M)";
            case Types.CLOB:
                return "CLOB(1M)";
            default:
                return super.getTypeName (col);
        }
    }

    public String[] getDropIndexSQL (Index index)
    {
        // The index is named through its table, so the statement reads "DROP INDEX" followed by
        // the table and index strings joined with a dot.
        return new String[] { "DROP INDEX " + index.getTable () + "."
            + index };
    }
}
