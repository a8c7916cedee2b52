package com.belridex.rd.kodo.impl.jdbc.schema;

/**
 * The primary key of a table. A logical key is known to the mappings but
 * not declared in the database.
 */
public class PrimaryKey
    extends LocalConstraint
{
    private boolean _logical = false;

    public PrimaryKey (String name, Table table)
    {
        super (name, table);
    }

    public boolean isLogical ()
    {
        return _logical;
    }

    public void setLogical (boolean logical)
    {
        _logical = logical;
    }
}
