package com.belridex.rd.kodo.impl.jdbc.schema;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A database schema: a named set of tables. The default schema has a
 * null name.
 */
public class Schema
{
    private final String _name;
    private final SchemaGroup _group;
    private final Map _tables = new LinkedHashMap ();

    public Schema (String name, SchemaGroup group)
    {
        _name = name;
        _group = group;
    }

    public String getName ()
    {
        return _name;
    }

    public SchemaGroup getSchemaGroup ()
    {
        return _group;
    }

    public Table getTable (String name)
    {
        return (Table) _tables.get (SchemaGroup.key (name));
    }

    public Table[] getTables ()
    {
        return (Table[]) _tables.values ().toArray
            (new Table[_tables.size ()]);
    }

    /**
     * Add a table of the given name, or return the one already present.
     */
    public Table addTable (String name)
    {
        Table table = getTable (name);
        if (table == null)
        {
            table = newTable (name);
            _tables.put (SchemaGroup.key (name), table);
        }
        return table;
    }

    public boolean removeTable (Table table)
    {
        if (table == null || getTable (table.getName ()) != table)
            return false;
        _tables.remove (SchemaGroup.key (table.getName ()));
        return true;
    }

    /**
     * Create a table of this schema; subclasses may return their own kind.
     */
    protected Table newTable (String name)
    {
        return new Table (name, this);
    }

    public String toString ()
    {
        return String.valueOf (_name);
    }
}
