package kodo.jdbc.ide.meta.explorer;

import com.belridex.rd.kodo.meta.ClassMetaData;

/**
 * An action of the metadata explorer on the selected class metadata.
 */
public interface MetaDataAction
{
    public String getLabel();

    /**
     * Whether the action is offered for the given selection.
     */
    public boolean isEnabled(ClassMetaData[] selected);

    /**
     * Act on the given selection; runs on the event thread.
     */
    public void doAction(ClassMetaData[] selected);
}
