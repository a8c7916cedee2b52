/*
 * Creates and drops real tables through SchemaTool and reads them back from the database metadata.
 * It also stores a schema as rows through DBSchemaFactory and draws numbers from
 * DBSequenceFactory. setUp gives each test a fresh configuration, its dictionary and a SchemaTool,
 * and tearDown closes the configuration. Each test drops what it made at the end. The create test
 * and the sequence test first drop leftovers with errors ignored, so tables left by a failed
 * earlier run do not block them.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belridex.rd.jdbc.TestDataSources;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.MySQLDictionary;

import java.sql.Types;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tables, keys and indexes made in MariaDB through MySQLDictionary and read
 * back from the database's metadata. The database settings are those of
 * the JDBC layer tests (com/belridex/rd/jdbc/jdbc-test.properties).
 */
public class SchemaToolTest
{
    private SimpleJDBCConfiguration _conf;
    private DBDictionary _dict;
    private SchemaTool _tool;

    @Before
    public void setUp ()
        throws Exception
    {
        _conf = TestDataSources.newConfiguration ();
        _dict = _conf.getDBDictionary ();
        _tool = new SchemaTool (_conf);
    }

    @After
    public void tearDown ()
    {
        _conf.close ();
    }

    @Test
    public void testCreateReadDrop ()
        throws Exception
    {
        // The names and types read back below (key0, LONGVARCHAR) depend on this dictionary.
        assertTrue (_dict instanceof MySQLDictionary);
        Schema schema = new SchemaGroup ().addSchema (null);
        Table parent = schema.addTable ("ST_PARENT");
        Column id = column (parent, "ID", Types.BIGINT);
        id.setNotNull (true);
        parent.addPrimaryKey ("ST_PARENT_PK").addColumn (id);

        Table child = schema.addTable ("ST_CHILD");
        Column childId = column (child, "ID", Types.INTEGER);
        childId.setNotNull (true);
        Column ref = column (child, "PARENT_ID", Types.BIGINT);
        // The dictionary rewrites key to key0, which is the name checked after reading back.
        Column key = column (child, _dict.getValidColumnName ("key", child),
            Types.VARCHAR);
        // This dictionary's preferred CLOB type is read back from the metadata as LONGVARCHAR.
        column (child, "TXT", _dict.getPreferredType (Types.CLOB));
        child.addPrimaryKey ("ST_CHILD_PK").addColumn (childId);
        Index idx = child.addIndex ("ST_CHILD_KEY");
        idx.setUnique (true);
        idx.addColumn (key);
        ForeignKey fk = child.addForeignKey ("ST_CHILD_PARENT");
        fk.join (ref, id);
        fk.setDeleteAction (ForeignKey.ACTION_CASCADE);

        // Leftover tables may or may not exist, so drop errors are ignored here. CHILD goes first
        // because it references PARENT. Ignoring is switched off again so that creation failures
        // surface.
        _tool.setIgnoreErrors (true);
        _tool.dropTables (new Table[] { child, parent });
        _tool.setIgnoreErrors (false);
        // PARENT is created before CHILD so the foreign key target exists.
        _tool.createTables (new Table[] { parent, child });

        // the default schema factory reads the tables when first looked up
        SchemaGroup read = _conf.getSchemaFactory ().readSchema ();
        Table readChild = read.findTable ("ST_CHILD");
        // Looked up as KEY0, yet the name stays as created, because column lookup ignores case.
        assertEquals ("key0", readChild.getColumn ("KEY0").getName ());
        assertEquals (Types.LONGVARCHAR, readChild.getColumn ("TXT").
            getType ());
        assertTrue (readChild.getColumn ("ID").isNotNull ());
        assertArrayEquals (new Column[] { readChild.getColumn ("ID") },
            readChild.getPrimaryKey ().getColumns ());
        Index readIdx = readChild.getIndex ("ST_CHILD_KEY");
        assertTrue (readIdx.isUnique ());
        ForeignKey readFk = readChild.getForeignKey ("ST_CHILD_PARENT");
        // The foreign key as read points at the same ST_PARENT table object that the read group
        // holds.
        assertSame (read.findTable ("ST_PARENT"), readFk.getPrimaryKeyTable ());
        assertEquals (ForeignKey.ACTION_CASCADE, readFk.getDeleteAction ());
        assertArrayEquals (new Column[] { readChild.getColumn ("PARENT_ID") },
            readFk.getColumns ());

        // Drops the tables as read, child first.
        _tool.dropTables (new Table[] { readChild, read.findTable
            ("ST_PARENT") });
        assertNull (_conf.getSchemaFactory ().readSchema ().findTable
            ("ST_CHILD"));
    }

    @Test
    public void testSchemaStoredInDatabase ()
        throws Exception
    {
        DBSchemaFactory factory = new DBSchemaFactory ();
        factory.setConfiguration (_conf);
        Schema schema = new SchemaGroup ().addSchema ("S");
        Table table = schema.addTable ("A");
        Column a = column (table, "ID", Types.INTEGER);
        // The primary key is marked logical before it gets its column, and the flag is checked
        // again after the schema is read back.
        table.addPrimaryKey ().setLogical (true);
        table.getPrimaryKey ().addColumn (a);
        Table other = schema.addTable ("B");
        other.addForeignKey ("B_A").join (column (other, "A_ID",
            Types.INTEGER), a);

        // the table is created at the first write
        factory.storeSchema (schema.getSchemaGroup ());
        // The stored schema comes back with the foreign key resolved to table S.A.
        SchemaGroup read = factory.readSchema ();
        ForeignKey fk = read.findTable ("S.B").getForeignKey ("B_A");
        assertSame (read.findTable ("S.A"), fk.getPrimaryKeyTable ());
        assertTrue (read.findTable ("S.A").getPrimaryKey ().isLogical ());
        // Storing an empty group replaces what was stored before, so the next read finds no
        // schemas.
        factory.storeSchema (new SchemaGroup ());
        assertEquals (0, factory.readSchema ().getSchemas ().length);
        // Removes the table the factory stored into.
        factory.dropTable ();
    }

    @Test
    public void testSequence ()
        throws Exception
    {
        SchemaGroup group = new SchemaGroup ();
        DBSequenceFactory seq = new DBSequenceFactory ();
        seq.setConfiguration (_conf);
        // Registers the sequence table in group, which lets findTable return JDO_SEQUENCE for both
        // drops.
        seq.addSchema (null, group);
        _tool.setIgnoreErrors (true);
        // Drops any earlier sequence table so the first value is 1.
        _tool.dropTable (group.findTable ("JDO_SEQUENCE"));

        // the table is made at the first value; a second factory continues
        // after the block the first has taken
        seq.setIncrement (2);
        DataSource ds = (DataSource) _conf.getConnectionFactory ();
        // With an increment of 2, the first block gives 1 and 2. The third call takes a new block
        // of 3 and 4, so the stored value has moved past 4.
        assertEquals (1, seq.getNext (null, ds));
        assertEquals (2, seq.getNext (null, ds));
        assertEquals (3, seq.getNext (null, ds));
        DBSequenceFactory seq2 = new DBSequenceFactory ();
        seq2.setConfiguration (_conf);
        // The second factory does not get the first one's unused 4; it takes the next block from
        // the table and starts at 5.
        assertEquals (5, seq2.getNext (null, ds));
        _tool.dropTable (group.findTable ("JDO_SEQUENCE"));
    }

    private static Column column (Table table, String name, int type)
    {
        Column col = table.addColumn (name);
        col.setType (type);
        return col;
    }
}
