package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.schema.Table;

/**
 * <p>Row of one object in one table, handed out by the row managers for
 * the object's insert, update and delete.</p>
 *
 */
public class VRow
    extends FKTrackingRow
{
    /**
     * @param track whether to remember the foreign keys set on this row
     */
    public VRow(Table table, int action, boolean track)
    {
        super(table, action, track);
    }
}
