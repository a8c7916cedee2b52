package com.belridex.rd.kodo.impl.jdbc.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.map.OneToManyMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.OneToOneMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ValueMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import com.ads.axiom.datastore.db.TActivitylog;
import com.ads.axiom.datastore.db.TActivitylogcode;

import org.junit.Test;

/**
 * The dynamic provider maps an entity with a reference and a collection to
 * new tables and columns when no mapping info is found.
 */
public class DynamicMappingProviderTest
{
    @Test
    public void testMapReferenceAndCollection ()
    {
        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration ();
        conf.setConnectionDriverName ("org.mariadb.jdbc.Driver");
        // no mapping info anywhere: every mapping is made by the provider
        conf.setMappingFactoryClass (SingleFileMappingFactory.class.getName ());
        MappingRepository repos = conf.getMappingRepository ();
        repos.setSchemaGroup (new SchemaGroup ());
        repos.setMappingProvider (new DynamicMappingProvider (true));
        ClassLoader loader = getClass ().getClassLoader ();

        ClassMapping code = repos.getMapping (TActivitylogcode.class, loader,
            true);
        ClassMapping log = repos.getMapping (TActivitylog.class, loader, true);
        Table logTable = log.getTable ();
        assertEquals ("TActivitylog", logTable.getName ());
        assertTrue (log.getFieldMapping ("todata") instanceof ValueMapping);
        assertSame (logTable.getColumn ("todata"),
            log.getFieldMapping ("todata").getColumns ()[0]);

        // the reference: a column in the owner's table joined to the
        // related primary key
        OneToOneMapping ref = (OneToOneMapping) log.getFieldMapping
            ("tActivitylogcode");
        Column[] cols = ref.getForeignKey ().getColumns ();
        assertEquals (1, cols.length);
        assertSame (logTable, cols[0].getTable ());
        assertSame (code.getTable ().getColumn ("activitytypecode"),
            ref.getForeignKey ().getPrimaryKeyColumns ()[0]);

        // the collection: stored through the inverse reference's key
        OneToManyMapping coll = (OneToManyMapping) code.getFieldMapping
            ("tActivitylogs");
        assertSame (ref.getForeignKey (), coll.getRefForeignKey ());
        conf.close ();
    }
}
