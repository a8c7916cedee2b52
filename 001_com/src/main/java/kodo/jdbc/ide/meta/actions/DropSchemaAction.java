/*
 * Removes the selected schemas, tables and columns from the in-memory SchemaGroup after the user
 * confirms a message giving the number of selected items. The database is not touched. The static
 * drop method does the same removal without any dialog.
 */
package kodo.jdbc.ide.meta.actions;

import kodo.jdbc.ide.meta.KodoWorkbench;
import kodo.jdbc.ide.meta.explorer.SchemaAction;
import kodo.jdbc.ide.schema.EventSchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

/**
 * Drops the selected schemas, tables and columns from the workbench's
 * schema, not from the database.
 */
public class DropSchemaAction
    implements SchemaAction
{
    private static final Localizer _loc = Localizer.forPackage
        (DropSchemaAction.class);

    private final KodoWorkbench _ide;

    public DropSchemaAction(KodoWorkbench ide)
    {
        _ide = ide;
    }

    public String getLabel()
    {
        return _loc.get("dropschema-label");
    }

    public boolean isEnabled(Object[] selected, SchemaGroup group)
    {
        // Any non-empty selection enables the action. Elements that are not schemas, tables or
        // columns are skipped by drop.
        return selected.length > 0;
    }

    public void doAction(Object[] selected, SchemaGroup group)
    {
        // The message gets the selection size as a string, for example "3" for three items.
        // Declining, or an empty selection, leaves everything as it is.
        if (selected.length == 0 || !Dialogs.confirm(_loc.get
            ("dropschema-confirm", selected.length + "")))
            return;
        drop(selected, group);
    }

    /**
     * Drop the given schema objects from the group.
     */
    public static void drop(Object[] selected, SchemaGroup group)
    {
        for (int i = 0; i < selected.length; i++)
        {
            // Each element is removed from its owner: a schema from the group, a table from its
            // schema, and a column from its table.
            if (selected[i] instanceof Schema)
                group.removeSchema((Schema) selected[i]);
            else if (selected[i] instanceof Table)
                ((Table) selected[i]).getSchema().removeTable
                    ((Table) selected[i]);
            else if (selected[i] instanceof Column)
            {
                Table table = ((Column) selected[i]).getTable();
                table.removeColumn((Column) selected[i]);
                // Only the removal of a column notifies an EventSchemaGroup, naming the table that
                // lost the column.
                if (group instanceof EventSchemaGroup)
                    ((EventSchemaGroup) group).fireSchemaChanged(table);
            }
        }
    }
}
