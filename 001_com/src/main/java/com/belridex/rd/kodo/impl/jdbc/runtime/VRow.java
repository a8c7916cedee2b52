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
     * @param track whether foreign key values go into this row directly,
     * so that rows are ordered by them: the row then remembers the rows
     * its foreign keys refer to
     */
    public VRow(Table table, int action, boolean track)
    {
        super(table, action, track);
    }
}
