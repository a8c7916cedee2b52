package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;

import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Hands out the primary key values of datastore identity.
 */
public interface SequenceFactory
{
    public void setConfiguration (JDBCConfiguration conf);

    /**
     * Add what the sequence of the mapped class needs in the database (a
     * table, for instance) to the schema group.
     */
    public void addSchema (ClassMapping mapping, SchemaGroup group);

    /**
     * The next value for the mapped class (which may be null).
     */
    public long getNext (ClassMapping mapping, DataSource ds)
        throws SQLException;
}
