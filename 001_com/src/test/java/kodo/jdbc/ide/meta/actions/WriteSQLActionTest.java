package kodo.jdbc.ide.meta.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.MySQLDictionary;

import java.sql.Types;

import org.junit.Test;

/**
 * Write SQL gives the DDL of the schema's tables, foreign keys last so
 * that they find the tables they join.
 */
public class WriteSQLActionTest
{
    @Test
    public void testDDL()
    {
        Schema schema = new SchemaGroup().addSchema(null);
        Table log = schema.addTable("TACTIVITYLOG");
        Column id = column(log, "ENTRYID", Types.BIGINT);
        log.addPrimaryKey("P_LOG").addColumn(id);
        Column code = column(log, "CODE", Types.BIGINT);
        Table codes = schema.addTable("TACTIVITYLOGCODE");
        Column codeId = column(codes, "ACTIVITYTYPECODE", Types.BIGINT);
        codes.addPrimaryKey("P_CODE").addColumn(codeId);
        ForeignKey fk = log.addForeignKey("F_CODE");
        fk.join(code, codeId);
        fk.setDeleteAction(ForeignKey.ACTION_EXCEPTION);

        String[] sql = WriteSQLAction.getSQL(new MySQLDictionary(),
            schema.getSchemaGroup());
        assertEquals(3, sql.length);
        assertTrue(sql[0], sql[0].startsWith("CREATE TABLE TACTIVITYLOG ("));
        assertTrue(sql[0], sql[0].indexOf("ENTRYID BIGINT NOT NULL") != -1);
        assertTrue(sql[1], sql[1].startsWith("CREATE TABLE TACTIVITYLOGCODE"));
        assertTrue(sql[2], sql[2].startsWith("ALTER TABLE TACTIVITYLOG ADD"
            + " CONSTRAINT F_CODE FOREIGN KEY (CODE)"));
    }

    private static Column column(Table table, String name, int type)
    {
        Column col = table.addColumn(name);
        col.setType(type);
        col.setNotNull(true);
        return col;
    }
}
