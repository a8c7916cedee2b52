package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.SQLException;

/**
 * Mapping to describe how to compare versions in where clauses.
 *
 * @see ClassMapping
 * @see FieldMapping
 */
public interface VersionableMapping
{
    /**
     * Add the version comparison SQL to the given row manager.
     */
    public void where(StateManagerImpl sm, RowManager rm, Object version)
        throws SQLException;
}
