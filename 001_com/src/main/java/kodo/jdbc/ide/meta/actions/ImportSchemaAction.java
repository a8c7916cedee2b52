/*
 * Reads an XML schema file the user chooses and parses it into the given group rather than into a
 * new one. importSchema does the parsing without any dialog and can be called with any file.
 */
package kodo.jdbc.ide.meta.actions;

import com.belridex.ide.IdeException;

import java.io.File;
import java.io.IOException;

import kodo.jdbc.ide.meta.explorer.SchemaRootAction;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.XMLSchemaParser;

import serp.util.Localizer;

/**
 * Adds the schema of an XML schema file to the workbench's schema.
 */
public class ImportSchemaAction
    implements SchemaRootAction
{
    private static final Localizer _loc = Localizer.forPackage
        (ImportSchemaAction.class);

    private final IdeMappingRepository _repos;

    public ImportSchemaAction(IdeMappingRepository repos)
    {
        _repos = repos;
    }

    public String getLabel()
    {
        return _loc.get("importschema-label");
    }

    public boolean isEnabled()
    {
        return true;
    }

    public void doAction(SchemaGroup group)
    {
        File file = Dialogs.chooseFile(false, "schema-filter");
        if (file != null)
            importSchema(file, group);
    }

    /**
     * Parse the given file into the given group.
     */
    public void importSchema(File file, SchemaGroup group)
    {
        XMLSchemaParser parser = new XMLSchemaParser((JDBCConfiguration)
            _repos.getConfiguration());
        // Setting the group before parsing makes the parser put what it reads into this group.
        parser.setSchemaGroup(group);
        try
        {
            parser.parse(file);
        }
        catch (IOException ioe)
        {
            // Read and parse failures reported as IOException reach the user as an IdeException
            // naming the file. Unlike export, no message confirms success.
            throw new IdeException(_loc.get("importschema-ioe", file, ioe),
                ioe);
        }
    }
}
