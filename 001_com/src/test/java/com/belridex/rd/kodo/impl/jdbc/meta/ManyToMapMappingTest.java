package com.belridex.rd.kodo.impl.jdbc.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ManyToManyMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ManyToNMapMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.meta.FieldMetaDataImpl;

import com.ads.axiom.datastore.db.TStategroup;
import com.ads.axiom.datastore.db.TTypegroup;

import java.util.Map;

import org.junit.Test;

/**
 * Map fields keyed by persistent objects: the map table that map() makes is
 * found again from the mapping info it writes.
 */
public class ManyToMapMappingTest
{
    @Test
    public void testManyKeyedMaps ()
        throws Exception
    {
        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration ();
        conf.setConnectionDriverName ("org.mariadb.jdbc.Driver");
        conf.setMappingFactoryClass (SingleFileMappingFactory.class.getName ());
        MappingRepository repos = conf.getMappingRepository ();
        repos.setSchemaGroup (new SchemaGroup ());
        repos.setMappingProvider (new DynamicMappingProvider (true));
        ClassLoader loader = getClass ().getClassLoader ();
        ClassMapping owner = repos.getMapping (TStategroup.class, loader, true);
        ClassMapping key = repos.getMapping (TTypegroup.class, loader, true);

        // values are persistent objects, then simple values
        FieldMapping many = map (owner, "many-many-map", TTypegroup.class);
        assertTrue (many instanceof ManyToManyMapMapping);
        FieldMapping manyN = map (owner, "many-n-map", String.class);
        assertTrue (manyN instanceof ManyToNMapMapping);
        // key columns named after the key's primary key columns
        assertEquals (key.getTable ().getPrimaryKey ().getColumns ()[0]
            .getName () + "_key", manyN.getKeyColumns ()[0].getName ());

        // a map of simple keys is not one of these
        FieldMetaData fmd = field (owner, "names", String.class, String.class);
        assertFalse (FieldMapping.newInstance ("many-n-map", fmd).map ());
        conf.close ();
    }

    private static FieldMetaData field (ClassMapping owner, String name,
        Class keyType, Class valueType)
    {
        FieldMetaData fmd = new FieldMetaDataImpl (name, Map.class);
        owner.getMetaData ().addDeclaredField (fmd);
        fmd.setKeyType (keyType);
        fmd.setElementType (valueType);
        fmd.resolve ();
        return fmd;
    }

    /**
     * Map a new map field of the given type, then read a second mapping of
     * the field from the info the first one writes.
     */
    private static FieldMapping map (ClassMapping owner, String type,
        Class valueType)
    {
        FieldMetaData fmd = field (owner, type.replace ('-', '_'),
            TTypegroup.class, valueType);
        FieldMapping mapping = FieldMapping.newInstance (type, fmd);
        mapping.setOwner (owner);
        assertTrue (mapping.map ());
        assertEquals (1, mapping.getKeyColumns ().length);
        assertEquals (1, mapping.getColumns ().length);
        assertSame (mapping.getTable (), mapping.getKeyColumns ()[0]
            .getTable ());

        MappingInfo info = new MappingInfo ();
        mapping.toMappingInfo (info);
        FieldMapping read = FieldMapping.newInstance (type, fmd);
        read.setOwner (owner);
        assertTrue (read.fromMappingInfo (info, false));
        assertSame (mapping.getKeyColumns ()[0], read.getKeyColumns ()[0]);
        assertSame (mapping.getColumns ()[0], read.getColumns ()[0]);
        return read;
    }
}
