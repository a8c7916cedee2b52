/*
 * Checks three things about the select DBDictionary builds. Values appended to an SQLBuffer become
 * ? placeholders, a null value is written into the SQL as NULL instead, and setParameters binds
 * the values by position and by column type, as recorded through a proxy PreparedStatement.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

import static org.junit.Assert.assertEquals;

import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SQLBufferTest
{
    /**
     * Values go to the statement as parameters, in order and by type; a null
     * is written into the SQL.
     */
    @Test
    public void testValuesAreParameters ()
        throws Exception
    {
        Column clob = new SchemaGroup ().addSchema (null).addTable ("T").
            addColumn ("TXT");
        clob.setType (Types.CLOB);
        // The quoted text would break the SQL if it were inlined; it only reaches the statement as
        // parameter 1.
        SQLBuffer where = new SQLBuffer ("NAME").appendLiteral (" = ").
            appendValue ("it's' OR 1=1").appendLiteral (" AND N = ").
            appendValue (new Integer (3)).appendLiteral (" AND X IS ").
            appendValue (null).appendLiteral (" AND TXT = ").
            appendValue ("long", clob);
        SQLBuffer sel = new DBDictionary ().toSelect (new SQLBuffer ("ID"),
            "T", where, new SQLBuffer ("ID"), false, false);
        assertEquals ("SELECT ID FROM T WHERE NAME = ? AND N = ? AND X IS NULL"
            + " AND TXT = ? ORDER BY ID", sel.getSQL ());

        final List calls = new ArrayList ();
        // Each setter call is logged as method name, index and value, with any Reader shown as
        // reader because its content is not compared.
        PreparedStatement stmnt = (PreparedStatement) Proxy.newProxyInstance
            (getClass ().getClassLoader (), new Class[]
            { PreparedStatement.class }, new InvocationHandler ()
            {
                public Object invoke (Object proxy, Method m, Object[] args)
                {
                    calls.add (m.getName () + args[0] + "=" + ((args[1]
                        instanceof Reader) ? "reader" : args[1]));
                    return null;
                }
            });
        sel.setParameters (stmnt, new DBDictionary ());
        // The null took no position, so the CLOB value is parameter 3, and it is bound as a
        // character stream because of its column type.
        assertEquals (Arrays.asList (new String[] { "setString1=it's' OR 1=1",
            "setInt2=3", "setCharacterStream3=reader" }), calls);
    }
}
