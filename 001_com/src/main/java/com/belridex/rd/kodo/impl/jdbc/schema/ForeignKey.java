package com.belridex.rd.kodo.impl.jdbc.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A foreign key: columns of its table joined to the primary key columns
 * of another table (or the same one).
 */
public class ForeignKey
    extends Constraint
{
    /**
     * Delete actions. With <code>ACTION_NONE</code> the key is logical and
     * not declared in the database; <code>ACTION_EXCEPTION</code> refuses
     * the delete of a referenced row.
     */
    public static final int ACTION_NONE = 1;
    public static final int ACTION_EXCEPTION = 2;
    public static final int ACTION_CASCADE = 3;
    public static final int ACTION_NULL = 4;
    public static final int ACTION_DEFAULT = 5;

    private final List _cols = new ArrayList ();
    private final List _pkCols = new ArrayList ();
    private int _delAction = ACTION_NONE;
    private boolean _deferred = false;

    public ForeignKey (String name, Table table)
    {
        super (name, table);
    }

    public int getDeleteAction ()
    {
        return _delAction;
    }

    public void setDeleteAction (int action)
    {
        _delAction = action;
    }

    public boolean isDeferred ()
    {
        return _deferred;
    }

    public void setDeferred (boolean deferred)
    {
        _deferred = deferred;
    }

    /**
     * The local columns, in join order.
     */
    public Column[] getColumns ()
    {
        return (Column[]) _cols.toArray (new Column[_cols.size ()]);
    }

    /**
     * The local columns joined to the given primary key columns, in the
     * order of the latter.
     */
    public Column[] getColumns (Column[] pkCols)
    {
        Column[] cols = new Column[pkCols.length];
        for (int i = 0; i < pkCols.length; i++)
        {
            int idx = _pkCols.indexOf (pkCols[i]);
            if (idx == -1)
                throw new IllegalArgumentException (String.valueOf
                    (pkCols[i]));
            cols[i] = (Column) _cols.get (idx);
        }
        return cols;
    }

    /**
     * The joined primary key columns, in join order.
     */
    public Column[] getPrimaryKeyColumns ()
    {
        return (Column[]) _pkCols.toArray (new Column[_pkCols.size ()]);
    }

    /**
     * The table of the joined columns, or null before the first join.
     */
    public Table getPrimaryKeyTable ()
    {
        if (_pkCols.isEmpty ())
            return null;
        return ((Column) _pkCols.get (0)).getTable ();
    }

    /**
     * The primary key of the joined table, or null.
     */
    public PrimaryKey getPrimaryKey ()
    {
        Table table = getPrimaryKeyTable ();
        return (table == null) ? null : table.getPrimaryKey ();
    }

    /**
     * Join a local column to a column of the referenced table.
     *
     * @throws IllegalArgumentException if a column is missing, the local
     * column is not of this key's table, the other column is of another
     * table than the earlier joins, or the local column is joined already
     */
    public void join (Column local, Column pkCol)
    {
        if (local == null || pkCol == null)
            throw new IllegalArgumentException ("null join column: " + local
                + " -> " + pkCol);
        if (local.getTable () != getTable ())
            throw new IllegalArgumentException (local.getFullName ()
                + " is not a column of " + getTable ());
        Table pkTable = getPrimaryKeyTable ();
        if (pkTable != null && pkCol.getTable () != pkTable)
            throw new IllegalArgumentException (pkCol.getFullName ()
                + " is not a column of " + pkTable);
        if (_cols.contains (local))
            throw new IllegalArgumentException (local.getFullName ()
                + " is joined already");
        _cols.add (local);
        _pkCols.add (pkCol);
    }

    /**
     * Replace the joins by the given column pairs.
     */
    public void setJoins (Column[] cols, Column[] pkCols)
    {
        if (cols.length != pkCols.length)
            throw new IllegalArgumentException (cols.length + " != "
                + pkCols.length);
        _cols.clear ();
        _pkCols.clear ();
        for (int i = 0; i < cols.length; i++)
            join (cols[i], pkCols[i]);
    }

    public boolean containsColumn (Column col)
    {
        return _cols.contains (col);
    }

    /**
     * Whether this key joins exactly the given column pairs, in any order.
     */
    public boolean columnsMatch (Column[] cols, Column[] pkCols)
    {
        if (cols == null || pkCols == null || cols.length != _cols.size ()
            || pkCols.length != cols.length)
            return false;
        for (int i = 0; i < cols.length; i++)
        {
            int idx = _cols.indexOf (cols[i]);
            if (idx == -1 || _pkCols.get (idx) != pkCols[i])
                return false;
        }
        return true;
    }

    /**
     * Mark each local column as used by a mapping.
     */
    public void refColumns ()
    {
        for (int i = 0; i < _cols.size (); i++)
            ((Column) _cols.get (i)).ref ();
    }
}
