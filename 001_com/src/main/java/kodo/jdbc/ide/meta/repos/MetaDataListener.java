package kodo.jdbc.ide.meta.repos;

import com.belridex.rd.kodo.meta.ClassMetaData;

/**
 * Listens for changes to {@link ClassMetaData}.
 */
public interface MetaDataListener {

    /**
     * Called when a new metadata is added.
     */
    public void addedMetaData(ClassMetaData meta);

    /**
     * Called when a metadata is removed.
     */
    public void removedMetaData(ClassMetaData meta);
}
