package kodo.jdbc.ide.meta.explorer;

/**
 * An action of the metadata explorer on the repository as a whole, such
 * as importing a metadata file.
 */
public interface MetaDataRootAction
{
    public String getLabel();

    /**
     * Act; runs on the event thread.
     */
    public void doAction();
}
