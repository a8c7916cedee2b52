/*
 * Adapts the base dictionary to InstantDB. Primary and foreign keys are written as constraint
 * clauses with no CONSTRAINT name prefix. Dropping columns, primary keys or foreign keys yields no
 * statements. A foreign key clause is built only for a one-column key with a supported delete
 * action; otherwise it is null. CLOB is stored as LONGVARCHAR.
 */
package com.belridex.rd.kodo.impl.jdbc.schema.dict;

import java.sql.Types;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.PrimaryKey;

import serp.util.Strings;

/**
 *  Dictionary for InstantDB.
 *
 */
public class InstantDBDictionary
    extends DBDictionary
{
    public String getPlatform()
    {
        return "InstantDB";
    }

    public int getPreferredType(int type)
    {
        switch (type)
        {
            case Types.CLOB:
                return Types.LONGVARCHAR;
            default:
                return super.getPreferredType(type);
        }
    }

    public String[] getDropColumnSQL(Column col)
    {
        // This empty array, like the two in the drops below, means the schema change issues no
        // SQL.
        return new String[0];
    }

    public String[] getDropPrimaryKeySQL(PrimaryKey pk)
    {
        return new String[0];
    }

    public String[] getDropForeignKeySQL(ForeignKey fk)
    {
        return new String[0];
    }

    protected String getPrimaryKeyConstraintSQL(PrimaryKey pk)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("PRIMARY KEY (");
        // Columns are joined by commas without spaces, so two columns printing as A and B give
        // PRIMARY KEY (A,B).
        buf.append(Strings.join(pk.getColumns(), ",")).append(")");
        return buf.toString();
    }

    protected String getForeignKeyConstraintSQL(ForeignKey fk)
    {
        Column[] locals = fk.getColumns();
        Column[] foreigns = fk.getPrimaryKeyColumns();

        // only single-column foreign keys with a supported delete action
        // are written inline
        if (!supportsForeignKeyDeleteAction(fk.getDeleteAction())
            || locals.length > 1)
            return null;

        StringBuffer buf = new StringBuffer();
        buf.append("FOREIGN KEY (");
        // The length check above leaves locals with at most one entry, so only the first local and
        // first referenced column are written.
        buf.append(locals[0]).append(")");
        buf.append(" REFERENCES ").append(foreigns[0].getTable());
        buf.append(" (").append(foreigns[0]).append(")");

        // A null action name leaves the ON DELETE clause off entirely.
        String action = getForeignKeyActionName(fk.getDeleteAction());
        if (action != null)
            buf.append(" ON DELETE ").append(action);

        return buf.toString();
    }
}
