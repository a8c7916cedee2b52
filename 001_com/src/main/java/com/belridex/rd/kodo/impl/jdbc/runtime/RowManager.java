package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.sql.SQLException;

/**
 * <p>Hands out the rows that mappings fill in during a flush. Actions:
 * 0 update, 1 insert, 2 delete.</p>
 *
 */
public interface RowManager
{
    /**
     * Return the row of the given table and action for the object with the
     * given oid; with create false, null if there is none yet.
     */
    public Row getRow(Table table, int action, Object oid, boolean create);

    /**
     * Return a row not tied to one object, such as a row of a collection
     * table; hand it to {@link #flushSecondaryRow} once filled.
     */
    public Row getSecondaryRow(Table table, int action) throws SQLException;

    public void flushSecondaryRow(Row row) throws SQLException;

    /**
     * Return a row that affects every database row matching its where
     * conditions; hand it to {@link #flushAllRows} once filled.
     */
    public Row getAllRows(Table table, int action);

    public void flushAllRows(Row row) throws SQLException;
}
