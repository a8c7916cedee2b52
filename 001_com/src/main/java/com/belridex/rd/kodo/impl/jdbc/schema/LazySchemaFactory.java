package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.jdo.JDODataStoreException;

/**
 * The default schema factory: the database is the schema. A table is read
 * from the database's metadata the first time it is looked up; nothing is
 * stored, as the database holds the schema itself.
 */
public class LazySchemaFactory
    implements SchemaFactory
{
    private JDBCConfiguration _conf = null;

    public JDBCConfiguration getConfiguration ()
    {
        return _conf;
    }

    public void setConfiguration (JDBCConfiguration conf)
    {
        _conf = conf;
    }

    public SchemaGroup readSchema ()
    {
        return new LazySchemaGroup ();
    }

    public void storeSchema (SchemaGroup group)
    {
    }

    /**
     * A group that reads each table it is asked for, once.
     */
    private class LazySchemaGroup
        extends SchemaGroup
    {
        private final Set _read = new HashSet ();

        public Table findTable (String name)
        {
            Table table = super.findTable (name);
            if (table != null || name == null
                || !_read.add (name.toUpperCase ()))
                return table;

            int dot = name.lastIndexOf ('.');
            SchemaGenerator gen = new SchemaGenerator (_conf);
            gen.setSchemaGroup (this);
            try
            {
                if (dot == -1)
                    gen.generateSchema (null, name);
                else
                    gen.generateSchema (name.substring (0, dot),
                        name.substring (dot + 1));
            }
            catch (SQLException se)
            {
                _read.remove (name.toUpperCase ());
                throw new JDODataStoreException (se.toString (), se);
            }
            return super.findTable (name);
        }
    }
}
