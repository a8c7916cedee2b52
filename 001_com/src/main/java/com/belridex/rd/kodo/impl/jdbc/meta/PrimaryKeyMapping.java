package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;

import java.sql.SQLException;

/**
 * Mapping providers should support primary key mappings implementing this
 * interface in addition to the standard mapping interfaces.
 */
public interface PrimaryKeyMapping {

    /**
     * Return the primary key value stored in the database.
     *
     * @param cols the columns the primary key is mapped to
     */
    public Object getPrimaryKeyValue(Result res, Column[] cols, int poffset)
        throws SQLException;

    /**
     * Set the primary key value to the given object.
     *
     * @param cols the columns to set
     * @param ignoreNulls if true, ignore null values 
     */
    public void setPrimaryKeyValue(Row row, Column[] cols, int poffset,
        Object val, boolean ignoreNulls) throws SQLException;
}
