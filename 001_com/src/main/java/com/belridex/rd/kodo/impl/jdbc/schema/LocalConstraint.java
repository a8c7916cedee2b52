package com.belridex.rd.kodo.impl.jdbc.schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A constraint over columns of its own table: a primary key or an index.
 */
public abstract class LocalConstraint
    extends Constraint
{
    private final List _cols = new ArrayList ();

    protected LocalConstraint (String name, Table table)
    {
        super (name, table);
    }

    public Column[] getColumns ()
    {
        return (Column[]) _cols.toArray (new Column[_cols.size ()]);
    }

    /**
     * Add a column of this constraint's table.
     *
     * @throws IllegalArgumentException for a column of another table
     */
    public void addColumn (Column col)
    {
        if (col == null || col.getTable () != getTable ())
            throw new IllegalArgumentException (String.valueOf (col));
        if (!_cols.contains (col))
            _cols.add (col);
    }

    public boolean removeColumn (Column col)
    {
        return _cols.remove (col);
    }

    public void setColumns (Column[] cols)
    {
        _cols.clear ();
        if (cols != null)
            for (int i = 0; i < cols.length; i++)
                addColumn (cols[i]);
    }

    public boolean containsColumn (Column col)
    {
        return _cols.contains (col);
    }

    /**
     * Whether this constraint spans exactly the given columns, in any order.
     */
    public boolean columnsMatch (Column[] cols)
    {
        if (cols == null || cols.length != _cols.size ())
            return false;
        return new HashSet (_cols).equals (new HashSet (Arrays.asList (cols)));
    }

    /**
     * Mark each column as used by a mapping.
     */
    public void refColumns ()
    {
        for (int i = 0; i < _cols.size (); i++)
            ((Column) _cols.get (i)).ref ();
    }
}
