/*
 * Command-line tool that builds a JDO configuration from command-line options, opens one
 * PersistenceManager and runs either the command left on the command line or, if none is left, an
 * interactive prompt. "list" prints the persistence-capable classes registered with JDOImplHelper.
 * "query" runs a JDOQL query over a class extent. Each result's fields are read through public
 * getters and printed as text tables of at most batchSize rows. The manager opened in the
 * constructor stays open across commands until close(), which main calls in a finally block.
 */
package com.belridex.rd.kodo.query;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.conf.SimpleJDOConfiguration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jdo.Extent;
import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

import serp.util.Options;

public class JDOQLTool
{
    private final JDOConfiguration conf;
    private final PersistenceManager pm;
    /**
     * Maximum rows per printed table; each batch is a separate Table, so column widths are
     * computed per batch.
     */
    private int                      batchSize     = 10000;
    private JDOImplHelper            helper        = JDOImplHelper.getInstance ();

    private static String            COMMAND_LIST  = "list";
    private static String            COMMAND_EXIT  = "exit";
    private static String            COMMAND_QUERY = "query";

    public JDOQLTool (final JDOConfiguration conf)
    {
        this.conf = conf;

        Properties props = conf.toProperties ();
        // The manager is opened at construction, so a bad configuration fails here, before any
        // command runs.
        pm = JDOHelper.getPersistenceManagerFactory (props).getPersistenceManager ();
    }

    public static void println (String str)
    {
        System.out.println (str);
    }

    /**
     * Prints the count, then one table per batch: 25000 results give tables of 10000, 10000 and
     * 5000 rows. With no results it prints "0 results" and a header-less table of two empty lines.
     */
    public void printResults (Class clazz, Collection results)
    {
        List batch = new LinkedList ();
        Table table = new Table ();

        println (results.size () + " results");

        for (Iterator i = results.iterator (); i.hasNext ();)
        {
            // Checking before adding flushes a full batch only when another result follows, so
            // exactly 10000 results give one table and no trailing empty one.
            if (batch.size () == batchSize)
            {
                addBatch (batch, table);
                System.out.println (table);
                batch = new LinkedList ();
                table = new Table ();
            }

            batch.add (i.next ());
        }

        addBatch (batch, table);
        System.out.println (table);
    }

    public void addBatch (List batch, Table table)
    {
        for (Iterator i = batch.iterator (); i.hasNext ();)
        {
            // Each result must be PersistenceCapable, otherwise the cast throws.
            addResult ((PersistenceCapable) i.next (), table);
        }
    }

    /**
     * Walks from the concrete class up through its persistence-capable superclasses until the
     * helper returns null, prepending each level's names so superclass fields come first. With A
     * {id} and B extends A {name}, a B gives ["class", "id", "name"].
     */
    private String[] getAllFieldNames (PersistenceCapable result)
    {
        List list = new ArrayList ();

        for (Class clazz = result.getClass (); clazz != null;
            clazz = helper.getPersistenceCapableSuperclass (clazz))
        {
            list.addAll (0, Arrays.asList (helper.getFieldNames (clazz)));
        }

        // The "class" pseudo-field resolves through getClass() in getField.
        list.add (0, "class");

        return (String[]) list.toArray (new String[0]);
    }

    public void addResult (PersistenceCapable result, Table table)
    {
        String[] fields = getAllFieldNames (result);
        String[] values = new String[fields.length];

        for (int i = 0; i < fields.length; i++)
        {
            values[i] = getField (result, fields[i]);
        }

        table.addRow (fields, values);
    }

    /**
     * Builds the getter name by upper-casing the first letter, so "name" gives getName and "class"
     * gives getClass.
     */
    private String getField (PersistenceCapable result, String field)
    {
        StateManager sm = null;
        Class clazz = result.getClass ();

        try
        {
            Method method = clazz.getMethod
                ("get" + field.substring (0, 1).toUpperCase () +
                    field.substring (1), null);

            // A getter is invoked only if its return type is primitive or is a supertype of
            // Number, Class or String (for example String or Object). Any other return type prints
            // "[object]" without calling the getter.
            if (!method.getReturnType ().isPrimitive () &&
                !method.getReturnType ().isAssignableFrom
                    (Number.class) &&
                !method.getReturnType ().isAssignableFrom
                    (Class.class) &&
                !method.getReturnType ().isAssignableFrom
                    (String.class))
            {
                return "[object]";
            }

            Object value = method.invoke (result, null);

            // Class values show only the part after the last dot, so "a.b.Foo" becomes "Foo".
            if (value instanceof Class)
            {
                String val = ((Class) value).getName ();
                val = val.substring (val.lastIndexOf ('.') + 1);
                value = val;
            }

            return (value == null) ? "[null]" : value.toString ();
        }
        catch (Exception e)
        {
            // Any failure, such as no public getter or an exception thrown inside the getter,
            // shows as "[???]" so one field cannot abort the table.
            return "[???]";
        }
    }

