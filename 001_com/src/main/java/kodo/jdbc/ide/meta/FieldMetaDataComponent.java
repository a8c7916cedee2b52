/*
 * Builds a panel from a FieldMetaData in three stacked sections: a general form, a relation form,
 * and an extensions table with an Edit button. Each input is registered with a DirtyAdapter, so a
 * change to any of them marks the component dirty. Inputs start from the metadata's current
 * values, and nothing is written back until setValues, which also applies the extensions.
 * doValidation checks the extensions first and then the primary key rule. The management and
 * null-value boxes map display labels to the FieldMetaData int constants through the NumberValue
 * arrays.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.ui.FormPanel;
import com.belridex.ide.ui.NumberValue;
import com.belridex.ide.ui.NumberValueBox;
import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.belridex.rd.kodo.meta.FieldMetaData;

import serp.util.Localizer;

/**
 * Component for editing {@link FieldMetaData}: how the field is managed,
 * whether it is part of the primary key, the default fetch group or
 * embedded, its null-value handling, dependence and inverse owner, and
 * its extensions.
 */
public class FieldMetaDataComponent
    implements Validator, Dirty
{
    private static final Localizer _loc = Localizer.forPackage
        (FieldMetaDataComponent.class);

    /**
     * Each label is paired with its FieldMetaData constant, and the box lists them in this order.
     */
    private static final NumberValue[] _manageValues = new NumberValue[]{
        new NumberValue(_loc.get("fmd-manage-persistent"),
            FieldMetaData.MANAGE_PERSISTENT),
        new NumberValue(_loc.get("fmd-manage-transactional"),
            FieldMetaData.MANAGE_TRANSACTIONAL),
        new NumberValue(_loc.get("fmd-manage-none"),
            FieldMetaData.MANAGE_NONE),
    };
    private static final NumberValue[] _nullValues = new NumberValue[]{
        new NumberValue(_loc.get("fmd-null-none"), FieldMetaData.NULL_NONE),
        new NumberValue(_loc.get("fmd-null-default"),
            FieldMetaData.NULL_DEFAULT),
        new NumberValue(_loc.get("fmd-null-exception"),
            FieldMetaData.NULL_EXCEPTION),
    };

    private final FieldMetaData _meta;
    private final DirtyAdapter _dirty = new DirtyAdapter(this);
    private JPanel _panel;
    private NumberValueBox _manage;
    private NumberValueBox _null;
    private JCheckBox _pk;
    private JCheckBox _dfg;
    private JCheckBox _embedded;
    private JCheckBox _dependent;
    private JTextField _inverse;
    private ExtensionsComponent _ext;

    /**
     * The loader is kept for the editors of field types; the field's own
     * types come resolved with its metadata.
     */
    public FieldMetaDataComponent(FieldMetaData meta, ClassLoader loader)
    {
        _meta = meta;
        init();
    }

    private void init()
    {
        _panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Sections fill the full width; weighty stays 0 for the first two, so extra height goes to
        // the extensions section.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(3, 2, 3, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.BOTH;

        FormPanel form = new FormPanel(SLabel.get(_loc, "fmd-general"));
        form.addLabel(SLabel.get(_loc, "fmd-name"), _meta.getName(), true);
        // Shows an empty string when the field has no type.
        form.addLabel(SLabel.get(_loc, "fmd-type"), (_meta.getType() == null)
            ? "" : _meta.getType().getName(), false);
        // Preselects the entry whose number equals the field's current management constant.
        _manage = new NumberValueBox(_manageValues, _meta.getManagement());
        // Registering the box lets the adapter report a change as dirty.
        _dirty.manage(_manage);
        form.addComponent(SLabel.get(_loc, "fmd-manage"), _manage, false,
            false, false);
        _pk = form.addCheckBox(SLabel.get(_loc, "fmd-pk"),
            _meta.isPrimaryKey());
        _dirty.manage(_pk);
        _dfg = form.addCheckBox(SLabel.get(_loc, "fmd-dfg"),
            _meta.isInDefaultFetchGroup());
        _dirty.manage(_dfg);
        _embedded = form.addCheckBox(SLabel.get(_loc, "fmd-embedded"),
            _meta.isEmbedded());
        _dirty.manage(_embedded);
        _null = new NumberValueBox(_nullValues, _meta.getNullValue());
        _dirty.manage(_null);
        form.addComponent(SLabel.get(_loc, "fmd-null"), _null, false, false,
            false);
        _panel.add(form, gbc);

        gbc.gridy++;
        form = new FormPanel(SLabel.get(_loc, "fmd-relation"));
        // The element row is shown only when the field has an element type.
        if (_meta.getElementType() != null)
            form.addLabel(SLabel.get(_loc, "fmd-element"),
                _meta.getElementType().getName(), false);
        _dependent = form.addCheckBox(SLabel.get(_loc, "fmd-dependent"),
            _meta.isDependent());
        _dirty.manage(_dependent);
        // Empty text is stored back as null by setValues; any other text is trimmed.
        _inverse = form.addTextField(SLabel.get(_loc, "fmd-inverse"),
            _meta.getInverseOwner());
        _dirty.manage(_inverse);
        _panel.add(form, gbc);

        // extensions
        gbc.gridy++;
        gbc.weighty = 1;
        // The prefix gives the table's column keys "field-ext-key" and "field-ext-value".
        _ext = new ExtensionsComponent(_meta, "field-ext-");
        // Dirty changes from the dialog propagate to this component's listeners.
        _dirty.manage(_ext);
        JPanel ePanel = new JPanel(new GridBagLayout());
        ePanel.setBorder(BorderFactory.createTitledBorder(_loc.get
            ("fmd-ext")));
        _panel.add(ePanel, gbc);
        GridBagConstraints egbc = new GridBagConstraints();
        egbc.weightx = 1;
        egbc.weighty = 1;
        egbc.fill = GridBagConstraints.BOTH;
        // The table shares the ExtensionsComponent's model, so rows replaced after the dialog's OK
        // show up here.
        final JTable ext = new JTable(_ext.getKodoModel());
        IdeUtils.setTableScroll(ext, JTable.AUTO_RESIZE_LAST_COLUMN);
        JScrollPane scroll = new JScrollPane(ext);
        // A small preferred size keeps the section compact until the panel is given more height.
        scroll.setPreferredSize(new Dimension(200, 80));
        ePanel.add(scroll, egbc);
        // The Edit button sits in column 1, at its preferred size, at the top of the table.
        egbc.gridx = 1;
        egbc.weightx = 0;
        egbc.weighty = 0;
        egbc.anchor = GridBagConstraints.NORTHWEST;
        egbc.fill = GridBagConstraints.NONE;
        JButton edit = new JButton(_loc.get("fmd-ext-edit"));
        edit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                _ext.setFromDialog(_loc.get("fmd-ext-dialog",
                    _meta.getName()), _panel);
                // Revalidating and repainting after the modal dialog closes refreshes the table in
                // case its rows were replaced.
                ext.revalidate();
                ext.repaint();
            }
        });
        ePanel.add(edit, egbc);
    }

    public JComponent getComponent()
    {
        return _panel;
    }

    /**
     * Apply the edits to the field's metadata.
     */
    public void setValues()
    {
        // Extensions are applied first, then each input is read back into the metadata.
        _ext.setValues();
        _meta.setManagement(_manage.getIntValue());
        _meta.setPrimaryKey(_pk.isSelected());
        _meta.setInDefaultFetchGroup(_dfg.isSelected());
        _meta.setEmbedded(_embedded.isSelected());
        _meta.setNullValue(_null.getIntValue());
        _meta.setDependent(_dependent.isSelected());
        _meta.setInverseOwner(IdeUtils.isEmpty(_inverse.getText()) ? null
            : _inverse.getText().trim());
        // Clears only this adapter; _ext.setValues already cleared its own flag.
        _dirty.setDirty(false);
    }

    /**
     * A primary key field must be persistent.
     */
    public void doValidation()
    {
        // The extensions are checked first, so a row without a key is reported before the primary
        // key rule.
        _ext.doValidation();
        // For example, with the primary key box checked and management set to transactional, this
        // throws a message naming the field.
        if (_pk.isSelected()
            && _manage.getIntValue() != FieldMetaData.MANAGE_PERSISTENT)
            throw new ValidationException(_loc.get("fmd-validation-pk",
                _meta.getName()));
    }

    public boolean isDirty()
    {
        return _dirty.isDirty();
    }

    public void addDirtyListener(DirtyListener listener)
    {
        _dirty.addDirtyListener(listener);
    }

    public void removeDirtyListener(DirtyListener listener)
    {
        _dirty.removeDirtyListener(listener);
    }
}
