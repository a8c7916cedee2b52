/*
 * Builds one small model, a table OWNER with primary key ID and a table ITEM that references it,
 * once for each dictionary class. It then compares the SQL each dictionary returns with expected
 * text, with no database involved. assertDDL takes every column type from the dictionary itself.
 * It then checks table creation, index creation and dropping, the foreign key add and drop
 * together with a column drop, and a locking SELECT DISTINCT. testValidNames checks how
 * DBDictionary rewrites column and index names under an eight-character limit.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

import static org.junit.Assert.assertEquals;

import com.belridex.rd.kodo.impl.jdbc.schema.dict.CloudscapeDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.DB2Dictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.DaffodilDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.InformixDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.InstantDBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.InterbaseDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.MySQLDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.OracleDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.PointbaseDictionary;

import java.sql.Types;

import org.junit.Test;

/**
 * The DDL and type names each dictionary gives one small table, offline.
 */
public class DictionaryDDLTest
{
    /**
     * Expected add statement for F_OWNER. The three constants carry no separators because join()
     * appends statement arrays back to back, so each expectation below is just the concatenation
     * of the statements that dictionary emits.
     */
    private static final String FK = "ALTER TABLE ITEM ADD CONSTRAINT F_OWNER"
        + " FOREIGN KEY (OWNER_ID) REFERENCES OWNER (ID) ON DELETE CASCADE";
    private static final String DROP_FK = "ALTER TABLE ITEM DROP CONSTRAINT"
        + " F_OWNER";
    private static final String DROP_COL = "ALTER TABLE ITEM DROP COLUMN NAME";

