/*
 * Adapts the base dictionary to Daffodil by naming the platform and building selects whose
 * for-update flag is always false.
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;

/**
 *  Dictionary for Daffodil.
 *
 */
public class DaffodilDictionary
    extends DBDictionary
{
    public String getPlatform()
    {
        return "Daffodil";
    }

    public SQLBuffer toSelect(SQLBuffer select, String tables,
        SQLBuffer where, SQLBuffer order, boolean distinct, boolean forUpdate)
    {
        // Whatever forUpdate the caller passes, the base builder receives false.
        return super.toSelect(select, tables, where, order, distinct, false);
    }
}
