/*
 * Checks that mapping info survives a round trip through each mapping factory: the infos parsed in
 * setUp are stored by a factory, read back and compared class by class, attribute by attribute and
 * field by field. Every test gets a fresh configuration, freshly parsed infos and the metadata
 * repository from setUp, and tearDown closes the configuration. Before the database factories
 * store anything, refreshTable creates their mapping table, and a finally block drops it again.
 * The import test writes a .jdo and an old mapping into a temp folder, creates a matching table,
 * and sets the tool's configuration and loader by reflection before importing.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belridex.rd.jdbc.TestDataSources;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.compat.ImportTool;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.runtime.BehindLicence;
import com.belridex.rd.license.LicenseException;

import com.ads.axiom.datastore.db.TActivitylog;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The mapping info of the entities (002_db package.mapping) written by each
 * kind of mapping factory reads back the same; the mapping table tools in
 * MariaDB; an old mapping file imported into .jdo extensions; the tool
 * starts refused at the licence check.
 */
public class MappingFactoryTest
{
    /**
     * Mapped by the old mapping file of testImportTool.
     */
    public static class Item
    {
        /**
         * The old mapping file maps name as a value to NAME and parent as a one-one self reference
         * through PARENT_ID.
         */
        private String name;
        private Item parent;
    }

    private SimpleJDBCConfiguration _conf;
    /**
     * The expected side of every round trip. testFileFactories changes each info's source file, so
     * these are parsed again before each test.
     */
    private MappingInfoRepository _infos;
    /**
     * The factories take this together with the infos, and meta() looks classes up in it.
     */
    private JDOMetaDataRepository _metas;

    @Before
    public void setUp ()
        throws Exception
    {
        _conf = TestDataSources.newConfiguration ();

        XMLMappingInfoParser parser = new XMLMappingInfoParser (_conf);
        // Parsing by this one class is expected to yield the infos of all 25 entity classes, as
        // testEntityMappingInfo counts.
        parser.parse (TActivitylog.class);
        _infos = parser.getRepository ();
        _metas = _conf.getMappingRepository ().getMetaDataRepository ();
    }

    @After
    public void tearDown ()
    {
        _conf.close ();
    }

    @Test
    public void testEntityMappingInfo ()
    {
        assertEquals (25, _infos.getMappingInfos ().length);
        ClassMappingInfo info = _infos.getMappingInfo (TActivitylog.class, true);
        assertEquals ("base", info.getMappingType ());
        assertEquals ("TActivitylog", info.getAttribute ("table"));
        // The expected name is 30 characters long: the field name, an underscore, then only the
        // first 13 characters of activitytypecode.
        assertEquals ("tActivitylogcode_activitytypec",
            info.getField ("tActivitylogcode").getAttribute ("column"));
    }

    @Test
    public void testFileFactories ()
        throws Exception
    {
        // createTempFile only reserves a unique name. Deleting that file and making a directory in
        // its place gives a scratch folder.
        File dir = File.createTempFile ("mappings", "");
        dir.delete ();
        dir.mkdirs ();

        File file = new File (dir, "package.mapping");
        ClassMappingInfo[] infos = _infos.getMappingInfos ();
        // All infos point at one file, so the test expects that single package.mapping to parse
        // back into every class.
        for (int i = 0; i < infos.length; i++)
            infos[i].setSourceFile (file);
        FileMappingFactory files = new FileMappingFactory ();
        files.setConfiguration (_conf);
        files.storeMappings (_infos, _metas);
        assertSameInfos (_infos, parse (file));

        File single = new File (dir, "kodo.mapping");
        SingleFileMappingFactory one = new SingleFileMappingFactory ();
        one.setConfiguration (_conf);
        one.setMappingsResource (single.getPath ());
        one.storeMappings (_infos, _metas);
        assertSameInfos (_infos, parse (single));
    }

    @Test
    public void testMetaDataFactory ()
        throws Exception
    {
        MetaDataMappingFactory factory = new MetaDataMappingFactory ();
        factory.setConfiguration (_conf);
        // The infos are written as extensions on the metadata rather than to a file, and readBack
        // reads them out through the same factory.
        factory.addMappingExtensions (_infos, _metas);
        assertSameInfos (_infos, readBack (factory));
    }

    @Test
    public void testDBFactory ()
        throws Exception
    {
        DBMappingFactory factory = new DBMappingFactory ();
        factory.setConfiguration (_conf);
        factory.refreshTable ();
        try
        {
            factory.storeMappings (_infos, _metas);
            assertSameInfos (_infos, readBack (factory));

            // clean removes only the rows of classes that cannot be loaded
            factory.writeMappingColumn ("no.such.Gone", "<mapping/>", null,
                true);
            // No loader has no.such.Gone, so its row is the one clean must remove, while the
            // TActivitylog row stays.
            factory.clean (getClass ().getClassLoader ());
            assertNull (factory.readMappingColumn ("no.such.Gone"));
            assertNotNull (factory.readMappingColumn
                (TActivitylog.class.getName ()));
        }
        finally
        {
            factory.dropTable ();
        }
        // Once dropTable has run, the read must throw SQLException. Reaching fail means the table
        // survived.
        try
        {
            factory.readMappingColumn (TActivitylog.class.getName ());
            fail ("table not dropped");
        }
        catch (SQLException se)
        {
        }
    }

