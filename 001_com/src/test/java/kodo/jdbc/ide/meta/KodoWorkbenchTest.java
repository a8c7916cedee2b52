package kodo.jdbc.ide.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belridex.ide.Ide;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.license.LicenseException;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreeModel;

import kodo.jdbc.ide.meta.actions.ImportSchemaAction;
import kodo.jdbc.ide.meta.actions.RefreshSchemaAction;
import kodo.jdbc.ide.meta.actions.SchemaToolAction;
import kodo.jdbc.ide.meta.actions.WriteSQLAction;
import kodo.jdbc.ide.meta.editor.Editor;
import kodo.jdbc.ide.meta.editor.MetaDataEditorFactory;
import kodo.jdbc.ide.meta.editor.TableEditorFactory;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workbench start, and its parts behind the licence check on the
 * entities and MariaDB. The window needs a display (.ci/run starts Xvfb)
 * and stays open: closing it ends the VM.
 */
public class KodoWorkbenchTest
{
    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void testStartRefusedByLicence()
    {
        try
        {
            new KodoWorkbench().initialize(new JPanel(), null);
            fail();
        }
        catch (LicenseException le)
        {
            assertTrue(le.getMessage(), le.getMessage().indexOf
                ("does not allow the workbench") != -1);
        }
    }

