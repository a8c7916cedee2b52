/*
 * Builds the tabs that edit a schema table's columns as rows of a Swing table. The editor fills a
 * model with each column's name, type name, size and not-null flag, and lets rows be added and
 * removed. Saving first checks every row, then removes, adds and updates columns on the Table
 * object, taking JDBC types from the configuration's dictionary. Last, it tells the schema group
 * of the change when the group fires events. Column names are matched without regard to case.
 */
package kodo.jdbc.ide.meta.editor;

import com.belridex.ide.Ide;
import com.belridex.ide.IdeConstants;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.IdeUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import kodo.jdbc.ide.schema.EventSchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

/**
 * Makes the editors of schema tables: a table of the columns, their type
 * names, sizes and whether they may be null, with columns added and
 * removed. Saving changes the table in the workbench's schema.
 */
public class TableEditorFactory
    implements EditorFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (TableEditorFactory.class);

    private final IdeMappingRepository _repos;

    public TableEditorFactory(IdeMappingRepository repos)
    {
        _repos = repos;
    }

    public String getName()
    {
        return _loc.get("editor-table");
    }

    public boolean canEdit(Object obj)
    {
        return obj instanceof Table;
    }

    public Editor newEditor(Object obj)
    {
        // The cast expects a Table, as canEdit checks; anything else throws ClassCastException.
        return new TableEditor((Table) obj);
    }

    /**
     * Edits the columns of one table.
     */
    class TableEditor
        implements Editor
    {
        private final Table _table;
        private final DirtyAdapter _dirty = new DirtyAdapter(this);
        private final DefaultTableModel _model;
        private final JTable _cols;
        private final JPanel _panel = new JPanel(new BorderLayout());

        TableEditor(Table table)
        {
            _table = table;
            _model = new DefaultTableModel(new Object[]{
                _loc.get("table-col-name"), _loc.get("table-col-type"),
                _loc.get("table-col-size"), _loc.get("table-col-notnull") }, 0)
            {
                // Reporting Boolean for the fourth column makes JTable draw the not-null cell as a
                // checkbox.
                public Class getColumnClass(int col)
                {
                    return (col == 3) ? Boolean.class : Object.class;
                }
            };
            fill();
            _cols = new JTable(_model);
            IdeUtils.setTableScroll(_cols, JTable.AUTO_RESIZE_ALL_COLUMNS);
            _dirty.manage(_cols);
            _panel.add(new JScrollPane(_cols), BorderLayout.CENTER);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JButton add = new JButton(IdeConstants.ADD);
            add.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // A new row is blank except for a false not-null flag, and save() rejects it
                    // until a name is typed.
                    _model.addRow(new Object[]{ null, null, null,
                        Boolean.FALSE });
                }
            });
            buttons.add(add);
            JButton remove = new JButton(IdeConstants.REMOVE);
            remove.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    int[] rows = _cols.getSelectedRows();
                    // Removing from the highest selected index down keeps the earlier indexes
                    // valid; for selected rows 1 and 3, row 3 goes first, then row 1.
                    for (int i = rows.length - 1; i >= 0; i--)
                        _model.removeRow(rows[i]);
                }
            });
            buttons.add(remove);
            _panel.add(buttons, BorderLayout.SOUTH);
        }

        private void fill()
        {
            Column[] cols = _table.getColumns();
            for (int i = 0; i < cols.length; i++)
                _model.addRow(new Object[]{ cols[i].getName(),
                    cols[i].getTypeName(), (cols[i].getSize() > 0)
                    ? cols[i].getSize() + "" : null,
                    Boolean.valueOf(cols[i].isNotNull()) });
        }

        public Object getEdited()
        {
            return _table;
        }

        public String getTitle()
        {
            return _table.getFullName();
        }

        public JComponent getComponent()
        {
            return _panel;
        }

        /**
         * Check the rows, then make the table's columns those of the rows:
         * columns of removed rows are removed, new names added, and each
         * column takes its row's type name (and, where the name changes, the
         * dictionary's JDBC type of it), size and null setting.
         */
        public boolean save()
        {
            // Stops a cell edit in progress so the text being typed is in the model before the
            // rows are read.
            if (_cols.isEditing())
                _cols.getCellEditor().stopCellEditing();
            // Upper-cased names serve both to find duplicates and, after the checks, to decide
            // which existing columns to drop.
            Set names = new HashSet();
            for (int i = 0; i < _model.getRowCount(); i++)
            {
                String name = str(i, 0);
                String size = str(i, 2);
                String msg = null;
                // Checks stop at the first bad row: a missing name (reported with its 1-based row
                // number), a name repeated ignoring case, or a bad size.
                if (name == null)
                    msg = _loc.get("table-noname", i + 1 + "");
                else if (!names.add(name.toUpperCase()))
                    msg = _loc.get("table-dupname", name);
                else if (size != null && (!size.matches("\\d+")
                    || new BigInteger(size).bitLength() > 31))
                    msg = _loc.get("table-badsize", name, size);
                if (msg != null)
                {
                    Ide.getManager().raiseError(msg);
                    return false;
                }
            }

            // Changes start only after every row has passed. A column whose name no row holds is
            // removed, so renaming a row drops the old column and adds a new one.
            Column[] cols = _table.getColumns();
            for (int i = 0; i < cols.length; i++)
                if (!names.contains(cols[i].getName().toUpperCase()))
                    _table.removeColumn(cols[i]);
            DBDictionary dict = ((JDBCConfiguration) _repos.getConfiguration()).
                getDBDictionaryInstance();
            for (int i = 0; i < _model.getRowCount(); i++)
            {
                Column col = _table.getColumn(str(i, 0));
                if (col == null)
                    col = _table.addColumn(str(i, 0));
                String type = str(i, 1);
                // The JDBC type is looked up only when the type name differs, ignoring case, from
                // the column's current one; a new column with no type name always differs. A blank
                // type leaves the JDBC type alone but clears the type name.
                if (type != null && !type.equalsIgnoreCase(col.getTypeName()))
                    col.setType(dict.getJDBCType(type));
                col.setTypeName(type);
                col.setSize((str(i, 2) == null) ? 0
                    : Integer.parseInt(str(i, 2)));
                // Any value other than TRUE, including null, stores not-null as false.
                col.setNotNull(Boolean.TRUE.equals(_model.getValueAt(i, 3)));
            }

            SchemaGroup group = _repos.getSchemaGroup();
            // Only an event-firing schema group is told that the table changed.
            if (group instanceof EventSchemaGroup)
                ((EventSchemaGroup) group).fireSchemaChanged(_table);
            _dirty.setDirty(false);
            return true;
        }

        /**
         * The trimmed text of a cell, or <code>null</code> if blank.
         */
        private String str(int row, int col)
        {
            // Cells left null or blank read as null, so a blank name counts as missing and a blank
            // size as none.
            Object val = _model.getValueAt(row, col);
            if (val == null || IdeUtils.isEmpty(val.toString()))
                return null;
            return val.toString().trim();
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
}
