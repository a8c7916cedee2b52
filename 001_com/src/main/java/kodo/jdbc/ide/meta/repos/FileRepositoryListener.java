package kodo.jdbc.ide.meta.repos;

import java.io.File;

/**
 * Used with {@link IdeMappingRepository#addFileListener}.
 */
public interface FileRepositoryListener {

    /**
     * Called when a new file is added.
     */
    public void fileAdded(File f);

    /** 
     * Called when the last metadata instance from the given file
     * has been removed.
     */
    public void fileRemoved(File f);
}
