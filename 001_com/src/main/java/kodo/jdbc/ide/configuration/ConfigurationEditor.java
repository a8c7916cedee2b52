/*
 * Builds a panel with a read-only field naming the current properties file, a
 * ConfigurationComponent table of options and a column of buttons whose listeners call the
 * handlers below. open reads a properties file into a fresh configuration from the IDE and hands
 * it to the table. save validates first, writes the configuration's properties and then reloads
 * the table from that same configuration. _current holds the file last opened or saved, which Save
 * reuses and the file chooser preselects. Each handler reports failures through the IDE manager's
 * raiseError rather than throwing.
 */
package kodo.jdbc.ide.configuration;

import com.belridex.ide.Ide;
import com.belridex.ide.IdeConstants;
import com.belridex.rd.conf.Configuration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import serp.util.Localizer;

/**
 * The body of the {@link ConfigurationIde}: the options of a
 * configuration for editing, the properties file they come from, and
 * buttons to start a new one, open a file, validate and save.
 */
public class ConfigurationEditor
{
    private static final Localizer _loc = Localizer.forPackage
        (ConfigurationEditor.class);

    private final ConfigurationIde _ide;
    private final ConfigurationComponent _config;
    private final JPanel _panel = new JPanel(new GridBagLayout());
    private final JTextField _file = new JTextField(_loc.get("editor-none"));
    /**
     * Null at start and after newConfiguration, so Save then behaves like Save As and asks for a
     * file.
     */
    private File _current;

    public ConfigurationEditor(ConfigurationIde ide)
    {
        _ide = ide;
        // The table starts on the IDE's current configuration while _file keeps its "none" text,
        // because setFile is not called until a file is opened, saved or a new configuration is
        // started.
        _config = new ConfigurationComponent(ide.getConfiguration());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 7, 2, 7);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        _panel.add(new JLabel(IdeConstants.FILE + ":"), gbc);

        // The file field in column 1 takes all extra width, so the label in column 0 keeps its
        // size.
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _file.setEditable(false);
        _panel.add(_file, gbc);

        // the options fill the space left of the buttons
        gbc.gridx = 0;
        gbc.gridy = 1;
        // The table spans columns 0 and 1 and six rows starting at row 1, beside the five buttons
        // stacked in column 2, and weighty 1 gives it all extra height.
        gbc.gridwidth = 2;
        gbc.gridheight = 6;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        _panel.add(_config.getComponent(), gbc);

        // gridy is still 1 here, so the first button lines up with the top of the table; resetting
        // the weights keeps the buttons at their preferred size.
        gbc.gridx = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        addButton(IdeConstants.NEW, gbc, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                newConfiguration();
            }
        });
        addButton(IdeConstants.OPEN, gbc, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleOpen();
            }
        });
        addButton(IdeConstants.SAVE, gbc, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Passes _current, so with no file yet handleSave falls back to the chooser.
                handleSave(_current);
            }
        });
        addButton(IdeConstants.SAVE_AS, gbc, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleSave(null);
            }
        });
        addButton(_loc.get("editor-validate"), gbc, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                handleValidate();
            }
        });
    }

    /**
     * Mutates the shared constraints: each call adds at the current gridy and then moves down a
     * row, so the order of the calls is the order of the buttons.
     */
    private void addButton(String label, GridBagConstraints gbc,
        ActionListener listener)
    {
        JButton button = new JButton(label);
        button.addActionListener(listener);
        _panel.add(button, gbc);
        gbc.gridy++;
    }

    public JComponent getComponent()
    {
        return _panel;
    }

    /**
     * Edit a new configuration with the default values, not yet saved
     * to a file.
     */
    public void newConfiguration()
    {
        _config.fromConfiguration(_ide.newConfiguration());
        setFile(null);
    }

    /**
     * Edit the configuration held by the given properties file.
     */
    public void open(File file)
        throws IOException
    {
        // Checked first to give a localized message naming the file.
        if (!file.exists())
            throw new IOException(_loc.get("editor-nofile", file));
        Properties props = new Properties();
        // The stream is closed in the finally block even when load fails, and the configuration is
        // built only after a successful read, so a bad file leaves the current edits untouched.
        InputStream in = new FileInputStream(file);
        try
        {
            props.load(in);
        }
        finally
        {
            in.close();
        }

        // A fresh configuration from the IDE is filled from the loaded properties, so values from
        // a previously opened file do not carry over.
        Configuration conf = _ide.newConfiguration();
        conf.fromProperties(props);
        _config.fromConfiguration(conf);
        setFile(file);
    }

    /**
     * Validate the edited values and write the configuration to the
     * given properties file.
     *
     * @throws IllegalArgumentException if a value is refused
     */
    public void save(File file)
        throws IOException
    {
        // A refused value throws IllegalArgumentException here, before the file is opened, so
        // nothing is written.
        _config.validateConfiguration();
        Properties props = _config.getConfiguration().toProperties();
        OutputStream out = new FileOutputStream(file);
        try
        {
            // The file's header comment is a localized message that includes the current date.
            props.store(out, _loc.get("editor-save", new Date()));
        }
        finally
        {
            out.close();
        }
        // Reloading from the same configuration rebuilds the table's text from the accepted values
        // and resets its dirty flag.
        _config.fromConfiguration(_config.getConfiguration());
        setFile(file);
    }

    private void setFile(File file)
    {
        _current = file;
        _file.setText((file == null) ? _loc.get("editor-none")
            : file.getPath());
    }

    private JFileChooser newChooser()
    {
        // The chooser starts in the directory from the IDE's settings and preselects the current
        // file when there is one.
        JFileChooser chooser = new JFileChooser(_ide.getConfig().
            getDirectory());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (_current != null)
            chooser.setSelectedFile(_current);
        return chooser;
    }

    private void handleOpen()
    {
        JFileChooser chooser = newChooser();
        if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(Ide.
            getManager().getFrame()))
            return;
        File file = chooser.getSelectedFile();
        try
        {
            open(file);
        }
        catch (Exception e)
        {
            // Any exception is reported, including an unreadable or missing file; the table keeps
            // its previous configuration, because open swaps it only after a successful read.
            Ide.getManager().raiseError(_loc.get("editor-ioe", file, e), e);
        }
    }

    /**
     * Save to the given file, or to one the user chooses if it is
     * <code>null</code>.
     */
    private void handleSave(File file)
    {
        if (file == null)
        {
            JFileChooser chooser = newChooser();
            if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(Ide.
                getManager().getFrame()))
                return;
            // Save As and a first Save reach here; cancelling the dialog returns without saving.
            file = chooser.getSelectedFile();
        }
        try
        {
            save(file);
        }
        catch (Exception e)
        {
            Ide.getManager().raiseError(_loc.get("editor-ioesave", file, e),
                e);
        }
    }

    private void handleValidate()
    {
        try
        {
            // Pushes every edit to the configuration; on the first refused value the error is
            // raised and the success message is skipped.
            _config.validateConfiguration();
        }
        catch (Exception e)
        {
            Ide.getManager().raiseError(_loc.get("editor-invalid", e), e);
            return;
        }
        JOptionPane.showMessageDialog(Ide.getManager().getFrame(),
            _loc.get("editor-valid"));
    }
}
