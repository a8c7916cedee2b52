package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

/**
 * Reads and stores the schema that the mappings are made against.
 */
public interface SchemaFactory
{
    public void setConfiguration (JDBCConfiguration conf);

    /**
     * The schema as this factory knows it.
     */
    public SchemaGroup readSchema ();

    /**
     * Record the given schema.
     */
    public void storeSchema (SchemaGroup group);
}