    @Test
    public void testDDL ()
    {
        // Base DBDictionary emits the foreign key add, the foreign key drop and the column drop,
        // and its select ends with the lock suffix.
        assertDDL (new DBDictionary (), "ID BIGINT NOT NULL, NAME VARCHAR(255),"
            + " FLAG BIT, DATA CLOB, OBJ BLOB, OWNER_ID BIGINT, CONSTRAINT"
            + " P_ITEM PRIMARY KEY (ID)", "DROP INDEX I_NAME", FK + DROP_FK
            + DROP_COL, " FOR UPDATE");
        // MySQLDictionary differs from the base only in the large text type TEXT and in a drop
        // index statement that names the table.
        assertDDL (new MySQLDictionary (), "ID BIGINT NOT NULL, NAME"
            + " VARCHAR(255), FLAG BIT, DATA TEXT, OBJ BLOB, OWNER_ID BIGINT,"
            + " CONSTRAINT P_ITEM PRIMARY KEY (ID)", "DROP INDEX I_NAME ON ITEM",
            FK + DROP_FK + DROP_COL, " FOR UPDATE");
        // only the exception delete action is declared (and dropped)
        assertDDL (new CloudscapeDictionary (), "ID BIGINT NOT NULL, NAME"
            + " VARCHAR(255), FLAG BIT, DATA LONG VARCHAR, OBJ LONG VARBINARY,"
            + " OWNER_ID BIGINT, CONSTRAINT P_ITEM PRIMARY KEY (ID)",
            "DROP INDEX I_NAME", DROP_COL, " FOR UPDATE");
        // DB2Dictionary gives a SMALLINT flag, returns no drop column statement, and adds no lock
        // suffix to the DISTINCT select.
        assertDDL (new DB2Dictionary (), "ID BIGINT NOT NULL, NAME VARCHAR(255),"
            + " FLAG SMALLINT, DATA LONG VARCHAR, OBJ BLOB, OWNER_ID BIGINT,"
            + " CONSTRAINT P_ITEM PRIMARY KEY (ID)", "DROP INDEX I_NAME",
            FK + DROP_FK, "");
        assertDDL (new DaffodilDictionary (), "ID BIGINT NOT NULL, NAME"
            + " VARCHAR(255), FLAG BIT, DATA CLOB, OBJ BLOB, OWNER_ID BIGINT,"
            + " CONSTRAINT P_ITEM PRIMARY KEY (ID)", "DROP INDEX I_NAME",
            FK + DROP_FK + DROP_COL, "");
        assertDDL (new InformixDictionary (), "ID BIGINT NOT NULL, NAME"
            + " VARCHAR(255), FLAG BIT, DATA LONG VARCHAR, OBJ BLOB, OWNER_ID"
            + " BIGINT, CONSTRAINT P_ITEM PRIMARY KEY (ID)", "DROP INDEX I_NAME",
            FK + DROP_FK + DROP_COL, " FOR UPDATE");
        // InstantDBDictionary writes the primary key and the foreign key without constraint names,
        // and returns nothing for the foreign key drop or the column drop, so only the unnamed add
        // is expected.
        assertDDL (new InstantDBDictionary (), "ID BIGINT NOT NULL, NAME"
            + " VARCHAR(255), FLAG BIT, DATA LONG VARCHAR, OBJ BLOB, OWNER_ID"
            + " BIGINT, PRIMARY KEY (ID)", "DROP INDEX I_NAME", "ALTER TABLE"
            + " ITEM ADD FOREIGN KEY (OWNER_ID) REFERENCES OWNER (ID) ON DELETE"
            + " CASCADE", " FOR UPDATE");
        // InterbaseDictionary gives NAME a length of 190 where the others give 255.
        assertDDL (new InterbaseDictionary (), "ID BIGINT NOT NULL, NAME"
            + " VARCHAR(190), FLAG BIT, DATA LONG VARCHAR, OBJ BLOB, OWNER_ID"
            + " BIGINT, CONSTRAINT P_ITEM PRIMARY KEY (ID)", "DROP INDEX I_NAME",
            FK + DROP_FK + DROP_COL, " FOR UPDATE");
        // PointbaseDictionary uses TINYINT for the flag, gives both large columns a 1M size and
        // qualifies the dropped index with its table.
        assertDDL (new PointbaseDictionary (), "ID BIGINT NOT NULL, NAME"
            + " VARCHAR(255), FLAG TINYINT, DATA CLOB(1M), OBJ BLOB(1M),"
            + " OWNER_ID BIGINT, CONSTRAINT P_ITEM PRIMARY KEY (ID)",
            "DROP INDEX ITEM.I_NAME", FK + DROP_FK + DROP_COL, " FOR UPDATE");
        // no FOR UPDATE together with DISTINCT
        assertDDL (new OracleDictionary (), "ID BIGINT NOT NULL, NAME"
            + " VARCHAR(255), FLAG BIT, DATA CLOB, OBJ BLOB, OWNER_ID BIGINT,"
            + " CONSTRAINT P_ITEM PRIMARY KEY (ID)", "DROP INDEX I_NAME",
            FK + DROP_FK + DROP_COL, "");
    }

    @Test
    public void testValidNames ()
    {
        DBDictionary dict = new DBDictionary ();
        // With an eight-character limit, LongNameX (nine characters) is cut to LongName.
        dict.setMaxColumnNameLength (8);
        Table table = new SchemaGroup ().addSchema (null).addTable ("T");
        // key comes back with a 0 appended, the same name SchemaToolTest expects to read back from
        // a real table.
        assertEquals ("key0", dict.getValidColumnName ("key", table));
        // A character such as the hyphen becomes an underscore, and a leading digit gets an N
        // prefix.
        assertEquals ("a_b", dict.getValidColumnName ("a-b", table));
        assertEquals ("N1st", dict.getValidColumnName ("1st", table));
        assertEquals ("LongName", dict.getValidColumnName ("LongNameX", table));
        table.addColumn ("LongName");
        // Once LongName exists in the table, the clash is resolved by replacing the last character
        // with a digit, which keeps the result at eight characters: LongNam1.
        assertEquals ("LongNam1", dict.getValidColumnName ("LongNameX", table));
        // index names must not clash with the table's name
        assertEquals ("T1", dict.getValidIndexName ("T", table));
    }

