/*
 * Renders the upper case transform in SQL by wrapping the field's SQL in the database UPPER
 * function; the arg, candidate and pm parameters are not used.
 */
package com.belridex.rd.kodo.impl.jdbc.query.listen;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.query.JDBCFilterListener;
import com.belridex.rd.kodo.impl.jdbc.query.exp.JDBCValue;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.query.listen.ToUpperCase;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

/**
 * JDBCVM implementation of the upper case transform listener.
 */
public class JDBCToUpperCase
    extends ToUpperCase
    implements JDBCFilterListener
{
    public void where(SQLBuffer selectSQL, JDBCValue field, JDBCValue arg,
        ClassMapping candidate, PersistenceManagerImpl pm)
    {
        selectSQL.appendLiteral("UPPER(");
        // The field's SQL goes between the two literals, so a field rendered as t0.NAME yields
        // UPPER(t0.NAME).
        field.appendTo(selectSQL, 0);
        selectSQL.appendLiteral(")");
    }
}