    /**
     * Drops the first element: ["query", "Foo"] gives ["Foo"]. A null or empty array gives an
     * empty array.
     */
    private static String[] clip (String[] args)
    {
        if (args == null || args.length < 1)
        {
            return new String[0];
        }

        String[] newArgs = new String[args.length - 1];

        for (int i = 1; i < args.length; i++)
        {
            newArgs[i - 1] = args[i];
        }

        return newArgs;
    }

    public void close()
    {
        pm.close ();
    }

    /**
     * args must have at least one element, since args[0] is read unguarded. Command names match
     * case-sensitively, and anything unrecognised prints usage.
     */
    public void execute (String[] args) throws Exception
    {
        if (args[0].equals (COMMAND_LIST))
        {
            list (clip (args));
        }
        else if (args[0].equals (COMMAND_QUERY))
        {
            query (clip (args));
        }
        else
        {
            usage ();
        }
    }

    private void list (String[] args)
    {
        Collection classes = helper.getRegisteredClasses ();
        Iterator i = classes.iterator ();

        while (i.hasNext ())
        {
            println (i.next ().toString ());
        }
    }

    /**
     * Arguments are positional: class, filter, includeSubclasses, order, so giving an order
     * requires giving includeSubclasses first. A missing class name throws on args[0].
     */
    private void query (String[] args) throws ClassNotFoundException
    {
        String className = args[0];
        String filter = (args.length > 1) ? args[1] : "";
        String subclasses = (args.length > 2) ? args[2] : "";
        String order = (args.length > 3) ? args[3] : "";
        Class clazz = Class.forName (className);

        // Boolean(String) is true only for "true" in any case, so an omitted or other value
        // excludes subclasses.
        Extent extent = pm.getExtent (clazz, new Boolean (subclasses));
        Query query = pm.newQuery ();
        query.setCandidates (extent);
        query.setClass (clazz);

        // The finally block closes query results and extent iterators even when the filter or
        // ordering fails to parse. Printing happens inside the try, so all results are read before
        // closing.
        try
        {
            // An empty filter is not set, so every candidate in the extent is returned.
            if (filter.length () > 0)
            {
                query.setFilter (filter);
            }

            if (order.length () > 0)
            {
                query.setOrdering (order);
            }

            Collection results = (Collection) query.execute ();
            printResults (clazz, results);
        }
        finally
        {
            query.closeAll ();
            extent.closeAll ();
        }
    }

    /**
     * Reads commands from standard input, one a line, until "exit" or the
     * end of input; text in single quotes is one argument, so
     * <code>query Foo 'name == "x"'</code> has three.
     */
    public void interactive () throws Exception
    {
        BufferedReader in = new BufferedReader (new InputStreamReader
            (System.in));
        String line;
        while (true)
        {
            System.out.print ("> ");
            System.out.flush ();
            line = in.readLine ();
            // Input ends on end of stream (null) or a trimmed line equal to "exit".
            if (line == null || line.trim ().equals (COMMAND_EXIT))
            {
                break;
            }

            List words = new ArrayList ();
            // The quoted alternative is tried first: query Foo 'a == "x"' true gives [query, Foo,
            // a == "x", true]. '' yields an empty argument, which can skip the filter while still
            // passing includeSubclasses. An unmatched quote stays part of a \S+ word.
            Matcher m = Pattern.compile ("'([^']*)'|(\\S+)").matcher (line);
            while (m.find ())
            {
                words.add ((m.group (1) != null) ? m.group (1) : m.group (2));
            }

            if (words.size () > 0)
            {
                try
                {
                    execute ((String[]) words.toArray (new String[0]));
                }
                catch (Exception e)
                {
                    println (e.toString ());
                }
            }
        }
    }

