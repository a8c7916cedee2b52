/*
 * Adds JDO metadata extensions derived from parsed mapping info and writes them out. run parses
 * each file argument into one shared MappingInfoRepository. importMappings then builds a
 * MappingRepository over it, loads each listed class, and dispatches on the concrete class and
 * field mapping types to record table, column, key and inverse names as extensions. A mapping type
 * not handled here stops the import with JDOUnsupportedOptionException. Finally all mappings go to
 * JDOMetaDataSerializer, and an IOException there is rethrown as JDOFatalInternalException.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.compat;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfoRepository;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingRepository;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.XMLMappingInfoParser;
import com.belridex.rd.kodo.impl.jdbc.meta.map.BaseClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.BlobMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ClobMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.CollectionMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.FlatClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.InClassNameIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ManyToManyMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.MapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.NToManyMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.OneToManyMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.OneToOneMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ValueMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.VersionNumberIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.map.VerticalClassMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.meta.Extensions;
import com.belridex.rd.kodo.meta.JDOMetaDataSerializer;

import java.io.IOException;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.JDOUnsupportedOptionException;

import serp.util.Localizer;
import serp.util.Options;

/**
 * <p>Imports {@link MappingInfoRepository}s into {@link MappingRepository}s
 * using the table, class, inverse, and column definitions in the jdbc mapping
 * info.</p>
 *
 */
public class ImportTool
{
    private static final Localizer _loc = Localizer.forPackage(ImportTool.class);

    private final JDBCConfiguration _conf;
    private final ClassLoader _loader;

    public ImportTool(JDBCConfiguration conf, ClassLoader loader) {
        // Construction fails unless the configured license grants the capability checked here.
        conf.getLicense().assertCapabilities(512);
        _conf = conf;
        _loader = loader;
    }

    /**
     * Import the given information using the specified configuration and
     * class loader.
     */
    public void importMappings(MappingInfoRepository repos) {
        // The new mapping repository receives the parsed infos before any mapping is requested
        // from it.
        MappingRepository mappings = new MappingRepository(_conf);
        mappings.setMappingInfoRepository(repos);

        ClassMappingInfo[] infos = repos.getMappingInfos();
        for (int i = 0; i < infos.length; i++) {
            ClassMapping mapping = getMapping(infos[i], mappings);
            // Checks run in order and the first match wins, so a mapping that is an instance of
            // several listed types gets only the first handler.
            if (mapping instanceof VerticalClassMapping)
                mapClass((VerticalClassMapping) mapping);
            else if (mapping instanceof BaseClassMapping)
                mapClass((BaseClassMapping) mapping);
            else if (mapping instanceof FlatClassMapping)
                mapClass((FlatClassMapping) mapping);
            else
                throw new JDOUnsupportedOptionException(mapping.getClass().
                    getName());

            // Only fields declared by this class are handled here; inherited fields are not
            // visited again for the subclass.
            FieldMapping[] fields = mapping.getDeclaredFieldMappings();
            for (int j = 0; j < fields.length; j++) {
                // Same first-match dispatch as for classes; any unlisted field mapping type aborts
                // the whole import.
                if (fields[j] instanceof ValueMapping)
                    mapField((ValueMapping) fields[j]);
                else if (fields[j] instanceof BlobMapping)
                    mapField((BlobMapping) fields[j]);
                else if (fields[j] instanceof ClobMapping)
                    mapField((ClobMapping) fields[j]);
                else if (fields[j] instanceof OneToOneMapping)
                    mapField((OneToOneMapping) fields[j]);
                else if (fields[j] instanceof CollectionMapping)
                    mapField((CollectionMapping) fields[j]);
                else if (fields[j] instanceof OneToManyMapping)
                    mapField((OneToManyMapping) fields[j]);
                else if (fields[j] instanceof ManyToManyMapping)
                    mapField((ManyToManyMapping) fields[j]);
                else if (fields[j] instanceof MapMapping)
                    mapField((MapMapping) fields[j]);
                else if (fields[j] instanceof NToManyMapMapping)
                    mapField((NToManyMapMapping) fields[j]);
                else
                    throw new JDOUnsupportedOptionException(fields[j].getClass().
                        getName());
            }
        }

        // serialize
        JDOMetaDataSerializer ser = new JDOMetaDataSerializer(_conf);
        // Serialization starts only after every class has been processed, so an exception in any
        // class above means nothing is written.
        ser.addMetaDatas(mappings);
        try {
            ser.serialize();
        } catch (IOException ioe) {
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }
    }

