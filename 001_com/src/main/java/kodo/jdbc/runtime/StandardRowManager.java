/*
 * Holds rows in memory for later statements rather than running SQL itself. Secondary rows are
 * cloned when flushed and sorted by action into a delete list or an update list. All-row requests
 * create a row and add it at once to a lazily created delete or update list, so flushAllRows
 * records nothing. The two constructor flags decide which Row class each factory method builds.
 */
package kodo.jdbc.runtime;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import com.belridex.rd.kodo.impl.jdbc.runtime.AbstractRowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.FKTrackingRow;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowImpl;
import com.belridex.rd.kodo.impl.jdbc.runtime.VRow;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import kodo.util.FatalInternalException;

/**
 * Row manager implementation that flushes directly to the database.
 *
 */
class StandardRowManager
    extends AbstractRowManager {

    private final boolean _fks;
    private final boolean _autoInc;
    private final Collection _deletes = new LinkedList();
    private final Collection _updates = new LinkedList();
    /**
     * Stays null until getAllRows first asks for that kind of row; until then the getters return
     * an empty list.
     */
    private Collection _allRowUpdates = null;
    private Collection _allRowDeletes = null;

    /**
     * Construct a new instance to do flushing directly to the database.
     *
     * @param fks whether to insert foreign key values directly
     * @param autoInc whether to insert incremental auto-increments directly
     */
    public StandardRowManager(boolean fks, boolean autoInc) {
        _fks = fks;
        _autoInc = autoInc;
    }

    public Collection getSecondaryUpdates() {
        return _updates;
    }

    public Collection getSecondaryDeletes() {
        return _deletes;
    }

    /**
     * With auto-increment on, secondary rows are FKTrackingRow with true as the third argument;
     * otherwise they are plain RowImpl.
     */
    public Row getSecondaryRow(Table table, int action) {
        if (_autoInc)
            return new FKTrackingRow(table, action, true);
        return new RowImpl(table, action);
    }

    /**
     * Any Row that is not a RowImpl fails here with a ClassCastException. A clone is stored, not
     * the passed row itself.
     */
    public void flushSecondaryRow(Row row) throws SQLException {
        RowImpl sqlRow = (RowImpl) row;
        // action 2 is a delete
        if (row.getAction() == 2)
            _deletes.add(sqlRow.clone());
        else
            _updates.add(sqlRow.clone());
    }

    public Collection getAllRowUpdates() {
        return (_allRowUpdates == null) ? Collections.EMPTY_LIST
            : _allRowUpdates;
    }

    public Collection getAllRowDeletes() {
        return (_allRowDeletes == null) ? Collections.EMPTY_LIST
            : _allRowDeletes;
    }

    /**
     * Each row is added to its list as soon as it is created, before the caller sets any values,
     * which is why flushAllRows has nothing to do.
     */
    public Row getAllRows(Table table, int action) {
        RowImpl row = null;
        switch (action) {
            case 2:
                if (_allRowDeletes == null)
                    _allRowDeletes = new LinkedList();

                row = new RowImpl(table, action);
                _allRowDeletes.add(row);
                return row;
            case 0:
                if (_allRowUpdates == null)
                    _allRowUpdates = new LinkedList();

                row = new RowImpl(table, action);
                _allRowUpdates.add(row);
                return row;
            // Any action other than 2 or 0, for example 1, is rejected with an internal error.
            default:
                throw new FatalInternalException("action = " + action);
        }
    }

    public void flushAllRows(Row row) {
    }

    /**
     * The VRow flag is true when either setting is on; for example fks false and autoInc true
     * gives true.
     */
    protected Row newRow(Table table, int action) {
        return new VRow(table, action, _fks || _autoInc);
    }
}
