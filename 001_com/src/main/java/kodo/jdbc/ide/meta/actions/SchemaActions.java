/*
 * Registers actions with a schema explorer. addRootActions adds eight actions for the schema root,
 * most of them built on the workbench's shared repository. addSchemaActions adds three actions for
 * individual schemas, one of them built on the editing pane. In each method only the first
 * registration passes true.
 */
package kodo.jdbc.ide.meta.actions;

import kodo.jdbc.ide.meta.KodoWorkbench;
import kodo.jdbc.ide.meta.editor.EditingPane;
import kodo.jdbc.ide.meta.explorer.SchemaExplorer;

/**
 * Static methods for constructing schema-related actions.
 *
 */
public class SchemaActions
{
    /**
     * Constructs root actions for when a schema is open.
     */
    public static void addRootActions(KodoWorkbench ide,
        SchemaExplorer explorer)
    {
        explorer.addRootAction(new SchemaToolAction
            (ide.getRepos(), explorer), true);
        explorer.addRootAction(new RefreshSchemaAction(ide.getRepos(),
            explorer));
        explorer.addRootAction(new WriteSQLAction(ide.getRepos()));
        explorer.addRootAction(new WriteModSQLAction(ide.getRepos()));
        explorer.addRootAction(new ReverseMappingToolAction(ide.getRepos(),
            explorer));
        explorer.addRootAction(new AddSchemaAction());
        explorer.addRootAction(new ImportSchemaAction(ide.getRepos()));
        explorer.addRootAction(new ExportSchemaAction(ide.getRepos()));
    }

    /**
     * Add schema-based action constructors.
     */
    public static void addSchemaActions(KodoWorkbench ide, EditingPane editor,
        SchemaExplorer exp)
    {
        exp.addSchemaAction(new EditTableAction(editor), true);
        exp.addSchemaAction(new AddSchemaAction());
        exp.addSchemaAction(new DropSchemaAction(ide));
    }
}
