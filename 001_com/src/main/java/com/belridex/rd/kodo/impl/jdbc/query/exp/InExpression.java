/*
 * Writes a test that a value equals one of the elements of a constant collection. Each element is
 * converted to the value's datastore form and written as a parameter. Only the value joins the
 * select, and the constant is worked out only when the SQL is written. A single-column value
 * becomes an IN list, and a value of many columns becomes an OR of parenthesised AND groups, one
 * group per element.
 */
package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * A constant collection holds a value: the value is one of the elements,
 * each written as a parameter.
 */
public class InExpression
    extends JDBCExpression
{
    private final JDBCValue _val;
    private final Constant _coll;

    public InExpression (JDBCValue val, Constant coll)
    {
        _val = val;
        _coll = coll;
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

    /**
     * The elements to test against, from the constant's value.
     */
    protected Collection getElements (Object val)
    {
        // A map gives its values and an array its elements, any other non-collection object counts
        // as one element, and null gives no elements.
        if (val == null)
            return Collections.EMPTY_LIST;
        if (val instanceof Collection)
            return (Collection) val;
        if (val instanceof Map)
            return ((Map) val).values ();
        if (val instanceof Object[])
            return Arrays.asList ((Object[]) val);
        return Collections.singleton (val);
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        _coll.calculateValue (pm, params, null);
        _val.calculateValue (pm, params, null);
        Collection elems = getElements (_coll.getValue ());
        if (elems.isEmpty ())
        {
            // No element can match, so an always-false condition is written instead of an empty IN
            // list.
            buf.appendLiteral ("1 <> 1");
            return;
        }

        Column[] cols = _val.getColumns ();
        int len = _val.length ();
        Object ds;
        if (len == 1)
        {
            _val.appendTo (buf, 0);
            buf.appendLiteral (" IN (");
            for (Iterator itr = elems.iterator (); itr.hasNext ();)
            {
                ds = _val.toDataStoreValue (itr.next ());
                // cols[0] tells appendValue how to write the parameter; when the value has no
                // columns, null is passed.
                buf.appendValue (ds, (cols == null) ? null : cols[0]);
                if (itr.hasNext ())
                    buf.appendLiteral (", ");
            }
            buf.appendLiteral (")");
            return;
        }

        // a value of many columns matches one element's columns at a time
        buf.appendLiteral ("(");
        for (Iterator itr = elems.iterator (); itr.hasNext ();)
        {
            ds = _val.toDataStoreValue (itr.next ());
            buf.appendLiteral ("(");
            for (int i = 0; i < len; i++)
            {
                if (i > 0)
                    buf.appendLiteral (" AND ");
                _val.appendTo (buf, i);
                buf.appendLiteral (" = ");
                // Column i of the value is paired with item i of the element's datastore array.
                // For two columns and two elements this writes ((a = ? AND b = ?) OR (a = ? AND b
                // = ?)).
                buf.appendValue ((ds == null) ? null : ((Object[]) ds)[i],
                    (cols == null) ? null : cols[i]);
            }
            buf.appendLiteral (")");
            if (itr.hasNext ())
                buf.appendLiteral (" OR ");
        }
        buf.appendLiteral (")");
    }
}
