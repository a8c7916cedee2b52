/*
 * Lets the user choose between two changes to the database: adding what the group defines and the
 * database lacks, or dropping the group's tables. The drop choice needs a second confirmation.
 * After either change, the repository rereads the database schema and the explorer is given the
 * new group through RefreshSchemaAction.replace. run holds the database work and can be called
 * without any dialog.
 */
package kodo.jdbc.ide.meta.actions;

import com.belridex.ide.IdeException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kodo.jdbc.ide.meta.explorer.SchemaExplorer;
import kodo.jdbc.ide.meta.explorer.SchemaRootAction;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaTool;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

/**
 * Runs the schema tool on the database: adds the tables and columns of
 * the schema it lacks, or drops the schema's tables from it. The schema
 * is read from the database again afterwards.
 */
public class SchemaToolAction
    implements SchemaRootAction
{
    private static final Localizer _loc = Localizer.forPackage
        (SchemaToolAction.class);

    private final IdeMappingRepository _repos;
    private final SchemaExplorer _exp;

    public SchemaToolAction(IdeMappingRepository repos, SchemaExplorer exp)
    {
        _repos = repos;
        _exp = exp;
    }

    public String getLabel()
    {
        return _loc.get("schematool-label");
    }

    public boolean isEnabled()
    {
        return true;
    }

    public void doAction(SchemaGroup group)
    {
        final String add = _loc.get("schematool-add");
        final String drop = _loc.get("schematool-drop");
        // Holds the chosen option. It stays null when the dialog is closed or cancelled, which
        // ends the action.
        final Object[] choice = new Object[1];
        Dialogs.onEventThread(new Runnable()
        {
            public void run()
            {
                // The options are the two localized strings, with add preselected, so the choice
                // is told apart by comparing it with the add text.
                choice[0] = javax.swing.JOptionPane.showInputDialog
                    (com.belridex.ide.Ide.getManager().getFrame(),
                    _loc.get("schematool-choose"), getLabel(),
                    javax.swing.JOptionPane.QUESTION_MESSAGE, null,
                    new Object[]{ add, drop }, add);
            }
        });
        if (choice[0] == null)
            return;

        JDBCConfiguration conf = (JDBCConfiguration) _repos.getConfiguration();
        try
        {
            // Declining the drop confirmation returns before the refresh, so the database and the
            // explorer stay as they were.
            if (add.equals(choice[0]))
                run(conf, group, true);
            else if (Dialogs.confirm(_loc.get("schematool-confirm-drop")))
                run(conf, group, false);
            else
                return;
            _repos.refreshSchema();
        }
        catch (SQLException se)
        {
            // Failures while changing or rereading the database become an IdeException, and the
            // explorer is not replaced.
            throw new IdeException(_loc.get("schematool-sqle", se), se);
        }
        RefreshSchemaAction.replace(_exp, _repos.getSchemaGroup());
    }

    /**
     * Add the tables and columns of the group that the database lacks, or
     * drop the group's tables from the database.
     */
    public static void run(JDBCConfiguration conf, SchemaGroup group,
        boolean add)
        throws SQLException
    {
        SchemaTool tool = new SchemaTool(conf);
        if (add)
        {
            // Adding reuses WriteModSQLAction.getModSQL, which compares the group with the
            // database as it reads it now, and then runs those statements.
            tool.executeSQL(WriteModSQLAction.getModSQL(conf, group));
            return;
        }
        // Dropping collects every table of every schema in the group into one array for a single
        // dropTables call.
        List tables = new ArrayList();
        Schema[] schemas = group.getSchemas();
        for (int i = 0; i < schemas.length; i++)
            tables.addAll(Arrays.asList(schemas[i].getTables()));
        tool.dropTables((Table[]) tables.toArray(new Table[tables.size()]));
    }
}
