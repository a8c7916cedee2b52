/*
 * Runs ClassSequenceFactory and ClassDBSequenceFactory against a live database. The driver, URL,
 * user and password come from jdbc-test.properties, and a system property of the same key
 * overrides each one. Each test creates the sequences or tables it needs with plain JDBC through
 * sql and drops them again in a finally block. repository builds the configuration, keeps it in
 * _conf for tearDown to close, and gives a mapping repository over an in-memory schema group;
 * mapping looks a test class up in that repository. Only url(true) adds the Oracle session mode,
 * and sql always connects without it.
 */
package kodo.jdbc.schema;

import static org.junit.Assert.assertEquals;

import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FileMappingFactory;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingRepository;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaTool;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sequence factories of this package against MariaDB (the settings of
 * the JDBC layer tests). Base, its subclass Sub and Other are mapped by the
 * package.jdo and package.mapping beside this class; Base names the
 * sequence CSF_SEQ. ClassSequenceFactory's SQL reads
 * <code>seq.NEXTVAL FROM DUAL</code>, which MariaDB takes in its Oracle
 * SQL mode, selected for the session in the connection URL.
 */
public class ClassSequenceFactoryTest
{
    /**
     * Empty: the tests use only their Class objects, to look up mappings and the sequences those
     * mappings name.
     */
    public static class Base
    {
    }

    public static class Sub
        extends Base
    {
    }

    public static class Other
    {
    }

    /**
     * URL parameter that sets the session's sql_mode to ORACLE for every connection opened with
     * that URL.
     */
    private static final String ORACLE_MODE = "sessionVariables=sql_mode=ORACLE";

    /**
     * Filled by setUp from the test resource; get falls back to it when no system property is set.
     */
    private final Properties _props = new Properties ();
    /**
     * Set by repository and left null in tests that never call it, so tearDown checks for null.
     */
    private SimpleJDBCConfiguration _conf;

    @Before
    public void setUp ()
        throws Exception
    {
        // If the resource is missing, the stream is null and Properties.load throws
        // NullPointerException, so every test fails in setUp.
        try (InputStream in = getClass ().getResourceAsStream
            ("/com/belridex/rd/jdbc/jdbc-test.properties"))
        {
            _props.load (in);
        }
    }

    @After
    public void tearDown ()
    {
        if (_conf != null)
            _conf.close ();
    }

    private String get (String key)
    {
        // A system property wins over the file, so a run can point at another database without
        // editing the resource.
        return System.getProperty (key, _props.getProperty (key));
    }

    private String url (boolean oracleMode)
    {
        String url = get ("jdbc.test.url");
        if (!oracleMode)
            return url;
        // A URL ending in /db becomes /db?sessionVariables=sql_mode=ORACLE, while one already
        // holding ?a=1 gets &sessionVariables=sql_mode=ORACLE, keeping its existing parameters.
        return url + (url.indexOf ('?') == -1 ? "?" : "&") + ORACLE_MODE;
    }

    private void sql (String[] stmnts)
        throws Exception
    {
        // Statements run in order on one connection in the default mode. The first one that fails
        // throws and skips the rest, and try-with-resources still closes the statement and the
        // connection.
        try (Connection conn = DriverManager.getConnection (url (false),
            get ("jdbc.test.user"), get ("jdbc.test.password"));
            Statement stmnt = conn.createStatement ())
        {
            for (int i = 0; i < stmnts.length; i++)
                stmnt.executeUpdate (stmnts[i]);
        }
    }

    /**
     * A configuration over the test database whose repository maps Base,
     * Sub and Other to tables of an in-memory schema.
     */
    private MappingRepository repository (boolean oracleMode)
    {
        // tearDown closes only the configuration stored last, and each test here calls this at
        // most once.
        _conf = new SimpleJDBCConfiguration ();
        _conf.setConnectionDriverName (get ("jdbc.test.driver"));
        _conf.setConnectionURL (url (oracleMode));
        _conf.setConnectionUserName (get ("jdbc.test.user"));
        _conf.setConnectionPassword (get ("jdbc.test.password"));
        _conf.setMappingFactoryClass (FileMappingFactory.class.getName ());
        SchemaGroup group = new SchemaGroup ();
        Schema schema = group.addSchema (null);
        // These tables exist only in this in-memory group; nothing here creates them in the
        // database.
        schema.addTable ("CDBS_BASE").addColumn ("ID").setType (Types.BIGINT);
        schema.addTable ("CDBS_OTHER").addColumn ("ID").setType (Types.BIGINT);
        MappingRepository repos = _conf.getMappingRepository ();
        repos.setSchemaGroup (group);
        return repos;
    }

    private ClassMapping mapping (MappingRepository repos, Class cls)
    {
        return repos.getMapping (cls, getClass ().getClassLoader (), true);
    }

