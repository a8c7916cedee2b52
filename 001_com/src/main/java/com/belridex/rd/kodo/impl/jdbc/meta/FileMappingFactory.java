/*
 * Reads and writes class mapping data as XML files kept next to each class's metadata source.
 * Reading uses a fresh XMLMappingInfoParser per call. Storing first gives a predicted source file
 * to each mapping info that lacks one, then hands the whole repository to an
 * XMLMappingInfoSerializer. Dropping and reverting both load the infos for the given types and
 * collect their source files; dropping then backs up and deletes those files, while reverting
 * reverts them. setConfiguration must run before any of these, because each one uses the stored
 * configuration.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;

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
 *  Default mapping factory based on XML files.
 */
public class FileMappingFactory
    implements MappingFactory
{
    /**
     * Message lookup for this package.
     */
    private static final Localizer _loc = Localizer.forPackage(FileMappingFactory.class);

    /**
     * Null until setConfiguration runs; readMapping, storeMappings, dropMappings and
     * revertMappings all use it.
     */
    private JDBCConfiguration _conf = null;

    /**
     *  Set the <code>JDBCConfiguration</code> that is 
     *  using this mapping factory so that it can use configuration options 
     *  at run-time.
     */
    public void setConfiguration(JDBCConfiguration conf)
    {
        _conf = conf;
    }

    /**
     *  Return true if only a single mapping can be defined for a given class,
     *  or false otherwise.
     */
    public boolean isSingleOperation()
    {
        return false;
    }

    public synchronized void readMapping (ClassMetaData       type,
                                          MappingInfoRepository repos)
    {
        // A new parser is made per call and fed the caller's repository, so parsed infos build up
        // there. The method is synchronized, so two reads never run at once on this factory.
        XMLMappingInfoParser parser = new XMLMappingInfoParser(_conf);
        parser.setRepository(repos);
        try {
            parser.parse(type.getDescribedType());
        } catch (IOException ioe) {
            // An IOException is rethrown unchecked as a fatal internal error, with the original
            // kept as the cause.
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }
    }

    public void storeMappings (MappingInfoRepository mappings,
                               JDOMetaDataRepository meta)
    {
        // TODO What is the right default ClassLoader here?
        ClassMappingInfo[] infos = mappings.getMappingInfos();
        ClassLoader loader = _conf.getClassResolver().getClassLoader(null, null);
        for (int i = 0; i < infos.length; i++) {
            // Infos that already have a source file keep it; only the others get a predicted file,
            // derived from their class metadata.
            if (infos[i].getSourceFile() == null) {

                // no mapping source; make predictions
                ClassMetaData metaData = getMetaData(infos[i], meta,
                    loader);
                infos[i].setSourceFile(getMappingFile(metaData));
            }
        }

        // serialize
        XMLMappingInfoSerializer ser = new XMLMappingInfoSerializer(_conf);
        ser.setRepository(mappings);
        try {
            ser.serialize();
        } catch (IOException ioe) {
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }

        return;
    }

    private ClassMetaData getMetaData(ClassMappingInfo mapping,
        JDOMetaDataRepository repos, ClassLoader loader)
    {
        Class cls;
        String clsName = mapping.getClassName();
        try {
            // Loads and initializes the class with the configured loader; any failure, such as
            // ClassNotFoundException, becomes a fatal internal error.
            cls = Class.forName(clsName, true, loader);
        } catch (Exception e) {
            throw new JDOFatalInternalException(e.toString(), e);
        }
        return repos.getMetaData(cls, null, true);
    }

    private File getMappingFile(ClassMetaData meta)
    {
        File metaFile = meta.getSourceFile();
        if (metaFile == null)
            throw new JDOFatalInternalException(_loc.get("no-srcfile",
                meta.getDescribedType()));
        String path = metaFile.getAbsolutePath();
        // Cuts exactly three characters from the end and appends mapping, so /app/model/Foo.jdo
        // becomes /app/model/Foo.mapping in the same folder.
        path = path.substring(0, path.length() - 3) + "mapping";
        return new File(path);
    }

    public boolean dropMappings (ClassMetaData[] types)
    {
        // No types means nothing to drop, which counts as success.
        if (types.length == 0)
            return true;

        // get mapping data
        MappingInfoRepository infos = new MappingInfoRepository(_conf);
        // Several classes can share one mapping file, so a type whose info an earlier read already
        // loaded is not read again.
        for (int i = 0; i < types.length; i++)
            if (infos.getMappingInfo(types[i].getDescribedType(), false)
                == null)
                readMapping(types[i], infos);

        // remove all mappings from repository and prepare to remove files
        Log log = _conf.getLog("com.belridex.kodo.MetaData");
        Set removeFiles = new HashSet();
        ClassMappingInfo info;
        for (int i = 0; i < types.length; i++) {
            info = infos.getMappingInfo(types[i].getDescribedType(), false);
            // A type whose info could not be removed, or that has no source file, is only warned
            // about and adds no file to the delete set.
            if (!infos.removeMappingInfo(info) || info.getSourceFile() == null)
                log.warn(_loc.get("no-file", types[i]));
            else
                removeFiles.add(info.getSourceFile());
        }

        // since multiple class mappings can be in a single file, we can only
        // remove the files that don't have any more mappings left
        ClassMappingInfo[] remaining = infos.getMappingInfos();
        // Any file still named by a remaining info is kept, so a file holding classes A and B
        // survives when only A is dropped.
        for (int i = 0; i < remaining.length; i++)
            removeFiles.remove(remaining[i].getSourceFile());

        // write the repository back out
        storeMappings(infos, types[0].getRepository());

        // remove all needed files
        Iterator itr = removeFiles.iterator();
        File file;
        boolean removedAll = true;
        while (itr.hasNext()) {
            file = (File) itr.next();
            // Each file is backed up before it is deleted. If the backup fails, that file is left
            // alone and the result becomes false, but the remaining files are still processed.
            if (Files.backup(file) == null) {
                log.warn(_loc.get("bad-bk-file", file));
                removedAll = false;
            } else if (!file.delete()) {
                log.warn(_loc.get("bad-del-file", file));
                removedAll = false;
            }
        }

        // success
        return removedAll;
    }

    public boolean revertMappings (ClassMetaData[] types)
    {
        if (types.length == 0)
            return true;

        // get mapping data
        MappingInfoRepository infos = new MappingInfoRepository(_conf);
        for (int i = 0; i < types.length; i++)
            if (infos.getMappingInfo(types[i].getDescribedType(), false)
                == null)
                readMapping(types[i], infos);

        // get files to modify 
        Log log = _conf.getLog("com.belridex.kodo.MetaData");
        Set revertFiles = new HashSet();
        ClassMappingInfo info;
        for (int i = 0; i < types.length; i++) {
            info = infos.getMappingInfo(types[i].getDescribedType(), false);
            // A type with no info or no source file is only logged; unlike dropMappings, nothing
            // is removed from the repository and nothing is stored back.
            if (info == null || info.getSourceFile() == null)
                log.warn(_loc.get("no-file", types[i]));
            else
                revertFiles.add(info.getSourceFile());
        }

        // revert all needed files
        Iterator itr = revertFiles.iterator();
        File file;
        boolean revertedAll = true;
        while (itr.hasNext()) {
            file = (File) itr.next();
            // Files.revert returning null counts as failure for that file; the loop goes on and
            // the method returns false.
            if (Files.revert(file) == null) {
                log.warn(_loc.get("bad-bk-file", file));
                revertedAll = false;
            }
        }

        return revertedAll;
    }

    /**
     * DynamicMappingProvider tries these in array order and keeps the first whose map() succeeds,
     * so the order sets the priority when no mapping type is named.
     */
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
