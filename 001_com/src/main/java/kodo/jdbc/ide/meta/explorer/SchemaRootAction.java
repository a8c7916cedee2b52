package kodo.jdbc.ide.meta.explorer;

import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;

/**
 * An action of the schema explorer on the whole schema group, offered
 * when the root of the schema tree is selected.
 */
public interface SchemaRootAction
{
    public String getLabel();

    /**
     * Whether the action is offered now.
     */
    public boolean isEnabled();

    /**
     * Act on the given group; runs off the event thread.
     */
    public void doAction(SchemaGroup group);
}
