/*
 * Checks the JDO metadata layer on the nested test classes and on generated entity classes. The
 * repository loads metadata for a class on lookup and the serializer writes it out as .jdo XML. A
 * second repository then parses that XML into metadata that describe() must render identically.
 * Other tests cover parse validation, inheritance from a persistent superclass, lookup by object
 * id, the tool's generate, merge and write steps, and the tool refusing to run when its licence
 * check fails. Every repository in a test uses the instance's one SimpleJDOConfiguration.
 */
package com.belridex.rd.kodo.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ads.axiom.datastore.db.TAdnode;
import com.ads.axiom.datastore.db.TAdnodeId;
import com.ads.axiom.datastore.db.TAdnodeattribute;
import com.ads.axiom.datastore.db.TUser;
import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.conf.SimpleJDOConfiguration;
import com.belridex.rd.license.LicenseException;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Reads and writes .jdo metadata through the repository, as the runtime and
 * JDOMetaDataTool use it.
 */
public class MetaDataTest
{
    /**
     * Object id class; its public id field lines up with Item's primary key field.
     */
    public static class ItemId
    {
        public long id;
    }

    /**
     * The private fields are what the metadata describes. note is left unmanaged, so it is absent
     * from getFields.
     */
    public static class Item
    {
        private long id;
        private String name;
        private int cache;
        private Set parts;
        private Map props;
        private String note;
    }

    public static class Part
    {
        private String label;
    }

    /**
     * Inherits Item's five managed fields, so size gets index 5.
     */
    public static class BigItem
        extends Item
    {
        private double size;
    }

    private final JDOConfiguration _conf = new SimpleJDOConfiguration();

    @Test
    public void testParseWriteParse()
        throws Exception
    {
        JDOMetaDataRepository repos = new JDOMetaDataRepositoryImpl(_conf);
        // true asks for an exception when no metadata exists, and false returns null, as the
        // String lookups show.
        ClassMetaData meta = repos.getMetaData(Item.class, null, true);
        assertEquals(ClassMetaData.ID_APPLICATION, meta.getIdentityType());
        assertEquals(ItemId.class, meta.getObjectIdClass());
        // Managed fields are listed by name, not in declaration order, and the unmanaged note is
        // left out.
        assertEquals("[cache, id, name, parts, props]", names(meta.getFields()));
        assertEquals("[id]", names(meta.getPrimaryKeyFields()));
        assertEquals("[note]", names(meta.getDeclaredUnmanagedFields()));
        assertEquals(FieldMetaData.MANAGE_TRANSACTIONAL,
            meta.getField("cache").getManagement());
        assertEquals(FieldMetaData.NULL_EXCEPTION,
            meta.getField("name").getNullValue());
        assertFalse(meta.getField("name").isInDefaultFetchGroup());
        assertFalse(meta.getField("props").isExplicit());
        assertEquals("v", meta.getStringExtension("other", "k"));
        // The cache name and timeout come through their own getters, and no raw data-cache
        // extension remains.
        assertEquals("items", meta.getDataCacheName());
        assertEquals(30000, meta.getDataCacheTimeout());
        assertTrue(meta.isDetachable());
        assertFalse(meta.hasExtension("data-cache"));

        FieldMetaData parts = meta.getField("parts");
        assertEquals(Part.class, parts.getElementType());
        assertEquals(FieldMetaData.TYPE_FCO, parts.getElementTypeCode());
        assertTrue(parts.isElementDependent());
        // Extensions can nest: the jdbc-field-map extension carries its own table value.
        assertEquals("PARTS", parts.getEmbeddedExtensions("jdbc-field-map",
            false).getStringExtension("table"));

        // write what was read and read it back
        JDOMetaDataSerializer ser = new JDOMetaDataSerializer(_conf);
        // Adds all the metadata the repository holds after the lookup above, which the assertions
        // below show is three classes.
        ser.addMetaDatas(repos);
        StringWriter out = new StringWriter();
        ser.serialize(out, true);
        String xml = out.toString();
        // The superclass Item is written before its subclass BigItem.
        assertTrue(xml, xml.indexOf("\"MetaDataTest$Item\"")
            < xml.indexOf("\"MetaDataTest$BigItem\""));
        JDOMetaDataRepository repos2 = new JDOMetaDataRepositoryImpl(_conf);
        repos2.getParser().parse(new StringReader(out.toString()), "written");
        assertEquals(3, repos2.getMetaDatas().length);
        // Compares each class from the first repository, by its position there, with the same
        // class parsed from the XML.
        for (int i = 0; i < 3; i++)
        {
            ClassMetaData one = repos.getMetaDatas()[i];
            ClassMetaData two = repos2.getMetaData(one.getDescribedType(),
                null, true);
            // The whole XML is the failure message, so the written form can be inspected.
            assertEquals(out.toString(), describe(one), describe(two));
        }
    }

