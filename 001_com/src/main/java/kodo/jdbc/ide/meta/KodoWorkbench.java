/*
 * Runs a desktop workbench for viewing and editing mapping metadata and database schema, built on
 * the Ide base class. preinitialize keeps asking ConfigurationFactory for a JDBC configuration
 * until it gets one, and initialize then builds everything on top of it. initialize checks the
 * license and lays out split panes: explorer tabs on the left, the editor at top right and the log
 * at bottom right. It sends logging to the log panel, installs a combined class loader as the
 * configuration's class resolver, and creates the mapping repository that the explorers, editor
 * factories and menu actions all share. Divider positions are read from Storage at startup and
 * written back in shutdown.
 */
package kodo.jdbc.ide.meta;

import com.belridex.rd.conf.Configuration;
import com.belridex.ide.Ide;
import com.belridex.ide.ui.LabelPanel;
import com.belridex.ide.ui.LogPanelFactory;
import com.belridex.ide.ui.LogPanelStorage;
import com.belridex.ide.util.IconManager;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.MultiLogFactory;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.SplashScreen;
import com.belridex.ide.util.Storage;
import com.belridex.rd.license.LicenseException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import kodo.jdbc.ide.Icons;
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
import kodo.jdbc.sql.DBMetaData;
import com.belridex.rd.kodo.util.ClassResolver;

import org.apache.commons.logging.LogFactory;

import serp.util.Localizer;
import serp.util.MultiClassLoader;
import serp.util.Options;

/**
 * Application harness for showing mapping information.
 *
 */
