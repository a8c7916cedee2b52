/*
 * Adds a uniqueness flag to the column list that LocalConstraint keeps for an index on one table.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

/**
 * An index over columns of a table.
 */
public class Index
    extends LocalConstraint
{
    /**
     * Starts false, so an index is non-unique until setUnique is called.
     */
    private boolean _unique = false;

    public Index (String name, Table table)
    {
        super (name, table);
    }

    public boolean isUnique ()
    {
        return _unique;
    }

    public void setUnique (boolean unique)
    {
        _unique = unique;
    }
}
