package com.belridex.rd.kodo.impl.jdbc.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ads.axiom.datastore.db.TTypecode;
import com.ads.axiom.datastore.db.TTypegroup;
import com.belridex.rd.kodo.impl.jdbc.meta.EntityDatabase;
import com.belridex.rd.kodo.query.JDOQLTool;
import com.belridex.rd.kodo.runtime.BehindLicence;
import com.belridex.rd.kodo.runtime.PersistenceManagerFactoryImpl;
import com.belridex.rd.license.LicenseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.jdo.JDOException;
import javax.jdo.JDOFatalUserException;
import javax.jdo.JDOUserException;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JDOQL queries of the entities translated to SQL by JDBCQuery and run
 * against the test database (EntityDatabase).
 */
public class JDBCQueryTest
{
    private Properties _props;
    private PersistenceManager _pm;

    @BeforeClass
    public static void createTables()
        throws Exception
    {
        EntityDatabase.createTables(EntityDatabase.getProperties());
        sql(new String[]{
            "INSERT INTO TTypegroup (groupid, groupdescription) VALUES "
                + "(1, 'colours'), (2, 'shapes'), (3, 'none')",
            "INSERT INTO TTypecode (typecode, typedescription, "
                + "tTypegroup_groupid) VALUES (10, 'red', 1), (11, 'green', 1), "
                + "(12, 'blue', 1), (20, 'square', 2), (21, 'circle', 2)",
            // the class indicator of the rows
            "UPDATE TTypegroup SET jdoClass = ?",
            "UPDATE TTypecode SET jdoClass = ?",
        }, new String[]{ null, null, TTypegroup.class.getName(),
            TTypecode.class.getName() });
    }

    @AfterClass
    public static void dropTables()
        throws Exception
    {
        EntityDatabase.dropTables(EntityDatabase.getProperties());
    }

    @Before
    public void setUp()
        throws Exception
    {
        _props = EntityDatabase.getProperties();
        _pm = EntityDatabase.newFactory(_props).getPersistenceManager();
    }

    /**
     * Run the given statements, each with its parameter where one is given.
     */
    private static void sql(String[] stmnts, String[] params)
        throws Exception
    {
        Properties props = EntityDatabase.getProperties();
        try (Connection conn = DriverManager.getConnection(props.getProperty
            ("javax.jdo.option.ConnectionURL"), props.getProperty
            ("javax.jdo.option.ConnectionUserName"), props.getProperty
            ("javax.jdo.option.ConnectionPassword")))
        {
            for (int i = 0; i < stmnts.length; i++)
                try (PreparedStatement stmnt = conn.prepareStatement(stmnts[i]))
                {
                    if (params[i] != null)
                        stmnt.setString(1, params[i]);
                    stmnt.executeUpdate();
                }
        }
    }

    @After
    public void tearDown()
    {
        if (_pm != null)
            _pm.close();
    }

    private static List groups(Object res)
    {
        List groups = new ArrayList();
        for (Iterator itr = ((Collection) res).iterator(); itr.hasNext();)
            groups.add(new Long(((TTypegroup) itr.next()).getGroupid()));
        return groups;
    }

    private static List list(long[] vals)
    {
        List list = new ArrayList();
        for (int i = 0; i < vals.length; i++)
            list.add(new Long(vals[i]));
        return list;
    }

    @Test
    public void testParameterAndOrCompareAndOrdering()
    {
        Query q = _pm.newQuery(TTypegroup.class, "groupid > min && "
            + "(groupdescription == desc || groupdescription == \"none\")");
        q.declareParameters("long min, String desc");
        q.setOrdering("groupdescription descending");
        assertEquals(list(new long[]{ 2, 3 }),
            groups(q.execute(new Long(1), "shapes")));
        // the same query again with other values
        assertEquals(list(new long[]{ 3, 1 }),
            groups(q.execute(new Long(0), "colours")));
    }

    @Test
    public void testContainsWithVariable()
    {
        Query q = _pm.newQuery(TTypegroup.class,
            "tTypecodes.contains(c) && c.typedescription == \"circle\"");
        q.declareVariables("TTypecode c");
        assertEquals(list(new long[]{ 2 }), groups(q.execute()));

        // the binding alone keeps only groups with a code
        q = _pm.newQuery(TTypegroup.class, "tTypecodes.contains(c) && groupid > 1");
        q.declareVariables("TTypecode c");
        assertEquals(list(new long[]{ 2 }), groups(q.execute()));
    }

