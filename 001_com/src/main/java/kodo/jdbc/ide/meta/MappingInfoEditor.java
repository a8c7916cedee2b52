/*
 * Builds a panel that chooses and edits the mapping type and attributes of a MappingInfo.
 * buildComponents fills a combo box with the type editors the factory offers for the user object
 * and info, plus a Custom entry. It preselects the editor whose mapping type matches the info, or
 * the "$NONE$" editor when there is no info, and falls back to Custom when nothing matches. Each
 * selection swaps in a value component that is built lazily, seeded from the info and tracked for
 * changes. getComponent must run before doValidation or setValues, because both use _editor, which
 * is set only when the panel is built.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;

import serp.util.Localizer;

/**
 * Edits a {@link MappingInfo}.
 *
 */
public class MappingInfoEditor
    implements Validator, Dirty
{

    private static final Localizer _loc =
        Localizer.forPackage(MappingInfoEditor.class);

    /**
     * Tracks the type combo box and every value component created, so listeners hear about a
     * change in any of them.
     */
    private DirtyAdapter _dirty;

    private JPanel _component;
    private JComboBox _select;
    private JTextArea _desc;
    private JPanel _editorPanel;
    /**
     * May be null when there is no mapping yet; setValues then creates a new one.
     */
    public MappingInfo _info;

    private TypeEditorFactory _editorFactory;
    private MappingValueComponent _editor;
    private CustomTypeComponent _custom;
    private SLabel _label;
    /**
     * Passed to the factory's available call so it can decide which type editors to offer.
     */
    private Object _userObject;

    /**
     * A plain String entry in the combo box; refreshEditor tells it apart from Type entries with
     * instanceof.
     */
    private static final String CUSTOM = _loc.get("mappinginfo-custom");

    public MappingInfoEditor(MappingInfo info,
        TypeEditorFactory editorFactory, SLabel label)
    {
        this(info, editorFactory, null, label);
    }

    public MappingInfoEditor(MappingInfo info,
        TypeEditorFactory editorFactory, Object userObject, SLabel label)
    {
        _info = info;
        _label = label;
        _editorFactory = editorFactory;
        _userObject = userObject;
        _dirty = new DirtyAdapter(this);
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

    public void doValidation()
    {
        // Validates only the value component currently shown, not ones built for other types.
        _editor.doValidation();
    }

    public MappingInfo setValues()
    {
        // Values are read before the info's attributes are cleared, so only the shown editor's
        // values end up in the info. For "$NONE$", setMappingType is skipped.
        MappingValue[] vals = _editor.toValues();
        if (_info == null)
            _info = new MappingInfo();
        _info.removeAllAttributes();
        if (!"$NONE$".equals(_editor.getMappingType()))
            _info.setMappingType(_editor.getMappingType());
        return MappingValue.toMappingInfo(_info, vals);
    }

    public JComponent getComponent()
    {
        if (_component == null)
            buildComponents();
        return _component;
    }

    /**
     * Set or replace any user object that gave us more info.
     */
    public void setUserObject(Object userObject)
    {
        _userObject = userObject;
    }

    /**
     * Return any user object, or null.
     */
    public Object getUserObject()
    {
        return _userObject;
    }


    protected void buildComponents()
    {
        GridBagConstraints gbc = new GridBagConstraints();
        _component = new JPanel(new GridBagLayout());

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 10, 5, 10);
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;

        // When the label has a description, it goes in a read-only wrapped text area spanning two
        // grid rows above the selector.
        if (_label.getDesc() != null)
        {
            gbc.gridheight = 2;
            gbc.fill = GridBagConstraints.BOTH;
            JTextArea area = new JTextArea(_label.getDesc(), 1, 20);
            area.setBackground(_component.getBackground());
            area.setEditable(false);
            area.setFont(FontFactory.boldBig());
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            JScrollPane scroll = new JScrollPane(area,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setBorder(BorderFactory.createEmptyBorder());
            _component.add(scroll, gbc);
        }

        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The selector row is placed at gridy 3 whether or not the description was added; unused
        // grid rows take no space.
        gbc.gridy += 3;
        gbc.weightx = 0;
        // RELATIVE makes the label the second-to-last cell in the row, and the REMAINDER combo box
        // that follows fills the rest.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        JLabel selectLabel = new JLabel(_loc.get("mappinginfo-select"),
            SwingConstants.RIGHT);
        selectLabel.setFont(FontFactory.boldBig());
        _component.add(selectLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        _select = new JComboBox();
        _select.setFont(FontFactory.plainBig());
        _select.setEditable(false);

        // add our editors and show the default one
        Type type;
        boolean exact = false;
        // Only the first matching editor is selected. For example, when info is null, the first
        // editor reporting "$NONE$" wins and later ones are only listed.
        TypeEditor[] editors = _editorFactory.available(_userObject, _info);
        for (int i = 0; i < editors.length; i++)
        {
            type = new Type(editors[i]);
            _select.addItem(type);

            // if this is the current type or it's the plain type and
            // we don't have a current type, pick it
            if (!exact && ((_info == null
                && editors[i].getMappingType().equals("$NONE$"))
                || (_info != null && editors[i].getMappingType().equals
                    (_info.getMappingType()))))
            {
                exact = true;
                _select.setSelectedItem(type);
            }
        }

        // add custom
        _select.addItem(CUSTOM);
        // Custom is selected whenever no offered editor matched the current mapping type.
        if (!exact)
            _select.setSelectedItem(CUSTOM);
        _component.add(_select, gbc);

        gbc.gridx = 0;
        // gridheight is still 2 here if the description was added, so the description box lands at
        // gridy 5, otherwise at 4.
        gbc.gridy += gbc.gridheight;
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _desc = new JTextArea(2, 20);
        _desc.setEditable(false);
        _desc.setFont(FontFactory.boldBig());
        _desc.setLineWrap(true);
        _desc.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(_desc,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(BorderFactory.createTitledBorder(
            _loc.get("mappinginfo-desc")));
        _component.add(scroll, gbc);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy += gbc.gridheight;
        gbc.gridheight = 1;
        gbc.weighty = 0;
        _editorPanel = new JPanel(new GridLayout(1, 1));
        _editorPanel.setBorder(BorderFactory.createTitledBorder
             (_loc.get("mappinginfo-attrs")));
        _component.add(_editorPanel, gbc);

        // show the editor for the selected type
        refreshEditor();

        // The listener is added only after the first refresh. Selections made during the loop
        // above therefore do not call refreshEditor before _desc and _editorPanel exist.
        _select.addItemListener(new TypeListener());
        _dirty.manage(_select);
    }

    /**
     * Replace the currently displayed editor with the selected one.
     */
    private void refreshEditor()
    {
        String desc;
        // The selected item is either a Type wrapper or the CUSTOM string.
        Object o = _select.getSelectedItem();
        if (o instanceof Type)
        {
            Type type = (Type) o;
            _editor = type.getComponent();
            desc = type.getEditor().getTypeDescription();
        }
        else
        {
            _editor = getCustomEditor();
            desc = _loc.get("mappinginfo-custom-desc");
        }

        _editorPanel.removeAll();
        JComponent c = _editor.getComponent();
        _editorPanel.add(c);
        _desc.setText(desc);
        // Moving the caret to 0 scrolls the description back to its start after the text is
        // replaced.
        _desc.setCaretPosition(0);
        _editorPanel.revalidate();
        _editorPanel.repaint();
    }

    private CustomTypeComponent getCustomEditor()
    {
        // The custom editor is built and seeded only once. Later calls just copy the info's
        // current mapping type into it.
        if (_custom == null)
        {
            _custom = new CustomTypeComponent();
            _custom.fromValues(MappingValue.fromMappingInfo(_info));
            _dirty.manage(_custom);
        }

        if (_info != null)
            _custom.setMappingType(_info.getMappingType());
        return _custom;
    }

    /**
     * Combo box entry for one type editor: toString supplies the visible label, and its component
     * is cached so switching away and back keeps the user's edits.
     */
    private class Type
    {
        final TypeEditor _editor;
        MappingValueComponent _component = null;

        Type(TypeEditor editor)
        {
            _editor = editor;
        }

        public String toString()
        {
            return _editor.getLabel();
        }

        public TypeEditor getEditor()
        {
            return _editor;
        }

        public MappingValueComponent getComponent()
        {
            if (_component == null)
            {
                _component = _editor.newComponent();
                _component.fromValues(MappingValue.fromMappingInfo(_info));
                _dirty.manage(_component);
            }
            return _component;
        }
    }

    private class TypeListener
        implements ItemListener
    {
        /**
         * A combo box change fires both a deselect and a select event, so refreshEditor may run
         * twice; both runs show the same selected item.
         */
        public void itemStateChanged(ItemEvent event)
        {
            refreshEditor();
        }
    }
}
