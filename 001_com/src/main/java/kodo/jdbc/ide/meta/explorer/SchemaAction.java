package kodo.jdbc.ide.meta.explorer;

import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;

/**
 * An action of the schema explorer on the selected schemas, tables and
 * columns.
 */
public interface SchemaAction
{
    public String getLabel();

    /**
     * Whether the action is offered for the given selection.
     */
    public boolean isEnabled(Object[] selected, SchemaGroup group);

    /**
     * Act on the given selection; runs off the event thread.
     */
    public void doAction(Object[] selected, SchemaGroup group);
}
