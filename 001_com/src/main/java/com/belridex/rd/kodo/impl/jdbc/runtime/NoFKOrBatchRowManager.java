/*
 * Hands secondary and all-row work straight to a PreparedStatementManager instead of holding rows
 * for later sorting or batching. Each getter returns a fresh RowImpl that the row manager does not
 * keep. The matching flush method passes the row to the statement manager at once, so the pending
 * update and delete collections are always empty.
 */
package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;

/**
 * <p>Row manager that does no row caching or sorting. Secondary and
 * all-row operations are handed directly to the prepared statement
 * manager.</p>
 *
 */
class NoFKOrBatchRowManager
    extends AbstractRowManager
{
    private final PreparedStatementManager _psMgr;

    public NoFKOrBatchRowManager(PreparedStatementManager mgr)
    {
        _psMgr = mgr;
    }

    /**
     * Rows are never retained, so there is nothing pending; the shared list is immutable.
     */
    public Collection getSecondaryUpdates()
    {
        return Collections.EMPTY_LIST;
    }

    public Collection getSecondaryDeletes()
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * The caller must pass this row to flushSecondaryRow, since the manager keeps no reference to
     * it.
     */
    public Row getSecondaryRow(Table table, int action)
    {
        return new RowImpl(table, action);
    }

    public void flushSecondaryRow(Row row)
        throws SQLException
    {
        // The cast assumes the row came from getSecondaryRow.
        _psMgr.flush((RowImpl) row);
    }

    public Collection getAllRowUpdates()
    {
        return Collections.EMPTY_LIST;
    }

    public Collection getAllRowDeletes()
    {
        return Collections.EMPTY_LIST;
    }

    public Row getAllRows(Table table, int action)
    {
        return new RowImpl(table, action);
    }

    public void flushAllRows(Row row)
        throws SQLException
    {
        _psMgr.flush((RowImpl) row);
    }

    /**
     * Return a new row.
     */
    protected Row newRow(Table table, int action)
    {
        // Primary rows are VRow instances, unlike the RowImpl rows handed out for secondary and
        // all-row work.
        return new VRow(table, action, false);
    }
}