    @Test
    public void testCandidateCollectionInMemory()
    {
        // the candidates are a collection: the filter, the variable bound
        // through contains and the ordering are evaluated in memory
        Collection all = (Collection) _pm.newQuery(TTypegroup.class).execute();
        Query q = _pm.newQuery(TTypegroup.class, all,
            "groupid >= min && tTypecodes.contains(c) && "
            + "c.typedescription.endsWith(\"e\")");
        q.declareParameters("long min");
        q.declareVariables("TTypecode c");
        q.setOrdering("groupid descending");
        assertEquals(list(new long[]{ 2, 1 }), groups(q.execute(new Long(1))));
    }

    @Test
    public void testStartsWithAndEndsWith()
    {
        Query q = _pm.newQuery(TTypegroup.class, "groupdescription.startsWith"
            + "(\"s\") || groupdescription.endsWith(\"urs\")");
        q.setOrdering("groupid ascending");
        assertEquals(list(new long[]{ 1, 2 }), groups(q.execute()));

        // the wildcards of LIKE are plain characters in the argument
        q = _pm.newQuery(TTypegroup.class, "groupdescription.startsWith"
            + "(\"c_\")");
        assertTrue(((Collection) q.execute()).isEmpty());
    }

    @Test
    public void testIsEmpty()
    {
        Query q = _pm.newQuery(TTypegroup.class, "tTypecodes.isEmpty()");
        assertEquals(list(new long[]{ 3 }), groups(q.execute()));
        q = _pm.newQuery(TTypegroup.class, "!tTypecodes.isEmpty()");
        q.setOrdering("groupid ascending");
        assertEquals(list(new long[]{ 1, 2 }), groups(q.execute()));
    }

    @Test
    public void testUnknownFieldRefused()
    {
        Query q = _pm.newQuery(TTypecode.class, "colour == \"red\"");
        try
        {
            q.execute();
            fail();
        }
        catch (JDOUserException jue)
        {
            assertEquals("The query names the field \"colour\", which the "
                + "class \"" + TTypecode.class.getName() + "\" does not have.",
                jue.getMessage());
        }
    }

    @Test
    public void testExtensionRefusedByLicence()
    {
        Query q = _pm.newQuery(TTypecode.class,
            "typedescription.ext:stringContains(\"ee\")");
        try
        {
            q.execute();
            fail();
        }
        catch (LicenseException le)
        {
        }
        catch (JDOException je)
        {
            assertTrue(je.getCause() instanceof LicenseException);
        }
    }

    @Test
    public void testJDOQLToolRefusedAtLicence()
        throws Exception
    {
        File file = File.createTempFile("jdoqltool", ".properties");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file))
        {
            _props.store(out, null);
        }
        try
        {
            JDOQLTool.main(new String[]{ "-properties", file.getPath(),
                "list" });
            fail();
        }
        catch (JDOFatalUserException jfue)
        {
            assertTrue(jfue.getCause() instanceof LicenseException);
        }
    }

    /**
     * The tool's query and list commands run as its start runs them, on the
     * settings of a properties file (FileMappingFactory over the shipped
     * package.mapping), behind the licence check: the factory over those
     * settings is made without its constructor and pooled, where the tool's
     * JDOHelper lookup finds it.
     */
    @Test
    public void testJDOQLToolQuery()
        throws Exception
    {
        File file = File.createTempFile("jdoqltool", ".properties");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file))
        {
            _props.store(out, null);
        }
        PersistenceManagerFactoryImpl factory = EntityDatabase.newFactory
            (_props);
        BehindLicence.pool(factory);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(bytes, true));
        try
        {
            JDOQLTool.main(new String[]{ "-properties", file.getPath(),
                "query", TTypegroup.class.getName(), "groupid > 1", "false",
                "groupid descending" });
            JDOQLTool.main(new String[]{ "-p", file.getPath(), "list" });
        }
        finally
        {
            System.setOut(out);
            factory.close();
        }
        String text = bytes.toString();
        assertTrue(text, text.startsWith("2 results"));
        assertTrue(text, text.indexOf("none") < text.indexOf("shapes"));
        assertTrue(text, text.indexOf("colours") == -1);
        assertTrue(text, text.indexOf(TTypegroup.class.toString()) != -1);
    }
}