    /**
     * Build the table ITEM (id, name, flag, large string, object, owner
     * reference) as the mappings do, and compare the dictionary's SQL.
     */
    private static void assertDDL (DBDictionary dict, String cols,
        String dropIndex, String fkSQL, String forUpdate)
    {
        // The schema has a null name, so every expected statement uses bare table names such as
        // ITEM and OWNER.
        Schema schema = new SchemaGroup ().addSchema (null);
        Table owner = schema.addTable ("OWNER");
        Column ownerId = owner.addColumn ("ID");
        // OWNER.ID and OWNER_ID both take the dictionary's preferred BIGINT type, so the joined
        // columns have the same type on every platform.
        ownerId.setType (dict.getPreferredType (Types.BIGINT));
        owner.addPrimaryKey ("P_OWNER").addColumn (ownerId);

        Table table = schema.addTable ("ITEM");
        // The codes passed to getJDBCType choose each column's type, and the expected cols string
        // fixes what each dictionary must return for them; ID alone is then marked NOT NULL.
        Column id = column (table, "ID", dict.getJDBCType (6, false));
        id.setNotNull (true);
        Column name = column (table, "NAME", dict.getJDBCType (9, false));
        column (table, "FLAG", dict.getJDBCType (0, false));
        // Same code as NAME but with true as second argument, which is why DATA comes out as a
        // large text type (CLOB, TEXT, LONG VARCHAR) while NAME stays VARCHAR.
        column (table, "DATA", dict.getJDBCType (9, true));
        column (table, "OBJ", dict.getJDBCType (10, false));
        Column ref = column (table, "OWNER_ID", dict.getPreferredType
            (Types.BIGINT));
        // Named P_ITEM, which appears as CONSTRAINT P_ITEM in the expected DDL for every
        // dictionary except InstantDBDictionary.
        table.addPrimaryKey ("P_ITEM").addColumn (id);
        Index idx = table.addIndex ("I_NAME");
        idx.addColumn (name);
        ForeignKey fk = table.addForeignKey ("F_OWNER");
        fk.join (ref, ownerId);
        // The cascade action produces the ON DELETE CASCADE clause expected in FK.
        fk.setDeleteAction (ForeignKey.ACTION_CASCADE);

        // The platform name is the assertion message, so a failure tells which dictionary produced
        // the wrong SQL.
        String platform = dict.getPlatform ();
        assertEquals (platform, "CREATE TABLE ITEM (" + cols + ")",
            join (dict.getCreateTableSQL (table)));
        assertEquals (platform, "CREATE INDEX I_NAME ON ITEM (NAME)",
            join (dict.getCreateIndexSQL (idx)));
        assertEquals (platform, dropIndex, join (dict.getDropIndexSQL (idx)));
        // A dictionary that returns an empty array for one of the three calls contributes nothing
        // to the joined string. That is how the DB2Dictionary and InstantDBDictionary expectations
        // leave statements out.
        assertEquals (platform, fkSQL, join (dict.getAddForeignKeySQL (fk))
            + join (dict.getDropForeignKeySQL (fk))
            + join (dict.getDropColumnSQL (name)));
        // No where clause and no ordering are passed. The two true arguments lead to DISTINCT and,
        // only where the dictionary emits it, the forUpdate suffix.
        assertEquals (platform, "SELECT DISTINCT ID FROM ITEM" + forUpdate,
            dict.toSelect (new SQLBuffer ("ID"), "ITEM", null, null, true,
            true).getSQL ());
    }

    private static Column column (Table table, String name, int type)
    {
        Column col = table.addColumn (name);
        col.setType (type);
        return col;
    }

    /**
     * Concatenates the statements with no separator; an empty array gives the empty string.
     */
    private static String join (String[] sql)
    {
        StringBuffer buf = new StringBuffer ();
        for (int i = 0; i < sql.length; i++)
            buf.append (sql[i]);
        return buf.toString ();
    }
}
