/*
 * Lets the user pick from the full names of every table, or of every column, in each schema of the
 * repository's schema group. show() builds the list, opens a dialog and keeps the pick;
 * getTableName() returns the pick as shown, and getColumnName() returns only its last
 * dot-separated part. The pick lasts across calls, so a cancelled or empty show() leaves the
 * earlier value in place.
 */
package kodo.jdbc.ide.meta.editor;

import com.belridex.ide.Ide;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import kodo.jdbc.ide.meta.ColumnSelector;
import kodo.jdbc.ide.meta.TableSelector;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

/**
 * Lets the user pick a table, or a column, of the workbench's schema from
 * a list.
 */
class SchemaSelector
    implements TableSelector, ColumnSelector
{
    private static final Localizer _loc = Localizer.forPackage
        (SchemaSelector.class);

    private final IdeMappingRepository _repos;
    private final boolean _columns;
    /**
     * Full name of the last pick, null until the user first picks one.
     */
    private String _value = null;

    /**
     * @param columns whether columns are picked, else tables
     */
    SchemaSelector(IdeMappingRepository repos, boolean columns)
    {
        _repos = repos;
        _columns = columns;
    }

    public String getLabel()
    {
        return _loc.get(_columns ? "select-column" : "select-table");
    }

    public boolean show()
    {
        List names = new ArrayList();
        Schema[] schemas = _repos.getSchemaGroup().getSchemas();
        for (int i = 0; i < schemas.length; i++)
        {
            Table[] tables = schemas[i].getTables();
            for (int j = 0; j < tables.length; j++)
            {
                if (!_columns)
                {
                    names.add(tables[j].getFullName());
                    continue;
                }
                Column[] cols = tables[j].getColumns();
                for (int k = 0; k < cols.length; k++)
                    names.add(cols[k].getFullName());
            }
        }
        // With no tables or columns there is nothing to pick, so the user gets a message and the
        // old value stays.
        if (names.isEmpty())
        {
            JOptionPane.showMessageDialog(Ide.getManager().getFrame(),
                _loc.get("select-none"));
            return false;
        }

        // The dialog starts on the first name; it returns null when cancelled.
        Object sel = JOptionPane.showInputDialog(Ide.getManager().getFrame(),
            getLabel(), getLabel(), JOptionPane.PLAIN_MESSAGE, null,
            names.toArray(), names.get(0));
        if (sel == null)
            return false;
        _value = sel.toString();
        return true;
    }

    public String getTableName()
    {
        return _value;
    }

    /**
     * The column's name without its table.
     */
    public String getColumnName()
    {
        if (_value == null)
            return null;
        // For "S.T.C" this gives "C"; a name with no dot has lastIndexOf -1, so the whole name
        // comes back.
        return _value.substring(_value.lastIndexOf('.') + 1);
    }
}
