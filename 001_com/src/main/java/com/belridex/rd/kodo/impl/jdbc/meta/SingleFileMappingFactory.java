/*
 * Keeps mapping information for every class in one XML resource. Reads parse that resource, found
 * through the described type's class loader, into a caller-supplied repository. Writes back up the
 * file and then serialize a whole repository over it. Dropping is a read, remove and store cycle.
 * setConfiguration must be called before reading or storing, since both use the configuration.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.jdo.JDOFatalInternalException;

import serp.util.Files;

/**
 * Mapping factory that stores metadata mapping information in a single
 * XML file.
 */
public class SingleFileMappingFactory implements MappingFactory {

    private JDBCConfiguration _conf = null;
    private String _rsrc = null;

    public String getMappingsResource() {
        // A null resource name falls back to "kodo.mapping", so clearing the setting restores the
        // default.
        if (_rsrc == null)
            return "kodo.mapping";
        return _rsrc;
    }

    public void setMappingsResource(String rsrc) {
        _rsrc = rsrc;
    }

    public void setConfiguration(JDBCConfiguration conf) {
        _conf = conf;
    }

    public boolean isSingleOperation() {
        return true;
    }

    public synchronized void readMapping(ClassMetaData type, 
        MappingInfoRepository repos) {
        String rsrc = getMappingsResource();
        URL url = type.getDescribedType().getClassLoader().getResource(rsrc);
        // A missing resource is not an error: the repository is simply left unchanged.
        if (url == null)
            return;

        // The parser adds into the given repository, so its existing entries are kept.
        XMLMappingInfoParser parser = new XMLMappingInfoParser(_conf);
        parser.setRepository(repos);

        try {
            parser.parse(url);
        } catch (IOException ioe) {
            // IO failures are rethrown as fatal JDO exceptions, with the cause kept.
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }
    }

    public void storeMappings(MappingInfoRepository mappings, 
        JDOMetaDataRepository repos) {
        ClassLoader loader = _conf.getClassResolver().getClassLoader(null,null);
        File file = Configurations.getFile(getMappingsResource(), loader);
        // The backup is taken before serialization overwrites the file, and revertMappings depends
        // on it.
        Files.backup(file);

        XMLMappingInfoSerializer ser = new XMLMappingInfoSerializer(_conf);
        ser.setRepository(mappings);

        try {
            ser.serialize(file, false, true);
        } catch (IOException ioe) {
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }
    }

    public boolean revertMappings(ClassMetaData[] types) {
        // An empty array returns true without touching the file.
        if (types.length == 0)
            return true;
        ClassLoader loader = _conf.getClassResolver().getClassLoader(null,null);
        File file = Configurations.getFile(getMappingsResource(), loader);
        return Files.revert(file) != null;
    }

    public boolean dropMappings(ClassMetaData[] types) {
        if (types.length == 0)
            return true;
        MappingInfoRepository infos = new MappingInfoRepository(_conf);
        // The file holds every class, so one read through the first type is enough. For example,
        // dropping A and B from a file with A, B and C writes back only C.
        readMapping(types[0], infos);
        for (int i = 0; i < types.length; i++)
            infos.removeMappingInfo(types[i].getDescribedType());
        storeMappings(infos, types[0].getRepository());
        return true;
    }

    public ClassMapping[] getAvailableClassMappings() {
        // Only the built-in default mappings are offered.
        return ClassMapping.getDefaults();
    }

    public FieldMapping[] getAvailableFieldMappings() {
        return FieldMapping.getDefaults();
    }

    public VersionIndicator[] getAvailableVersionIndicators() {
        return VersionIndicator.getDefaults();
    }

    public ClassIndicator[] getAvailableClassIndicators() {
        return ClassIndicator.getDefaults();
    }
}
