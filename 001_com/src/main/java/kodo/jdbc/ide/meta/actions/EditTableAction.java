/*
 * Opens each selected table in the pane's table editor, and is enabled only when every selected
 * element is a table.
 */
package kodo.jdbc.ide.meta.actions;

import kodo.jdbc.ide.meta.editor.EditingPane;
import kodo.jdbc.ide.meta.editor.TableEditorFactory;
import kodo.jdbc.ide.meta.explorer.SchemaAction;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

/**
 * Opens the selected tables in the table editor.
 */
public class EditTableAction
    implements SchemaAction
{
    private static final Localizer _loc = Localizer.forPackage
        (EditTableAction.class);

    private final EditingPane _editor;

    public EditTableAction(EditingPane editor)
    {
        _editor = editor;
    }

    public String getLabel()
    {
        return _loc.get("edittable-label");
    }

    public boolean isEnabled(Object[] selected, SchemaGroup group)
    {
        // Any element that is not a table disables the action. An empty selection passes the loop
        // and is then refused by the length check.
        for (int i = 0; i < selected.length; i++)
            if (!(selected[i] instanceof Table))
                return false;
        return selected.length > 0;
    }

    public void doAction(Object[] selected, SchemaGroup group)
    {
        // edit with TableEditorFactory.class uses the pane's first factory of that class that can
        // edit the table. If an editor is already open on that table, it is brought forward
        // instead.
        for (int i = 0; i < selected.length; i++)
            if (selected[i] instanceof Table)
                _editor.edit(selected[i], TableEditorFactory.class);
    }
}
