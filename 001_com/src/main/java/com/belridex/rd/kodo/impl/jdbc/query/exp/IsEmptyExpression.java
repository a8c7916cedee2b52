/*
 * Tests a collection or map for emptiness in SQL. A path hands the test to its own field mapping,
 * built without the join through its last field. Any other value is worked out on each run and
 * written as a condition that is always true or always false.
 */
package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Collection;
import java.util.Map;

/**
 * A collection or map has no elements. The field mapping of a path writes
 * the test; a constant collection is tested as the query runs.
 */
public class IsEmptyExpression
    extends JDBCExpression
{
    private final JDBCValue _val;

    public IsEmptyExpression (JDBCValue val)
    {
        _val = val;
        // The path must not join through its last field here, or owners whose collection has no
        // related rows would drop out before the test could see them.
        if (val instanceof SQLPath)
            ((SQLPath) val).setJoinLast (false);
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _val.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        return _val.getJoins ();
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        if (_val instanceof SQLPath)
        {
            ((SQLPath) _val).appendIsEmpty (buf);
            return;
        }

        _val.calculateValue (pm, params, null);
        Object val = (_val instanceof Constant) ? ((Constant) _val).getValue ()
            : null;
        // Only a constant yields a value here; any other value counts as null and so as empty. An
        // empty list gives 1 = 1, and a list of two elements gives 1 <> 1.
        boolean empty = val == null
            || (val instanceof Collection && ((Collection) val).isEmpty ())
            || (val instanceof Map && ((Map) val).isEmpty ());
        buf.appendLiteral ((empty) ? "1 = 1" : "1 <> 1");
    }
}
