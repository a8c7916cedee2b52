/*
 * Builds an EventSchemaGroup whose one schema holds T_USER and wraps it in SchemaGroupTreeModel.
 * It then adds and removes a table from the test thread and checks the tree after each change. The
 * tree runs root, schemas, tables, columns, and child walks it by index down to a table. flush
 * returns only once the Swing event thread has run everything queued before it, so tree changes
 * queued there are applied before the assertions read the model.
 */
package kodo.jdbc.ide.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The schema tree of the workbench follows its schema group: tables added
 * or dropped by the schema actions, or read from a file, show at once.
 */
public class SchemaGroupTreeModelTest
{
    @Test
    public void testTreeFollowsGroup()
        throws Exception
    {
        EventSchemaGroup group = new EventSchemaGroup();
        Schema schema = group.addSchema("test");
        schema.addTable("T_USER").addColumn("USERID");
        final SchemaGroupTreeModel model = new SchemaGroupTreeModel(group,
            "Schema");
        assertEquals("T_USER", child(model, 0, 0).toString());
        // T_USER's single child is its USERID column.
        assertEquals(1, child(model, 0, 0).getChildCount());

        // added off the event thread, as the schema actions run
        Table table = schema.addTable("T_ACTIVITYLOG");
        flush();
        // The new table is expected at index 0, ahead of T_USER, which was added earlier.
        assertEquals("T_ACTIVITYLOG", child(model, 0, 0).toString());
        TreePath path = new TreePath(new Object[]{ model.getRoot(),
            model.getChild(model.getRoot(), 0), child(model, 0, 0) });
        // The null path is skipped: two paths give one object, and the == check shows it is the
        // very Table instance.
        Object[] sel = model.getSchemaObjects(new TreePath[]{ path, null });
        assertEquals(1, sel.length);
        assertTrue(sel[0] == table);
        assertTrue(model.isRoot(new TreePath[]{ new TreePath(model.getRoot()) }));

        schema.removeTable(table);
        flush();
        assertNull(model.getNode(table));
        assertEquals(1, ((TreeNode) model.getChild(model.getRoot(), 0)).
            getChildCount());
    }

    private static TreeNode child(SchemaGroupTreeModel model, int schema,
        int table)
    {
        return ((TreeNode) model.getChild(model.getRoot(), schema)).getChildAt
            (table);
    }

    private static void flush()
        throws Exception
    {
        // An empty task: invokeAndWait blocks only until the event thread reaches it, and its
        // checked exceptions are why flush throws Exception.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
    }
}