    @Test
    public void testMainPrintsNextValueOfEntity ()
        throws Exception
    {
        // Dropping first keeps a leftover from an aborted run from making the CREATE statements
        // fail. JDOSEQUENCE starts at 41, so the first value the entity draws is 41.
        sql (new String[]{
            "DROP TABLE IF EXISTS TStategroup",
            "DROP SEQUENCE IF EXISTS JDOSEQUENCE",
            "CREATE TABLE TStategroup (groupid BIGINT PRIMARY KEY, "
                + "groupdescription VARCHAR(255), jdoVersion INTEGER, "
                + "jdoClass VARCHAR(255))",
            "CREATE SEQUENCE JDOSEQUENCE START WITH 41",
        });
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream ();
        // main writes its result to System.out, which is captured here with autoflush. The finally
        // block restores the real stream before the assertion can fail.
        System.setOut (new PrintStream (buf, true));
        try
        {
            // the entity names no sequence: the base sequence serves it
            ClassSequenceFactory.main (new String[]{
                "-ConnectionDriverName", get ("jdbc.test.driver"),
                "-ConnectionURL", url (true),
                "-ConnectionUserName", get ("jdbc.test.user"),
                "-ConnectionPassword", get ("jdbc.test.password"),
                "-MappingFactoryClass", FileMappingFactory.class.getName (),
                "com.ads.axiom.datastore.db.TStategroup" });
        }
        finally
        {
            System.setOut (out);
            sql (new String[]{ "DROP SEQUENCE IF EXISTS JDOSEQUENCE",
                "DROP TABLE IF EXISTS TStategroup" });
        }
        // The single printed line is the class name, a colon and the next value; trim drops the
        // line separator.
        assertEquals ("com.ads.axiom.datastore.db.TStategroup: 41",
            buf.toString ().trim ());
    }

    @Test
    public void testSubclassUsesSuperclassSequence ()
        throws Exception
    {
        MappingRepository repos = repository (true);
        sql (new String[]{ "DROP SEQUENCE IF EXISTS CSF_SEQ",
            "CREATE SEQUENCE CSF_SEQ START WITH 7" });
        try
        {
            // CSF_SEQ starts at 7, so getting 7 for Sub shows that its value came from the
            // sequence its superclass Base names.
            assertEquals (7, new ClassSequenceFactory ().getNext (mapping
                (repos, Sub.class), (DataSource) _conf.getConnectionFactory ()));
        }
        finally
        {
            sql (new String[]{ "DROP SEQUENCE IF EXISTS CSF_SEQ" });
        }
    }

    @Test
    public void testClassDBSequenceOneRowPerRootClass ()
        throws Exception
    {
        // No Oracle mode here: this factory keeps its counters in a table rather than in a
        // database sequence.
        MappingRepository repos = repository (false);
        ClassMapping base = mapping (repos, Base.class);
        ClassMapping sub = mapping (repos, Sub.class);
        ClassMapping other = mapping (repos, Other.class);

        ClassDBSequenceFactory seq = new ClassDBSequenceFactory ();
        seq.setConfiguration (_conf);
        seq.setTableName ("CDBS_SEQUENCE");
        // Trace with increment 2: Base draws 1 from the block 1-2, and Sub shares the row of its
        // root class Base and draws 2. The next Sub call needs a new block, 3-4, draws 3 and
        // leaves the row at 5. Other has a row of its own, draws 1 and leaves it at 3.
        seq.setIncrement (2);
        SchemaGroup seqGroup = new SchemaGroup ();
        // addSchema puts the sequence table's definition into seqGroup, where findTable gets it
        // for SchemaTool.
        seq.addSchema (null, seqGroup);
        Table table = seqGroup.findTable ("CDBS_SEQUENCE");
        SchemaTool tool = new SchemaTool (_conf);
        // Errors are ignored, so dropping a table that does not exist yet, as on a fresh database,
        // does not fail the test.
        tool.setIgnoreErrors (true);
        tool.dropTable (table);
        try
        {
            DataSource ds = (DataSource) _conf.getConnectionFactory ();
            assertEquals (1, seq.getNext (base, ds));
            assertEquals (2, seq.getNext (sub, ds));
            assertEquals (3, seq.getNext (sub, ds));
            assertEquals (1, seq.getNext (other, ds));

            // a second factory reads the rows: Base's is past both blocks
            ClassDBSequenceFactory seq2 = new ClassDBSequenceFactory ();
            seq2.setConfiguration (_conf);
            seq2.setTableName ("CDBS_SEQUENCE");
            // A fresh factory holds no block, so it reads the rows as seq left them: 5 for the
            // Base row that Sub shares, and 3 for Other's.
            assertEquals (5, seq2.getNext (sub, ds));
            assertEquals (3, seq2.getNext (other, ds));
        }
        finally
        {
            // Dropped again with errors still ignored, so the next run starts without the table.
            tool.dropTable (table);
        }
    }
}
