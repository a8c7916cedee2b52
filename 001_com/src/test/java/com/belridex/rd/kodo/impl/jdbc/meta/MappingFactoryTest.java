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
import com.belridex.rd.license.LicenseException;

import com.ads.axiom.datastore.db.TActivitylog;

import java.io.File;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The mapping info of the entities (002_db package.mapping) written by each
 * kind of mapping factory reads back the same; the mapping table tools in
 * MariaDB; the tool starts refused at the licence check.
 */
public class MappingFactoryTest
{
    private SimpleJDBCConfiguration _conf;
    private MappingInfoRepository _infos;
    private JDOMetaDataRepository _metas;

    @Before
    public void setUp ()
        throws Exception
    {
        _conf = TestDataSources.newConfiguration ();

        XMLMappingInfoParser parser = new XMLMappingInfoParser (_conf);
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
        assertEquals ("tActivitylogcode_activitytypec",
            info.getField ("tActivitylogcode").getAttribute ("column"));
    }

    @Test
    public void testFileFactories ()
        throws Exception
    {
        File dir = File.createTempFile ("mappings", "");
        dir.delete ();
        dir.mkdirs ();

        File file = new File (dir, "package.mapping");
        ClassMappingInfo[] infos = _infos.getMappingInfos ();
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
            factory.clean (getClass ().getClassLoader ());
            assertNull (factory.readMappingColumn ("no.such.Gone"));
            assertNotNull (factory.readMappingColumn
                (TActivitylog.class.getName ()));
        }
        finally
        {
            factory.dropTable ();
        }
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
        for (int i = 0; i < infos.length; i++)
            factory.readMapping (meta (Class.forName
                (infos[i].getClassName ())), back);
        return back;
    }

    private static void assertSameInfos (MappingInfoRepository exp,
        MappingInfoRepository act)
    {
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
        Arrays.sort (names);
        Arrays.sort (actNames);
        assertEquals (Arrays.asList (names), Arrays.asList (actNames));
        for (int i = 0; i < names.length; i++)
            assertEquals (exp.getAttribute (names[i]),
                act.getAttribute (names[i]));

        FieldMappingInfo[] fields = exp.getFields ();
        assertEquals (fields.length, act.getFields ().length);
        for (int i = 0; i < fields.length; i++)
        {
            FieldMappingInfo field = act.getField (fields[i].getName ());
            assertNotNull (fields[i].getName (), field);
            assertSameInfo (fields[i], field);
        }
    }
}
