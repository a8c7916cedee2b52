/*
 * Parses JDO filter strings with FilterParser into trees built by InMemoryExpressionFactory. The
 * same factory then tests plain objects against the tree and sorts the matches. TestResolver plays
 * the query's part: it says which names are parameters or variables and of what class, resolves
 * class names, gives sort directions and supplies the toLowerCase extension listener. Other tests
 * read the tree FilterParser.main prints and the error raised for a malformed filter.
 */
package com.belridex.rd.kodo.query;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.JDOUserException;

import com.belridex.rd.kodo.query.listen.ToLowerCase;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The filter parser: the parse tree FilterParser.main prints, and filters
 * parsed into in-memory trees that match and order plain objects.
 */
public class FilterParserTest
{
    public static class Line
    {
        String product;
        int qty;

        Line(String product, int qty)
        {
            this.product = product;
            this.qty = qty;
        }
    }

    public static class Item
    {
        String name;
        int price;
        Object owner;
        List lines = new ArrayList();

        Item(String name, int price)
        {
            this.name = name;
            this.price = price;
        }
    }

    /**
     * Declares parameters and variables by name, as a query does.
     */
    private static class TestResolver
        implements Resolver
    {
        Map params = new HashMap();
        Map vars = new HashMap();
        /**
         * One entry per ordering, by position. Tests set it before ordering, since the empty array
         * has no direction to give.
         */
        boolean[] ascending = new boolean[0];

        public boolean isParameter(String name)
        {
            return params.containsKey(name);
        }

        public boolean isVariable(String name)
        {
            return vars.containsKey(name);
        }

        public Class getParameterClass(String name)
        {
            return (Class) params.get(name);
        }

        public Class getVariableClass(String name)
        {
            return (Class) vars.get(name);
        }

        /**
         * Item resolves to the test class. Any other name is tried in java.lang, and null means
         * the name is unknown.
         */
        public Class classForName(String name)
        {
            if (name.equals("Item"))
                return Item.class;
            try
            {
                return Class.forName("java.lang." + name);
            }
            catch (ClassNotFoundException cnfe)
            {
                return null;
            }
        }

        public boolean getSortDirection(int idx)
        {
            return ascending[idx];
        }

        public FilterListener getFilterListener(String tag)
        {
            // Only the ToLowerCase tag has a listener; any other extension gets null.
            return (ToLowerCase.TAG.equals(tag)) ? new ToLowerCase() : null;
        }
    }

    private final InMemoryExpressionFactory _factory =
        new InMemoryExpressionFactory();
    private final TestResolver _resolver = new TestResolver();

    /**
     * Keeps each candidate the tree matches with the given parameters, then sorts the matches, but
     * only when an ordering was given. A null filter keeps every candidate.
     */
    private List query(String filter, String[] ordering, Map params,
        Object[] candidates)
    {
        Expression exp = new FilterParser(_factory, _resolver).parse(filter,
            ordering);
        List res = new ArrayList();
        for (int i = 0; i < candidates.length; i++)
            if (_factory.matches(exp, null, candidates[i], null, params))
                res.add(candidates[i]);
        if (ordering != null)
            _factory.order(exp, res, null, params);
        return res;
    }

    @Test
    public void testMainPrintsParseTree()
    {
        // Standard output is swapped to capture what main prints, and the finally block restores
        // it even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try
        {
            FilterParser.main(new String[]{
                "price * 2 - 1 >= 10 && !lines.contains(varLine)" });
        }
        finally
        {
            System.setOut(out);
        }
        // Whitespace is removed so indentation does not matter. The prefix shows && as root, then
        // >=, then subtraction over multiplication, so arithmetic binds tighter than comparison.
        String tree = buf.toString().replaceAll("\\s+", "");
        assertTrue(tree, tree.startsWith("<nodetype=\"CONDITIONAL_AND\">"
            + "<value>null</value><left><nodetype=\"GREATER_EQUAL\">"
            + "<value>null</value><left><nodetype=\"SUBTRACT\">"
            + "<value>null</value><left><nodetype=\"TIMES\">"));
        assertTrue(tree, tree.indexOf("<right><nodetype=\"NOT\"><value>null"
            + "</value><left><nodetype=\"CONTAINS_VAR\">") != -1);
        assertTrue(tree, tree.indexOf("<nodetype=\"VARIABLE\"><value>varLine"
            + "</value>") != -1);
    }

    @Test
    public void testFilterMatchesAndOrders()
    {
        Item a = new Item("Anvil", 30);
        a.lines.add(new Line("nails", 2));
        a.lines.add(new Line("rope", 12));
        Item b = new Item("Axe", 8);
        b.owner = a;
        b.lines.add(new Line("rope", 2));
        Item c = new Item("axle", 20);
        c.owner = "shop";
        Item d = new Item("Bolt", 40);
        d.lines.add(new Line("rope", 2));
        Item e = new Item("Awl", 50);
        e.lines.add(new Line("nails", 2));

        _resolver.params.put("prefix", String.class);
        _resolver.vars.put("line", Line.class);
        _resolver.ascending = new boolean[]{ true };
        Map params = Collections.singletonMap("prefix", "a");

        // arithmetic and comparison, a cast that fails for c, a parameter
        // with startsWith on an extension, and a variable bound through
        // contains that no line of e satisfies
        String filter = "(price * 2 - 10 >= 40 || !(owner == null) "
            + "&& ((Item) owner).price / 3 == 10) "
            + "&& name.ext:toLowerCase().startsWith(prefix) "
            + "&& (lines.isEmpty() | lines.contains(line) "
            + "&& line.qty % 10 == 2 && line.product != \"nails\")";
        // Trace: a has 30*2-10=50, which is at least 40; anvil starts with a; and its rope line
        // has 12 % 10 == 2. b gives only 8*2-10=6, but its owner a has 30/3 == 10, and its rope
        // line qty is 2. c's price branch gives 30 and its owner is a String. d's bolt fails the
        // prefix, and e's only line is nails. Ordering by price puts b (8) before a (30).
        List res = query(filter, new String[]{ "price" }, params,
            new Object[]{ a, b, c, d, e });
        assertEquals(Arrays.asList(new Object[]{ b, a }), res);
    }

    @Test
    public void testLaterOrderingOnlyBreaksTies()
    {
        Line l1 = new Line("rope", 2);
        Line l2 = new Line("nails", 5);
        Line l3 = new Line("rope", 7);
        // Product ascending, then qty descending to break ties.
        _resolver.ascending = new boolean[]{ true, false };
        List res = query(null, new String[]{ "product", "qty" }, null,
            new Object[]{ l1, l2, l3 });
        // nails sorts first. The two rope lines tie on product, and qty descending puts 7 (l3)
        // before 2 (l1).
        assertEquals(Arrays.asList(new Object[]{ l2, l3, l1 }), res);
    }

    @Test
    public void testMalformedFilterRefused()
    {
        try
        {
            // The trailing plus has no right operand; the error message quotes the whole filter.
            new FilterParser(_factory, _resolver).parse("price > 3 +", null);
            fail();
        }
        catch (JDOUserException jue)
        {
            assertEquals("The query filter \"price > 3 +\" could not be "
                + "parsed.", jue.getMessage());
        }
    }
}
