/*
 * Sets each row's icon from the node kind that MetaDataTreeModel.getType reports. The icon file
 * name is the kind's prefix plus ".gif", so a package node uses "package.gif".
 */
package kodo.jdbc.ide.meta.explorer;

import com.belridex.ide.util.IconManager;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Renders meta-data tree nodes with an icon for their node type.
 *
 */
class MetaTreeCellRenderer
    extends DefaultTreeCellRenderer 
{
    /**
     * Icon files are looked up relative to the KodoWorkbench class, not this renderer's class.
     */
    private static IconManager _icon =
        IconManager.forClass(kodo.jdbc.ide.meta.KodoWorkbench.class);

    /**
     * Return the model for the given tree.
     */
    private MetaDataTreeModel getModel(JTree tree) {
        return (MetaDataTreeModel) tree.getModel();
    }

    public Component getTreeCellRendererComponent
	(JTree tree, Object value, boolean selected, boolean expanded,
	 boolean leaf, int row, boolean hasFocus) {
        // The default renderer sets the text, colours and border first; only the icon is replaced
        // afterwards.
        super.getTreeCellRendererComponent
            (tree, value, selected, expanded, leaf, row, hasFocus);

        String prefix = null;
	// getType maps any node that is neither a package nor a class node to ROOT, so every node gets
	// one of these three prefixes.
	switch(getModel(tree).getType((TreeNode) value)) {
            case MetaDataTreeModel.ROOT:
                prefix = "metadatas";
                break;
            case MetaDataTreeModel.PACKAGE:
                prefix = "package";
                break;
            case MetaDataTreeModel.META:
                prefix = "metadata";
                break;
        }

        setIcon(_icon.getIcon(prefix + ".gif"));
	return this;
    }

}
