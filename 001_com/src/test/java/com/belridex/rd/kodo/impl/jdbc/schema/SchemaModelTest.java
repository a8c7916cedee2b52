/*
 * Exercises the in-memory schema model without a database: foreign key joins against a two-column
 * primary key, case-insensitive lookups, full names and index rules. PARENT sits in schema APP and
 * CHILD in the unnamed schema. JUnit builds a new instance for each test, so each test starts from
 * fresh tables.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SchemaModelTest
{
    private final SchemaGroup _group = new SchemaGroup ();
    private final Table _parent = _group.addSchema ("APP").addTable ("PARENT");
    private final Table _child = _group.addSchema (null).addTable ("CHILD");

    @Test
    public void testForeignKeyJoins ()
    {
        Column id = _parent.addColumn ("ID");
        Column type = _parent.addColumn ("TYPE");
        _parent.addPrimaryKey ().setColumns (new Column[] { id, type });
        Column refType = _child.addColumn ("REF_TYPE");
        Column refId = _child.addColumn ("REF_ID");

        ForeignKey fk = _child.addForeignKey ("FK");
        // Joins are given in the order TYPE, ID while the primary key lists ID, TYPE, so the next
        // assertion checks that getColumns follows the key's order and returns refId, refType.
        fk.setJoins (new Column[] { refType, refId },
            new Column[] { type, id });
        assertSame (_parent.getPrimaryKey (), fk.getPrimaryKey ());
        // local columns in the order of the given key columns
        assertArrayEquals (new Column[] { refId, refType },
            fk.getColumns (_parent.getPrimaryKey ().getColumns ()));
        assertTrue (fk.columnsMatch (new Column[] { refId, refType },
            new Column[] { id, type }));
        // The same columns with the pairs crossed do not match.
        assertFalse (fk.columnsMatch (new Column[] { refId, refType },
            new Column[] { type, id }));

        // a missing column, a column of another table, a second join of the
        // same local column are refused
        assertRefused (fk, _child.getColumn ("NONE"), id);
        // id belongs to PARENT, so it cannot be the local column.
        assertRefused (fk, id, id);
        assertRefused (fk, refId, _child.addColumn ("OTHER"));
        // refId is already joined. None of the refused attempts adds a join, so the key keeps its
        // two.
        assertRefused (fk, refId, id);
        assertEquals (2, fk.getColumns ().length);
    }

    @Test
    public void testLookupsAndRemoval ()
    {
        Column col = _child.addColumn ("Name");
        assertSame (col, _child.getColumn ("NAME"));
        // Lookups ignore case and accept schema.table; CHILD is not in APP, so APP.CHILD finds
        // nothing.
        assertSame (_parent, _group.findTable ("app.parent"));
        assertSame (_child, _group.findTable ("child"));
        assertNull (_group.findTable ("APP.CHILD"));
        assertEquals ("APP.PARENT", _parent.getFullName ());

        Index idx = _child.addIndex ("I_NAME");
        idx.addColumn (col);
        try
        {
            idx.addColumn (_parent.addColumn ("ID"));
            fail ("column of another table");
        }
        catch (IllegalArgumentException iae)
        {
        }
        // Removing the column also removes the index built on it, leaving CHILD with no indexes.
        _child.removeColumn (col);
        assertEquals (0, _child.getIndexes ().length);
    }

    private static void assertRefused (ForeignKey fk, Column local,
        Column pk)
    {
        try
        {
            fk.join (local, pk);
            fail ("joined " + local + " to " + pk);
        }
        catch (IllegalArgumentException iae)
        {
        }
    }
}
