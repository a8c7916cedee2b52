package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * <p>Row that collects its values and conditions and writes them as an
 * INSERT, UPDATE or DELETE statement with one parameter per value.</p>
 *
 */
public class RowImpl
    extends AbstractRow
    implements Cloneable
{
    private ArrayList _sets = new ArrayList();
    private ArrayList _wheres = new ArrayList();
    private Object _failed = null;

    public RowImpl(Table table, int action)
    {
        super(table, action);
    }

    public Object getFailedObject()
    {
        return _failed;
    }

    public void setFailedObject(Object failed)
    {
        _failed = failed;
    }

    public void setObject(Column col, Object val, int type, Object arg)
        throws SQLException
    {
        // a second value for the same column replaces the first
        for (int i = 0; i < _sets.size(); i++)
        {
            if (((Value) _sets.get(i)).col == col)
            {
                _sets.set(i, new Value(col, val, type, arg));
                return;
            }
        }
        _sets.add(new Value(col, val, type, arg));
    }

    public void whereObject(Column col, Object val, int type, Object arg)
        throws SQLException
    {
        for (int i = 0; i < _wheres.size(); i++)
        {
            if (((Value) _wheres.get(i)).col == col)
            {
                _wheres.set(i, new Value(col, val, type, arg));
                return;
            }
        }
        _wheres.add(new Value(col, val, type, arg));
    }

    /**
     * Whether the row has something to write: an insert needs a value, an
     * update a value and a condition, a delete a condition.
     */
    public boolean isValid()
    {
        switch (getAction())
        {
            case 1:
                return !_sets.isEmpty();
            case 2:
                return !_wheres.isEmpty();
            default:
                return !_sets.isEmpty() && !_wheres.isEmpty();
        }
    }

    /**
     * Return the SQL of this row; values and non-null conditions are
     * parameters, null conditions are written as IS NULL.
     */
    public String getSQL()
    {
        StringBuffer buf = new StringBuffer();
        String table = getTable().getFullName();
        switch (getAction())
        {
            case 1:
                buf.append("INSERT INTO ").append(table).append(" (");
                for (int i = 0; i < _sets.size(); i++)
                {
                    if (i > 0)
                        buf.append(", ");
                    buf.append(((Value) _sets.get(i)).col.getName());
                }
                buf.append(") VALUES (");
                for (int i = 0; i < _sets.size(); i++)
                    buf.append((i > 0) ? ", ?" : "?");
                buf.append(")");
                return buf.toString();
            case 2:
                buf.append("DELETE FROM ").append(table);
                appendWhere(buf);
                return buf.toString();
            default:
                buf.append("UPDATE ").append(table).append(" SET ");
                for (int i = 0; i < _sets.size(); i++)
                {
                    if (i > 0)
                        buf.append(", ");
                    buf.append(((Value) _sets.get(i)).col.getName())
                        .append(" = ?");
                }
                appendWhere(buf);
                return buf.toString();
        }
    }

    private void appendWhere(StringBuffer buf)
    {
        Value where;
        for (int i = 0; i < _wheres.size(); i++)
        {
            where = (Value) _wheres.get(i);
            buf.append((i == 0) ? " WHERE " : " AND ");
            buf.append(where.col.getName());
            buf.append((where.val == null) ? " IS NULL" : " = ?");
        }
    }

    /**
     * Bind the values and conditions of this row to the given statement,
     * prepared from {@link #getSQL}.
     */
    public void flush(PreparedStatement stmnt, DBDictionary dict)
        throws SQLException
    {
        int idx = 1;
        Value val;
        for (int i = 0; i < _sets.size(); i++)
        {
            val = (Value) _sets.get(i);
            toSQL(val.col, val.val, val.type, val.arg, dict, stmnt, idx++);
        }
        for (int i = 0; i < _wheres.size(); i++)
        {
            val = (Value) _wheres.get(i);
            if (val.val != null)
                toSQL(val.col, val.val, val.type, val.arg, dict, stmnt, idx++);
        }
    }

    /**
     * Return a copy of this row; later changes to either leave the other as
     * it is.
     */
    public Object clone()
    {
        try
        {
            RowImpl clone = (RowImpl) super.clone();
            clone._sets = (ArrayList) _sets.clone();
            clone._wheres = (ArrayList) _wheres.clone();
            return clone;
        }
        catch (CloneNotSupportedException cnse)
        {
            throw new InternalError(cnse.toString());
        }
    }

    public String toString()
    {
        return getSQL();
    }

    /**
     * A column value with its type code and argument.
     */
    private static class Value
    {
        public final Column col;
        public final Object val;
        public final int type;
        public final Object arg;

        public Value(Column col, Object val, int type, Object arg)
        {
            this.col = col;
            this.val = val;
            this.type = type;
            this.arg = arg;
        }
    }
}
