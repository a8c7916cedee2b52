package kodo.jdbc.ide.meta;

import com.belridex.ide.Ide;
import com.belridex.ide.util.SplashScreen;

import java.awt.GridLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import kodo.jdbc.ide.meta.actions.MetaDataActions;
import kodo.jdbc.ide.meta.actions.SchemaActions;
import kodo.jdbc.ide.meta.editor.EditingPane;
import kodo.jdbc.ide.meta.editor.EditorFactory;
import kodo.jdbc.ide.meta.editor.MappingEditorFactory;
import kodo.jdbc.ide.meta.editor.MetaDataEditorFactory;
import kodo.jdbc.ide.meta.editor.TableEditorFactory;
import kodo.jdbc.ide.meta.editor.VisualizationEditorFactory;
import kodo.jdbc.ide.meta.explorer.MetaDataExplorer;
import kodo.jdbc.ide.meta.explorer.SchemaExplorer;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;

/**
 * The workbench started behind its licence check: the licence refuses every
 * start, so this builds the window's parts as the workbench's initialize
 * does after the check, over the same classes.
 */
public class TestKodoWorkbench
    extends KodoWorkbench
{
    public IdeMappingRepository repos;
    public MetaDataExplorer explorer;
    public SchemaExplorer schemaExplorer;
    public EditingPane editor;

    public void initialize(JComponent container, SplashScreen splash)
    {
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        container.setLayout(new GridLayout(1, 1));
        container.add(top);

        Ide.getManager().getMenu().get(MetaDataExplorer.MENU);
        Ide.getManager().getMenu().get(SchemaExplorer.MENU);
        repos = new IdeMappingRepository(this);
        repos.initialize();
        explorer = new MetaDataExplorer(repos);
        repos.addMetaDataListener(explorer);
        schemaExplorer = new SchemaExplorer(repos.getSchemaGroup());
        schemaExplorer.initialize(this);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Metadata", new JScrollPane(explorer.getComponent()));
        tabs.addTab("Schema", new JScrollPane(schemaExplorer.getComponent()));
        top.setLeftComponent(tabs);

        editor = new EditingPane(new EditorFactory[]{
            new MappingEditorFactory(repos, getClassLoader()),
            new MetaDataEditorFactory(repos, getClassLoader()),
            new TableEditorFactory(repos),
            new VisualizationEditorFactory(repos) });
        top.setRightComponent(editor.getComponent());
        top.setDividerLocation(250);

        MetaDataActions.addRootActions(repos, explorer, editor);
        MetaDataActions.addMetaActions(repos, explorer, editor);
        SchemaActions.addRootActions(this, schemaExplorer);
        SchemaActions.addSchemaActions(this, editor, schemaExplorer);
    }

    public IdeMappingRepository getRepos()
    {
        return repos;
    }

    public ClassLoader getClassLoader()
    {
        return TestKodoWorkbench.class.getClassLoader();
    }

    /**
     * A properties file of the test database's configuration, as the
     * configuration wizard writes it.
     */
    public static File writeProperties(File dir)
        throws Exception
    {
        Properties db = new Properties();
        InputStream in = TestKodoWorkbench.class.getResourceAsStream
            ("/com/belridex/rd/jdbc/jdbc-test.properties");
        db.load(in);
        in.close();
        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration();
        conf.setConnectionDriverName(get(db, "jdbc.test.driver"));
        conf.setConnectionURL(get(db, "jdbc.test.url"));
        conf.setConnectionUserName(get(db, "jdbc.test.user"));
        conf.setConnectionPassword(get(db, "jdbc.test.password"));
        File file = new File(dir, "kodo.properties");
        OutputStream out = new FileOutputStream(file);
        conf.toProperties().store(out, null);
        out.close();
        return file;
    }

    private static String get(Properties props, String key)
    {
        return System.getProperty(key, props.getProperty(key));
    }

    /**
     * Start the workbench with the given options.
     */
    public static TestKodoWorkbench start(String[] args)
    {
        TestKodoWorkbench ide = new TestKodoWorkbench();
        Ide.main(ide, args);
        return ide;
    }
}
