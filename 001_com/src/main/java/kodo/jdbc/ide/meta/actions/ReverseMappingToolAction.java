/*
 * Lets the user configure and run the reverse mapping tool over the repository's schema group from
 * a modal dialog. doAction builds a fresh tool from the workbench JDBC configuration and shows a
 * ConfigComponent dialog seeded from the tool's settings. It goes on only if the Run button passed
 * validation and the user then accepts a summary of the choices. The dialog values are copied onto
 * the tool, the dialog is disposed, and the tool generates mappings and writes its outputs. Any
 * IOException from those steps is rethrown as an IdeException.
 */
package kodo.jdbc.ide.meta.actions;

import com.belridex.rd.conf.Configurations;
import com.belridex.ide.Ide;
import com.belridex.ide.IdeConstants;
import com.belridex.ide.IdeException;
import com.belridex.ide.ui.ClassTextField;
import com.belridex.ide.ui.NumberValue;
import com.belridex.ide.ui.NumberValueBox;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import kodo.jdbc.ide.meta.KodoWorkbench;
import kodo.jdbc.ide.meta.explorer.SchemaExplorer;
import kodo.jdbc.ide.meta.explorer.SchemaRootAction;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseCustomizer;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;

import serp.util.CodeFormat;
import serp.util.Localizer;

