package kodo.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.meta.map.ColumnMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;

import kodo.jdbc.runtime.JDBCFetchConfiguration;

/**
 * A field stored in a single column, for field mappings written against
 * selects and loads that take a fetch configuration. The rd field mapping
 * callbacks are passed on to those forms without a fetch configuration.
 */
public abstract class ColumnFieldMapping
    extends ColumnMapping {

    public ColumnFieldMapping(FieldMetaData fmd) {
        super(fmd);
    }

    /**
     * Select this field's data; returns 1 if it was selected, -1 if not.
     */
    public abstract int select(Select sel, StateManagerImpl sm,
        JDBCStoreManager store, JDBCFetchConfiguration fetch, int eagerMode);

    /**
     * Load this field from the given result of a select.
     */
    public abstract void load(StateManagerImpl sm, JDBCStoreManager store,
        JDBCFetchConfiguration fetch, Result res)
        throws SQLException;

    /**
     * Load this field with a select of its own.
     */
    public abstract void load(StateManagerImpl sm, JDBCStoreManager store,
        JDBCFetchConfiguration fetch)
        throws SQLException;

    public void select(Select sel, boolean pkOnly) {
        select(sel, null, null, null, 0);
    }

    public Boolean selectVRowData(StateManagerImpl sm) {
        // selected with the primary row unless already loaded
        return (sm.getLoaded().get(getIndex())) ? Boolean.FALSE : Boolean.TRUE;
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException {
        load(sm, store, (JDBCFetchConfiguration) null, res);
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException {
        load(sm, store, (JDBCFetchConfiguration) null);
    }

    /**
     * Limit the given select to the row of the given instance.
     */
    protected void wherePrimaryKey(Select sel, StateManagerImpl sm) {
        super.wherePrimaryKey(sel, sm.getObjectId(false, true));
    }
}
