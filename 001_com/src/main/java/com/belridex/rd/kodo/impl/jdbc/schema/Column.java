package com.belridex.rd.kodo.impl.jdbc.schema;

import java.sql.Types;

/**
 * A column of a table. Its type is a {@link Types} constant.
 */
public class Column
{
    private final String _name;
    private final Table _table;
    private int _type = Types.OTHER;
    private String _typeName = null;
    private int _size = 0;
    private int _decimals = 0;
    private boolean _notNull = false;
    private int _refs = 0;

    public Column (String name, Table table)
    {
        _name = name;
        _table = table;
    }

    public String getName ()
    {
        return _name;
    }

    /**
     * The name qualified by the full table name.
     */
    public String getFullName ()
    {
        return _table.getFullName () + "." + _name;
    }

    public Table getTable ()
    {
        return _table;
    }

    public int getType ()
    {
        return _type;
    }

    public void setType (int type)
    {
        _type = type;
    }

    /**
     * The database's own name of the type, where it was read from the
     * database; else null.
     */
    public String getTypeName ()
    {
        return _typeName;
    }

    public void setTypeName (String typeName)
    {
        _typeName = typeName;
    }

    public int getSize ()
    {
        return _size;
    }

    public void setSize (int size)
    {
        _size = size;
    }

    public int getDecimalDigits ()
    {
        return _decimals;
    }

    public void setDecimalDigits (int digits)
    {
        _decimals = digits;
    }

    public boolean isNotNull ()
    {
        return _notNull;
    }

    public void setNotNull (boolean notNull)
    {
        _notNull = notNull;
    }

    /**
     * Mark this column as used by a mapping.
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

    /**
     * Whether this column can hold values of the given JDBC type: the same
     * type or one of its family (numbers, characters, binaries, dates and
     * times). The size is not compared.
     */
    public boolean isCompatible (int type, int size)
    {
        return _type == type || family (_type) != 0
            && family (_type) == family (type);
    }

    private static int family (int type)
    {
        switch (type)
        {
            case Types.BIT:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return 1;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return 2;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return 3;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return 4;
            default:
                return 0;
        }
    }

    public String toString ()
    {
        return _name;
    }
}
