/*
 * Keeps the extensions of an Extensions object in a table model whose cells cannot be edited in
 * place. setFromDialog copies the rows into a second, editable model in a modal dialog and copies
 * them back only when OK is pressed, marking the component dirty. setValues writes the shown rows
 * to the Extensions, removes keys that are no longer shown and clears the dirty flag. doValidation
 * checks that every row has a key, and dirty state and listeners are handed to a DirtyAdapter.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.IdeConstants;
import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import com.belridex.rd.kodo.meta.Extensions;

import serp.util.Localizer;

/**
 * Edits the extensions of this product's vendor on a class or field: a
 * table of keys and values, changed in a dialog and applied by
 * {@link #setValues}.
 */
public class ExtensionsComponent
    implements Dirty, Validator
{
    private static final Localizer _loc = Localizer.forPackage
        (ExtensionsComponent.class);

    private final Extensions _ext;
    private final DirtyAdapter _dirty = new DirtyAdapter(this);
    private final DefaultTableModel _model;

    /**
     * @param prefix the prefix of the message keys of the table's column
     * names: <code>prefix + "key"</code> and <code>prefix + "value"</code>
     */
    public ExtensionsComponent(Extensions ext, String prefix)
    {
        _ext = ext;
        _model = new DefaultTableModel(new Object[]{
            _loc.get(prefix + "key"), _loc.get(prefix + "value") }, 0)
        {
            public boolean isCellEditable(int row, int col)
            {
                // Read-only, so rows change only through the dialog.
                return false;
            }
        };
        // Rows are loaded once, in the order getExtensionKeys returns, with each value as a
        // string.
        String[] keys = ext.getExtensionKeys();
        for (int i = 0; i < keys.length; i++)
            _model.addRow(new Object[]{ keys[i],
                ext.getStringExtension(keys[i]) });
    }

    /**
     * The extensions as shown, not editable in place.
     */
    public TableModel getKodoModel()
    {
        return _model;
    }

    /**
     * Let the user edit the extensions in a modal dialog over the given
     * component; on OK the shown extensions are replaced.
     */
    public void setFromDialog(String title, Component parent)
    {
        // Editing a copy lets Cancel leave the shown rows as they were.
        final DefaultTableModel edit = new DefaultTableModel(new Object[]{
            _model.getColumnName(0), _model.getColumnName(1) }, 0);
        for (int i = 0; i < _model.getRowCount(); i++)
            edit.addRow(new Object[]{ _model.getValueAt(i, 0),
                _model.getValueAt(i, 1) });
        final JTable table = new JTable(edit);
        IdeUtils.setTableScroll(table, JTable.AUTO_RESIZE_LAST_COLUMN);

        final JDialog dialog = new JDialog(JOptionPane.getFrameForComponent
            (parent), title, true);
        // A one-element array, because the anonymous listeners can only capture final locals; only
        // OK sets it.
        final boolean[] ok = new boolean[1];
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton add = new JButton(IdeConstants.ADD);
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // A new row has a null key and a null value, which doValidation later reports.
                edit.addRow(new Object[2]);
            }
        });
        buttons.add(add);
        JButton remove = new JButton(IdeConstants.REMOVE);
        remove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                int[] rows = table.getSelectedRows();
                // Removing from the highest selected index down keeps the remaining indices valid:
                // with rows 1 and 3 selected, removing row 1 first would shift old row 3 to index
                // 2.
                for (int i = rows.length - 1; i >= 0; i--)
                    edit.removeRow(rows[i]);
            }
        });
        buttons.add(remove);
        JButton okButton = new JButton(_loc.get("ext-ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Stopping the editor commits a value that is still being typed, so it is not lost
                // when the dialog closes.
                if (table.isEditing())
                    table.getCellEditor().stopCellEditing();
                ok[0] = true;
                dialog.dispose();
            }
        });
        buttons.add(okButton);
        JButton cancel = new JButton(_loc.get("ext-cancel"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                dialog.dispose();
            }
        });
        buttons.add(cancel);

        JPanel content = new JPanel(new BorderLayout());
        content.add(new JScrollPane(table), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        IdeUtils.showDialog(dialog);
        // Cancel or closing the window leaves ok[0] false and the shown rows unchanged.
        if (!ok[0])
            return;

        _model.setRowCount(0);
        for (int i = 0; i < edit.getRowCount(); i++)
            _model.addRow(new Object[]{ edit.getValueAt(i, 0),
                edit.getValueAt(i, 1) });
        // Marked dirty on every OK, even if no row was changed.
        _dirty.setDirty(true);
    }

    /**
     * Replace the extensions of the class or field with those shown.
     */
    public void setValues()
    {
        // Keys are trimmed before comparing, so " a " and "a" count as the same key.
        Set shown = new HashSet();
        for (int i = 0; i < _model.getRowCount(); i++)
            shown.add(String.valueOf(_model.getValueAt(i, 0)).trim());
        String[] keys = _ext.getExtensionKeys();
        // Removes stored keys with no shown row first, then adds every shown row; a null value is
        // stored as an empty string.
        for (int i = 0; i < keys.length; i++)
            if (!shown.contains(keys[i]))
                _ext.removeExtension(keys[i]);
        for (int i = 0; i < _model.getRowCount(); i++)
        {
            Object val = _model.getValueAt(i, 1);
            _ext.addExtension(String.valueOf(_model.getValueAt(i, 0)).trim(),
                (val == null) ? "" : val.toString());
        }
        _dirty.setDirty(false);
    }

    /**
     * Every extension needs a key.
     */
    public void doValidation()
    {
        for (int i = 0; i < _model.getRowCount(); i++)
        {
            Object key = _model.getValueAt(i, 0);
            // The row number is 1-based: i + 1 + "" adds before concatenating, so index 0 gives
            // "1".
            if (key == null || IdeUtils.isEmpty(key.toString()))
                throw new ValidationException(_loc.get("ext-nokey",
                    i + 1 + ""));
        }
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
