package com.belridex.rd.kodo.impl.jdbc.schema;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The schemas of a database, as far as they are known. Names are matched
 * without regard to case.
 */
public class SchemaGroup
{
    private final Map _schemas = new LinkedHashMap ();

    /**
     * Return the schema of the given name, or null. A null name is the
     * default schema.
     */
    public Schema getSchema (String name)
    {
        return (Schema) _schemas.get (key (name));
    }

    public Schema[] getSchemas ()
    {
        return (Schema[]) _schemas.values ().toArray
            (new Schema[_schemas.size ()]);
    }

    /**
     * Add a schema of the given name, or return the one already present.
     */
    public Schema addSchema (String name)
    {
        Schema schema = getSchema (name);
        if (schema == null)
        {
            schema = newSchema (name);
            _schemas.put (key (name), schema);
        }
        return schema;
    }

    public boolean removeSchema (Schema schema)
    {
        if (schema == null || getSchema (schema.getName ()) != schema)
            return false;
        _schemas.remove (key (schema.getName ()));
        return true;
    }

    /**
     * Find a table by name. A name of the form <code>schema.table</code>
     * is looked up in that schema; a bare name in every schema, the default
     * schema first.
     */
    public Table findTable (String name)
    {
        if (name == null)
            return null;

        int dot = name.lastIndexOf ('.');
        if (dot != -1)
        {
            Schema schema = getSchema (name.substring (0, dot));
            return (schema == null) ? null
                : schema.getTable (name.substring (dot + 1));
        }

        Schema schema = getSchema (null);
        Table table = (schema == null) ? null : schema.getTable (name);
        for (Iterator itr = _schemas.values ().iterator ();
            table == null && itr.hasNext ();)
            table = ((Schema) itr.next ()).getTable (name);
        return table;
    }

    /**
     * Find the table of the given one in this group by its full name.
     */
    public Table findTable (Table table)
    {
        return findTable (table.getFullName ());
    }

    /**
     * Create a schema of this group; subclasses may return their own kind.
     */
    protected Schema newSchema (String name)
    {
        return new Schema (name, this);
    }

    static String key (String name)
    {
        return (name == null) ? null : name.toUpperCase ();
    }
}