    @Test
    public void testSingleRowDBFactory ()
        throws Exception
    {
        SingleRowDBMappingFactory factory = new SingleRowDBMappingFactory ();
        factory.setConfiguration (_conf);
        factory.refreshTable ();
        try
        {
            factory.storeMappings (_infos, _metas);
            // The single row holds every class, so reading through TActivitylog's metadata alone
            // is expected to fill back all the infos.
            MappingInfoRepository back = new MappingInfoRepository (_conf);
            factory.readMapping (meta (TActivitylog.class), back);
            assertSameInfos (_infos, back);
        }
        finally
        {
            factory.dropTable ();
        }
    }

    @Test
    public void testStartsRefused ()
        throws Exception
    {
        ClassLoader loader = getClass ().getClassLoader ();
        try
        {
            // Each entry point must throw LicenseException. fail() is reached only if the call
            // returns normally.
            DBMappingFactory.run (_conf, DBMappingFactory.ACTION_ADD, loader);
            fail ();
        }
        catch (LicenseException le)
        {
        }
        try
        {
            SingleRowDBMappingFactory.run (_conf,
                SingleRowDBMappingFactory.ACTION_ADD);
            fail ();
        }
        catch (LicenseException le)
        {
        }
        // With a real file to import, the call is expected to reach the licence check. With no
        // file, run returns false without throwing, as the last assert shows.
        File file = File.createTempFile ("old", ".mapping");
        XMLMappingInfoSerializer ser = new XMLMappingInfoSerializer (_conf);
        ser.setRepository (_infos);
        ser.serialize (file, false, true);
        try
        {
            ImportTool.run (_conf, new String[]{ file.getPath () }, loader);
            fail ();
        }
        catch (LicenseException le)
        {
        }
        // no mapping file: nothing to import, usage
        assertFalse (ImportTool.run (_conf, new String[0], loader));
    }

    @Test
    public void testImportTool ()
        throws Exception
    {
        // the class's .jdo and old .mapping in a folder of their own, found
        // through the tool's loader
        File dir = File.createTempFile ("import", "");
        // The folder takes the temp name. package.jdo goes under the package path so the loader
        // finds it as the package's metadata resource.
        dir.delete ();
        File jdo = new File (dir, Item.class.getPackage ().getName ().
            replace ('.', '/') + "/package.jdo");
        jdo.getParentFile ().mkdirs ();
        // Both files share this opening of the package and class elements. The nested class is
        // named by its binary name with $.
        String pkg = "<package name=\"" + Item.class.getPackage ().getName ()
            + "\"><class name=\"MappingFactoryTest$Item\">";
        write (jdo, "<jdo>" + pkg + "</class></package></jdo>");
        File old = new File (dir, "package.mapping");
        // The old format has a class map, a version indicator and per-field maps. These are
        // expected to become the table, pk-column, lock-column and data-column extensions.
        write (old, "<mapping>" + pkg
            + "<jdbc-class-map type=\"base\" table=\"IT_ITEM\""
            + " pk-column=\"ID\"/><jdbc-version-ind type=\"version-number\""
            + " column=\"VERS\"/><field name=\"name\"><jdbc-field-map"
            + " type=\"value\" column=\"NAME\"/></field><field name=\"parent\">"
            + "<jdbc-field-map type=\"one-one\" column=\"PARENT_ID\"/>"
            + "</field></class></package></mapping>");
        // Resources come from the folder, and classes fall back to the test's loader. The metadata
        // lookup below uses this loader rather than meta(), which passes null.
        ClassLoader loader = new URLClassLoader (new URL[]{
            dir.toURI ().toURL () }, getClass ().getClassLoader ());
        // The columns match the old mapping so the import has a real table to check against. The
        // table is dropped in finally.
        sql ("CREATE TABLE IT_ITEM (ID BIGINT PRIMARY KEY, NAME VARCHAR(255),"
            + " PARENT_ID BIGINT, VERS INTEGER)");
        try
        {
            // as run parses the files
            MappingInfoRepository repos = new MappingInfoRepository (_conf);
            // The infos go into a fresh repository, not _infos, so only Item's old mapping is
            // imported.
            XMLMappingInfoParser parser = new XMLMappingInfoParser (_conf);
            parser.setRepository (repos);
            parser.parse (old);

            // behind the licence check of the constructor
            ImportTool tool = (ImportTool) BehindLicence.newInstance
                (ImportTool.class);
            // The tool was not made through run, so its fields are set here. The names must match
            // its declared fields, or getDeclaredField throws NoSuchFieldException.
            set (tool, "_conf", _conf);
            set (tool, "_loader", loader);
            tool.importMappings (repos);

            ClassMetaData meta = _metas.getMetaData (Item.class, loader, true);
            // The extensions are expected in the .jdo found through the loader, not in a new file.
            assertEquals (jdo, meta.getSourceFile ());
            assertEquals ("IT_ITEM", meta.getStringExtension ("table"));
            assertEquals ("ID", meta.getStringExtension ("pk-column"));
            assertEquals ("VERS", meta.getStringExtension ("lock-column"));
            // The old mapping has no class indicator, and the import is expected to record none.
            assertEquals ("none", meta.getStringExtension ("class-column"));
            assertEquals ("NAME", meta.getField ("name").getStringExtension
                ("data-column"));
            assertEquals ("PARENT_ID", meta.getField ("parent").
                getStringExtension ("data-column"));
        }
        finally
        {
            sql ("DROP TABLE IT_ITEM");
            // Reverse order deletes children before their folders, because File.delete does
            // nothing to a non-empty directory.
            Files.walk (dir.toPath ()).sorted (Comparator.
                reverseOrder ()).forEach (p -> p.toFile ().delete ());
        }
    }

