package com.belridex.rd.kodo.impl.jdbc.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A database table: its columns, primary key, foreign keys and indexes.
 * Column names are matched without regard to case.
 */
public class Table
{
    private final String _name;
    private final Schema _schema;
    private final Map _cols = new LinkedHashMap ();
    private final List _fks = new ArrayList ();
    private final List _idxs = new ArrayList ();
    private PrimaryKey _pk = null;

    public Table (String name, Schema schema)
    {
        _name = name;
        _schema = schema;
    }

    public String getName ()
    {
        return _name;
    }

    /**
     * The name qualified by the schema name, if the schema has one.
     */
    public String getFullName ()
    {
        if (_schema == null || _schema.getName () == null)
            return _name;
        return _schema.getName () + "." + _name;
    }

    public Schema getSchema ()
    {
        return _schema;
    }

    public Column getColumn (String name)
    {
        if (name == null)
            return null;
        return (Column) _cols.get (name.toUpperCase ());
    }

    public Column[] getColumns ()
    {
        return (Column[]) _cols.values ().toArray (new Column[_cols.size ()]);
    }

    /**
     * Add a column of the given name, or return the one already present.
     */
    public Column addColumn (String name)
    {
        Column col = getColumn (name);
        if (col == null)
        {
            col = new Column (name, this);
            _cols.put (name.toUpperCase (), col);
        }
        return col;
    }

    /**
     * Add a column of the same name and kind as the given column, which
     * usually belongs to another table.
     */
    public Column importColumn (Column col)
    {
        Column copy = addColumn (col.getName ());
        copy.setType (col.getType ());
        copy.setTypeName (col.getTypeName ());
        copy.setSize (col.getSize ());
        copy.setDecimalDigits (col.getDecimalDigits ());
        copy.setNotNull (col.isNotNull ());
        return copy;
    }

    /**
     * Remove the column, and with it every key and index over it.
     */
    public boolean removeColumn (Column col)
    {
        if (col == null || getColumn (col.getName ()) != col)
            return false;
        _cols.remove (col.getName ().toUpperCase ());

        if (_pk != null && _pk.containsColumn (col))
            _pk.removeColumn (col);
        ForeignKey[] fks = getForeignKeys ();
        for (int i = 0; i < fks.length; i++)
            if (fks[i].containsColumn (col))
                removeForeignKey (fks[i]);
        Index[] idxs = getIndexes ();
        for (int i = 0; i < idxs.length; i++)
            if (idxs[i].containsColumn (col))
                removeIndex (idxs[i]);
        return true;
    }

    public PrimaryKey getPrimaryKey ()
    {
        return _pk;
    }

    /**
     * Give this table a primary key without a name, or return the present
     * one.
     */
    public PrimaryKey addPrimaryKey ()
    {
        return addPrimaryKey (null);
    }

    public PrimaryKey addPrimaryKey (String name)
    {
        if (_pk == null)
            _pk = new PrimaryKey (name, this);
        return _pk;
    }

    public ForeignKey[] getForeignKeys ()
    {
        return (ForeignKey[]) _fks.toArray (new ForeignKey[_fks.size ()]);
    }

    public ForeignKey getForeignKey (String name)
    {
        return (ForeignKey) find (_fks, name);
    }

    public ForeignKey addForeignKey ()
    {
        return addForeignKey (null);
    }

    public ForeignKey addForeignKey (String name)
    {
        ForeignKey fk = new ForeignKey (name, this);
        _fks.add (fk);
        return fk;
    }

    public boolean removeForeignKey (ForeignKey fk)
    {
        return _fks.remove (fk);
    }

    public Index[] getIndexes ()
    {
        return (Index[]) _idxs.toArray (new Index[_idxs.size ()]);
    }

    public Index getIndex (String name)
    {
        return (Index) find (_idxs, name);
    }

    public Index addIndex (String name)
    {
        Index idx = new Index (name, this);
        _idxs.add (idx);
        return idx;
    }

    public boolean removeIndex (Index idx)
    {
        return _idxs.remove (idx);
    }

    private static Constraint find (List cons, String name)
    {
        if (name == null)
            return null;
        Constraint con;
        for (Iterator itr = cons.iterator (); itr.hasNext ();)
        {
            con = (Constraint) itr.next ();
            if (name.equalsIgnoreCase (con.getName ()))
                return con;
        }
        return null;
    }

    public String toString ()
    {
        return getFullName ();
    }
}