    /**
     * Get the mapping for the given info.
     */
    private ClassMapping getMapping(ClassMappingInfo info,
        MappingRepository mappings) {
        String clsName = info.getClassName();
        Class cls;
        try {
            // Loads and initializes the class through the tool's loader; any failure, such as a
            // missing class, becomes JDOFatalInternalException.
            cls = Class.forName(clsName, true, _loader);
        } catch (Exception e) {
            throw new JDOFatalInternalException(e.toString(), e);
        }
        return mappings.getMapping(cls, _loader, true);
    }

    /**
     * Import class information.
     */
    private void mapClass(BaseClassMapping mapping) {
        // table name
        mapping.addExtension("table", mapping.getTable().getFullName());

        // pk column
        if (mapping.getIdentityType() == 1)
            mapping.addExtension("pk-column",
                mapping.getTable().getPrimaryKey().getColumns()[0].getName());

        // lock column
        VersionIndicator version = mapping.getVersionIndicator();
        // Falls back to none when there is no version indicator or it is not a
        // VersionNumberIndicator, so lock-column is written for every base mapping.
        String colName = "none";
        if (version != null && version instanceof VersionNumberIndicator)
            colName = ((VersionNumberIndicator) version).getColumn().getName();
        mapping.addExtension("lock-column", colName);

        // class column
        ClassIndicator cls = mapping.getClassIndicator();
        // Same fallback for the class column: only an InClassNameIndicator supplies a column name,
        // and anything else writes none.
        colName = "none";
        if (cls != null && cls instanceof InClassNameIndicator)
            colName = ((InClassNameIndicator) cls).getColumn().getName();
        mapping.addExtension("class-column", colName);
    }

    /**
     * A vertical mapping records only its own table name.
     */
    private void mapClass(VerticalClassMapping mapping) {
        // secondary table name
        mapping.addExtension("table", mapping.getTable().getFullName());
    }

    /**
     * Flat mappings add no class-level extensions, but importMappings still processes their
     * declared fields.
     */
    private void mapClass(FlatClassMapping mapping) {
    }

    /**
     * Import field information.
     */
    private void mapField(ValueMapping mapping) {
        // data column
        mapping.addExtension("data-column", mapping.getColumn().getName());
    }

    /**
     * Blob fields drop any jdbc-size extension, are marked blob true, and record their data
     * column.
     */
    private void mapField(BlobMapping mapping) {
        // data column + jdbc-size removal
        mapping.removeExtension("jdbc-size");
        mapping.addExtension("blob", "true");
        mapping.addExtension("data-column", mapping.getColumn().getName());
    }

    /**
     * Clob fields also drop jdbc-size, then get column-length -1 and their data column.
     */
    private void mapField(ClobMapping mapping) {
        // data column + jdbc-size removal
        mapping.removeExtension("jdbc-size");
        mapping.addExtension("column-length", "-1");
        mapping.addExtension("data-column", mapping.getColumn().getName());
    }

    /**
     * The local foreign key columns are named against the target class's primary key under the
     * data-column suffix.
     */
    private void mapField(OneToOneMapping mapping) {
        // local foreign key + remote pk columns
        mapForeignKey(mapping, "data-column", mapping.getForeignKey(),
            mapping.getTypeMapping());
    }

    /**
     * Records the join table and element column, then maps the key back to the owner under
     * ref-column.
     */
    private void mapField(CollectionMapping mapping) {
        // join table + join columns
        mapping.addExtension("table", mapping.getTable().getFullName());
        mapping.addExtension("data-column", mapping.getColumn().getName());
        mapForeignKey(mapping, "ref-column", mapping.getRefForeignKey(),
            mapping.getOwnerMapping());
    }

