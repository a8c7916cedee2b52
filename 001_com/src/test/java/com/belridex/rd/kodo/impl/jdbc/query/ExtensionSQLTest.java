package com.belridex.rd.kodo.impl.jdbc.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belridex.rd.kodo.impl.jdbc.query.exp.JDBCValue;
import com.belridex.rd.kodo.impl.jdbc.query.listen.GetColumn;
import com.belridex.rd.kodo.impl.jdbc.query.listen.JDBCStringContains;
import com.belridex.rd.kodo.impl.jdbc.query.listen.JDBCToUpperCase;
import com.belridex.rd.kodo.impl.jdbc.query.listen.JDBCWildcardMatch;
import com.belridex.rd.kodo.impl.jdbc.query.listen.NamedQuery;
import com.belridex.rd.kodo.impl.jdbc.query.listen.SQLExpression;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.query.Expression;
import com.belridex.rd.kodo.query.Value;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jdo.JDOUserException;

import org.junit.Test;

/**
 * The SQL the extension tags write, built through JDBCExpressionFactory as
 * the parser builds it (their run is refused by the licence, so the SQL
 * text is checked offline).
 */
public class ExtensionSQLTest
{
    /**
     * A column of the candidate's table.
     */
    private static final JDBCValue NAME = new JDBCValue()
    {
        public void appendTo(SQLBuffer buf, int index)
        {
            buf.appendLiteral("t0.NAME");
        }
    };

    private final JDBCExpressionFactory _factory = new JDBCExpressionFactory
        (new Select(new DBDictionary(), false), null, null);

    private SQLBuffer where(Expression exp, Map params)
    {
        _factory.evaluate(exp, params);
        return _factory.getWhere();
    }

    @Test
    public void testLikeExtensionsEscapeTheirArgument()
    {
        SQLBuffer sql = where(_factory.and(_factory.extensionExpression
            (new JDBCStringContains(), NAME, _factory.newConstant("5%_off")),
            _factory.extensionExpression(new JDBCWildcardMatch(), NAME,
            _factory.newConstant("a*b?_"))), Collections.EMPTY_MAP);
        assertEquals("(t0.NAME LIKE ? ESCAPE ?) AND (t0.NAME LIKE ? ESCAPE ?)",
            sql.getSQL());
        assertEquals(Arrays.asList(new Object[]{ "%5\\%\\_off%", "\\", "a%b_\\_", "\\" }),
            sql.getParameters());
    }

    @Test
    public void testValueExtensionsComparedWithParameter()
    {
        Value param = _factory.newParameter("p", String.class);
        SQLBuffer sql = where(_factory.or(_factory.equal(_factory.newExtension
            (new JDBCToUpperCase(), NAME, null), param), _factory.greaterThan
            (_factory.newExtension(new GetColumn(), null,
            _factory.newConstant("CODE")), _factory.newConstant(new Integer(3)))),
            Collections.singletonMap("p", "BOB"));
        assertEquals("(UPPER(t0.NAME) = ?) OR (CODE > ?)", sql.getSQL());
        assertEquals(Arrays.asList(new Object[]{ "BOB", new Integer(3) }),
            sql.getParameters());
    }

    @Test
    public void testEmbeddedSQLAndNamedQuery()
    {
        assertEquals("t0.A = 1 OR t0.B IS NULL", where(_factory.
            extensionExpression(new SQLExpression(), null, _factory.newConstant
            ("t0.A = 1 OR t0.B IS NULL")), new HashMap()).getSQL());

        JDBCExpressionFactory factory = new JDBCExpressionFactory(new Select
            (new DBDictionary(), false), null, null);
        Expression exp = factory.extensionExpression(new NamedQuery(), null,
            factory.newConstant("byName"));
        factory.evaluate(exp, Collections.EMPTY_MAP);
        assertEquals(NamedQuery.WHERE_TOKEN + "byName",
            factory.getWhere().getSQL());
    }

    @Test
    public void testEmbeddedSQLNeedsConstant()
    {
        try
        {
            where(_factory.extensionExpression(new SQLExpression(), null,
                NAME), Collections.EMPTY_MAP);
            fail();
        }
        catch (JDOUserException jue)
        {
            assertEquals("The argument of the filter extension \"sqlExp\" must "
                + "be a literal or a parameter.", jue.getMessage());
        }
    }
}
