package kodo.jdbc.ide.configuration;

import com.belridex.rd.conf.Configuration;
import com.belridex.rd.conf.Value;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import serp.util.Localizer;

/**
 * Table of the options of a {@link Configuration}: one row per option,
 * its property key and its value as text. The configuration takes each
 * edit at once; one that it refuses stays in the table until
 * {@link #validateConfiguration} reports it.
 */
public class ConfigurationComponent
{
    private static final Localizer _loc = Localizer.forPackage
        (ConfigurationComponent.class);

    private Configuration _conf;
    private Value[] _values;
    private String[] _edits;
    private boolean _dirty;

    private final Model _model = new Model();
    private final JTable _table;
    private final JScrollPane _scroll;

    public ConfigurationComponent(Configuration conf)
    {
        _table = new JTable(_model) {
            public TableCellEditor getCellEditor(int row, int col) {
                // options with known values are chosen from a list,
                // which may still be typed over
                String[] known = _values[row].getKnownValues();
                if (col != 1 || known.length == 0)
                    return super.getCellEditor(row, col);
                JComboBox box = new JComboBox(known);
                box.setEditable(true);
                return new DefaultCellEditor(box);
            }
        };
        _table.getTableHeader().setReorderingAllowed(false);
        // a value being typed is taken when a button is pressed
        _table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        _scroll = new JScrollPane(_table);
        fromConfiguration(conf);
    }

    /**
     * Return the configuration being edited.
     */
    public Configuration getConfiguration()
    {
        return _conf;
    }

    /**
     * Return the table.
     */
    public JComponent getComponent()
    {
        return _scroll;
    }

    /**
     * Edit the given configuration, dropping the edits not yet
     * handed to the former one.
     */
    public void fromConfiguration(Configuration conf)
    {
        if (_table.isEditing())
            _table.getCellEditor().cancelCellEditing();
        _conf = conf;
        _values = conf.getValues();
        _edits = new String[_values.length];
        for (int i = 0; i < _values.length; i++)
            _edits[i] = _values[i].getString();
        _dirty = false;
        _model.fireTableDataChanged();
    }

    /**
     * Hand every edited value to the configuration.
     *
     * @throws IllegalArgumentException naming the first value the
     * configuration refuses
     */
    public void validateConfiguration()
    {
        if (_table.isEditing())
            _table.getCellEditor().stopCellEditing();
        for (int i = 0; i < _values.length; i++)
        {
            try
            {
                _values[i].setString(_edits[i]);
            }
            catch (RuntimeException re)
            {
                throw new IllegalArgumentException(_loc.get("config-invalid",
                    _values[i].getProperty(), _edits[i], re.toString()), re);
            }
            _edits[i] = _values[i].getString();
        }
        _model.fireTableDataChanged();
    }

    /**
     * Whether a value was edited since the configuration was set.
     */
    public boolean isDirty()
    {
        return _dirty;
    }

    private class Model
        extends AbstractTableModel
    {
        public int getRowCount()
        {
            return (_values == null) ? 0 : _values.length;
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int col)
        {
            return _loc.get((col == 0) ? "config-property" : "config-value");
        }

        public Object getValueAt(int row, int col)
        {
            return (col == 0) ? _values[row].getProperty() : _edits[row];
        }

        public boolean isCellEditable(int row, int col)
        {
            return col == 1;
        }

        public void setValueAt(Object val, int row, int col)
        {
            String str = (val == null) ? null : val.toString();
            if (str == null ? _edits[row] == null : str.equals(_edits[row]))
                return;
            _edits[row] = str;
            _dirty = true;
            try
            {
                _values[row].setString(str);
            }
            catch (RuntimeException re)
            {
                // refused: validateConfiguration reports it
            }
            fireTableCellUpdated(row, col);
        }
    }
}
