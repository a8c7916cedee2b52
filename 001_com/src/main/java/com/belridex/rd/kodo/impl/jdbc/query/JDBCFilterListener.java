/*
 * Lets a filter extension write its own SQL into a buffer, given the JDBC values on each side, the
 * candidate class mapping and the persistence manager.
 */
package com.belridex.rd.kodo.impl.jdbc.query;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.query.exp.JDBCValue;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

/**
 * Extends filter listener to produce SQL code to represent filter.
 *
 */
public interface JDBCFilterListener extends FilterListener
{
    void where (SQLBuffer buf, JDBCValue lhs, JDBCValue rhs, ClassMapping type,
        PersistenceManagerImpl pm);
}