    /**
     * The inverse is the first one-to-one field of the element class whose foreign key is the very
     * same object as this field's ref key (identity, not equals); if there is no match, no inverse
     * extension is added.
     */
    private void mapField(OneToManyMapping mapping) {
        // inverse field name
        ForeignKey fk = mapping.getRefForeignKey();
        ClassMapping relMapping = mapping.getElementTypeMapping();
        FieldMapping[] fields = relMapping.getFieldMappings();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof OneToOneMapping
                && ((OneToOneMapping) fields[i]).getForeignKey() == fk) {
                mapping.addExtension("inverse", fields[i].getName());
                break;
            }
        }
    }

    /**
     * Maps both sides of the join table: data-column against the element class and ref-column
     * against the owner.
     */
    private void mapField(ManyToManyMapping mapping) {
        // join table + join columns
        mapping.addExtension("table", mapping.getTable().getFullName());
        mapForeignKey(mapping, "data-column", mapping.getForeignKey(),
            mapping.getElementTypeMapping());
        mapForeignKey(mapping, "ref-column", mapping.getRefForeignKey(),
            mapping.getOwnerMapping());

        // inverse field name
        ForeignKey fk = mapping.getRefForeignKey();
        // The inverse is the first many-to-many field of the element class whose forward key is
        // this field's ref key object.
        ClassMapping relMapping = mapping.getElementTypeMapping();
        FieldMapping[] fields = relMapping.getFieldMappings();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof ManyToManyMapping
                && ((ManyToManyMapping) fields[i]).getForeignKey() == fk) {
                mapping.addExtension("inverse", fields[i].getName());
                break;
            }
        }
    }

    private void mapField(MapMapping mapping) {
        // join table + join columns + key column
        mapping.addExtension("table", mapping.getTable().getFullName());
        // Key and value are single named columns, while the owner link goes through mapForeignKey.
        mapping.addExtension("key-column", mapping.getKeyColumn().getName());
        mapping.addExtension("data-column",
            mapping.getValueColumn().getName());
        mapForeignKey(mapping, "ref-column", mapping.getRefForeignKey(),
            mapping.getOwnerMapping());
    }

    private void mapField(NToManyMapMapping mapping) {
        // join table + join columns + key column
        mapping.addExtension("table", mapping.getTable().getFullName());
        mapping.addExtension("key-column", mapping.getKeyColumn().getName());
        // Unlike MapMapping, values are related objects, so data-column is mapped through the
        // element class's primary key.
        mapForeignKey(mapping, "data-column", mapping.getForeignKey(),
            mapping.getElementTypeMapping());
        mapForeignKey(mapping, "ref-column", mapping.getRefForeignKey(),
            mapping.getOwnerMapping());
    }

    /**
     * Map the given foreign key columns.
     */
    private void mapForeignKey(Extensions exts, String extSuffix, 
        ForeignKey fk, ClassMapping relMapping) {
        // local foreign key
        Column[] cols = fk.getColumns(relMapping.
            getFieldOrderPrimaryKeyColumns());
        // The columns come back in the order of the related class's primary key columns in field
        // order, so cols[i] pairs with the i-th primary key field. With identity type 1 one
        // extension named extSuffix gets the first column. Otherwise each key field gets its own
        // extension, e.g. fields id and code with suffix ref-column give id-ref-column and
        // code-ref-column.
        if (relMapping.getIdentityType() == 1)
            exts.addExtension(extSuffix, cols[0].getName());
        else {
            FieldMapping[] pkFields = relMapping.getPrimaryKeyFieldMappings();
            for (int i = 0; i < pkFields.length; i++)
                exts.addExtension(pkFields[i].getName() + "-" + extSuffix,
                    cols[i].getName());
        }
    }

    ///////////
    // Main
    ///////////

    public static void main(String[] args)
        throws IOException {
        Options opts = new Options();
        // args becomes what setFromCmdLine returns, and run treats those values as mapping file
        // names.
        args = opts.setFromCmdLine(args);

        // help or -help prints usage and returns before any configuration is built.
        if (opts.containsKey("help") || opts.containsKey("-help")) {
            System.out.println(_loc.get("import-usage"));
            return;
        }

        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration();
        // The configuration is filled from the parsed options, and its class resolver supplies the
        // loader used for files and classes.
        Configurations.populateConfiguration(conf, opts);
        ClassLoader loader = conf.getClassResolver().getClassLoader(null, null);
        conf.disableConnectionPooling();

        // A false result, meaning no file arguments, prints usage to standard error.
        if (!run(conf, args, loader))
            System.err.println(_loc.get("import-usage"));
    }

    public static boolean run(JDBCConfiguration conf, String[] args,
        ClassLoader loader)
        throws IOException {
        // With no file arguments there is nothing to import, and the caller decides what to
        // report.
        if (args.length == 0)
            return false;

        // parse old mapping files
        MappingInfoRepository repos = new MappingInfoRepository(conf);
        // One parser and one repository are shared across all files, so every class is collected
        // before the import starts.
        XMLMappingInfoParser parser = new XMLMappingInfoParser(conf);
        parser.setRepository(repos);
        for (int i = 0; i < args.length; i++)
            parser.parse(Configurations.getFile(args[i], loader));

        // import into new mappings
        ImportTool tool = new ImportTool(conf, loader);
        tool.importMappings(repos);
        return true;
    }
}