    private static void usage ()
    {
        println ("Usage: ");

        println (" java " + JDOQLTool.class.getName () + " -properties <properties> list");

        println (" java " + JDOQLTool.class.getName () + " -properties <properties> query <class>" +
            " [filter] [includeSubclasses] [order]");
    }

    public static void main (String[] args)
        throws Exception
    {
        // With no arguments it prints usage without opening a manager.
        if (args.length == 0)
        {
            usage ();
            return;
        }

        Options opts = new Options ();
        // The returned array is treated as the command words; when it is empty the tool goes
        // interactive.
        args = opts.setFromCmdLine (args);

        JDOConfiguration conf = new SimpleJDOConfiguration ();
        Configurations.populateConfiguration (conf, opts);

        JDOQLTool jdoql = new JDOQLTool (conf);

        try
        {
            if (args.length == 0)
            {
                jdoql.interactive ();
            }
            else
            {
                jdoql.execute (args);
            }
        }
        finally
        {
            // Closes the manager even if the command throws.
            jdoql.close ();
        }
    }


    /**
     * Stores each row as a column-to-value map. The header grows to the union of the column names,
     * in first-seen order, and is rebuilt only when a row has a column name it lacks.
     */
    private class Table
    {
        /**
         * Each row is a map from column name to value, so rows with different field sets share one
         * header.
         */
        private List rows = new ArrayList ();
        private String[] header = new String[0];

        public void addRow (String[] columns, String[] values)
        {
            // The header is rebuilt only when the row has a column it lacks. Old order is kept and
            // new names are appended: [class, id] plus [class, id, name] gives [class, id, name].
            if (!Arrays.asList (header).containsAll (Arrays.asList (columns)))
            {
                List reheader = new ArrayList ();

                for (int i = 0; i < header.length; i++)
                {
                    reheader.add (header[i]);
                }

                for (int i = 0; i < columns.length; i++)
                {
                    if (reheader.indexOf (columns[i]) == -1)
                    {
                        reheader.add (columns[i]);
                    }
                }

                header = (String[]) reheader.toArray (new String[0]);
            }

            Map map = new HashMap ();

            for (int i = 0; i < columns.length; i++)
            {
                map.put (columns[i], values[i]);
            }

            rows.add (map);
        }

        /**
         * Width is the longer of the column name and its longest value; rows without the column
         * are skipped.
         */
        private int getColumnWidth (String column)
        {
            int max = column.length ();

            for (Iterator i = rows.iterator (); i.hasNext ();)
            {
                Map map = (Map) i.next ();
                String value = (String) map.get (column);

                if (value != null && value.length () > max)
                {
                    max = value.length ();
                }
            }

            return max;
        }

        public String toString ()
        {
            String delimiter = " | ";
            int[] width = new int[header.length];
            StringBuffer buf = new StringBuffer ();
            String nl = System.getProperty ("line.separator");

            for (int i = 0; i < header.length; i++)
            {
                width[i] = getColumnWidth (header[i]);
                buf.append (pad (header[i], width[i])).append (delimiter);
            }

            // Measured after the header, so trailing delimiters count: widths 5 and 3 give 5+3+3+3
            // = 14 "=" signs.
            int totalWidth = buf.length ();
            buf.append (nl);
            buf.append (pad ("", totalWidth, "="));
            buf.append (nl);

            for (Iterator i = rows.iterator (); i.hasNext ();)
            {
                Map row = (Map) i.next ();

                for (int j = 0; j < header.length; j++)
                {
                    String val = (String) row.get (header[j]);
                    // Rows added before a column existed print "[n/a]" in that column.
                    if (val == null) val = "[n/a]";
                    buf.append (pad (val, width[j])).append (delimiter);
                }

                buf.append (nl);
            }

            return buf.toString ();
        }

        private String pad (String str, int len)
        {
            return pad (str, len, " ");
        }

        /**
         * Appends pad until the length reaches len and never truncates, so longer strings pass
         * unchanged; null is treated as "".
         */
        private String pad (String str, int len, String pad)
        {
            if (str == null) str = "";

            StringBuffer buf = new StringBuffer (str);

            while (buf.length () < len)
            {
                buf.append (pad);
            }

            return buf.toString ();
        }
    }
}
