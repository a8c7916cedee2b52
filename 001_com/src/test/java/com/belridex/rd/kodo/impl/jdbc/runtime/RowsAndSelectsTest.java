package com.belridex.rd.kodo.impl.jdbc.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.OptimisticLockException;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rows written through the prepared statement manager and selects with
 * joins, against the test database (store-test.properties).
 */
public class RowsAndSelectsTest
{
    private Connection _conn;
    private final DBDictionary _dict = new DBDictionary();
    private final Table _a = new Table("STORE_TEST_A", null);
    private final Table _b = new Table("STORE_TEST_B", null);
    private Column _aId, _aName, _aB, _bId, _bLabel;
    private int _prepared = 0;

    @Before
    public void setUp()
        throws Exception
    {
        Properties props = new Properties();
        try (InputStream in = getClass().getResourceAsStream
            ("store-test.properties"))
        {
            props.load(in);
        }
        props.putAll(System.getProperties());
        Class.forName(props.getProperty("jdbc.test.driver"));
        _conn = DriverManager.getConnection(props.getProperty("jdbc.test.url"),
            props.getProperty("jdbc.test.user"),
            props.getProperty("jdbc.test.password"));
        try (Statement stmnt = _conn.createStatement())
        {
            stmnt.executeUpdate("DROP TABLE IF EXISTS STORE_TEST_A");
            stmnt.executeUpdate("DROP TABLE IF EXISTS STORE_TEST_B");
            stmnt.executeUpdate("CREATE TABLE STORE_TEST_B (ID BIGINT "
                + "PRIMARY KEY, LABEL VARCHAR(20))");
            stmnt.executeUpdate("CREATE TABLE STORE_TEST_A (ID BIGINT "
                + "PRIMARY KEY, NAME VARCHAR(20), B_ID BIGINT)");
            stmnt.executeUpdate("INSERT INTO STORE_TEST_B VALUES (1, 'x')");
            stmnt.executeUpdate("INSERT INTO STORE_TEST_B VALUES (2, 'y')");
        }
        _aId = column(_a, "ID", Types.BIGINT);
        _aName = column(_a, "NAME", Types.VARCHAR);
        _aB = column(_a, "B_ID", Types.BIGINT);
        _bId = column(_b, "ID", Types.BIGINT);
        _bLabel = column(_b, "LABEL", Types.VARCHAR);
    }

    private static Column column(Table table, String name, int type)
    {
        Column col = table.addColumn(name);
        col.setType(type);
        return col;
    }

    @After
    public void tearDown()
        throws Exception
    {
        try (Statement stmnt = _conn.createStatement())
        {
            stmnt.executeUpdate("DROP TABLE IF EXISTS STORE_TEST_A");
            stmnt.executeUpdate("DROP TABLE IF EXISTS STORE_TEST_B");
        }
        _conn.close();
    }

