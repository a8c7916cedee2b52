package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * The expression of an empty filter: it writes no condition, so every
 * candidate matches.
 */
public class EmptyExpression
    extends JDBCExpression
{
    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
    }

    public Joins getJoins ()
    {
        return null;
    }
}
