/*
 * Lets the user choose a file to save to, then serializes every table of the group into it as XML
 * using the repository's JDBC configuration, and reports the file when done. Cancelling the
 * chooser ends the action without writing anything.
 */
package kodo.jdbc.ide.meta.actions;

import com.belridex.ide.IdeException;

import java.io.File;
import java.io.IOException;

import kodo.jdbc.ide.meta.explorer.SchemaRootAction;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.XMLSchemaSerializer;

import serp.util.Localizer;

/**
 * Writes the workbench's schema to an XML schema file.
 */
public class ExportSchemaAction
    implements SchemaRootAction
{
    private static final Localizer _loc = Localizer.forPackage
        (ExportSchemaAction.class);

    private final IdeMappingRepository _repos;

    public ExportSchemaAction(IdeMappingRepository repos)
    {
        _repos = repos;
    }

    public String getLabel()
    {
        return _loc.get("exportschema-label");
    }

    public boolean isEnabled()
    {
        return true;
    }

    public void doAction(SchemaGroup group)
    {
        File file = Dialogs.chooseFile(true, "schema-filter");
        if (file == null)
            return;
        // The repository's configuration must be a JDBCConfiguration, or this cast fails.
        XMLSchemaSerializer ser = new XMLSchemaSerializer((JDBCConfiguration)
            _repos.getConfiguration());
        ser.addTables(group);
        try
        {
            // An IOException becomes an IdeException naming the file, and the success message is
            // then not shown.
            ser.serialize(file, true, true);
        }
        catch (IOException ioe)
        {
            throw new IdeException(_loc.get("exportschema-ioe", file, ioe),
                ioe);
        }
        Dialogs.inform(_loc.get("exportschema-done", file));
    }
}
