/*
 * Adds one element under a name the user types. With no selection it adds a schema to the group,
 * with one schema selected a table to it, and with one table selected a column to it. Names come
 * from Dialogs.askName, which returns null on cancel or blank input, and a null name ends the
 * action with nothing added.
 */
package kodo.jdbc.ide.meta.actions;

import kodo.jdbc.ide.meta.explorer.SchemaAction;
import kodo.jdbc.ide.meta.explorer.SchemaRootAction;
import kodo.jdbc.ide.schema.EventSchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

/**
 * Adds to the workbench's schema, under a name the user gives: a schema
 * to the group, a table to the selected schema, or a column to the
 * selected table.
 */
public class AddSchemaAction
    implements SchemaRootAction, SchemaAction
{
    private static final Localizer _loc = Localizer.forPackage
        (AddSchemaAction.class);

    public String getLabel()
    {
        return _loc.get("addschema-label");
    }

    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Offered for one schema or table.
     */
    public boolean isEnabled(Object[] selected, SchemaGroup group)
    {
        // Exactly one selected element, and it must be a schema or a table. A column or a multiple
        // selection disables the action.
        return selected.length == 1 && (selected[0] instanceof Schema
            || selected[0] instanceof Table);
    }

    public void doAction(SchemaGroup group)
    {
        String name = Dialogs.askName(_loc.get("addschema-schema"));
        if (name != null)
            group.addSchema(name);
    }

    public void doAction(Object[] selected, SchemaGroup group)
    {
        // doAction repeats the check, so a call with an unsuitable selection does nothing instead
        // of failing on the casts below.
        if (!isEnabled(selected, group))
            return;
        if (selected[0] instanceof Schema)
        {
            String name = Dialogs.askName(_loc.get("addschema-table",
                selected[0]));
            if (name != null)
                ((Schema) selected[0]).addTable(name);
            return;
        }

        Table table = (Table) selected[0];
        String name = Dialogs.askName(_loc.get("addschema-column",
            table.getFullName()));
        if (name == null)
            return;
        table.addColumn(name);
        // Adding a column changes only the table itself. When the group is an EventSchemaGroup,
        // its listeners are told which table changed.
        if (group instanceof EventSchemaGroup)
            ((EventSchemaGroup) group).fireSchemaChanged(table);
    }
}
