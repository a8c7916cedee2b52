package com.belridex.rd.kodo.impl.jdbc.schema;

/**
 * Base of the named parts of a table: keys and indexes.
 */
public abstract class Constraint
{
    private String _name;
    private final Table _table;
    private int _refs = 0;

    protected Constraint (String name, Table table)
    {
        _name = name;
        _table = table;
    }

    /**
     * The name, or null for a constraint the database names itself.
     */
    public String getName ()
    {
        return _name;
    }

    public void setName (String name)
    {
        _name = name;
    }

    public Table getTable ()
    {
        return _table;
    }

    /**
     * Mark this constraint as used by a mapping.
     */
    public void ref ()
    {
        _refs++;
    }

    public void deref ()
    {
        _refs--;
    }

    public int getRefCount ()
    {
        return _refs;
    }

    public String toString ()
    {
        return String.valueOf (_name);
    }
}
