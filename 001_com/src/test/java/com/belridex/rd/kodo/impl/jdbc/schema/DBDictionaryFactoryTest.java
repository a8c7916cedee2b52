package com.belridex.rd.kodo.impl.jdbc.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.DB2Dictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.dict.MySQLDictionary;

import org.junit.Test;

public class DBDictionaryFactoryTest
{
    @Test
    public void testDictionaryByURLOrDriver ()
    {
        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration ();
        conf.setConnectionURL ("jdbc:mariadb://127.0.0.1:3306/test");
        assertSame (MySQLDictionary.class, DBDictionaryFactory.getDBDictionary
            (conf, null).getClass ());

        // PostgreSQL has no dictionary of its own, even for a database name
        // that names another
        conf.setConnectionURL ("jdbc:postgresql://127.0.0.1:5432/db2");
        DBDictionary dict = DBDictionaryFactory.getDBDictionary (conf, null);
        assertSame (DBDictionary.class, dict.getClass ());
        assertSame (conf, dict.getConfiguration ());

        conf.setConnectionURL (null);
        conf.setConnectionDriverName ("com.ibm.db2.jcc.DB2Driver");
        assertSame (DB2Dictionary.class, DBDictionaryFactory.getDBDictionary
            (conf, null).getClass ());
    }

    @Test
    public void testConfiguredDictionary ()
    {
        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration ();
        conf.setConnectionURL ("jdbc:mariadb://127.0.0.1:3306/test");
        conf.setDBDictionaryClass (DBDictionary.class.getName ());
        conf.setDBDictionaryProperties ("MaxTableNameLength=5, "
            + "ClobTypeName=TEXT");
        DBDictionary dict = DBDictionaryFactory.getDBDictionary (conf, null);
        assertSame (DBDictionary.class, dict.getClass ());
        assertEquals ("Table", dict.getValidTableName ("TableName", null));
        Column col = new SchemaGroup ().addSchema (null).addTable ("T").
            addColumn ("C");
        col.setType (java.sql.Types.CLOB);
        assertEquals ("CREATE TABLE T (C TEXT)", dict.getCreateTableSQL
            (col.getTable ())[0]);
    }
}
