/*
 * Asks the repository to read the schema from the database again, then gives the explorer the
 * group the repository holds after the refresh. The static replace method is also used by
 * SchemaToolAction to show its result.
 */
package kodo.jdbc.ide.meta.actions;

import com.belridex.ide.IdeException;

import java.sql.SQLException;

import javax.swing.SwingUtilities;

import kodo.jdbc.ide.meta.explorer.SchemaExplorer;
import kodo.jdbc.ide.meta.explorer.SchemaRootAction;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;

import serp.util.Localizer;

/**
 * Reads the schema from the database anew and shows it.
 */
public class RefreshSchemaAction
    implements SchemaRootAction
{
    private static final Localizer _loc = Localizer.forPackage
        (RefreshSchemaAction.class);

    private final IdeMappingRepository _repos;
    private final SchemaExplorer _exp;

    public RefreshSchemaAction(IdeMappingRepository repos, SchemaExplorer exp)
    {
        _repos = repos;
        _exp = exp;
    }

    public String getLabel()
    {
        return _loc.get("refreshschema-label");
    }

    public boolean isEnabled()
    {
        return true;
    }

    public void doAction(SchemaGroup group)
    {
        try
        {
            _repos.refreshSchema();
        }
        catch (SQLException se)
        {
            // A database failure becomes an IdeException, and the explorer keeps its old group.
            throw new IdeException(_loc.get("refreshschema-sqle", se), se);
        }
        replace(_exp, _repos.getSchemaGroup());
    }

    /**
     * Show the given group in the explorer, on the event thread.
     */
    static void replace(final SchemaExplorer exp, final SchemaGroup group)
    {
        // invokeLater does not wait, so the caller returns before the explorer has switched to the
        // new group.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                exp.replaceSchemaGroup(group);
            }
        });
    }
}