    @Test
    public void testParseValidation()
        throws Exception
    {
        // Part has no field named gone, and the second field sets null-value to never; with full
        // validation the parse fails with an IOException.
        String xml = "<jdo><package name=\"com.belridex.rd.kodo.meta\">"
            + "<class name=\"MetaDataTest$Part\"><field name=\"gone\"/>"
            + "<field name=\"label\" null-value=\"never\"/></class></package>"
            + "</jdo>";
        JDOMetaDataRepository repos = new JDOMetaDataRepositoryImpl(_conf);
        try
        {
            repos.getParser().parse(new StringReader(xml), "bad");
            fail();
        }
        catch (java.io.IOException ioe)
        {
        }

        // without parse validation the field the class lacks is left out
        repos.setValidate(JDOMetaDataRepository.VALIDATE_RESOLVE);
        // With only resolve-time validation the same XML parses, the unknown field is dropped and
        // never maps to NULL_NONE.
        repos.getParser().parse(new StringReader(xml), "bad");
        ClassMetaData meta = repos.getMetaData(Part.class, null, true);
        assertEquals("[label]", names(meta.getFields()));
        assertEquals(FieldMetaData.NULL_NONE, meta.getField("label").
            getNullValue());
    }

    @Test
    public void testSuperclassAndMissingMetaData()
    {
        JDOMetaDataRepository repos = new JDOMetaDataRepositoryImpl(_conf);
        // BigItem's superclass metadata is loaded along with it.
        ClassMetaData meta = repos.getMetaData(BigItem.class, null, true);
        assertEquals(Item.class, meta.getPCSuperclassMetaData().
            getDescribedType());
        assertEquals("[cache, id, name, parts, props, size]",
            names(meta.getFields()));
        assertEquals(5, meta.getField("size").getIndex());
        // The object id class is inherited from Item.
        assertEquals(ItemId.class, meta.getObjectIdClass());

        assertNull(repos.getMetaData(String.class, null, false));
        try
        {
            repos.getMetaData(String.class, null, true);
            fail();
        }
        catch (JDOMetaDataNotFoundException mnfe)
        {
        }
    }

    @Test
    public void testEntities()
    {
        JDOMetaDataRepository repos = new JDOMetaDataRepositoryImpl(_conf);
        // Entity class with a compound application identity made of modelid and nodeid.
        ClassMetaData meta = repos.getMetaData(TAdnode.class, null, true);
        assertEquals(TAdnodeId.class, meta.getObjectIdClass());
        assertEquals("[modelid, nodeid]", names(meta.getPrimaryKeyFields()));
        FieldMetaData attrs = meta.getField("tAdnodeattributes");
        assertEquals(TAdnodeattribute.class, attrs.getElementType());
        // The inverse side of the collection is owned by TAdnodeattribute.
        assertEquals(TAdnodeattribute.class, attrs.getInverseOwnerMetaData().
            getOwner().getDescribedType());

        // the repository finds metadata by application identity
        TAdnodeId oid = new TAdnodeId();
        // The cast selects the lookup by object id rather than by class; a new id instance with
        // unset fields is enough to find the class's metadata.
        assertEquals(meta, repos.getMetaData((Object) oid, null, true));
    }

