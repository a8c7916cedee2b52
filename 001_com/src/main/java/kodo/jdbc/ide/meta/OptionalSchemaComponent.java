/*
 * Edits one optional mapping attribute that names a schema, table or column, using a check box to
 * switch the value on and a text field to hold it. fromValues must run before getComponent,
 * because the panel is built once from _initialValue and then cached, so later fromValues calls do
 * not refresh the widgets. doValidation, toValues and itemStateChanged read the live widgets, so
 * getComponent must have run before them or _enabled and _field are still null. Selector buttons
 * fill the field from a dialog on a later turn of the Swing event queue.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.TypeTransferable;
import com.belridex.ide.util.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import serp.util.Localizer;

public class OptionalSchemaComponent implements Dirty, MappingValueComponent,
    ItemListener
{
    private static final Localizer _loc = Localizer.forPackage
        (OptionalSchemaComponent.class);

	/**
	 * Type codes pick the drag-and-drop type installed on the field ("schema-" plus schema, table
	 * or column) and which selector cast setFromSelector uses.
	 */
	public static final int SCHEMA = 1;
	public static final int TABLE  = 2;
	public static final int COLUMN = 3;

	private DirtyAdapter _dirty;

	private final String _attribute;
	private final int _type;
	private ValueSelector[] _selectors;
	private SLabel _label;
	private String _mapping;
	/**
	 * Filled by fromValues; null means the attribute was absent, so the check box starts unchecked
	 * and the field starts disabled.
	 */
	private String _initialValue;

	private JPanel _panel;
	private JTextField _field;
	private JCheckBox _enabled;

	public OptionalSchemaComponent (int schemaType, String attribute)
	{
		this(schemaType, attribute, null);
	}

	public OptionalSchemaComponent (int schemaType, String attribute,
			String mappingType)
	{
		_type      = schemaType;
		_attribute = attribute;
		_mapping   = mappingType;
		_dirty     = new DirtyAdapter(this);
	}

	public void setMappingType (String type)
	{
		_mapping = type;
	}

	public String getMappingType ()
	{
		// Throws rather than returning null when neither the three-argument constructor nor
		// setMappingType supplied a type.
		if (_mapping == null)
			throw new IllegalStateException("MappingType = null");

		return _mapping;
	}

	public void setLabel (SLabel label)
	{
		_label = label;
	}

	public void setSelectors (ValueSelector[] selectors)
	{
		_selectors = selectors;
	}

	public boolean isDirty ()
	{
		return _dirty.isDirty();
	}

	public void addDirtyListener (DirtyListener listener)
	{
		_dirty.addDirtyListener(listener);
	}

	public void removeDirtyListener (DirtyListener listener)
	{
		_dirty.removeDirtyListener(listener);
	}

	/**
	 * Built once and cached, and setLabel must be called first because _label is used without a
	 * null check. Row 0 holds the check box in column 0 and the field from column 2 to the end.
	 * Each selector adds a button in column 0 on its own row below.
	 */
	public JComponent getComponent ()
	{
		if (_panel != null)
			return _panel;

		_panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 3, 2, 3);
		gbc.weightx = 1;
		gbc.weighty = .5;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;

		_field = new JTextField(_initialValue);
		_field.setFont (FontFactory.plainBig());
		// The field starts enabled exactly when the check box starts selected, so both reflect
		// whether an initial value existed.
		_field.setEnabled (_initialValue != null);
		_dirty.manage (_field);

		// type transferrability 
		String type = null;
		switch (_type) {
		    case SCHEMA :
			type = "schema";
			break;
		    case TABLE  :
			type = "table";
			break;
		    case COLUMN :
			type = "column";
			break;
		}
		
		// Any _type other than the three codes leaves the field without a drop listener.
		if (type != null)
		    TypeTransferable.installTypeListener (
			new StringBuffer().append ("schema-").append (type)
			.toString (), _field);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;

		_enabled = new JCheckBox(_label.getLabel());
		_enabled.setFont(FontFactory.plainBig());
		_enabled.setToolTipText(_label.getDesc());
		_enabled.setSelected(_initialValue != null);
		_enabled.addItemListener(this);
		_dirty.manage (_enabled);
		_panel.add (_enabled, gbc);

		// This moves the field to column 2, leaving column 1 empty.
		gbc.gridx += 2;
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_panel.add(_field, gbc);

		for (int i = 0; _selectors != null && i < _selectors.length; i++) {
			final ValueSelector selector = _selectors[i];
			gbc.weightx = 0;
			gbc.gridy++;
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.NONE;

			JButton add = new JButton(_selectors[i].getLabel());
			add.addActionListener (new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
				    // Deferring lets the button's action event finish before the selector dialog
				    // opens.
				    SwingUtilities.invokeLater (new Runnable () {
					public void run () {
					    setFromSelector (selector);
					}
				    });
				}
			});
			add.setFont (FontFactory.plainBig());
			_panel.add(add, gbc);
		}

		return _panel;
	}

	public void itemStateChanged(ItemEvent ie) {
		// Unchecking only disables the field and keeps its text, which toValues then ignores.
		_field.setEnabled (ie.getStateChange() == ItemEvent.SELECTED);
	}

	private void setFromSelector (ValueSelector selector)
	{
		// A false result from show() is treated as a cancel, and the field keeps its text.
		if (!selector.show())
			return;

		String value;
		switch (_type) {
			case TABLE:  value = ((TableSelector) selector)
				.getTableName(); break;
			case COLUMN: value = ((ColumnSelector) selector)
				.getColumnName(); break;
			// SCHEMA and unknown codes throw here, and the selector must be the subclass matching
			// _type or the cast fails.
			default:
				throw new IllegalArgumentException();
		}

		_field.setText(value);
	}

	public void doValidation () {
		if (!_enabled.isSelected())
			return;

		// Whitespace-only text counts as empty; for example "  " trims to length 0, so the field
		// gets focus and validation fails.
		if (_field.getText() == null ||
		    _field.getText().trim().length() == 0) {
			_field.requestFocus();
			throw new Validator.ValidationException 
			    (_loc.get ("optionalschema-error"));
		}
	}

	public void fromValues (MappingValue[] values)
	{
		// Reset first so that an absent attribute, or a null array, clears any earlier value; the
		// first entry whose key matches wins.
		_initialValue = null;
		for (int i = 0; values != null && i < values.length; i++) {
			if (!values[i].getKey().equals(_attribute))
				continue;

			_initialValue = values[i].getValue();
			break;
		}
	}

	public MappingValue[] toValues ()
	{
		if (!_enabled.isSelected()) {
			// When unchecked, the attribute is left out by returning MappingValue.NULL; when
			// checked, the untrimmed field text is returned under _attribute.
			return MappingValue.NULL;
		} else {
			return new MappingValue[] {
				new MappingValue(_attribute, _field.getText())
			};
		}
	}
}