public class KodoWorkbench
    extends Ide
{

    /**
     * Resolves message keys such as "metadata-name" and "metadata-license" for this package.
     */
    private static Localizer _loc =
        Localizer.forPackage(KodoWorkbench.class);
    private static IconManager _icon =
        IconManager.forClass(KodoWorkbench.class);

    private MetaDataExplorer _explorer;
    private SchemaExplorer _schemaExplorer;
    private JInternalFrame _explorerFrame;
    private EditingPane _editor;
    private JInternalFrame _editorFrame;
    private LogPanelFactory _logFactory;
    private JInternalFrame _logFrame;
    /**
     * Combines this class's loader with the thread's context loader. The class resolver returns
     * it, and buildFactories passes it to the editor factories. It stays null until initialize
     * runs.
     */
    private MultiClassLoader _loader;
    /**
     * Created and initialized in initialize, then shared by the explorer, schema explorer, editor
     * factories and menu actions.
     */
    private IdeMappingRepository _mappingRepos;
    /**
     * Created lazily by getStorage so that preinitialize and initialize use the same instance.
     */
    private Storage _sto;

    /**
     * _top splits the explorer tabs from _right, and _right splits the editor from the log. Both
     * divider positions persist between runs.
     */
    private JSplitPane _top;
    private JSplitPane _right;

    public String getName()
    {
        return _loc.get("metadata-name");
    }

    public ImageIcon getSplashScreen()
    {
        return Icons.getIde().getIcon("kodologobig.gif");
    }

    public ImageIcon getFrameIcon()
    {
        return Icons.getIde().getIcon("kodosmall.gif");
    }

    public Configuration newConfiguration()
    {
        return new SimpleJDBCConfiguration();
    }

    public JDBCConfiguration getJDBCConfiguration()
    {
        return (JDBCConfiguration) getConfiguration();
    }

    public Dimension getDefaultFrameSize()
    {
        Dimension d = super.getDefaultFrameSize();
        // Keeps the base size but caps it at 750x550, so a base of 1024x400 becomes 750x400.
        return new Dimension(Math.min(750, d.width), Math.min(550, d.height));
    }

    public JComponent newContentContainer()
    {
        JComponent container = super.newContentContainer();
        container.setBorder(BorderFactory.createEmptyBorder());
        // A one-cell grid lets the single split pane added in initialize fill the whole container.
        container.setLayout(new GridLayout(1, 1));
        return container;
    }

    private Storage getStorage()
    {
        if (_sto == null)
            _sto = Storage.forClass(KodoWorkbench.class);
        return _sto;
    }

    public void preinitialize(Options opts, String[] args)
    {
        // Takes the properties file option, long form "properties" or short "p", out of the
        // options; the value is null when the option is absent.
        String file = opts.removeProperty("properties", "p", null);
        
        // spin until config is good
        JDBCConfiguration conf = null;
        // Retries with the same storage and file until a non-null configuration comes back, so
        // setConfiguration never receives null.
        while (conf == null)
            conf = ConfigurationFactory.checkConfiguration(getStorage(), file);
        setConfiguration(conf);
    }

    public void initialize(JComponent container, SplashScreen splash)
    {
        boolean licensed = false;
        try
		{
			// The capability check's own exception is swallowed. A new one is thrown below whose
			// message includes the configured license key.
			getJDBCConfiguration().getLicense().assertCapabilities(512);
			licensed = true;
		}
		catch (LicenseException le)
		{
		}

		if (!licensed)
			throw new LicenseException(_loc.get("metadata-license",
				getJDBCConfiguration().getLicenseKey()));

        // setup layout
        _top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // With empty borders on both split panes, no frame is drawn around the nested panes.
        _top.setBorder(BorderFactory.createEmptyBorder());
        container.add(_top);
        _right = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        _right.setBorder(BorderFactory.createEmptyBorder());
        _top.setRightComponent(_right);

        // create a centralized log
        splash.update(_loc.get("metadata-splash-log"), 5);
        // One LogPanelStorage both backs the log panel and listens for its verbosity changes.
        LogPanelStorage logStorage = new LogPanelStorage();
        _logFactory = new LogPanelFactory(true, logStorage);
        _logFactory.addVerbosityListener(logStorage);
        // The manager's log is set before the debug output of database info further down reads it.
        Ide.getManager().setLog(LogFactory.getLog(getClass()));
        _right.setBottomComponent(newPanel(Icons.getIde().getIcon("log.gif"),
            "log-title", _logFactory.getComponent()));

        // tell configuration about component
        getConfiguration().setLogFactory(new MultiLogFactory(_logFactory));

        // tell configuration about a classloader
        splash.update(_loc.get("metadata-splash-repos"), 5);
        _loader = new MultiClassLoader();
        _loader.addClassLoader(getClass().getClassLoader());
        _loader.addClassLoader(Thread.currentThread().
            getContextClassLoader());
        // The resolver ignores its context and env arguments and returns the shared _loader for
        // every lookup.
        getJDBCConfiguration().setClassResolver(new ClassResolver()
        {
            public ClassLoader getClassLoader(Class context,
                ClassLoader env)
            {
                return _loader;
            }
        });
        
        // add menus
        Ide.getManager().getMenu().get(MetaDataExplorer.MENU,
            KeyEvent.VK_E);
        // Both explorer menus are fetched with their mnemonics here, before any actions are added
        // to them further down.
        Ide.getManager().getMenu().get(SchemaExplorer.MENU,
            KeyEvent.VK_S);

        // init repos
        _mappingRepos = new IdeMappingRepository(this);
        // The repository is initialized before the explorers and the schema group are taken from
        // it.
        _mappingRepos.initialize();

        // print db info
        splash.update(_loc.get("metadata-splash-db"), 40);
        // Gets the database product name and version from the dictionary; the resulting message is
        // logged only at debug level.
        DBMetaData meta = getJDBCConfiguration().getDBDictionaryInstance()
            .getDBMetaData();
        String msg = _loc.get("metadata-connection", new Object[] {
            meta.databaseProductName, meta.databaseProductVersion });

        if (Ide.getManager().getLog().isDebugEnabled())
            Ide.getManager().getLog().debug(msg);

        splash.update(_loc.get("metadata-splash-ide"), 60);

        // setup explorer
        _explorer = new MetaDataExplorer(_mappingRepos);
        // Registering the explorer as a metadata listener keeps its tree in step with changes to
        // the repository.
        _mappingRepos.addMetaDataListener(_explorer);

        // setup schema explorer
        _schemaExplorer = new SchemaExplorer(_mappingRepos.
            getSchemaGroup());
        _schemaExplorer.initialize(this);

        JTabbedPane tabs = new JTabbedPane();
        // Explorer tabs never scroll horizontally, so wide content is clipped to the left pane's
        // width.
        tabs.addTab(_loc.get("metadata-explorer-metadata"), new JScrollPane(
            _explorer.getComponent(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        tabs.addTab(_loc.get("metadata-explorer-schema"), new JScrollPane(
            _schemaExplorer.getComponent(),
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        _top.setLeftComponent(newPanel(_icon.getIcon("explorer.gif"), 
            "explorer-title", tabs));

        // setup editor
        _editor = new EditingPane(buildFactories());
        // buildFactories reads _mappingRepos and _loader, so the editor has to be built after both
        // are set.
        _right.setTopComponent(newPanel(_icon.getIcon("editor.gif"),
            "editor-title", _editor.getComponent()));


        // setup actions
        MetaDataActions.addRootActions(_mappingRepos, _explorer, _editor);
        // The separator divides the root actions from the per-metadata actions in the same menu.
        Ide.getManager().getMenu().get(MetaDataExplorer.MENU).addSeparator();
        MetaDataActions.addMetaActions(_mappingRepos, _explorer, _editor);
        SchemaActions.addRootActions(this, _schemaExplorer);
        Ide.getManager().getMenu().get(SchemaExplorer.MENU).addSeparator();
        SchemaActions.addSchemaActions(this, _editor, _schemaExplorer);

        // setup configuration manager
        ConfigurationFactory.installMenuItem(getStorage());

        // Reads the divider positions that shutdown saved, falling back to 200 and 340 when none
        // are stored.
        Storage sto = Storage.forClass(KodoWorkbench.class);

        _top.setOneTouchExpandable(true);
        _right.setOneTouchExpandable(true);

        _top.setDividerLocation(sto.getIntProperty("top-divider", 200));
        _right.setDividerLocation(sto.getIntProperty("right-divider", 340));
    }

    protected void shutdown()
    {
        // The split panes are created only in initialize, so positions are saved only once the
        // manager reports initialization is complete.
        if (Ide.getManager().isInitialized())
        {
            Storage sto = Storage.forClass(KodoWorkbench.class);
            // Appending an empty string turns the int position into the string form Storage
            // expects.
            sto.setProperty("top-divider",
                _top.getDividerLocation() + "");
            sto.setProperty("right-divider",
                _right.getDividerLocation() + "");
        }
    }

    /**
     * The label key is "metadata-" plus postfix, so "log-title" looks up "metadata-log-title".
     */
    protected JComponent newPanel(Icon icon, String postfix, Component body)
    {
        LabelPanel panel = new LabelPanel(icon,
            SLabel.get(_loc, "metadata-" + postfix),
            IdeUtils.getColor(_loc, "metadata-panel-color"), body);
        // A 1x1 minimum size lets a split-pane divider shrink the panel almost completely.
        panel.setMinimumSize(new Dimension(1, 1));
        return panel;
    }

    /**
     * Returns all known editor factories.
     */
    private EditorFactory[] buildFactories()
    {
        // The editing pane receives the factories in this order: mapping, metadata, table,
        // visualization.
        Collection factories = new LinkedList();
        factories.add(new MappingEditorFactory(_mappingRepos, getClassLoader()));
        factories.add(new MetaDataEditorFactory(_mappingRepos, getClassLoader()));
        factories.add(new TableEditorFactory(_mappingRepos));
        factories.add(new VisualizationEditorFactory(_mappingRepos));
        return (EditorFactory[]) factories.toArray(new EditorFactory[
            factories.size()]);
    }

    /**
     * Returns the repository in use.
     */
    public IdeMappingRepository getRepos()
    {
        return _mappingRepos;
    }

    /**
     * Returns the multi-classloader.
     */
    public ClassLoader getClassLoader()
    {
        return _loader;
    }

    /**
     * Return the active instance.
     */
    public static KodoWorkbench getIde()
    {
        Ide ide = Ide.getManager().getIde();
        // Throws IllegalArgumentException, carrying the running class's name, when the active Ide
        // is not a KodoWorkbench.
        if (!(ide instanceof KodoWorkbench))
            throw new IllegalArgumentException(ide.getClass().getName());
        return (KodoWorkbench) ide;
    }

    /**
     * Turns on the IDE.
     */
    public static void main(String[] args)
    {
        KodoWorkbench ide = new KodoWorkbench();
        // Passes a new instance and the raw arguments to the base class launcher.
        Ide.main(ide, args);
    }

}
