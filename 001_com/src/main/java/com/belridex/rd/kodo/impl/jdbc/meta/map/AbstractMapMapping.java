/*
 * Maps a map-typed field, refusing any field whose type code is not a map. Validation from mapping
 * info reports the refusal through invalidMapping, while automatic mapping just returns false. On
 * automatic mapping it adds a new table to the owner table's schema and ties it back to the owner
 * with a reference foreign key. Key joins reuse the inherited join, passing true.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;

/**
 * A map type field mapping.
 */
public abstract class AbstractMapMapping
    extends ContainerMapping
{
    public AbstractMapMapping (FieldMetaData field)
    {
        super (field);
    }

    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        if (getTypeCode () != TYPE_MAP)
            return invalidMapping ("not-map");
        return super.fromMappingInfo (info, adapt);
    }

    public boolean map ()
    {
        if (getTypeCode () != TYPE_MAP)
            return false;
        if (!super.map ())
            return false;

        // create a table for the map, named after at most the first five
        // characters of the owner table
        Table ownerTable = getOwnerMapping ().getTable ();
        String tableName = ownerTable.getName ();
        // For an owner table "ORDERS" and field "items", "ORDER_items" is passed to the
        // dictionary; names shorter than five characters are kept whole.
        int len = Math.min (tableName.length (), 5);
        tableName = tableName.substring (0, len);
        DBDictionary dict = getDBDictionary ();
        tableName = dict.getValidTableName (tableName + "_"
            + getName (), ownerTable.getSchema ());
        Table table = ownerTable.getSchema ().addTable (tableName);
        createRefForeignKey (table);
        return true;
    }

    public void joinKey (Joins joins)
    {
        super.join (joins, true);
    }
}
