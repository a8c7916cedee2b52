/*
 * Converts JDBC mapping information between metadata extensions and MappingInfo objects.
 * readMapping builds a ClassMappingInfo for one class from its "jdbc-class-map",
 * "jdbc-version-ind", "jdbc-class-ind" and per-field "jdbc-field-map" extensions and adds it to a
 * MappingInfoRepository. storeMappings does the reverse: it writes each ClassMappingInfo back into
 * the metadata extensions and then serializes the metadata repository. Nested field mappings are
 * stored as keys with a null value whose embedded extensions hold another "jdbc-field-map", and
 * readField and addFields recurse through that same shape. dropMappings strips the extensions and
 * reserializes, revertMappings restores source files from backups, and all three need
 * setConfiguration called first.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.Extensions;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.meta.JDOMetaDataSerializer;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.jdo.JDOFatalInternalException;

import org.apache.commons.logging.Log;

import serp.util.Files;
import serp.util.Localizer;

/**
 * <p>A {@link MappingFactory} that stores its mappings in the metadata.</p>
 */
public class MetaDataMappingFactory
    implements MappingFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (MetaDataMappingFactory.class);

    /**
     * Stays null until setConfiguration is called; storeMappings, dropMappings and revertMappings
     * dereference it to get the class resolver, the serializer configuration or the log.
     */
    private JDBCConfiguration _conf = null;

    public void setConfiguration(JDBCConfiguration conf)
    {
        _conf = conf;
    }

    public boolean isSingleOperation()
    {
        return false;
    }

    /**
     * A class with no "jdbc-class-map" string extension yields no mapping info at all, even if it
     * has indicator or field extensions. Each extension's string value becomes the mapping type,
     * and its embedded extensions become attributes.
     */
    public synchronized void readMapping(ClassMetaData meta,
        MappingInfoRepository repos)
    {
        String type = meta.getStringExtension("jdbc-class-map");
        if (type == null)
            return;

        // read in the mapping
        ClassMappingInfo info = new ClassMappingInfo
            (meta.getDescribedType().getName());
        info.setMappingType(type);
        Extensions exts = meta.getEmbeddedExtensions("jdbc-class-map", false);
        addExtensionAttributes(exts, info);

        type = meta.getStringExtension("jdbc-version-ind");
        if (type != null)
        {
            MappingInfo ind = new MappingInfo();
            ind.setMappingType(type);
            exts = meta.getEmbeddedExtensions("jdbc-version-ind", false);
            addExtensionAttributes(exts, ind);
            info.setVersionIndicator(ind);
        }

        type = meta.getStringExtension("jdbc-class-ind");
        if (type != null)
        {
            MappingInfo ind = new MappingInfo();
            ind.setMappingType(type);
            exts = meta.getEmbeddedExtensions("jdbc-class-ind", false);
            addExtensionAttributes(exts, ind);
            info.setClassIndicator(ind);
        }

        // Only declared fields are read, and readField skips any field that lacks a
        // "jdbc-field-map" extension.
        FieldMetaData[] fmds = meta.getDeclaredFields();
        for (int i = 0; i < fmds.length; i++)
            readField(fmds[i].getName(), fmds[i], info);

        repos.addMappingInfo(info);
    }

    /**
     * Takes any Extensions holder so it serves both declared fields and the embedded blocks of
     * nested fields. A nested field is added to the info passed in, which is the parent field's
     * info, not the class info.
     */
    private void readField(String name, Extensions exts, MappingInfo info)
    {
        String type = exts.getStringExtension("jdbc-field-map");
        if (type == null)
            return;
        FieldMappingInfo field = new FieldMappingInfo(name);
        field.setMappingType(type);
        exts = exts.getEmbeddedExtensions("jdbc-field-map", false);
        addExtensionAttributes(exts, field);

        info.addField(field);
    }

    private void addExtensionAttributes(Extensions ext, MappingInfo info)
    {
        if (ext == null)
            return;
        // For example, keys "column" with value "NAME" and "addr" with a null value (and an
        // embedded "jdbc-field-map") give the info the attribute column=NAME plus a nested
        // FieldMappingInfo named addr.
        String[] keys = ext.getExtensionKeys();
        for (int i = 0; i < keys.length; i++)
        {
            String val = ext.getStringExtension(keys[i]);
            // A null value, or an empty one with embedded extensions, marks the key as the name of
            // a nested field whose mapping sits in that key's embedded extensions, so it is read as
            // a field rather than an attribute. This matches addFields, which writes such keys with
            // a null value.
            if (val == null || (val.length() == 0
                && ext.getEmbeddedExtensions(keys[i], false) != null))
                readField(keys[i], ext.getEmbeddedExtensions(keys[i], false),
                    info);
            else
                info.addAttribute(keys[i], ext.getStringExtension(keys[i]));
        }
    }

    public void storeMappings(MappingInfoRepository mappings, 
        JDOMetaDataRepository repos)
    {
        // The metadata objects are updated before the serializer is built, so it writes the new
        // extension values; an IOException during writing becomes a JDOFatalInternalException.
        addMappingExtensions(mappings, repos);
        JDOMetaDataSerializer ser = new JDOMetaDataSerializer(_conf);
        ser.addMetaDatas(repos);
        try
        {
            ser.serialize();
        }
        catch (IOException ioe)
        {
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }
    }

    void addMappingExtensions(MappingInfoRepository mappings, 
        JDOMetaDataRepository repos)
    {
        // The loader comes from the configured class resolver and is used to load each mapped
        // class by its name.
        ClassLoader loader = _conf.getClassResolver().getClassLoader(null,
            null);
        ClassMappingInfo[] infos = mappings.getMappingInfos();
        for (int i = 0; i < infos.length; i++)
        {
            ClassMetaData meta = getMetaData(infos[i], repos, loader);

            // set the basic class info
            addExtensions(meta, "jdbc-class-map", infos[i]);

            // add version and class indicator info
            MappingInfo indInfo = infos[i].getVersionIndicator();
            // An indicator that is absent from the info is removed from the metadata, so an
            // extension written by an earlier store does not survive.
            if (indInfo != null)
                addExtensions(meta, "jdbc-version-ind", indInfo);
            else
                meta.removeExtension("jdbc-version-ind");
            indInfo = infos[i].getClassIndicator();
            if (indInfo != null)
                addExtensions(meta, "jdbc-class-ind", indInfo);
            else
                meta.removeExtension("jdbc-class-ind");

            // add field info
            FieldMappingInfo[] fields = infos[i].getFields();
            for (int j = 0; j < fields.length; j++)
            {
                FieldMetaData fmd = meta.getDeclaredField
                    (fields[j].getName());
                Extensions exts = addExtensions(fmd, "jdbc-field-map", 
                    fields[j]);
                addFields(exts, fields[j]);
            }
        }
    }

    /**
     * Writes each nested field as a key with a null value, then puts a "jdbc-field-map" holding
     * the field's type and attributes under that key's embedded extensions. It recurses for deeper
     * fields, which is the layout addExtensionAttributes detects by its null-value check.
     */
    private void addFields(Extensions exts, MappingInfo info)
    {
        FieldMappingInfo[] fields = info.getFields();
        for (int i = 0; i < fields.length; i++)
        {
            exts.addExtension(fields[i].getName(), null);
            Extensions attrs = exts.getEmbeddedExtensions(fields[i].getName(),
                true);
            Extensions embed = addExtensions(attrs, "jdbc-field-map", 
                fields[i]);
            addFields(embed, fields[i]);
        }
    }

    /**
     * The key is removed and re-added with the info's mapping type. The embedded block is then
     * fetched with create set to true and filled with every attribute, and it is returned so
     * callers can attach nested fields to it.
     */
    private Extensions addExtensions(Extensions ext, String key, 
        MappingInfo info)
    {
        ext.removeExtension(key);
        ext.addExtension(key, info.getMappingType());
        Extensions exts = ext.getEmbeddedExtensions(key, true);
        String[] attrNames = info.getAttributeNames();
        for (int i = 0; i < attrNames.length; i++)
            exts.addExtension(attrNames[i], info.getAttribute(attrNames[i]));
        return exts;
    }

    private ClassMetaData getMetaData(ClassMappingInfo info,
        JDOMetaDataRepository repos, ClassLoader loader)
    {
        String clsName = info.getClassName();
        Class cls;
        try
        {
            // The class is loaded with initialization enabled. Any failure, such as an unknown
            // name, is rethrown as a JDOFatalInternalException.
            cls = Class.forName(clsName, true, loader);
        }
        catch (Exception e)
        {
            throw new JDOFatalInternalException(e.toString(), e);
        }
        return repos.getMetaData(cls, null, true);
    }

    /**
     * Returns true only if every type had a source file and every revert succeeded; otherwise it
     * logs a warning for each problem and keeps processing the remaining files.
     */
    public boolean revertMappings(ClassMetaData[] types)
    {
        if (types.length == 0)
            return true;

        Log log = _conf.getLog("com.belridex.kodo.MetaData");
        boolean revertAll = true;

        // add all source files to set first so that we don't try to
        // revert any files more than once
        Set revertFiles = new HashSet();
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].getSourceFile() == null)
            {
                log.warn(_loc.get("no-file", types[i]));
                revertAll = false;
            }
            else
                revertFiles.add(types[i].getSourceFile());
        }

        // attempt to revert files
        Iterator itr = revertFiles.iterator();
        while (itr.hasNext())
        {
            File file = (File) itr.next();
            // A null result from Files.revert counts as a failed revert and is logged as
            // "bad-bk-file".
            if (Files.revert(file) == null)
            {
                log.warn(_loc.get("bad-bk-file", file));
                revertAll = false;
            }
        }

        return revertAll;
    }

    /**
     * Returns true at once for an empty array. Otherwise it removes every mapping extension from
     * each type and its declared fields, then gives the serializer the repository of the first
     * type.
     */
    public boolean dropMappings(ClassMetaData[] types)
    {
        if (types.length == 0)
            return true;

        FieldMetaData[] fmds;
        for (int i = 0; i < types.length; i++)
        {
            types[i].removeExtension("jdbc-class-map");
            types[i].removeExtension("jdbc-class-ind");
            types[i].removeExtension("jdbc-version-ind");
            fmds = types[i].getDeclaredFields();
            for (int j = 0; j < fmds.length; j++)
                fmds[j].removeExtension("jdbc-field-map");
        }

        JDOMetaDataSerializer ser = new JDOMetaDataSerializer(_conf);
        ser.addMetaDatas(types[0].getRepository());
        try
        {
            ser.serialize();
            return true;
        }
        catch (IOException ioe)
        {
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }
    }

    public ClassMapping[] getAvailableClassMappings()
    {
        return ClassMapping.getDefaults();
    }

    public FieldMapping[] getAvailableFieldMappings()
    {
        return FieldMapping.getDefaults();
    }

    public VersionIndicator[] getAvailableVersionIndicators()
    {
        return VersionIndicator.getDefaults();
    }

    public ClassIndicator[] getAvailableClassIndicators()
    {
        return ClassIndicator.getDefaults();
    }
}
