/*
 * Metadata repository that notifies registered listeners after class metadata is added or removed.
 * addMetaData and removeMetaData defer to the parent and then call fireMetaEvent, which passes the
 * metadata to each listener while holding the listener set's lock. IdeMappingRepository registers
 * itself here to track source files. The parser it hands out does nothing when asked to parse a
 * class, while parsing of files is left to the inherited parser.
 */
package kodo.jdbc.ide.meta.repos;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import kodo.jdbc.ide.meta.KodoWorkbench;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataParser;
import com.belridex.rd.kodo.meta.JDOMetaDataRepositoryImpl;

/**
 * A repository that fires events as meta data is added and removed from the
 * repository.
 */
public class EventMetaDataRepository
    extends JDOMetaDataRepositoryImpl {

    /**
     * Event codes passed to fireMetaEvent to choose which listener method runs.
     */
    private static final int META_ADDED = 0;
    private static final int META_DROPPED = 1;

    private Collection _metaListeners = new HashSet();

    public EventMetaDataRepository(KodoWorkbench ide) {
        super(KodoWorkbench.getIde().getJDBCConfiguration());
        setValidate(2);
    }

    public JDOMetaDataParser getParser() {
        return new JDOMetaDataParser(getConfiguration()) {
            // Parsing by class is a no-op for this repository's parser.
            public void parse(Class cls) {
            }
        };
    }

    public void addMetaData(ClassMetaData meta) {
        // A second metadata for an already known type is dropped silently and fires no added
        // event, so listeners get at most one added event per type while it stays in the
        // repository.
        if (hasMetaData(meta.getDescribedType()))
            return;
        super.addMetaData(meta);
        fireMetaEvent(META_ADDED, meta);
    }

    public boolean removeMetaData(ClassMetaData meta) {
        boolean removed = super.removeMetaData(meta);
        // Listeners hear only of removals the parent actually performed.
        if (removed)
            fireMetaEvent(META_DROPPED, meta);
        return removed;
    }

    public void removeMetaDataListener(MetaDataListener listener) {
        synchronized (_metaListeners) {
            _metaListeners.remove(listener);
        }
    }

    public void addMetaDataListener(MetaDataListener listener) {
        synchronized (_metaListeners) {
            _metaListeners.add(listener);
        }
    }

    private void fireMetaEvent(int type, ClassMetaData meta) {
        // Callbacks run while this lock is held, so add or remove listener calls from other
        // threads wait until every listener has been told.
        synchronized (_metaListeners) {
            for (Iterator i = _metaListeners.iterator(); i.hasNext();) {
                MetaDataListener listen = (MetaDataListener) i.next();
                switch (type) {
                    case META_ADDED:
                        listen.addedMetaData(meta);
                        break;
                    case META_DROPPED:
                        listen.removedMetaData(meta);
                        break;
                    default:
                        throw new IllegalArgumentException("type:" + type);
                }
            }
        }
    }
}
