/*
 * Mapping repository for the IDE that records which metadata came from which source file,
 * remembers mounted files across sessions, and writes edits back to those files and to a stored
 * schema. The constructor installs an EventMetaDataRepository as delegate and listens to it. Each
 * added or removed metadata therefore passes through addedMetaData or removedMetaData into
 * registerFile or deregisterFile, which keep _fileMap and fire file events. The inner
 * StorageMonitor is one such file listener and mirrors the file set to IDE storage. initialize
 * must run before saveSchema, since it creates the schema factory.
 */
package kodo.jdbc.ide.meta.repos;

import com.belridex.ide.Ide;
import com.belridex.ide.util.Storage;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import kodo.jdbc.ide.meta.KodoWorkbench;
import kodo.jdbc.ide.schema.EventSchemaGroup;
import kodo.jdbc.ide.schema.SchemaProvider;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingFactory;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingRepository;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGenerator;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataParser;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.meta.JDOMetaDataSerializer;

import serp.util.Files;
import serp.util.Localizer;

/**
 * Mapping repository for the IDE that tracks the source files of its
 * {@link ClassMetaData} and saves changes back to them.
 */
public class IdeMappingRepository
    extends MappingRepository
    implements MetaDataListener,
        SchemaProvider {

    private static final Localizer _loc = Localizer.forPackage
        (IdeMappingRepository.class);

    /**
     * Storage key of the array property holding the absolute paths of mounted files.
     */
    private static final String FILES = "Files";

    private static final int META_ADDED = 0;
    private static final int META_DROPPED = 1;

    private final Storage _sto = Storage.forClass(IdeMappingRepository.class);

    private final KodoWorkbench _ide;
    private final StorageMonitor _monitor = new StorageMonitor();

    /**
     * Maps each absolute source file to the set of metadata parsed from it. An entry exists only
     * while its set is non-empty.
     */
    private final Map _fileMap = new HashMap();
    private final Set _fileListeners = new HashSet();

    /**
     * Created by initializeSchema and null until initialize has run.
     */
    private IdeSchemaFactory _factory;

    public IdeMappingRepository(KodoWorkbench ide) {
        super(ide.getJDBCConfiguration());
        // The delegate must be in place before the listener is added, because
        // getEventMetaDataRepository casts the delegate.
        setMetaDataRepository(new EventMetaDataRepository(ide));
        getEventMetaDataRepository().addMetaDataListener(this);
        _ide = ide;
    }

    public void initialize() {
        // Runs first so the monitor hears file events during parsing. Stored files are already in
        // its set, so parsing them fires fileAdded without writing them to storage again.
        File[] files = _monitor.initialize();

        final JDOMetaDataParser parser = this.getParser();
        parser.setRepository(getDelegate());
        parser.setClassLoader(_ide.getClassLoader());

        // Each stored file is parsed into the delegate repository. A file that fails is reported
        // as a warning, and the rest still load.
        for (int i = 0; i < files.length; i++) {
            try {
                parser.parse(files[i]);
            }

            catch (Exception re) {
                String msg = _loc.get("repos-restore-file", files[i], re);
                Ide.getManager().getLog().warn(msg, re);
                Ide.getManager().raiseException(JOptionPane.WARNING_MESSAGE, 
                    msg, re);
            }
        }

        // The schema loads after the metadata, either from the IDE's storage file or as an empty
        // group.
        initializeSchema();
    }

    private void initializeSchema() {
        _factory = new IdeSchemaFactory(_ide);
        _factory.setConfiguration(_ide.getJDBCConfiguration());
        SchemaGroup group = _factory.readSchema();
        setSchemaGroup(group);
    }

    public File[] getMountedFiles() {
        return _monitor.getFiles();
    }

    private void registerFile(File f, ClassMetaData meta) {
        // Metadata with no source file is not tracked.
        if (f == null)
            return;

        // Keys are absolute files, so a relative and an absolute path to one file share one entry.
        f = f.getAbsoluteFile();
        boolean newFile = false;

        synchronized (_fileMap) {
            Set s = (Set) _fileMap.get(f);
            if (s == null) {
                s = new HashSet();
                _fileMap.put(f, s);
                newFile = true;
            }
            s.add(meta);
        }

        // Listeners run outside the _fileMap lock and only when the first metadata for a file
        // arrives. For example, three classes parsed from one file produce a single fileAdded.
        if (newFile) {
            synchronized (_fileListeners) {
                for (Iterator i = _fileListeners.iterator(); i.hasNext();)
                    ((FileRepositoryListener) i.next()).fileAdded(f);
            }
        }
    }

    private boolean deregisterFile(File f, ClassMetaData meta) {
        if (f == null)
            return false;

        f = f.getAbsoluteFile();
        boolean removed = false;

        synchronized (_fileMap) {
            Set s = (Set) _fileMap.get(f);
            if (s == null)
                return false;

            s.remove(meta);
            // The file entry is dropped only when its last metadata goes. Removing one of three
            // classes leaves the entry and fires nothing.
            if (s.size() == 0) {
                _fileMap.remove(f);
                removed = true;
            }
        }

        if (removed) {
            synchronized (_fileListeners) {
                for (Iterator i = _fileListeners.iterator(); i.hasNext();)
                    ((FileRepositoryListener) i.next()).fileRemoved(f);
            }
        }
        // True only when this call removed the whole file entry, not merely the metadata.
        return removed;
    }

    public boolean saveSchema() {
        try {
            // A runtime exception from the factory is shown to the user and turned into false.
            _factory.storeSchema(getSchemaGroup());
            return true;
        } catch (RuntimeException re) {
            Ide.getManager().raiseError(_loc.get("repos-error-schema",
                re.getMessage()), re);
            return false;
        }
    }

    ///////////////////
    // SchemaProvider
    ///////////////////

    public void refreshSchema()
        throws SQLException {
        _ide.getJDBCConfiguration().getLog("kodo.jdbc.Schema");
        SchemaGenerator gen = new SchemaGenerator(
            _ide.getJDBCConfiguration());
        // Generation fills a fresh EventSchemaGroup, and the result replaces the current schema
        // group wholesale.
        gen.setSchemaGroup(new EventSchemaGroup());
        gen.generateSchemas();
        setSchemaGroup(gen.getSchemaGroup());
    }

    //////////////////////////////
    // Methods for saving changes
    /////////////////////////////

    /**
     * Saves the given component to its source file.
     */
    public synchronized boolean save(ClassMetaData cmd) {
        return save(cmd, null);
    }

    /**
     * Saves the given component to its source file, excluding the
     * given metas.
     */
    public synchronized boolean save(ClassMetaData cmd,
        ClassMetaData[] exclude) {
        JDOMetaDataSerializer ser =
            new JDOMetaDataSerializer(getConfiguration());
        // The whole source file is rewritten: every metadata registered for it is serialized
        // together. cmd's source file must already be registered through addedMetaData, otherwise
        // metas is null.
        File source = cmd.getSourceFile().getAbsoluteFile();
        Set metas = (Set) _fileMap.get(source);
        for (Iterator i = metas.iterator(); i.hasNext();) {
            ClassMetaData meta = (ClassMetaData) i.next();
            ser.addMetaData(meta);
            if (!meta.isResolved())// resolve before serializing
                meta.resolve();
        }
        // Excludes are removed after all metadata is added, so an excluded class is left out of
        // the rewritten file. deleteMetaData relies on this.
        for (int i = 0; exclude != null && i < exclude.length; i++)
            ser.removeMetaData(exclude[i]);

        try {
            ser.serialize();
            return true;
        } catch (IOException ioe) {
            Ide.getManager().
                raiseError(_loc.get("repos-io-cmd",
                    cmd.getDescribedType().getName(), ioe.getMessage()),
                    ioe);
            return false;
        }
    }

    /**
     * Saves the component's mapping info.
     */
    public boolean save(ClassMappingInfo info) {
        // The info argument only names the class in the error message. The factory stores the
        // mappings of the whole mapping info repository.
        JDBCConfiguration conf = (JDBCConfiguration) getConfiguration();
        MappingFactory factory = conf.getMappingFactoryInstance();
        try {
            factory.storeMappings(getMappingInfoRepository(), getDelegate());
            return true;
        } catch (RuntimeException re) {
            Ide.getManager().
                raiseError(_loc.get("repos-io-mapping",
                    info.getClassName(), re.getMessage()), re);
            return false;
        }
    }

    public boolean removeClassMapping(ClassMetaData meta) {
        if (meta == null)
            return false;

        // only reset the repository if meta was set with the ide repo
        boolean reattach = meta.getRepository() == getDelegate();

        // The meta's repository is set back to the delegate afterwards only if it was the delegate
        // before removal. Metadata tied to another repository is left as removeFromCache leaves
        // it.
        boolean removed = removeFromCache(meta.getDescribedType());

        if (reattach)
            meta.setRepository(getDelegate());
        return removed;
    }

    public ClassMappingInfo retrieveMappingInfo(ClassMetaData meta) {
        return getMappingInfo(meta);
    }

    /**
     * Tries to add the metadata in the given file to our repository.
     *
     * @return <code>true</code> if parsing the file succeeded;
     *         <code>false</code> otherwise
     */
    public boolean importFromFile(File f) {
        // Unlike initialize, a new parser over the configuration is used here, and a failure is
        // shown as an error and returns false rather than logged as a warning.
        JDOMetaDataParser parser = new JDOMetaDataParser(getConfiguration());
        parser.setRepository(getDelegate());
        parser.setClassLoader(_ide.getClassLoader());

        try {
            parser.parse(f);
            return true;
        } catch (Exception e) {
            Ide.getManager().raiseError(_loc.get("repos-io-file", f, e), e);
            return false;
        }
    }

    public void deleteMetaData(ClassMetaData meta) {
        // save source file minus this metadata
        if (meta.getSourceFile() != null && meta.getSourceFile().exists()) {
            // The file is rewritten without this metadata while _fileMap still lists it. Removing
            // first could drop the file entry and leave save nothing to look up.
            save(meta, new ClassMetaData[]{
                meta
            });
        }
        // Removal fires removedMetaData. If this was the file's last metadata, the file is
        // deregistered and StorageMonitor asks whether to delete it.
        getDelegate().removeMetaData(meta);
    }

    public void addedMetaData(ClassMetaData meta) {
        File file = meta.getSourceFile();
        if (file != null)
            registerFile(file, meta);
    }

    /**
     * Unmount this source file from all connected metadatas.
     */
    public void unmountFile(File file) {
        if (file == null)
            return;

        // Looked up by absolute path, matching how registerFile stores keys.
        Set objects = (Set) _fileMap.get(file.getAbsoluteFile());
        if (objects == null)
            return;

        // must make a copy, because removing the metas modifies
        // the registered collection
        Collection toRemove = new ArrayList(objects.size());
        toRemove.addAll(objects);

        // Each removal fires removedMetaData. The last one deregisters the file and can prompt the
        // user to delete it.
        for (Iterator i = toRemove.iterator(); i.hasNext();)
            getDelegate().removeMetaData((ClassMetaData) i.next());
    }

    public void removedMetaData(ClassMetaData meta) {
        // Metadata with no source file was never registered, so there is nothing to deregister.
        if (meta.getSourceFile() == null)// no source file
            return;
        deregisterFile(meta.getSourceFile(), meta);
    }

    /**
     * Stop listening to changes in the number of mounted files.
     */
    public void removeFileListener(FileRepositoryListener listener) {
        synchronized (_fileListeners) {
            _fileListeners.remove(listener);
        }
    }

    /**
     * Listen for changes in the number of mounted files.
     */
    public void addFileListener(FileRepositoryListener listener) {
        synchronized (_fileListeners) {
            _fileListeners.add(listener);
        }
    }

    /**
     * The metadata repository this mapping repository reads through.
     */
    public JDOMetaDataRepository getDelegate() {
        return getMetaDataRepository();
    }

    public EventMetaDataRepository getEventMetaDataRepository() {
        // The cast holds because the constructor installs an EventMetaDataRepository as delegate.
        return (EventMetaDataRepository) getDelegate();
    }

    public void removeMetaDataListener(MetaDataListener listener) {
        getEventMetaDataRepository().removeMetaDataListener(listener);
    }

    public void addMetaDataListener(MetaDataListener listener) {
        getEventMetaDataRepository().addMetaDataListener(listener);
    }

    private class StorageMonitor
        implements FileRepositoryListener {

        private Set _files;

        /**
         * _files is created here, so file events must not reach this monitor before initialize
         * returns.
         */
        File[] initialize() {
            addFileListener(this);

            // fill up our list of files with those from our localstorage.
            _files = new HashSet();
            // Stored paths become absolute files, so they compare equal to the keys registerFile
            // uses.
            String[] files = _sto.getArrayProperty(FILES);
            for (int i = 0; i < files.length; i++) {
                File file = new File(files[i]);
                _files.add(file.getAbsoluteFile());
            }

            return getFiles();
        }

        File[] getFiles() {
            return (File[]) _files.toArray(new File[_files.size()]);
        }

        public void fileAdded(File file) {
            if (file == null)
                return;
            // Storage is written only when the file is new to the set, which keeps the stored
            // array free of duplicates.
            if (_files.add(file.getAbsoluteFile()))
                _sto.addArrayProperty(FILES, file.getAbsolutePath());
        }

        public void fileRemoved(File file) {
            if (file == null)
                return;
            // Only files this monitor knew of are removed from storage and offered for deletion.
            if (_files.remove(file.getAbsoluteFile())) {
                _sto.removeArrayProperty(FILES, file.getAbsolutePath());

                // ask user if they want to delete
                if (JOptionPane.YES_OPTION ==
                    JOptionPane.showConfirmDialog(Ide.getManager().getFrame(),
                        _loc.get("repos-delete",
                            file.getAbsolutePath()),
                        _loc.get("repos-delete-title"),
                        JOptionPane.OK_CANCEL_OPTION)) {
                    // A backup copy is made before the file is deleted.
                    Files.backup(file);
                    file.delete();
                }
            }
        }
    }
}
