/*
 * Draws schema-tree nodes with the default look and then swaps the icon for one matching the kind
 * of schema object the node holds.
 */
package kodo.jdbc.ide.schema;

import com.belridex.ide.util.IconManager;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

/**
 * Renders the nodes of a schema tree with an icon for their kind.
 */
public class SchemaTreeCellRenderer
    extends DefaultTreeCellRenderer
{
    private static final IconManager _icon = IconManager.forClass
        (SchemaTreeCellRenderer.class);

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus)
    {
        // The superclass sets text, colours and selection look; only the icon is replaced
        // afterwards.
        super.getTreeCellRendererComponent(tree, value, selected, expanded,
            leaf, row, hasFocus);

        Object obj = (value instanceof DefaultMutableTreeNode)
            ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        // Anything that is not a schema, table or column falls back to "schemas", such as the root
        // node, which holds its label string.
        String name = "schemas";
        if (obj instanceof Schema)
            name = "schema";
        else if (obj instanceof Table)
            name = "table";
        else if (obj instanceof Column)
            name = "column";
        // The file name is the kind plus ".gif", for example "table.gif", loaded through this
        // class's IconManager.
        setIcon(_icon.getIcon(name + ".gif"));
        return this;
    }
}
