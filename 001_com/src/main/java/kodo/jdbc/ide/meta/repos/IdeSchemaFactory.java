/*
 * Reads and writes the IDE's schema as XML in a file named "ide.schema" in the IDE storage
 * directory. The constructor adds a Save item to the schema menu; clicking it calls the workbench
 * repository's saveSchema, which in turn calls storeSchema here. setConfiguration must be called
 * before storeSchema runs, and before readSchema finds an existing file, since both then use
 * _conf.
 */
package kodo.jdbc.ide.meta.repos;

import com.belridex.ide.Ide;
import com.belridex.ide.IdeConfig;
import com.belridex.ide.IdeConstants;
import com.belridex.ide.ui.SMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import kodo.jdbc.ide.meta.KodoWorkbench;
import kodo.jdbc.ide.schema.EventSchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.XMLSchemaParser;
import com.belridex.rd.kodo.impl.jdbc.schema.XMLSchemaSerializer;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * Persists the schema to an XML file.
 */
public class IdeSchemaFactory
    implements SchemaFactory {

    private static final Localizer _loc
        = Localizer.forPackage(IdeSchemaFactory.class);

    public static final String SCHEMA_MENU = _loc.get("ideschema-menu");
    public static final String FILE = "ide.schema";

    private final KodoWorkbench _ide;
    private JDBCConfiguration _conf;
    private IdeConfig _config;

    public IdeSchemaFactory(final KodoWorkbench ide) {
        _ide = ide;
        _config = ide.getConfig();

        SMenu menu = Ide.getManager().getMenu();
        // Each new factory adds another Save item. The listener looks up the workbench repository
        // when clicked, not when built.
        menu.get(SCHEMA_MENU).addItem(IdeConstants.SAVE, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                ide.getRepos().saveSchema();
            }
        });
    }

    public void setConfiguration(JDBCConfiguration conf) {
        _conf = conf;
    }

    public SchemaGroup readSchema() {
        File f = new File(_config.getStorageDir(), FILE);
        // With no stored file yet, the schema starts as an empty EventSchemaGroup.
        if (!f.exists())
            return new EventSchemaGroup();

        Log log = _conf.getLog("kodo.jdbc.Schema");
        XMLSchemaParser parser = new XMLSchemaParser(_conf);
        // The parser fills an EventSchemaGroup, so the repository gets the same group type whether
        // or not the file exists.
        parser.setSchemaGroup(new EventSchemaGroup());
        try {
            parser.parse(f);
        }
        catch (IOException ioe) {
            // A read error is only logged, and the group parsed so far is still returned.
            log.warn(_loc.get("ideschema-ioe", f), ioe);
        }
        return parser.getSchemaGroup();
    }

    public void storeSchema(SchemaGroup group) {
        File f = new File(_config.getStorageDir(), FILE);

        _conf.getLog("kodo.jdbc.Schema");
        XMLSchemaSerializer ser = new XMLSchemaSerializer(_conf);

        // add tables to be serialized
        ser.addTables(group);

        try {
            // Write errors are shown to the user rather than thrown, so the repository's
            // saveSchema still returns true after one.
            ser.serialize(f, false, true);
        } catch (IOException ioe) {
            Ide.getManager().raiseError(_loc.get("ideschema-save"), ioe);
        }
    }
}
