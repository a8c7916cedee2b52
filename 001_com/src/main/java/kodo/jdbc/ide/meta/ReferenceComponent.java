/*
 * Edits a reference made of an optional table name plus a two-column grid of source and target
 * column pairs. fromValues parses mapping values into _initialTable and _initialValues,
 * getComponent builds the panel once and moves those pairs into the grid, and toValues flattens
 * the grid rows back into keys. A bare column-attribute key stands for the row whose source cell
 * is the PK label, and a "colAttr.source" key carries the source column after the first dot. The
 * Remove button and the column-selector buttons are enabled only while a grid row is selected.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.IdeConstants;
import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.TypeTransferable;
import com.belridex.ide.util.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import serp.util.Localizer;

/**
 * A component for setting the reference between two tables. This component
 * keeps an internal {@link DefaultTableModel} to hold columns.
 */
public class ReferenceComponent
    implements MappingValueComponent, Dirty, ListSelectionListener
{
    private static final Localizer _loc = Localizer.forPackage
        (ReferenceComponent.class);
    /**
     * Localized text shown as the source cell of the row stored under the bare column attribute;
     * toValues matches it by equality, so any row whose source cell equals this text is written
     * under the bare key.
     */
    static final String PK = _loc.get ("reference-pk");

    private DirtyAdapter _dirty;
    /**
     * When null, no table field is built, fromTable consumes nothing and toValues writes no table
     * entry.
     */
    private final String _tableAttr;
    private final String _colAttr;
    private TableSelector[] _tables;
    private ColumnSelector[] _cols;
    private String _type;
	private SLabel _tableLabel = SLabel.get (_loc, "reference-table");
	/**
	 * Header labels for the grid's two columns, read in getComponent, so setter calls must come
	 * before it.
	 */
	SLabel _sourceLabel = SLabel.get (_loc, "reference-source");
	SLabel _targetLabel = SLabel.get (_loc, "reference-target");

    private JPanel _panel;
	private JTextField _table;
	private JTable _keys;
    /**
     * Buttons that need a selected row; created in getComponent, so valueChanged does nothing
     * until then.
     */
    private Set _tableAware;

    private String _initialTable;
    /**
     * Maps source cell to target cell; as a HashMap its iteration order, and so the initial row
     * order, need not follow the input order.
     */
    private Map _initialValues;

	public ReferenceComponent (String mappingType, String colAttr,
		ColumnSelector[] cols)
	{
	    this(mappingType, null, colAttr, null, cols);
	}

    public ReferenceComponent (String colAttr, ColumnSelector[] cols) 
    { 
        this (null, null, colAttr, null, cols); 
    }

	public ReferenceComponent (String tableAttr, String colAttr, 
				   TableSelector[] tables, ColumnSelector[] cols)
    {
	    this(null, tableAttr, colAttr, tables, cols);
	}

    public ReferenceComponent (String mappingType, String tableAttr, 
			       String colAttr, TableSelector[] tables, 
			       ColumnSelector[] cols)
    {
        _dirty = new DirtyAdapter (this);
        _type = mappingType;
        _tableAttr = tableAttr;
        _colAttr = colAttr;
        _tables = tables;
        _cols = cols;
    }

    public void setTableLabel (SLabel label) { _tableLabel = label; }
    public void setSourceLabel (SLabel label) { _sourceLabel = label; }
    public void setTargetLabel (SLabel label) { _targetLabel = label; }

    public boolean isDirty () { return _dirty.isDirty (); }
    public void addDirtyListener (DirtyListener listener)
    { _dirty.addDirtyListener (listener); }
    public void removeDirtyListener (DirtyListener listener)
    { _dirty.removeDirtyListener (listener); }

    /**
     * Return the part of the attribute key after the dot; if there is no dot,
     * return the entire attribute. Returns null if the given key is null.
     */
    public static String getAttributeValue (String key)
    {
	    if (key == null)
		    return null;

	    // Only the first dot splits, so "cols.A.B" yields "A.B".
	    int index = key.indexOf ('.');
	    if (index < 0)
		    return key;
	    return key.substring (index + 1, key.length ());
    }

    /**
     * Return the part of the attribute key before the dot; if there is no dot,
     * return the entire key. Returns null if the given key is null.
     */
    public static String getAttributeKey (String key)
    {
	    if (key == null)
		    return null;

	    // Only the first dot splits, so "cols.A.B" yields "cols".
	    int index = key.indexOf ('.');
	    if (index < 0)
		    return key;
	    return key.substring (0, index);
    }

	public String getMappingType ()
	{
		if (_type == null)
			throw new IllegalStateException ("MappingType = null");

		return _type;
	}

    public JComponent getComponent ()
    {
        if (_panel != null)
            return _panel;

        // When _tableAttr is set, row 0 holds the table label, field and selector buttons. The
        // grid spans columns 0 to 2 over four rows, and the Add, Remove and column-selector
        // buttons are stacked in column 3 beside it.
        _panel = new JPanel (new GridBagLayout ());
		GridBagConstraints gbc = new GridBagConstraints ();
		gbc.insets = new Insets (3, 2, 3, 3);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;

        if (_tableAttr != null) {
			// Only a setTableLabel(null) call can trigger this, since the field starts with a
			// default label.
			if (_tableLabel == null)
				throw new IllegalStateException ("TableLabel == null");

			JLabel label = new JLabel (_tableLabel.getLabel());
			label.setFont (FontFactory.plainBig());
			label.setToolTipText(_tableLabel.getDesc());
			_panel.add (label, gbc);

			gbc.gridx ++;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			_table = new JTextField (_initialTable);
			_table.setFont (FontFactory.plainBig());
			_dirty.manage (_table);
			_panel.add (_table, gbc);

			// allow schema tables to be dropped into this text box
			TypeTransferable.installTypeListener 
			    ("schema-table", _table);

			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			for (int i = 0; _tables != null && i < _tables.length; i++) {
				gbc.gridx ++;
				JButton button = new JButton (_tables[i].getLabel());
				button.setFont (FontFactory.plainBig());
				final TableSelector sel = _tables[i];
				button.addActionListener (new ActionListener () {
				    public void actionPerformed (ActionEvent ae) {
				        handleTableSelector (sel);
				    } } );
				_panel.add (button, gbc);
			}
        }

		gbc.gridx = 0;
		// gridheight is still 1 here, so the grid always starts on row 1, even when no table row
		// was added.
		gbc.gridy += gbc.gridheight;
		gbc.gridheight = 4;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
        // The model starts with no rows and two columns, and cells in both columns are editable.
        _keys = new JTable (new DefaultTableModel (0, 2)
		{
		    public boolean isCellEditable (int row, int col) 
		    { return col == 0 || col == 1; }
		});

		_keys.setTableHeader (new JTableHeader (_keys.getColumnModel ()) {
	    	public int columnAtPoint (Point point) {
		    int col = super.columnAtPoint (point);
		    return col == 0 ? 0 : col;
		}});

		_keys.setFont (FontFactory.plainBig ());
		_keys.getTableHeader ().setFont (FontFactory.plainBig ());
		_keys.getColumnModel ().getColumn (0).setHeaderValue (_sourceLabel.getLabel ());
		_keys.getColumnModel ().getColumn (1).setHeaderValue (_targetLabel.getLabel ());
		_keys.setColumnSelectionAllowed (false);
		_keys.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		_keys.getSelectionModel ().addListSelectionListener (this);
        // Must follow creation of the model because it adds rows to _keys.
        initializeTable ();
	
		TypeTransferable.installTypeListener
			("schema-column", _keys);

        IdeUtils.setTableScroll (_keys, 2);
		JScrollPane scroll = new JScrollPane (_keys, 
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_panel.add (scroll, gbc);

		_tableAware = new HashSet ();
		// gridwidth is 3 here, so the buttons go in column 3, just right of the grid.
		gbc.gridx = gbc.gridwidth;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// Add is not in _tableAware, so it stays enabled without a selection.
		JButton button = new JButton (IdeConstants.ADD);
		button.setFont (FontFactory.plainBig ());
		button.addActionListener (new ActionListener () {
		    public void actionPerformed (ActionEvent ae) {
		        handleAdd (); } } );
		_panel.add (button, gbc);

		gbc.gridy ++;
		button = new JButton (IdeConstants.REMOVE);
		button.setFont (FontFactory.plainBig ());
		_tableAware.add (button);
		button.addActionListener (new ActionListener () {
		    public void actionPerformed (ActionEvent ae) {
			handleDelete (); } } );
		_panel.add (button, gbc);
		button.setEnabled (false);
		gbc.gridy ++;


        for (int i = 0; _cols != null && i < _cols.length; i++) {
			button = new JButton (_cols[i].getLabel ());
			_tableAware.add (button);
			final ColumnSelector sel = _cols[i];
			button.addActionListener (new ActionListener () {
			    public void actionPerformed (ActionEvent ae) {
				    handleColumnSelector (sel); }
			} );

			button.setEnabled (false);
			button.setFont (FontFactory.plainBig ());
			_panel.add (button, gbc);

			gbc.gridy ++;
        }

        // update buttons for current table selection
        valueChanged (null);
		_dirty.manage (_keys);
		return _panel;
	}

    /**
     * Add initial rows to the table.
     */
    private void initializeTable ()
    {
	    if (_initialValues == null)
		    return;

	    DefaultTableModel model = getModel ();
	    for (Iterator i = _initialValues.keySet ().iterator (); 
		    i.hasNext ();) {

		    Object key = i.next ();
		    model.addRow (new Object[] { key, _initialValues.get (key) });
	    }
	    // Cleared so the pairs are added only once.
	    _initialValues = null;
    }

    /**
     * Get the table model for the current table.
     */
    private DefaultTableModel getModel ()
    {
        return (DefaultTableModel) _keys.getModel ();
    }
 
    /**
     * Add an empty new row.
     */
	private void handleAdd ()
	{
	    // The new row fails doValidation until both of its cells are filled.
	    getModel ().addRow (new Object[] { null, null });
	}

	/**
	 * Delete the selected row.
	 */
	private void handleDelete ()
	{
	    int row = _keys.getSelectedRow ();
	    if (row >= 0)
		    getModel ().removeRow (row);
	}

	/**
	 * Set the value for selected cell.
	 */
	private void handleColumnSelector (final ColumnSelector sel)
	{
	    // Row and column are read before the deferred dialog, so the chosen name goes to the cell
	    // selected at click time, not to whatever is selected when the dialog closes.
	    final int row = _keys.getSelectedRow ();
	    final int col = _keys.getSelectedColumn ();
	    if (row < 0)
		    return;

	    SwingUtilities.invokeLater (new Runnable () { 
		public void run () {
		    if (sel.show ())
			getModel ().setValueAt (sel.getColumnName(), row, col);
		}});
	}

	/**
	 * Table value handler.
	 */
	private void handleTableSelector (final TableSelector sel)
	{
		// Reachable only when _tableAttr is set, because these buttons exist only then, so _table
		// is not null here.
		SwingUtilities.invokeLater (new Runnable () { 
			public void run () {
				if (sel.show ()) {
					_table.setText (sel.getTableName ());
				}
			}});
	}

	/**
	 * Checks run in order: blank table name, empty grid, then the first row with a blank cell. The
	 * first failure focuses the widget and throws, and the row number in the message is
	 * zero-based, so the top row reports "0".
	 */
	public void doValidation ()
	{
		if (_table != null && IdeUtils.isEmpty (_table.getText ()))
		{
			_table.requestFocus ();
			throw new Validator.ValidationException
                                (_loc.get ("reference-notable"));
		}

		if (_keys.getRowCount () == 0)
		{
			_keys.requestFocus ();
			throw new Validator.ValidationException
                                (_loc.get ("reference-norows"));
		}

		for (int row = 0; row < _keys.getRowCount (); row ++)
		{
			if (IdeUtils.isEmpty ((String) _keys.getValueAt (row, 0)) 
			    || IdeUtils.isEmpty ((String) _keys.getValueAt (row, 1)))
			{
				_keys.requestFocus ();
				throw new Validator.ValidationException
					(_loc.get ("reference-empty", row + ""));
			}
		}
	}

    public void valueChanged (ListSelectionEvent lse)
    {
        if (_tableAware == null)
            return;

        // Enabled exactly while at least one row is selected.
        boolean enable = _keys.getSelectedRowCount () > 0;
	    for (Iterator i = _tableAware.iterator (); i.hasNext ();)
            ((Component) i.next ()).setEnabled (enable);
    }

    public void fromValues (MappingValue[] values)
    {
	    // A fresh map even for null input, so a later getComponent starts with an empty grid.
	    _initialValues = new HashMap ();
	    if (values == null)
		    return;

	    for (int i = 0; i < values.length; i++) {
		    if (fromTable (values[i]))
			    continue;

			// With colAttr "cols", a value ("cols", "ID") becomes the row PK→ID and a value
			// ("cols.A_ID", "ID") becomes the row A_ID→ID. Other keys are ignored, and a duplicate
			// source overwrites the earlier one.
			if (_colAttr.equals (values[i].getKey ()))
				_initialValues.put (PK, values[i].getValue ());
			else if (_colAttr.equals (getAttributeKey (values[i].getKey ())))
				_initialValues.put (getAttributeValue (values[i].getKey ()), 
					values[i].getValue ());
	    }
    }

	/**
	 * Returns true when the value is the table attribute, so the caller does not also test it as a
	 * column key.
	 */
	private boolean fromTable (MappingValue value)
	{
	    if (_tableAttr == null)
		return false;

        if (_tableAttr.equals (value.getKey())) {
            _initialTable = value.getValue();
            return true;
        }
		return false;
	}

    public MappingValue[] toValues ()
    {
        Collection values = new LinkedList ();
        // The table entry comes first and is written even when blank, because doValidation, not
        // this method, rejects blanks.
        if (_table != null)
            values.add (new MappingValue (_tableAttr, _table.getText()));

        int rows = _keys.getRowCount();
        for (int i = 0; i < rows; i++) {
			// Row (PK, "ID") becomes ("cols", "ID") and row ("A_ID", "ID") becomes ("cols.A_ID",
			// "ID"), which reverses the parsing in fromValues.
			if (PK.equals (_keys.getValueAt (i, 0)))
				values.add (new MappingValue (_colAttr, 
					_keys.getValueAt (i, 1) + ""));
			else
				values.add (new MappingValue (_colAttr + "." 
					+ _keys.getValueAt (i, 0), _keys.getValueAt (i, 1)
					+ ""));
	    }

	    return (MappingValue[]) 
		values.toArray (new MappingValue[values.size()]);
    }
}
