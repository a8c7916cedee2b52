package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.query.Expression;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * An expression of a query tree that writes itself as a SQL condition.
 * {@link #initialize} registers its joins once; {@link #appendTo} writes the
 * condition for a set of parameters, as often as the query runs.
 */
public abstract class JDBCExpression
    implements Expression
{
    public abstract void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts);

    public abstract void appendTo (SQLBuffer buf, PersistenceManagerImpl pm,
        Map params);

    /**
     * The joins of this expression, or null.
     */
    public abstract Joins getJoins ();

    /**
     * Write the ordering of this expression into the slots up to index, the
     * last ordering in the highest slot. Plain conditions have none.
     */
    public void appendOrdering (SQLBuffer[] ordering, boolean[] ascending,
        int index, PersistenceManagerImpl pm, Map params)
    {
    }
}
