/*
 * Adapts the base dictionary to DB2. It disables select-for-update and deferred constraints, and
 * accepts delete action codes 2, 3 and 4. Its type mapping widens small and binary types. Column
 * drops yield no statements, and connections are returned unwrapped.
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;

import java.sql.Connection;
import java.sql.Types;

/**
 *  Dictionary for DB2.
 *
 */
public class DB2Dictionary
    extends DBDictionary
{
    public String getPlatform()
    {
        return "DB2";
    }

    public boolean supportsSelectForUpdate()
    {
        return false;
    }

    public boolean supportsForeignKeyDeleteAction(int action)
    {
        return action == 2
            || action == 3
            || action == 4;
    }

    public boolean supportsDeferredConstraints()
    {
        return false;
    }

    public int getPreferredType(int type)
    {
        switch (type)
        {
            // BIT and TINYINT both become SMALLINT, and fixed, variable and long binary all become
            // BLOB.
            case Types.BIT:
            case Types.TINYINT:
                return Types.SMALLINT;
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
                return Types.BLOB;
            case Types.CLOB:
                return Types.LONGVARCHAR;
            default:
                return super.getPreferredType(type);
        }
    }

    public String[] getDropColumnSQL(Column col)
    {
        // An empty array means dropping a column issues no SQL at all.
        return new String[0];
    }

    public Connection wrapConnection(Connection conn)
    {
        return conn;
    }
}
