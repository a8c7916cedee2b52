package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.sql.SQLException;
import java.util.Collection;

/**
 * <p>Writes the changes of a batch of state managers to the database.
 * The configuration names the implementation.</p>
 *
 */
public interface UpdateManager
    extends kodo.jdbc.runtime.UpdateManager
{
    /**
     * The configuration this manager serves.
     */
    public void setConfiguration(JDBCConfiguration conf);

    /**
     * Insert, update and delete the rows of the given state managers.
     *
     * @return exceptions of failed statements, such as optimistic lock
     * exceptions naming the failed object
     */
    public Collection flush(Collection stateManagers, JDBCStoreManager store)
        throws SQLException;
}
