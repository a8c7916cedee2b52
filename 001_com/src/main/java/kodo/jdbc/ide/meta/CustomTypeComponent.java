/*
 * Edits a custom mapping: a type-name text field plus a two-column key/value table, with Add,
 * Remove and Insert buttons. A DirtyAdapter watches both the field and the table, and the Dirty
 * methods delegate to it. Before Add or Insert, every existing row must have a non-blank key and
 * value; an offending cell is put into editing instead. doValidation applies the same rule and
 * also requires a type name, throwing ValidationException on failure. fromValues and toValues
 * convert between MappingValue arrays and table rows.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.IdeConstants;
import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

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

import serp.util.Localizer;

/**
 * Configures a <code>CUSTOM</code> mapping.
 *
 */
public class CustomTypeComponent
    implements MappingValueComponent, ActionListener, ListSelectionListener,
        Dirty {
    private static final Localizer _loc = Localizer.forPackage 
        (CustomTypeComponent.class);

    /**
     * Tracks edits to the managed field and table and notifies registered listeners.
     */
    private DirtyAdapter _dirty = new DirtyAdapter(this);

    private JTextField _type;
    private JTable _table;
    private JPanel _panel = new JPanel();
    private JButton _addButton;
    private JButton _insButton;
    private JButton _delButton;

    public CustomTypeComponent() {
        this(null);
    }


    /**
     * Lays out the type field on row 0 across columns 1-3, the table from row 2 across four
     * columns and five rows, and the buttons stacked in column 5. A null type leaves the field
     * empty.
     */
    public CustomTypeComponent(String type) {
        _panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(3, 2, 3, 2);
        gbc.anchor = GridBagConstraints.WEST;

        // layout the custom class label and field
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.fill = gbc.NONE;

        JLabel label = new JLabel(_loc.get("custom-class"));
        label.setFont(FontFactory.boldBig());
        
        _type = new JTextField(type);
        _type.setFont(FontFactory.plainBig());
        _dirty.manage(_type);
        label.setLabelFor(_type);
        _panel.add(label, gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        gbc.gridwidth = 3;
        gbc.fill = gbc.HORIZONTAL;

        _panel.add(_type, gbc);

        // layout the table
        gbc.gridx = 0;
        gbc.gridy += 2;
        gbc.gridwidth = 4;
        gbc.gridheight = 5;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = gbc.BOTH;

        // the table
        _table = new JTable(0, 2);
        _table.setFont(FontFactory.plainBig());
        _table.getTableHeader().setFont(FontFactory.plainBig());
        _dirty.manage(_table);
        _table.getColumnModel().getColumn(0).setHeaderValue
            (_loc.get("custom-key"));
        _table.getColumnModel().getColumn(1).setHeaderValue
            (_loc.get("custom-value"));
        _table.setColumnSelectionAllowed(false);
        _table.setRowSelectionAllowed(true);
        // Multiple-interval selection lets Remove delete several rows at once.
        _table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _table.getSelectionModel().addListSelectionListener(this);
        
        IdeUtils.setTableScroll(_table, 3);
        JScrollPane scroll = new JScrollPane(_table, JScrollPane.
            VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        _panel.add(scroll, gbc);


        // layout buttons
        gbc.fill = gbc.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.gridx = 5;
        gbc.weightx = 0;
        gbc.weighty = 0;

        _addButton = new JButton(IdeConstants.ADD);
        _addButton.setMnemonic(KeyEvent.VK_A);
        _addButton.addActionListener(this);
        _addButton.setFont(FontFactory.plainBig());
        _panel.add(_addButton, gbc);

        gbc.gridy++;
        _delButton = new JButton(IdeConstants.REMOVE);
        _delButton.setFont(FontFactory.plainBig());
        _delButton.setMnemonic(KeyEvent.VK_R);
        // Remove and Insert start disabled; valueChanged enables them once any row is selected.
        _delButton.setEnabled(false);
        _delButton.addActionListener(this);
        _panel.add(_delButton, gbc);

        gbc.gridy++;
        _insButton = new JButton(IdeConstants.INSERT);
        _insButton.setFont(FontFactory.plainBig());
        _insButton.setMnemonic(KeyEvent.VK_I);
        _insButton.setEnabled(false);
        _insButton.addActionListener(this);
        _panel.add(_insButton, gbc);
    }

    /**
     * Add the given values to the table.
     */
    private void addRow(String key, String value) {
        // A new row is refused while any row has a blank cell; validateTable has then already
        // started editing that cell.
        if (!validateTable())
            return;

        DefaultTableModel model = getModel();
        model.addRow(new Object[] { key, value });
    }


    /**
     * Insert the given values in the table before the selected row.
     */
    private void insertRow(String key, String value) {
        if (!validateTable())
            return;

        // Needs a selection: the new row takes the selected index and the old row moves down. For
        // example, with row 2 selected, the new row becomes row 2, the old one row 3, and row 2
        // stays selected.
        int selected = _table.getSelectedRow();
        if (selected < 0)
            return;

        DefaultTableModel model = getModel();
        model.insertRow(selected, new Object[] { key, value });
        setSelected(selected);
    }

    private void deleteRows() {
        // getSelectedRows returns indices in ascending order, so removing from last to first keeps
        // the earlier indices valid: a selection of {1, 3} removes row 3, then row 1.
        final int[] selected = _table.getSelectedRows();
        if (selected.length == 0)
            return;

        // remember we iterate downwards, and remove only selected rows
        final DefaultTableModel model = getModel();
        // The removal runs later on the event dispatch thread, after this handler returns, using
        // the captured indices and model.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = selected.length - 1; i >= 0; i--) {
                    model.removeRow(selected[i]);
                }
            }
        });
    }


    private DefaultTableModel getModel() {
        return (DefaultTableModel) _table.getModel();
    }


    public String getMappingType() {
        return _type.getText();
    }


    public void setMappingType(String type) {
        _type.setText(type);
    }


    public JComponent getComponent() {
        return _panel;
    }


    /**
     * Set the selected row if it exists; otherwise return quietly
     * and don't set it.
     */
    private boolean setSelected(int row) {
        if (row >= 0 && row <= _table.getRowCount()) {
            _table.getSelectionModel().setSelectionInterval(row, row);
            return true;
        }
        return false;
    }


    /**
     * Validate the table and the mapping class.
     */
    public void doValidation() {
        String type = _type.getText();
        // A null, empty or whitespace-only type name fails first; the message receives the raw
        // text.
        if (type == null || "".equals(type.trim()))
            throw new Validator.ValidationException
                (_loc.get("custom-validation-class", type));
        if (!validateTable())
            throw new Validator.ValidationException
                (_loc.get("custom-validation-table"));
    }

    /**
     * Ensures that no key or value in the table is null or blank. On the
     * first offending cell, starts editing it, selects its row and
     * returns false.
     */
    private boolean validateTable() {
        // Stops at the first row with a blank or null cell. It edits the key column if the key is
        // blank, otherwise the value column: a row with key "a" and value " " edits column 1.
        for (int i = 0; i < _table.getRowCount(); i++) {
            Object v0 = _table.getValueAt(i, 0);
            Object v1 = _table.getValueAt(i, 1);
            if (v0 == null || 
                    "".equals(v0.toString().trim()) ||
                    v1 == null || 
                    "".equals(v1.toString().trim())) {
                int col = 1;
                if (v0 == null || "".equals(v0.toString().trim()))
                    col = 0;
                _table.editCellAt(i, col);
                setSelected(i);
                return false;
            }
        }
        return true;
    }


    /**
     * Is this panel dirty?
     */
    public boolean isDirty() {
        return _dirty.isDirty();
    }


    /**
     * Allow clients to register <code>DirtyListeners</code>.
     */
    public void addDirtyListener(DirtyListener listener) {
        _dirty.addDirtyListener(listener);
    }


    /**
     * Allow clients to de-register <code>DirtyListeners</code>.
     */
    public void removeDirtyListener(DirtyListener listener) {
        _dirty.removeDirtyListener(listener);
    }


    public void fromValues(MappingValue[] values) {
        // first clear out value list
        DefaultTableModel model = getModel();
        // Every existing row is removed before refilling.
        while (model.getRowCount() > 0)
            model.removeRow(0);

        // A null array leaves the table empty. Each addRow checks the rows already added, so an
        // entry with a blank key or value stops all later entries from being added.
        for (int i = 0; values != null && i < values.length; i++)
            addRow(values[i].getKey(), values[i].getValue());
    }

    public MappingValue[] toValues() {
        Collection values = new ArrayList();
        // Row count is read once before the loop; each cell is cast to String as stored.
        for (int rowCount = _table.getRowCount(), i = 0; i < rowCount; i++)
            values.add(new MappingValue ((String) _table.getValueAt(i, 0),
                (String) _table.getValueAt(i, 1)));
        return (MappingValue[]) values.toArray(new MappingValue[values.size()]);
    }

    public void actionPerformed(ActionEvent ae) {
        if (_delButton.equals(ae.getSource())) {
            deleteRows();
        } else if (_addButton.equals(ae.getSource())) {
            // Add and Insert create rows with null cells, which validateTable flags on the next
            // Add or Insert until they are filled.
            addRow(null, null);
        } else if (_insButton.equals(ae.getSource())) {
            insertRow(null, null);
        }
    }

    public void valueChanged(ListSelectionEvent lse) {
        // Both buttons are enabled exactly when at least one row is selected.
        boolean set = _table.getSelectedRowCount() > 0;
        _insButton.setEnabled(set);
        _delButton.setEnabled(set);
    }
}