    private void sql (String sql)
        throws Exception
    {
        // The cast assumes the connection factory is a DataSource and throws ClassCastException
        // otherwise. The connection is closed in finally even when the statement fails.
        Connection conn = ((DataSource) _conf.getConnectionFactory ()).
            getConnection ();
        try
        {
            Statement stmnt = conn.createStatement ();
            stmnt.executeUpdate (sql);
            stmnt.close ();
        }
        finally
        {
            conn.close ();
        }
    }

    private static void write (File file, String xml)
        throws Exception
    {
        FileWriter out = new FileWriter (file);
        out.write (xml);
        out.close ();
    }

    private static void set (Object obj, String name, Object val)
        throws Exception
    {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field field = obj.getClass ().getDeclaredField (name);
        field.setAccessible (true);
        field.set (obj, val);
    }

    private MappingInfoRepository parse (File file)
        throws Exception
    {
        XMLMappingInfoParser parser = new XMLMappingInfoParser (_conf);
        parser.parse (file);
        return parser.getRepository ();
    }

    private ClassMetaData meta (Class cls)
    {
        return _metas.getMetaData (cls, null, true);
    }

    /**
     * Read the mapping of every class of the entity infos through the given
     * factory.
     */
    private MappingInfoRepository readBack (MappingFactory factory)
        throws Exception
    {
        MappingInfoRepository back = new MappingInfoRepository (_conf);
        ClassMappingInfo[] infos = _infos.getMappingInfos ();
        // Each class is loaded by name, so every class in the infos must be on the test class
        // path, or ClassNotFoundException ends the test.
        for (int i = 0; i < infos.length; i++)
            factory.readMapping (meta (Class.forName
                (infos[i].getClassName ())), back);
        return back;
    }

    private static void assertSameInfos (MappingInfoRepository exp,
        MappingInfoRepository act)
    {
        // Classes are compared by position, so both repositories must list them in the same order,
        // not only hold the same set.
        ClassMappingInfo[] e = exp.getMappingInfos ();
        ClassMappingInfo[] a = act.getMappingInfos ();
        assertEquals (e.length, a.length);
        for (int i = 0; i < e.length; i++)
        {
            assertEquals (e[i].getClassName (), a[i].getClassName ());
            assertSameInfo (e[i], a[i]);
        }
    }

    private static void assertSameInfo (MappingInfo exp, MappingInfo act)
    {
        assertEquals (exp.getMappingType (), act.getMappingType ());
        String[] names = exp.getAttributeNames ();
        String[] actNames = act.getAttributeNames ();
        // Sorting puts both name lists in one order before they are compared as lists.
        Arrays.sort (names);
        Arrays.sort (actNames);
        assertEquals (Arrays.asList (names), Arrays.asList (actNames));
        for (int i = 0; i < names.length; i++)
            assertEquals (exp.getAttribute (names[i]),
                act.getAttribute (names[i]));

        // Fields are matched by name, not by position. The equal counts ensure act has no fields
        // beyond exp's.
        FieldMappingInfo[] fields = exp.getFields ();
        assertEquals (fields.length, act.getFields ().length);
        for (int i = 0; i < fields.length; i++)
        {
            FieldMappingInfo field = act.getField (fields[i].getName ());
            assertNotNull (fields[i].getName (), field);
            // Each field is compared by the same rule, recursing through the shared MappingInfo
            // comparison.
            assertSameInfo (fields[i], field);
        }
    }
}
