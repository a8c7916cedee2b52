package kodo.jdbc.ide.schema;

import java.sql.SQLException;

/**
 * Gives the IDE the schema it shows, and reads it anew from the database
 * on request.
 */
public interface SchemaProvider
{
    /**
     * Replace the schema with the one read from the database now.
     */
    public void refreshSchema()
        throws SQLException;
}