public class ReverseMappingToolAction
    implements SchemaRootAction
{
    /**
     * Localizer for this class's package.
     */
    private static final Localizer _loc = Localizer.forPackage
        (ReverseMappingToolAction.class);

    /**
     * Values of the output-type choice box; doAction compares the chosen value with CLASS to get
     * the boolean passed to writeMetaData and writeMappings.
     */
    private static final int PACKAGE = 0;
    private static final int CLASS = 1;    

    /**
     * Supplies the schema group the tool reverse-maps; the explorer below supplies the component
     * used to find the dialog's parent frame.
     */
    private IdeMappingRepository _repos;
    private SchemaExplorer _exp;
    
    public ReverseMappingToolAction(IdeMappingRepository repos,
        SchemaExplorer exp)
    {
        _repos = repos;
        _exp = exp;
    }

    public String getLabel()
    {
        return _loc.get("reversetool-label");
    }

    public boolean isEnabled()
    {
        return true;
    }

    public void doAction(SchemaGroup group)
    {

        // A new tool is built on each run, so the dialog's defaults always come from the current
        // JDBC configuration and not from an earlier run.
        ReverseMappingTool tool =
            new ReverseMappingTool(KodoWorkbench.getIde()
                .getJDBCConfiguration());
        ConfigComponent component = new ConfigComponent();
        component.show(tool);
        // Relies on show returning once the modal dialog is gone; closing the window only hides it
        // (HIDE_ON_CLOSE) without calling finish, so isValid stays false and nothing runs.
        boolean runTool = component.isValid();

        // -1 matches neither PACKAGE nor CLASS; it is only kept when runTool is false, in which
        // case the writes below are skipped.
        int level = -1;
        if (runTool) {
            // 0 is JOptionPane.OK_OPTION, so Cancel or closing the confirm box stops the run;
            // configure still runs here in both cases, so a bad customizer or format class raises
            // IdeException either way.
            runTool = 0 == JOptionPane.showConfirmDialog(Ide.getManager()
                .getFrame(), component.getConfirmString(),
                _loc.get("reversetool-confirm-title"),
                JOptionPane.OK_CANCEL_OPTION);

            level = component.configure(tool);
        }
        // The widgets have already been read by getConfirmString and configure, so the dialog can
        // be released before the tool does its work.
        component.dispose();

        if (runTool) {
            // The schema group comes from the repository; it must be set before generateMappings.
            tool.setSchemaGroup(_repos.getSchemaGroup());
            // The steps run in order, and an IOException in any of them stops the ones after it
            // and is wrapped with the localized error message.
            try {
                tool.generateMappings();
                tool.writeCode();
                tool.writeApplicationIdentityCode();
                tool.writeMetaData(CLASS == level);
                tool.writeMappings(CLASS == level);
            } catch (IOException ioe) {
                throw new IdeException(_loc.get("reversetool-error"), ioe);
            }
        }
    }
    

    /**
     * Holds the dialog and its input widgets; as an inner class it uses the outer explorer to find
     * the parent frame. Callers use it in order: show, then isValid, getConfirmString and
     * configure, then dispose.
     */
    class ConfigComponent
        implements ActionListener, Validator
    {
        private JDialog _dialog;
        private NumberValueBox _type;
        private JTextField _codeDir;
        private JTextField _pkg;
        private JCheckBox _nullAsObject;
        private JCheckBox _useFK;
        private JCheckBox _useSchema;
        private JCheckBox _pkOnJoin;
        private JCheckBox _datastore;
        private ClassTextField _format;
        private ClassTextField _custom;
        
        /**
         * Set only by finish after validation succeeds and never reset, so each instance serves
         * one run.
         */
        private boolean _valid = false;

        public synchronized void show(ReverseMappingTool tool)
        {
            initComponents(tool);
            IdeUtils.showDialog(_dialog);
        }

        public void dispose()
        {
            _dialog.dispose();
        }

        /**
         * Builds the confirmation text: a header, a blank line, then one "label, separator, value"
         * line per setting with no trailing separator. Checkbox states are shown through string
         * concatenation, so a checked null-as-object box appears as "true".
         */
        String getConfirmString()
        {
            StringBuffer buf = new StringBuffer
                (_loc.get("reversetool-confirm"));
            buf.append(IdeConstants.LINE_SEP);
            buf.append(IdeConstants.LINE_SEP);
            String sep = _loc.get("reversetool-confirm-sep");

            buf.append(_loc.get("reversetool-codedir"));
            buf.append(sep);
            buf.append(_codeDir.getText());
            buf.append(IdeConstants.LINE_SEP);
            buf.append(_loc.get("reversetool-packagename"));
            buf.append(sep);
            buf.append(_pkg.getText());
            buf.append(IdeConstants.LINE_SEP);
            buf.append(_loc.get("reversetool-nullasobject"));
            buf.append(sep);
            buf.append(_nullAsObject.isSelected() + "");
            buf.append(IdeConstants.LINE_SEP);
            buf.append(_loc.get("reversetool-useschema"));
            buf.append(sep);
            buf.append(_useSchema.isSelected() + "");
            buf.append(IdeConstants.LINE_SEP);
            buf.append(_loc.get("reversetool-pkonjoin"));
            buf.append(sep);
            buf.append(_pkOnJoin.isSelected() + "");
            buf.append(IdeConstants.LINE_SEP);
            buf.append(_loc.get("reversetool-usefk"));
            buf.append(sep);
            buf.append(_useFK.isSelected() + "");
            buf.append(IdeConstants.LINE_SEP);
            buf.append(_loc.get("reversetool-datastore"));
            buf.append(sep);
            buf.append(_datastore.isSelected() + "");
            buf.append(IdeConstants.LINE_SEP);
            buf.append(_loc.get("reversetool-format"));
            buf.append(sep);
            buf.append(_format.getText());
            buf.append(IdeConstants.LINE_SEP);
            buf.append(_loc.get("reversetool-custom"));
            buf.append(sep);
            buf.append(_custom.getText());
            return buf.toString();
        }

        /**
         * Copies every widget onto the tool and returns the chosen type, 0 for PACKAGE or 1 for
         * CLASS. getAbsoluteFile resolves a relative code directory against the process working
         * directory, so "src" becomes that directory plus "/src". Empty customizer or format
         * fields leave the tool's existing setting unchanged.
         */
        public int configure (ReverseMappingTool tool)
        {
            tool.setNullableAsObject(_nullAsObject.isSelected());
            tool.setUseForeignKeyName(_useFK.isSelected());
            tool.setUseSchemaName(_useSchema.isSelected());
            tool.setPrimaryKeyOnJoin(_pkOnJoin.isSelected());
            tool.setUseDatastoreIdentity(_datastore.isSelected());
            tool.setPackageName(_pkg.getText());
            tool.setDirectory(new File(_codeDir.getText())
                .getAbsoluteFile());
            
            try
            {
                // Created with ReverseCustomizer's class loader, the same loader doValidation
                // checked against; a ClassCastException from the cast is a RuntimeException, so it
                // is also reported as an IdeException naming the class text.
                if (!IdeUtils.isEmpty(_custom.getText()))
                {
                    // create the customizer
                    ReverseCustomizer custom = (ReverseCustomizer)
                            Configurations.createInstance(_custom.getText(), ReverseCustomizer.class.getClassLoader());
                    tool.setCustomizer(
                            custom);
                }
            }
            catch (RuntimeException e)
            {
                throw new IdeException(_loc.get
                        ("reversetool-validate-custom", _custom.getText()), e);
            }

            try
            {
                // Same pattern as the customizer, using CodeFormat's class loader and the format
                // message key.
                if (!IdeUtils.isEmpty(_format.getText()))
                {
                    // create the code format
                    CodeFormat format = (CodeFormat)
                            Configurations.createInstance(_format.getText(), CodeFormat.class
							.getClassLoader());
                    tool.setCodeFormat(
                            format);
                }
            }
            catch (RuntimeException e)
            {
                throw new IdeException(_loc.get
                        ("reversetool-validate-format", _format.getText()), e);
            }

            return _type.getIntValue();
        }

        /**
         * Lays out a three-column GridBagLayout (labels, fields, and the directory select button),
         * reusing one constraints object: each row resets gridx to 0 and moves gridy down by
         * gridheight (1). Every widget starts from the matching value on the given tool.
         */
        private void initComponents(ReverseMappingTool defaults)
        {
            _dialog = new JDialog(JOptionPane.getFrameForComponent
                (_exp.getComponent()),
                _loc.get("reversetool-title"), true);
            JPanel contentPanel = new JPanel();
            _dialog.setContentPane(contentPanel);

            JPanel panel = new JPanel(new GridBagLayout());
            contentPanel.add(panel);
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
                createTitledBorder
                (_loc.get("reversetool-configure")),
                BorderFactory.createEmptyBorder(12, 15, 12, 15)));

            _dialog.setDefaultCloseOperation
                (WindowConstants.HIDE_ON_CLOSE);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(4, 10, 4, 10);
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            

            JLabel label = SLabel.getJLabel
                (_loc, "reversetool-type");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // The type choice starts at PACKAGE, so doAction passes false to the write methods
            // unless the user picks the class option.
            _type = new NumberValueBox(new NumberValue[]
                {
                    new NumberValue(_loc.get("reversetool-package-code"),
                        PACKAGE),
                    new NumberValue(_loc.get("reversetool-class-code"),
                        CLASS)
                },
                PACKAGE);
            panel.add(_type, gbc);


            gbc.gridy += gbc.gridheight;
            gbc.gridx = 0;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            label = SLabel.getJLabel
                (_loc, "reversetool-packagename");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            gbc.weightx = 1;
            // Spans the field and button columns; gridwidth goes back to 1 on the next row so the
            // directory field leaves room for its select button.
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            _pkg = new JTextField(defaults.getPackageName());
            panel.add(_pkg, gbc);


            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            label = SLabel.getJLabel
                (_loc, "reversetool-codedir");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // A tool without a directory shows an empty field, which doValidation rejects until
            // the user fills it in.
            String path = (defaults.getDirectory() == null) ? "" :
                defaults.getDirectory().getPath();
            _codeDir = new JTextField(path);
            panel.add(_codeDir, gbc);
            gbc.gridx += gbc.gridwidth;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            JButton select = new JButton(IdeConstants.SELECT);
            // The enclosing ConfigComponent is the listener, so its actionPerformed opens the
            // directory chooser.
            select.addActionListener(this);
            panel.add(select, gbc);

            // The checkbox rows keep the gridwidth 1, weightx 0 and fill NONE left by the select
            // button, so each box stays at its natural size.
            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            label = SLabel.getJLabel
                (_loc, "reversetool-nullasobject");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            _nullAsObject = new JCheckBox((String) null, defaults
                .getNullableAsObject());
            panel.add(_nullAsObject, gbc);

            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            label = SLabel.getJLabel
                (_loc, "reversetool-useschema");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            _useSchema = new JCheckBox((String) null, defaults
                .getUseSchemaName());
            panel.add(_useSchema, gbc);
            
            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            label = SLabel.getJLabel
                (_loc, "reversetool-pkonjoin");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            _pkOnJoin = new JCheckBox((String) null, defaults
                .getPrimaryKeyOnJoin());
            panel.add(_pkOnJoin, gbc);

            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            label = SLabel.getJLabel
                (_loc, "reversetool-usefk");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            _useFK = new JCheckBox((String) null, defaults
                .getUseForeignKeyName());
            panel.add(_useFK, gbc);

            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            label = SLabel.getJLabel
                (_loc, "reversetool-datastore");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            _datastore = new JCheckBox((String) null, defaults
                .getUseDatastoreIdentity());
            panel.add(_datastore, gbc);

            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            label = SLabel.getJLabel
                (_loc, "reversetool-format");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            gbc.gridwidth = 2;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            Object format = defaults.getCodeFormat();
            // Shows the class name of the tool's current code format, or null if it has none; the
            // customizer field below is seeded the same way.
            _format = new ClassTextField
                (format == null ? null : format.getClass().getName(),
                 CodeFormat.class.getClassLoader());
            panel.add(_format, gbc);

            gbc.gridx = 0;
            gbc.gridy += gbc.gridheight;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            label = SLabel.getJLabel
                (_loc, "reversetool-custom");
            panel.add(label, gbc);
            gbc.gridx += gbc.gridwidth;
            gbc.gridwidth = 2;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            Object custom = defaults.getCustomizer();
            _custom = new ClassTextField
                (custom == null ? null : custom.getClass().getName(),
                ReverseCustomizer.class.getClassLoader());
            panel.add(_custom, gbc);

            gbc.gridx = 0;
            // Adding two more than gridheight skips two empty rows before the Run button, which
            // spans all three columns and is centered.
            gbc.gridy += gbc.gridheight + 2;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.gridwidth = 3;
            gbc.weightx = 1;
            gbc.fill = GridBagConstraints.NONE;
            JButton close = new JButton(IdeConstants.RUN);
            close.setMnemonic('R');
            close.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // finish runs later on the event thread, after this click has been fully
                    // handled, and not inside the listener itself.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            finish();
                        }
                    });
                }
            });
            panel.add(close, gbc);
        }

        boolean isValid()
        {
            return _valid;
        }

        /**
         * Throws a ValidationException for the first failed check, in this order: package name,
         * code directory, customizer class, format class. Class.forName with false loads a class
         * without running its static initializers. For example, a format field naming a class that
         * does not extend CodeFormat gives the format message with that class's name.
         */
        public void doValidation()
        {
            if (IdeUtils.isEmpty(_pkg.getText()))
                throw new ValidationException
                    (_loc.get("reversetool-validate-packagename"));
            if (IdeUtils.isEmpty(_codeDir.getText()))
                throw new ValidationException
                    (_loc.get("reversetool-validate-codedir"));
            try
            {
                if (!IdeUtils.isEmpty(_custom.getText()))
                {
                    // check for the custom class
                    Class custom = Class.forName(_custom.getText(), false,
                        ReverseCustomizer.class.getClassLoader());
                    if (!ReverseCustomizer.class.isAssignableFrom(custom))
                        throw new ValidationException(_loc.get
                            ("reversetool-validate-custom", custom.getName()));
                }
            }
            catch (ClassNotFoundException cnfe)
            {
                throw new ValidationException(_loc.get
                    ("reversetool-validate-custom", _custom.getText()));
            }
            
            try
            {
                if (!IdeUtils.isEmpty(_format.getText()))
                {
                    // check for code format
                    Class format = Class.forName(_format.getText(), false,
                    	CodeFormat.class.getClassLoader());
                    if (!CodeFormat.class.isAssignableFrom(format))
                        throw new ValidationException(_loc.get
                            ("reversetool-validate-format", format.getName()));
                }
            }
            catch (ClassNotFoundException cnfe)
            {
                throw new ValidationException(_loc.get
                    ("reversetool-validate-format", _format.getText()));
            }
        }

        /**
         * On failure it reports the error and returns, leaving the dialog open for correction. On
         * success it marks the component valid and hides the dialog, which ends the modal show.
         */
        final void finish()
        {
            try
            {
                doValidation();
            }
            catch (ValidationException ve)
            {
                Ide.getManager().raiseError
                    (_loc.get("reversetool-validation"), ve);
                return;
            }

            _valid = true;
            if (_dialog.isShowing())
                _dialog.hide();
        }

        /**
         * Handles the select button: the chooser starts in the IDE's configured directory and
         * accepts only directories. Any result other than 0 (APPROVE_OPTION) leaves the code
         * directory field unchanged.
         */
        public void actionPerformed(ActionEvent ae)
        {
            JFileChooser chooser = new JFileChooser(KodoWorkbench.getIde()
                .getConfig().getDirectory());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (0 != chooser.showSaveDialog(Ide.getManager().getFrame()))
                return;
            _codeDir.setText(chooser.getSelectedFile().getPath());
        }
    }
}
