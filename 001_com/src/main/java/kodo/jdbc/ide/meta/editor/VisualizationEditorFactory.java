/*
 * Builds read-only tabs that show how a class maps to the schema as a table. When a View is made,
 * getRows reads the class's mapping info from the repository and builds one row for the class and
 * then one for each declared field, its name indented by two spaces. Each row holds a name, a
 * type, the mapping type and the attributes as text. The rows are a snapshot, so later mapping
 * edits appear only in a newly made view. The view never becomes dirty, and its save does nothing.
 */
package kodo.jdbc.ide.meta.editor;

import com.belridex.ide.util.DirtyListener;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

import serp.util.Localizer;

/**
 * Makes views of how a class maps to the schema: the class and each of
 * its fields with their Java type, mapping type and mapping attributes,
 * such as table and columns. The view edits nothing.
 */
public class VisualizationEditorFactory
    implements EditorFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (VisualizationEditorFactory.class);

    private final IdeMappingRepository _repos;

    public VisualizationEditorFactory(IdeMappingRepository repos)
    {
        _repos = repos;
    }

    public String getName()
    {
        return _loc.get("editor-visual");
    }

    public boolean canEdit(Object obj)
    {
        return obj instanceof ClassMetaData;
    }

    public Editor newEditor(Object obj)
    {
        return new View((ClassMetaData) obj);
    }

    /**
     * The rows of the view of the given class: one for the class, one per
     * declared field.
     */
    Object[][] getRows(ClassMetaData meta)
    {
        // The class may have no mapping info yet; every cell that depends on it then shows as
        // empty.
        ClassMappingInfo info = _repos.retrieveMappingInfo(meta);
        FieldMetaData[] fields = meta.getDeclaredFields();
        Object[][] rows = new Object[fields.length + 1][];
        // The class row's second cell is the persistent superclass's name, or empty when there is
        // none.
        rows[0] = new Object[]{ meta.getDescribedType().getName(),
            (meta.getPCSuperclass() == null) ? "" : meta.getPCSuperclass().
            getName(), type(info), attrs(info) };
        for (int i = 0; i < fields.length; i++)
        {
            // A field with no mapping info, or in a class without one, gets a null here, and
            // type() and attrs() render it as empty.
            MappingInfo field = (info == null) ? null
                : info.getField(fields[i].getName());
            rows[i + 1] = new Object[]{ "  " + fields[i].getName(),
                (fields[i].getType() == null) ? "" : fields[i].getType().
                getName(), type(field), attrs(field) };
        }
        return rows;
    }

    private static String type(MappingInfo info)
    {
        // Empty when there is no info or no mapping type.
        return (info == null || info.getMappingType() == null) ? ""
            : info.getMappingType();
    }

    private static String attrs(MappingInfo info)
    {
        // Joins the attributes in the order getAttributeNames gives; names "table" and "pk" give
        // "table=T, pk=ID", and no attributes give "".
        if (info == null)
            return "";
        StringBuffer buf = new StringBuffer();
        String[] names = info.getAttributeNames();
        for (int i = 0; i < names.length; i++)
        {
            if (i > 0)
                buf.append(", ");
            buf.append(names[i]).append('=').append(info.getAttribute
                (names[i]));
        }
        return buf.toString();
    }

    /**
     * The view of one class.
     */
    class View
        implements Editor
    {
        private final ClassMetaData _meta;
        private final JPanel _panel = new JPanel(new BorderLayout());

        View(ClassMetaData meta)
        {
            _meta = meta;
            DefaultTableModel model = new DefaultTableModel(getRows(meta),
                new Object[]{ _loc.get("visual-name"), _loc.get("visual-type"),
                _loc.get("visual-mapping"), _loc.get("visual-attrs") })
            {
                // No cell can be edited, so the view never changes the mapping.
                public boolean isCellEditable(int row, int col)
                {
                    return false;
                }
            };
            JTable table = new JTable(model);
            _panel.add(new JScrollPane(table), BorderLayout.CENTER);
        }

        public Object getEdited()
        {
            return _meta;
        }

        public String getTitle()
        {
            return _meta.getDescribedType().getName();
        }

        public JComponent getComponent()
        {
            return _panel;
        }

        public boolean save()
        {
            // There is nothing to store, so saving always succeeds.
            return true;
        }

        public boolean isDirty()
        {
            // Never dirty, so the listener methods below keep nothing.
            return false;
        }

        public void addDirtyListener(DirtyListener listener)
        {
        }

        public void removeDirtyListener(DirtyListener listener)
        {
        }
    }
}