    /**
     * JDOMetaDataTool's work after its licence check: generate metadata for
     * the classes given, merge it with an existing file, write it.
     */
    @Test
    public void testToolWork()
        throws Exception
    {
        File file = new File("target/tool-test.jdo");
        JDOMetaDataSerializer ser = new JDOMetaDataSerializer(_conf);
        ser.addMetaData(new JDOMetaDataGenerator(_conf).generateMetaData
            (TUser.class));
        // The first write holds only the generated TUser metadata.
        ser.serialize(file, false, true);

        JDOMetaDataRepository existing = new JDOMetaDataRepositoryImpl(_conf);
        existing.getParser().parse(file);
        // Merging works in three steps: read the file back, give a fresh serializer all of its
        // metadata plus newly generated TAdnode metadata, and write over the same file.
        ser = new JDOMetaDataSerializer(_conf);
        ser.addMetaDatas(existing);
        ser.addMetaData(new JDOMetaDataGenerator(_conf).generateMetaData
            (TAdnode.class));
        ser.serialize(file, false, true);

        JDOMetaDataRepository repos = new JDOMetaDataRepositoryImpl(_conf);
        repos.getParser().parse(file);
        // After the merge the file holds both classes, with TAdnode's 19 generated fields.
        assertTrue(repos.hasMetaData(TUser.class));
        assertEquals(19, repos.getMetaData(TAdnode.class, null, true).
            getFields().length);
    }

    @Test
    public void testToolRefusedByLicence()
        throws Exception
    {
        File file = new File("target/refused.jdo");
        file.getParentFile().mkdirs();
        Writer out = new FileWriter(file);
        // Six characters, the length the file must still have after the tool fails.
        out.write("<jdo/>");
        out.close();
        try
        {
            // main throws LicenseException before it writes anything to the file.
            JDOMetaDataTool.main(new String[]{ "-file", file.getPath(),
                TUser.class.getName() });
            fail();
        }
        catch (LicenseException le)
        {
        }
        // the existing file is left as it was
        assertEquals(6, file.length());
    }

    /**
     * Renders the names as [a, b, c] to compare with the expected strings.
     */
    private static String names(FieldMetaData[] fields)
    {
        StringBuffer buf = new StringBuffer("[");
        for (int i = 0; i < fields.length; i++)
            buf.append((i == 0) ? "" : ", ").append(fields[i].getName());
        return buf.append("]").toString();
    }

    /**
     * Everything the .jdo format holds about a class.
     */
    private static String describe(ClassMetaData meta)
    {
        StringBuffer buf = new StringBuffer();
        // Values are appended with no separators, so two descriptions are equal only if every
        // value matches. The cast calls the Extensions overload; without it this method would call
        // itself.
        buf.append(meta.getDescribedType()).append(meta.getIdentityType()).
            append(meta.getObjectIdClass()).append(meta.getPCSuperclass()).
            append(meta.getRequiresExtent()).append(meta.getDataCacheName()).
            append(meta.getDataCacheTimeout()).append(meta.isDetachable()).
            append(describe((Extensions) meta));
        FieldMetaData[] fields = meta.getDeclaredFields();
        FieldMetaData[] unmanaged = meta.getDeclaredUnmanagedFields();
        // One index runs over the managed fields, then over the unmanaged ones at i minus
        // fields.length.
        for (int i = 0; i < fields.length + unmanaged.length; i++)
        {
            FieldMetaData fmd = (i < fields.length) ? fields[i]
                : unmanaged[i - fields.length];
            buf.append("\n").append(fmd.getName()).append(fmd.getIndex()).
                append(fmd.getManagement()).append(fmd.isPrimaryKey()).
                append(fmd.getNullValue()).append(fmd.isInDefaultFetchGroup()).
                append(fmd.isEmbedded()).append(fmd.getElementType()).
                append(fmd.isEmbeddedElement()).append(fmd.getKeyType()).
                append(fmd.isEmbeddedKey()).append(describe((Extensions) fmd));
        }
        return buf.toString();
    }

    private static String describe(Extensions exts)
    {
        // Metadata without extensions renders as nothing.
        if (exts == null)
            return "";
        StringBuffer buf = new StringBuffer("{");
        String[] vendors = exts.getExtensionVendors();
        for (int i = 0; i < vendors.length; i++)
        {
            String[] keys = exts.getExtensionKeys(vendors[i]);
            // Each key is written as vendor:key=value, followed by its nested extensions rendered
            // in braces by the same method.
            for (int j = 0; j < keys.length; j++)
                buf.append(vendors[i]).append(":").append(keys[j]).append("=").
                    append(exts.getStringExtension(vendors[i], keys[j])).
                    append(describe(exts.getEmbeddedExtensions(vendors[i],
                    keys[j], false)));
        }
        return buf.append("}").toString();
    }
}
