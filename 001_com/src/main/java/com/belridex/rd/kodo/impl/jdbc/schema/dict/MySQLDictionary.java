/*
 * Adapts the base dictionary to MySQL, adjusting type mapping, table creation, primary key clauses
 * and index drops. An optional table type, held in one field and set through the accessor pair, is
 * appended to the first CREATE TABLE statement from the base class. Primary keys read back under
 * the name PRIMARY lose their constraint prefix. Index drops name the owning table.
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import java.sql.Types;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Index;
import com.belridex.rd.kodo.impl.jdbc.schema.PrimaryKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

/**
 *  Dictionary for MySQL.
 *
 */
public class MySQLDictionary
    extends DBDictionary
{
    /**
     * Null, the default, leaves CREATE TABLE statements untouched.
     */
    private String _tableType = null;

    /**
     * The MySQL table type appended to CREATE TABLE statements, or null
     * for none.
     */
    public String getTableType()
    {
        return _tableType;
    }

    public void setTableType(String tableType)
    {
        _tableType = tableType;
    }

    public String getPlatform()
    {
        return "MySQL";
    }

    public boolean supportsDeferredConstraints()
    {
        return false;
    }

    public int getPreferredType(int type)
    {
        switch (type)
        {
            // BINARY becomes BLOB and CLOB becomes LONGVARCHAR, a type that getTypeName writes as
            // TEXT.
            case Types.BINARY:
                return Types.BLOB;
            case Types.CLOB:
                return Types.LONGVARCHAR;
            default:
                return super.getPreferredType(type);
        }
    }

    protected String getTypeName(Column col)
    {
        switch (col.getType())
        {
            case Types.LONGVARCHAR:
                return "TEXT";
            default:
                return super.getTypeName(col);
        }
    }

    public String[] getCreateTableSQL(Table table)
    {
        String[] sql = super.getCreateTableSQL(table);
        // Only the first statement changes; with table type InnoDB it ends in TYPE = InnoDB.
        if (_tableType != null)
            sql[0] = sql[0] + " TYPE = " + _tableType;
        return sql;
    }

    /**
     * The database names every primary key PRIMARY, a word that cannot
     * name a constraint: a key read back under that name is written
     * without it.
     */
    protected String getPrimaryKeyConstraintSQL(PrimaryKey pk)
    {
        String sql = super.getPrimaryKeyConstraintSQL(pk);
        if ("PRIMARY".equalsIgnoreCase(pk.getName()))
            sql = sql.substring(("CONSTRAINT " + pk.getName() + " ").length());
        return sql;
    }

    public String[] getDropIndexSQL(Index index)
    {
        // One statement results, built from the index's and table's string forms.
        return new String[]
        {
            "DROP INDEX " + index + " ON " + index.getTable()
        };
    }
}