    @Test
    public void testWorkbenchOnEntities()
        throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = _dir.getRoot();
        File props = TestKodoWorkbench.writeProperties(dir);
        File jdo = new File(dir, "package.jdo");
        InputStream in = getClass().getResourceAsStream
            ("/com/ads/axiom/datastore/db/package.jdo");
        Files.copy(in, jdo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();

        TestKodoWorkbench ide = TestKodoWorkbench.start(new String[]{
            "-directory", new File(dir, "ide").getPath(), "-properties",
            props.getPath() });
        assertTrue(Ide.getManager().isInitialized());

        // the metadata tree lists the entities' package and classes
        assertTrue(ide.repos.importFromFile(jdo));
        flush();
        TreeModel meta = ((JTree) ide.explorer.getComponent()).getModel();
        Object pkg = meta.getChild(meta.getRoot(), 0);
        assertEquals("com.ads.axiom.datastore.db", pkg.toString());
        assertTrue(children(meta, pkg).indexOf("TUser,") != -1);

        // the schema tool adds an entity's table where the database lacks
        // it; refreshing the schema from MariaDB fills the schema tree
        File xml = new File(getClass().getResource("entities.schema").toURI());
        SchemaGroup group = new SchemaGroup();
        new ImportSchemaAction(ide.repos).importSchema(xml, group);
        SchemaToolAction.run((JDBCConfiguration) ide.repos.getConfiguration(),
            group, true);
        new RefreshSchemaAction(ide.repos, ide.schemaExplorer).doAction
            (ide.repos.getSchemaGroup());
        flush();
        JTree schemaTree = (JTree) find(ide.schemaExplorer.getComponent(),
            JTree.class, null);
        TreeModel schema = schemaTree.getModel();
        String tables = "";
        for (int i = 0; i < schema.getChildCount(schema.getRoot()); i++)
            tables += children(schema, schema.getChild(schema.getRoot(), i));
        assertTrue(tables, tables.toUpperCase().indexOf("TCLIENTREGISTRY,")
            != -1);

        // the class editor takes an edit, the repository saves it to the file
        ClassMetaData user = null;
        ClassMetaData[] metas = ide.repos.getEventMetaDataRepository().
            getMetaDatas();
        for (int i = 0; i < metas.length; i++)
            if (metas[i].getDescribedType().getName().endsWith(".TUser"))
                user = metas[i];
        assertNotNull(user);
        final Editor editor = ide.editor.edit(user,
            MetaDataEditorFactory.class);
        final JComboBox[] fk = new JComboBox[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                fk[0] = findCombo(editor.getComponent(), "cascade");
                fk[0].setSelectedItem("cascade");
            }
        });
        assertTrue(editor.isDirty());
        assertTrue(editor.save());
        assertTrue(!editor.isDirty());
        String saved = new String(Files.readAllBytes(jdo.toPath()), "UTF-8");
        assertTrue(saved, saved.indexOf("jdbc-ref-delete-action") != -1
            && saved.indexOf("\"cascade\"") != -1);

        flush();
        Thread.sleep(500);
        Rectangle bounds = Ide.getManager().getFrame().getBounds();
        ImageIO.write(new Robot().createScreenCapture(bounds), "png",
            new File("target/workbench.png"));
    }

    /**
     * A table given column types in the table editor and saved: Write SQL
     * declares the types typed in.
     */
    @Test
    public void testTableEditorTypesReachTheSQL()
        throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = _dir.getRoot();
        TestKodoWorkbench ide = TestKodoWorkbench.start(new String[]{
            "-directory", new File(dir, "ide").getPath(), "-properties",
            TestKodoWorkbench.writeProperties(dir).getPath() });
        Table log = ide.repos.getSchemaGroup().addSchema(null).addTable
            ("TActivitylog");
        final Editor editor = ide.editor.edit(log, TableEditorFactory.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                DefaultTableModel model = (DefaultTableModel) ((JTable) find
                    (editor.getComponent(), JTable.class, null)).getModel();
                model.addRow(new Object[]{ "entryid", "BIGINT", null,
                    Boolean.TRUE });
                model.addRow(new Object[]{ "message", "varchar", "200",
                    Boolean.FALSE });
            }
        });
        assertTrue(editor.save());
        String[] sql = WriteSQLAction.getSQL(((JDBCConfiguration) ide.repos.
            getConfiguration()).getDBDictionaryInstance(), new Table[]{ log });
        assertEquals("CREATE TABLE TActivitylog (entryid BIGINT NOT NULL, "
            + "message VARCHAR(200))", sql[0]);
    }

    /**
     * Started with no configuration, the workbench opens the configuration
     * wizard: the values typed into its table, Finish without Test, and the
     * file chosen holds them, as does the configuration the workbench runs.
     */
    @Test
    public void testWizardFinishWritesTheTable()
        throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final File dir = _dir.getRoot();
        final TestKodoWorkbench[] ide = new TestKodoWorkbench[1];
        Thread start = new Thread()
        {
            public void run()
            {
                ide[0] = TestKodoWorkbench.start(new String[]{ "-directory",
                    new File(dir, "ide").getPath(), "-storage",
                    new File(dir, "storage").getPath() });
            }
        };
        start.start();

        final JTable table = (JTable) await(JTable.class);
        final String url = "jdbc:mariadb://127.0.0.1:3306/test";
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < table.getRowCount(); i++)
                {
                    Object prop = table.getValueAt(i, 0);
                    if ("javax.jdo.option.ConnectionURL".equals(prop))
                        table.setValueAt(url, i, 1);
                    if ("com.belridex.kodo.FetchBatchSize".equals(prop))
                        table.setValueAt("47", i, 1);
                }
                AbstractButton finish = (AbstractButton) find(SwingUtilities.
                    getWindowAncestor(table), AbstractButton.class, "Finish");
                finish.doClick();
            }
        });
        final JFileChooser chooser = (JFileChooser) await(JFileChooser.class);
        final File file = new File(dir, "wizard.properties");
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        start.join(60000);

        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            props.load(in);
        }
        assertEquals(url, props.getProperty("javax.jdo.option.ConnectionURL"));
        assertEquals("47", props.getProperty
            ("com.belridex.kodo.FetchBatchSize"));
        assertEquals(47, ((JDBCConfiguration) ide[0].getConfiguration()).
            getFetchBatchSize());
    }

    /**
     * The component of the given type in a dialog that shows, waiting for
     * one to show.
     */
    private static Component await(Class type)
        throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
            {
                Component found = (windows[j] instanceof JDialog
                    && windows[j].isShowing()) ? find(windows[j], type, null)
                    : null;
                if (found != null)
                    return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type.getName());
    }

    private static String children(TreeModel model, Object node)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < model.getChildCount(node); i++)
            buf.append(model.getChild(node, i)).append(',');
        return buf.toString();
    }

    /**
     * The component of the given type in the component; a button also of
     * the given text, where one is given.
     */
    private static Component find(Component comp, Class type, String text)
    {
        if (type.isInstance(comp) && (text == null
            || text.equals(((AbstractButton) comp).getText())))
            return comp;
        if (comp instanceof Container)
        {
            Component[] children = ((Container) comp).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                Component found = find(children[i], type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static JComboBox findCombo(Component comp, Object item)
    {
        if (comp instanceof JComboBox)
        {
            JComboBox combo = (JComboBox) comp;
            for (int i = 0; i < combo.getItemCount(); i++)
                if (item.equals(combo.getItemAt(i)))
                    return combo;
        }
        if (comp instanceof Container)
        {
            Component[] children = ((Container) comp).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                JComboBox found = findCombo(children[i], item);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void flush()
        throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
    }
}
