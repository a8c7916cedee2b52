/*
 * Runs a wizard pane where the user chooses, edits, tests and writes the runtime JDBC
 * configuration properties file. The read-only path field is shared state: it holds either a file
 * path or the NONE placeholder. Together with _loadFailed and the editor's dirty state, it decides
 * whether finish must write a file. checkConfiguration handles startup: it uses an argument or the
 * stored path, and opens an intro pane plus this pane only when no path exists or loading fails.
 * installMenuItem hooks up changeConfiguration for later edits. Both show the pane in a
 * MultiPaneComponent and then call finish, which records the chosen file's absolute path in
 * Storage under FILE.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.Ide;
import com.belridex.ide.IdeConstants;
import com.belridex.ide.ui.MultiPane;
import com.belridex.ide.ui.MultiPaneComponent;
import com.belridex.ide.ui.SMenu;
import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.SFileFilter;
import com.belridex.ide.util.Storage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import kodo.jdbc.ide.configuration.ConfigurationComponent;

import serp.util.Localizer;

/**
 * Wizard to configure runtime kodo.properties file.
 *
 */
public class ConfigurationFactory
    extends MultiPane.ValidationAdapter
    implements MultiPane, DirtyListener {
    private static final Localizer _loc = Localizer.forPackage 
        (ConfigurationFactory.class);

    /**
     * Storage key for the absolute path of the chosen properties file; checkConfiguration and
     * changeConfiguration read it, and finish and checkConfiguration write it.
     */
    static final String FILE = "conffactory-file";

    /**
     * Placeholder text for the path field when no file is chosen; finish compares the field text
     * against it to detect that nothing has been saved yet.
     */
    private static final String NONE = _loc.get("conffactory-none");

    private JPanel _panel = new JPanel(new GridBagLayout());
    private JTextField _file;
    private ConfigurationComponent _config;
    /**
     * Set by checkConfiguration when the stored or given file failed to load, which forces finish
     * to write a new file; cleared when handleSelect loads a file successfully.
     */
    private boolean _loadFailed = false;

    /**
     * Builds a three-column grid: row 0 holds the label, the read-only path field and Select;
     * below it the configuration editor spans columns 0-1 over four rows, with Write, New and Test
     * stacked in column 2. A null conf starts the editor from a fresh configuration.
     */
    private ConfigurationFactory(JDBCConfiguration conf) {
        // set main properties (first) panel
        _panel.setName(_loc.get("conffactory-title"));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 7, 2, 7);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = gbc.NONE;
        gbc.anchor = gbc.NORTHWEST;

        JLabel label = new JLabel(IdeConstants.FILE + ":");
        label.setAlignmentX(JLabel.RIGHT);
        label.setFont(FontFactory.boldBig());
        _panel.add(label, gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = gbc.HORIZONTAL;
        // The field is not editable; its text changes only through setFile.
        _file = new JTextField(NONE);
        _file.setEditable(false);
        _panel.add(_file, gbc);
        
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = gbc.HORIZONTAL;
        JButton button = new JButton(IdeConstants.SELECT);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleSelect();
            }
        });
        _panel.add(button, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.gridheight = 4;
        gbc.fill = gbc.BOTH;

        if (conf == null)
            _config = new ConfigurationComponent(
                KodoWorkbench.getIde().newConfiguration());
        else
            _config = new ConfigurationComponent(conf);
        // Disables caching like load and handleNew do for every configuration they create.
        _config.getConfiguration().setCaching(false);
        _panel.add(_config.getComponent(), gbc);

        // Buttons go into column 2 beside the editor, one per row, starting at the editor's first
        // row.
        gbc.gridx = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = gbc.HORIZONTAL;

        button = new JButton(_loc.get("conffactory-write"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleWrite();
            }
        });
        _panel.add(button, gbc);

        gbc.gridy++;
        button = new JButton(IdeConstants.NEW);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleNew();
            }
        });
        _panel.add(button, gbc);

        gbc.gridy++;
        button = new JButton(_loc.get("conffactory-test"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleTest();
            }
        });
        _panel.add(button, gbc);
    }

    /**
     * Set the currently selected file. A null file shows no selection
     * and marks the pane invalid. The configuration is applied if non-null.
     */
    public void setFile(File file, JDBCConfiguration conf) {
        // With no file the pane is reported invalid; conf, when given, is still copied into the
        // editor.
        if (file == null) {
            _file.setText(NONE);
            if (conf != null)
                _config.fromConfiguration(conf);
            fireValidationEvent(false, this);
        } else {
            _file.setText(file.getPath());
            if (conf != null)
                _config.fromConfiguration(conf);
            fireValidationEvent(true, this);
        }
    }

    /**
     * Select a properties file. If the file cannot be loaded, report
     * an error.
     */
    private void handleSelect() {
        JFileChooser chooser = new JFileChooser(KodoWorkbench.getIde()
            .getConfig().getDirectory());
        chooser.setFileFilter(new SFileFilter(_loc, "conffactory-filter"));
        if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(Ide
            .getManager().getFrame()))
            return;

        File file = chooser.getSelectedFile();
        try {
            // load throws IOException for a missing or unreadable file, in which case the field,
            // editor and _loadFailed keep their previous values.
            JDBCConfiguration conf = load(file);
            setFile(file, conf);
            _loadFailed = false;
        } catch (IOException ioe) {
            Ide.getManager().raiseError(_loc.get("conffactory-ioe", file,
                ioe));
        }
    }

    /**
     * Reset the configuration component
     */
    private void handleNew() {
        // Replaces the editor's values with a fresh configuration and clears the file, so finish
        // will ask where to save.
        JDBCConfiguration conf = (JDBCConfiguration) KodoWorkbench.getIde()
            .newConfiguration();
        conf.setCaching(false);
        setFile(null, conf);
    }

    /**
     * Validate the configuration.
     */
    private void handleTest() {
        boolean valid = false;
        try {
            // Any exception from validation is reported and marks the pane invalid; success marks
            // it valid.
            _config.validateConfiguration();
            valid = true;
        } catch (Exception e) {
            Ide.getManager().raiseError(_loc.get("conffactory-valid", e), e);
        }
        fireValidationEvent(valid, this);
    }

    /**
     * Offer to save properties to a file
     */
    private void handleWrite() {
        JFileChooser chooser = new JFileChooser(KodoWorkbench.getIde()
            .getConfig().getDirectory());
        chooser.setFileFilter(new SFileFilter(_loc, "conffactory-filter"));
        chooser.setFileSelectionMode(chooser.FILES_ONLY);

        if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(Ide
            .getManager().getFrame()))
            return;

        // FileOutputStream replaces any existing content. Writing here leaves the path field,
        // _loadFailed and storage unchanged, so finish still makes its own decision about saving.
        File save = chooser.getSelectedFile();
        try {
            Properties props = _config.getConfiguration().toProperties();
            FileOutputStream fos = new FileOutputStream(save);
            try {
                props.store(fos, _loc.get("conffactory-save", new Date()));
            } finally {
                // Closed in finally so the stream is released even if store fails.
                fos.close();
            }
        } catch (IOException ioe) {
            Ide.getManager().raiseError(_loc.get("conffactory-ioesave", save,
                ioe));
        }
    }

    /**
     * Produces the wizard's result: the edited configuration with its file path stored under FILE,
     * or null if writing the file fails (after reporting the error).
     */
    private JDBCConfiguration finish(Storage sto) {
        // settings that changed or were never saved must be written out
        JDBCConfiguration conf = (JDBCConfiguration) _config
            .getConfiguration();
        // Changed settings, settings never saved to a file, or settings replacing a file that
        // failed to load, must be written before the wizard can return.
        if (_loadFailed || _config.isDirty() || _file.getText().equals(NONE)) {
            JFileChooser chooser = new JFileChooser(KodoWorkbench.getIde()
                .getConfig().getDirectory());
            chooser.setFileFilter(new SFileFilter(_loc, "conffactory-filter"));
            chooser.setFileSelectionMode(chooser.FILES_ONLY);
            // Pre-selects the current path, so the user can overwrite the file that failed to
            // load.
            if (!_file.getText().equals(NONE))
                chooser.setSelectedFile(new File(_file.getText()));

            File save = null;
            // The save dialog reopens each time it is cancelled, so execution continues only once
            // a file is approved.
            while (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(Ide
                .getManager().getFrame()));
            save = chooser.getSelectedFile();
            try {
                Properties props = ((JDBCConfiguration) conf).toProperties();
                FileOutputStream fos = new FileOutputStream(save);
                try {
                    props.store(fos, _loc.get("conffactory-save", new Date()));
                } finally {
                    fos.close();
                }
                // The path is stored only after a successful write; on IOException, storage keeps
                // its previous value.
                sto.setProperty(FILE, save.getAbsolutePath());
                return conf;
            } catch (IOException ioe) {
                Ide.getManager().raiseError(_loc.get("conffactory-ioesave",
                    save, ioe));
                return null;
            }
        }

        // An unedited file that loaded successfully is not rewritten; only its absolute path is
        // recorded.
        File file = new File(_file.getText());
        sto.setProperty(FILE, file.getAbsolutePath());
        return conf;
    }


    public void activate(Map args) {
    }


    public Map passivate() {
        return Collections.EMPTY_MAP;
    }


    public JComponent getComponent() {
        return _panel;
    }


    /**
     * Maps dirty state onto validation: a dirty editor reports the pane valid, a clean one
     * invalid.
     */
    public void dirtyChanged(Dirty dirty) {
        fireValidationEvent(dirty.isDirty(), this);
    }


    /**
     * The existence check comes first so a missing file yields an IOException with a localized
     * message; the properties are then copied into a new non-caching configuration.
     */
    private static JDBCConfiguration load(File file) throws IOException {
        if (!file.exists())
            throw new IOException(_loc.get("conffactory-nofile", file));
        FileInputStream fis = new FileInputStream(file);
        Properties props = new Properties();
        try {
            props.load(fis);
        } finally {
            fis.close();
        }

        JDBCConfiguration conf = 
            (JDBCConfiguration) KodoWorkbench.getIde().newConfiguration();
        conf.setCaching(false);
        conf.fromProperties(props);
        return conf;
    }


    /**
     * Load the configuration from storage. The steps are as follows:
     * <ol>
     * <li>If the arg is non-empty, try to load it instead of the stored
     *  property.</li>
     * <li>If there is no property, show the splash screen; if the file
     *  cannot be loaded, show the error. Either is followed by the
     *  custom widget.</li>
     * </ol>
     */
    public static JDBCConfiguration checkConfiguration(Storage sto,
        String arg) {
        // note that if we specify a new argument, we override the
        // storage property. In other words we trust the command line
        // over GUI preferences
        boolean newArg = false;
        String prop = (String) sto.getProperty(FILE);
        // A non-empty argument replaces the stored path and is marked new, so a successful load
        // will store it.
        if (!IdeUtils.isEmpty(arg)) {
            newArg = true;
            prop = arg;
        }

        String title;
        MultiPane.SimplePane intro;
        // No stored path and no argument: show the welcome splash instead of an error.
        if (prop == null) { 
            // the splash screen
            intro = new MultiPane.SimplePane(ConfigurationFactory.class
                .getResource("welcome.rsrc"));
            title = _loc.get("conffactory-welcome");
        } else {
            // try to load the file
            try {
                File propFile = new File(prop);
                JDBCConfiguration conf = load(propFile);
                if (newArg) // if we're given arguments, write preferences
                    sto.setProperty(FILE, propFile.getAbsolutePath());
                // A successful load returns at once, and no dialog is shown.
                return conf;
            } catch (IOException ioe) {
                // message if something went wrong
                intro = new MultiPane.SimplePane(_loc.get
                    ("conffactory-ioestart", ioe));
                title = _loc.get("conffactory-reconfig");
            }
        }

        // present the user with the configuration factory
        intro.setTitle(title);
        intro.getComponent().setPreferredSize(new Dimension(500, 300));
        ConfigurationFactory confPane = new ConfigurationFactory(null);
        if (prop != null) {
            // Reached only after a failed load: the field shows the failing path while the editor
            // keeps fresh defaults, and _loadFailed makes finish write a file.
            confPane.setFile(new File(prop), null);
            confPane._loadFailed = true;
        }
        // The comparator orders the intro pane before the configuration pane.
        MultiPaneComponent multi = new MultiPaneComponent
            (new PaneComparator(), new MultiPane[] { intro, confPane }, false);
        multi.setMinimumSize(new Dimension(500, 300));
        multi.show(Ide.getManager().getFrame(), title);

        // finish runs once the dialog returns, whatever value show produced, because that value is
        // not checked here.
        return confPane.finish(sto);
    }


    /**
     * Registers a menu item that opens changeConfiguration against the same Storage.
     */
    public static void installMenuItem(final Storage sto) {
        SMenu menu = Ide.getManager().getMenu();
        menu.get(_loc.get("conffactory-menu"), KeyEvent.VK_C).addItem
            (_loc.get("conffactory-item"), KeyEvent.VK_C, KeyEvent.VK_C, 
                null, new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    changeConfiguration(sto);
                }
            });
    }

    private static void changeConfiguration(Storage sto) {
        // The live configuration is copied through its properties into a new object, so the wizard
        // edits a copy.
        JDBCConfiguration conf = (JDBCConfiguration) KodoWorkbench.getIde().
            newConfiguration();
        conf.fromProperties(KodoWorkbench.getIde().getConfiguration().
            toProperties());
        ConfigurationFactory confPane = new ConfigurationFactory(conf);
        confPane.setFile(new File(sto.getProperty(FILE)), conf);
        MultiPaneComponent multi = new MultiPaneComponent
            (new PaneComparator(), new MultiPane[] { confPane }, true);
        multi.setMinimumSize(new Dimension(500, 300));
        Map map = multi.show(Ide.getManager().getFrame(), _loc.get
            ("conffactory-reconfig"));
        // Cancelling leaves storage and files untouched.
        if (map == MultiPaneComponent.CANCEL)
            return;

        conf = confPane.finish(sto);
        // null means the write failed, and the error has already been reported.
        if (conf == null)
            return;

        JOptionPane.showMessageDialog(Ide.getManager().getFrame(), 
            _loc.get("conffactory-reload"));
    }


    /**
     * Sorts any ConfigurationFactory after other panes: compare(intro, confPane) returns -1 and
     * the reverse returns 1, putting the intro first.
     */
    private static class PaneComparator
        implements Comparator {
        public int compare(Object o1, Object o2) {
            if (o1 == o2)
                return 0;
            if (o1 instanceof ConfigurationFactory)
                return 1;
            return -1;
        }
    }

    /**
     * Shows the pane alone in a bare dialog with a fresh configuration.
     */
    public static void main(String[] args) {
        ConfigurationFactory help = new ConfigurationFactory(null);

        JDialog dialog = new JDialog();
        dialog.setContentPane(help.getComponent());
        dialog.pack();
        dialog.show();
    }
}