    /**
     * The connection, counting the statements prepared on it.
     */
    private Connection counting()
    {
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ Connection.class }, (proxy, method, args) -> {
                if ("prepareStatement".equals(method.getName()))
                    _prepared++;
                return method.invoke(_conn, args);
            });
    }

    private void insertA(PreparedStatementManager psMgr, long id, String name,
        Long b)
        throws Exception
    {
        RowImpl row = new RowImpl(_a, 1);
        row.setLong(_aId, id);
        row.setString(_aName, name);
        if (b == null)
            row.setNull(_aB);
        else
            row.setLong(_aB, b.longValue());
        psMgr.flush(row);
    }

    private List names(String sql)
        throws Exception
    {
        List names = new ArrayList();
        try (Statement stmnt = _conn.createStatement();
            ResultSet rs = stmnt.executeQuery(sql))
        {
            while (rs.next())
                names.add(rs.getString(1));
        }
        return names;
    }

    @Test
    public void testRowsOfTheSameSQLShareOneBatch()
        throws Exception
    {
        PreparedStatementManager psMgr = new PreparedStatementManager(_dict,
            true, counting());
        insertA(psMgr, 1, "a1", new Long(1));
        insertA(psMgr, 2, "a2", null);
        insertA(psMgr, 3, "a3", new Long(2));
        RowImpl del = new RowImpl(_a, 2);
        del.whereLong(_aId, 2);
        psMgr.flush(del);
        assertTrue(psMgr.flush().isEmpty());

        // the three inserts went out as one statement, the delete as another
        assertEquals(2, _prepared);
        assertEquals(List.of("a1", "a3"),
            names("SELECT NAME FROM STORE_TEST_A ORDER BY ID"));
    }

    @Test
    public void testRowMatchingNothingReportsItsFailedObject()
        throws Exception
    {
        PreparedStatementManager psMgr = new PreparedStatementManager(_dict,
            true, _conn);
        insertA(psMgr, 1, "a1", null);
        psMgr.flush();

        // a null condition matches by IS NULL
        RowImpl update = new RowImpl(_a, 0);
        update.setString(_aName, "b1");
        update.whereLong(_aId, 1);
        update.whereNull(_aB);
        psMgr.flush(update);

        // the stored name is no longer "a1", so this row updates nothing
        Object failed = new Object();
        RowImpl stale = new RowImpl(_a, 0);
        stale.setString(_aName, "c1");
        stale.whereLong(_aId, 1);
        stale.whereString(_aName, "a1");
        stale.setFailedObject(failed);
        psMgr.flush(stale);

        Collection exceps = psMgr.flush();
        assertEquals(1, exceps.size());
        OptimisticLockException ole = (OptimisticLockException)
            exceps.iterator().next();
        assertSame(failed, ole.getFailedObject());
        assertEquals(List.of("b1"), names("SELECT NAME FROM STORE_TEST_A"));
    }

    @Test
    public void testSelectJoinsConditionsAndOrder()
        throws Exception
    {
        PreparedStatementManager psMgr = new PreparedStatementManager(_dict,
            true, _conn);
        insertA(psMgr, 1, "a1", new Long(1));
        insertA(psMgr, 2, "a2", new Long(2));
        insertA(psMgr, 3, "a3", new Long(1));
        insertA(psMgr, 4, "a4", null);
        psMgr.flush();

        for (int i = 0; i < 2; i++)
        {
            Select sel = new Select(_dict, i == 0);
            Joins joins = sel.newJoins().join(new Column[]{ _aB },
                new Column[]{ _bId }, false);
            sel.select(_aName);
            sel.select(_bLabel, joins);
            sel.where(new SQLBuffer(joins.getColumnAlias(_bLabel))
                .appendLiteral(" = ").appendValue("x"));
            sel.orderBy(_aName, false);
            Result res = sel.execute(_conn);
            List found = new ArrayList();
            while (res.next())
                found.add(res.getString(_aName) + res.getString(_bLabel));
            res.close();
            assertEquals(List.of("a3x", "a1x"), found);
        }
    }

    @Test
    public void testOuterJoinKeepsRowsWithoutRelation()
        throws Exception
    {
        PreparedStatementManager psMgr = new PreparedStatementManager(_dict,
            true, _conn);
        insertA(psMgr, 1, "a1", new Long(2));
        insertA(psMgr, 2, "a2", null);
        psMgr.flush();

        Select sel = new Select(_dict, false);
        Joins joins = sel.newJoins().outerJoinRelation("b", null,
            new Column[]{ _aB }, new Column[]{ _bId }, false);
        sel.select(_bLabel, joins);
        sel.orderBy(_aId, true);
        Result res = sel.execute(_conn);
        assertTrue(res.next());
        assertEquals("y", res.getString(_bLabel));
        assertTrue(res.next());
        assertNull(res.getString(_bLabel));
        assertTrue(res.wasNull());
        assertFalse(res.next());
        res.close();
    }
}
