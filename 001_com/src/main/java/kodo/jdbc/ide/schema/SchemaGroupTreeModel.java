package kodo.jdbc.ide.schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

/**
 * A tree of a schema group: its schemas, their tables sorted by name, and
 * the tables' columns. The nodes hold the schema objects. A tree of an
 * {@link EventSchemaGroup} is rebuilt whenever the group changes.
 */
public class SchemaGroupTreeModel
    extends DefaultTreeModel
    implements EventSchemaGroup.Listener
{
    private static final Comparator TABLE_ORDER = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            return ((Table) o1).getName().compareToIgnoreCase
                (((Table) o2).getName());
        }
    };

    private final SchemaGroup _group;

    /**
     * @param rootLabel the text of the root node
     */
    public SchemaGroupTreeModel(SchemaGroup group, String rootLabel)
    {
        super(new DefaultMutableTreeNode(rootLabel));
        _group = group;
        build();
        if (group instanceof EventSchemaGroup)
            ((EventSchemaGroup) group).addListener(this);
    }

    public SchemaGroup getSchemaGroup()
    {
        return _group;
    }

    private DefaultMutableTreeNode root()
    {
        return (DefaultMutableTreeNode) getRoot();
    }

    /**
     * Build the nodes below the root from the group.
     */
    private void build()
    {
        root().removeAllChildren();
        if (_group == null)
            return;
        Schema[] schemas = _group.getSchemas();
        for (int i = 0; i < schemas.length; i++)
        {
            DefaultMutableTreeNode snode = new Node(schemas[i]);
            root().add(snode);
            Table[] tables = schemas[i].getTables();
            Arrays.sort(tables, TABLE_ORDER);
            for (int j = 0; j < tables.length; j++)
            {
                DefaultMutableTreeNode tnode = new Node(tables[j]);
                snode.add(tnode);
                Column[] cols = tables[j].getColumns();
                for (int k = 0; k < cols.length; k++)
                    tnode.add(new Node(cols[k]));
            }
        }
    }

    public void schemaChanged(EventSchemaGroup group, Object changed)
    {
        Runnable rebuild = new Runnable()
        {
            public void run()
            {
                build();
                reload();
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            rebuild.run();
        else
            SwingUtilities.invokeLater(rebuild);
    }

    /**
     * Return true if the given paths are the root alone.
     */
    public boolean isRoot(TreePath[] paths)
    {
        if (paths == null || paths.length != 1 || paths[0] == null)
            return false;
        return paths[0].getLastPathComponent() == getRoot();
    }

    /**
     * Return the schemas, tables and columns of the given paths, skipping
     * the root and null paths; <code>null</code> for no paths.
     */
    public Object[] getSchemaObjects(TreePath[] paths)
    {
        if (paths == null)
            return null;
        List objs = new ArrayList(paths.length);
        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i] == null)
                continue;
            Object node = paths[i].getLastPathComponent();
            if (node instanceof Node)
                objs.add(((Node) node).getUserObject());
        }
        return objs.toArray();
    }

    /**
     * Return the node of the given schema object, or <code>null</code>.
     */
    public TreeNode getNode(Object schemaObject)
    {
        for (java.util.Enumeration e = root().depthFirstEnumeration();
            e.hasMoreElements();)
        {
            Object node = e.nextElement();
            if (node instanceof Node
                && ((Node) node).getUserObject() == schemaObject)
                return (TreeNode) node;
        }
        return null;
    }

    /**
     * A node of a schema, table or column, shown by its name.
     */
    private static class Node
        extends DefaultMutableTreeNode
    {
        Node(Object obj)
        {
            super(obj);
        }

        public String toString()
        {
            Object obj = getUserObject();
            if (obj instanceof Schema)
                return (((Schema) obj).getName() == null) ? "-"
                    : ((Schema) obj).getName();
            if (obj instanceof Table)
                return ((Table) obj).getName();
            if (obj instanceof Column)
            {
                Column col = (Column) obj;
                StringBuffer buf = new StringBuffer(col.getName());
                if (col.getTypeName() != null)
                {
                    buf.append(" (").append(col.getTypeName());
                    if (col.getSize() > 0)
                        buf.append(' ').append(col.getSize());
                    buf.append(')');
                }
                return buf.toString();
            }
            return String.valueOf(obj);
        }
    }
}
