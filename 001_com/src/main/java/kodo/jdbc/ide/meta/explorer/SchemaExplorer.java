/*
 * Shows a schema group as a Swing tree inside a panel and attaches two sets of pluggable actions
 * to it: root actions, which act on the whole group, and schema actions, which act on the selected
 * schema objects. Each action gets an item in a popup menu and in the IDE menu registered under
 * MENU. On every selection change valueChanged shows or hides those items. Popup and double-click
 * mouse events choose the root set or the schema set, depending on whether the selection is the
 * root. Actions run on an IdeWorker with a status entry, and initialize must run before the tree,
 * the menus or action registration are used.
 */
package kodo.jdbc.ide.meta.explorer;

import com.belridex.ide.Ide;
import com.belridex.ide.IdeException;
import com.belridex.ide.ui.SMenu;
import com.belridex.ide.util.DragSourceGestureAdapter;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.IdeWorker;
import com.belridex.ide.util.StatusTask;
import com.belridex.ide.util.TypeTransferable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import kodo.jdbc.ide.meta.repos.IdeSchemaFactory;
import kodo.jdbc.ide.schema.SchemaGroupTreeModel;
import kodo.jdbc.ide.schema.SchemaTreeCellRenderer;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

public class SchemaExplorer
    implements TreeSelectionListener, MouseListener  {

    private static final Localizer _loc = Localizer.forPackage
        (SchemaExplorer.class);
    public static final String MENU = IdeSchemaFactory.SCHEMA_MENU;

    /**
     * This group is handed to every action and is swapped by replaceSchemaGroup.
     */
    SchemaGroup _group;
    Ide _ide;
    SchemaGroupTreeModel _model;

    private JPanel _panel;
    private JTree _tree;
    private SMenu _schemaMenu, _rootMenu;
    private String _file;
    /**
     * This root action runs on a double click of the root. It is set by addRootAction with
     * doubleClick true and cleared when that action is removed.
     */
    private SchemaRootAction _root = null;
    /**
     * This schema action runs on a double click of a non-root selection. It is set and cleared the
     * same way as _root.
     */
    private SchemaAction _action = null;
    /**
     * Maps each registered action to the SMenu that join returned over its popup item and its
     * IDE-menu item. valueChanged and the remove methods change visibility through this SMenu.
     */
    private Map _rootActions = new HashMap();
    private Map _schemaActions = new HashMap();

    public SchemaExplorer(SchemaGroup group) {
        _group = group;
    }

    /**
     * Builds a fresh model over the new group and installs it in the tree, so initialize must
     * already have run. Menu item visibility is not recomputed here.
     */
    public void replaceSchemaGroup(SchemaGroup group) {
        _model = new SchemaGroupTreeModel(group,
                                          _loc.get("schema-tree-root"));
        _group = group;
        _tree.setModel(_model);
        _tree.revalidate();
    }

    /**
     * Init the view.
     */
    public void initialize(Ide ide) {
        _ide = ide;
        _schemaMenu = new SMenu.Pop();
        _rootMenu = new SMenu.Pop();

        _model = new SchemaGroupTreeModel(_group, _loc.get("schema-tree-root"));
        _panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;

        _tree = new JTree(_model);
        IdeUtils.setDefaults(_tree);
        _tree.setCellRenderer(new SchemaTreeCellRenderer());
        _tree.setRootVisible(true);
        // Selection changes drive valueChanged, which keeps menu item visibility in step with the
        // selection.
        _tree.getSelectionModel()
            .addTreeSelectionListener(this);
        _tree.addMouseListener(this);

        new DragSourceGestureAdapter() {

            public void dragGestureRecognized(DragGestureEvent dge) {
                // A gesture that is also a popup trigger opens the menu instead of starting a
                // drag.
                if (dge.getTriggerEvent() instanceof MouseEvent &&
                    ((MouseEvent) dge.getTriggerEvent()).isPopupTrigger())
                    return;

                Point loc = dge.getDragOrigin();
                TreePath path = _tree.getPathForLocation(loc.x, loc.y);
                // Only the node under the drag origin counts, not the whole selection. Anything
                // other than exactly one schema object cancels the drag.
                Object[] sel = 
                    _model.getSchemaObjects(new TreePath[]{ path });

                if (sel == null || sel.length != 1)
                    return;

                // The transfer type is "schema" plus a suffix, and the value is a name. For
                // example, a Table gives type "schema-table" carrying its full name. An object of
                // any other kind keeps the empty suffix and a null value.
                String suffix = "";
                String value = null;
                if (sel[0] instanceof Table) {
                    suffix = "-table";
                    value = ((Table) sel[0]).getFullName();
                } else if (sel[0] instanceof Column) {
                    suffix = "-column";
                    value = ((Column) sel[0]).getName();
                } else if (sel[0] instanceof Schema) {
                    suffix = "-schema";
                    value = ((Schema) sel[0]).getName();
                }
                start(dge, new TypeTransferable("schema" + suffix, value));
            }
        }.install(_tree);
        _panel.add(_tree, gbc);
    }

    /**
     * get the views component
     */
    public JComponent getComponent() {
        return _panel;
    }

    /**
     * Add a new root action to the menu.
     */
    public void addRootAction(SchemaRootAction action) {
        addRootAction(action, false);
    }

    /**
     * The same listener is given to the popup item and the IDE-menu item, so both run
     * doRootAction.
     */
    public void addRootAction(final SchemaRootAction action, boolean doubleClick) {
        synchronized (_rootActions) {
            ActionListener listener = new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doRootAction(action);
                    }
                };
            SMenu menu = _rootMenu.addItem(action.getLabel(), listener);
            menu = menu.join(Ide.getManager().getMenu().get(MENU).
                addItem(action.getLabel(), listener));
            _rootActions.put(action, menu);

            if (doubleClick)
                _root = action;
        }

        // Recomputes visibility so the new item starts in the state that matches the current
        // selection.
        valueChanged(null);
    }

    public void removeRootAction(SchemaRootAction action) {
        synchronized (_rootActions) {
            // The action's items are hidden, and the map entry and the default are cleared, so
            // valueChanged stops updating them.
            SMenu menu = (SMenu) _rootActions.remove(action);
            if (menu != null)
                menu.setVisible(false);
            if (_root == action)
                _root = null;
        }
    }

    /**
     * Add a new action to the menu.
     */
    public void addSchemaAction(SchemaAction action) {
        addSchemaAction(action, false);
    }

    /**
     * This mirrors the root variant, but its items run doSchemaAction on the selection and can be
     * the double-click default for non-root selections.
     */
    public void addSchemaAction(final SchemaAction action, boolean doubleClick) {
        synchronized (_schemaActions) {
            ActionListener listener = new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doSchemaAction(action);
                    }
                };

            SMenu menu = _schemaMenu.addItem(action.getLabel(), listener);
            menu = menu.join(Ide.getManager().getMenu().get(MENU).
                addItem(action.getLabel(), listener));
            _schemaActions.put(action, menu);

            if (doubleClick)
                _action = action;
        }

        valueChanged(null);
    }

    /**
     * The items are hidden rather than taken out of the menus, and visibility is not recomputed
     * afterwards.
     */
    public void removeSchemaAction(SchemaAction action) {
        synchronized (_schemaActions) {
            SMenu menu = (SMenu) _schemaActions.remove(action);
            if (menu != null)
                menu.setVisible(false);
            if (_action == action)
                _action = null;
        }
    }

    /**
     * Perform a root action on the schema group.
     */
    private void doRootAction(final SchemaRootAction action) {
        // The status entry is added on the calling thread before the work starts. The finally
        // block marks it done even when the action fails, and an IdeException is reported through
        // raiseError instead of being thrown.
        final StatusTask task = Ide.getManager().getStatus().
            addTask(_loc.get("schema-rootaction-status", action.
                getLabel()));

        IdeWorker worker = new IdeWorker() {
                public Object construct() {
                    try {
                        action.doAction(_group);
                    } catch (IdeException e) {
                        Ide.getManager().raiseError(e.getMessage(), e);
                    } finally {
                        task.done();
                    }
                    // Nothing in this class reads the worker's result.
                    return new Integer(0);
                }
            };
        worker.start();
    }

    /**
     * Perform an action on all of the selection.
     */
    private void doSchemaAction(final SchemaAction action) {
        // The selection is read now, on the calling thread, so the worker acts on the paths
        // selected when the action was chosen even if the selection changes while it runs. The
        // paths become schema objects only inside the worker.
        final TreePath[] paths = _tree.getSelectionModel().getSelectionPaths();
        final StatusTask task = Ide.getManager().getStatus().
            addTask(_loc.get("schema-schemaaction-status", action.
                getLabel()));
        IdeWorker worker = new IdeWorker() {
                public Object construct() {
                    try {
                        action.doAction(_model.getSchemaObjects(paths), _group);
                    } catch (IdeException e) {
                        Ide.getManager().raiseError(e.getMessage(), e);
                    } finally {
                        task.done();
                    }
                    return new Integer(0);
                }
            };
        worker.start();
    }

    /**
     * Whenever the selection changes.
     */
    public void valueChanged(TreeSelectionEvent tse) {
        TreePath[] paths = _tree.getSelectionModel().getSelectionPaths();
        boolean none = paths == null || paths.length == 0;
        // An empty selection counts as root, so with nothing selected every schema item is hidden.
        boolean root = none || _model.isRoot(paths);
        
        // Root items depend only on each action's isEnabled, not on what is selected.
        Iterator i = _rootActions.keySet().iterator();
        while (i.hasNext()) {
            SchemaRootAction rootAction = (SchemaRootAction) i.next();
            ((SMenu) _rootActions.get(rootAction)).setVisible(rootAction.
                isEnabled());
        }

        Object[] objects = _model.getSchemaObjects(paths);
        i = _schemaActions.keySet().iterator();
        while (i.hasNext()) {
            // A schema item is visible only when the selection is not the root, the model returned
            // objects for it, and the action accepts those objects for this group.
            SchemaAction action = (SchemaAction) i.next();
            ((SMenu) _schemaActions.get(action)).setVisible
                (!root && objects != null && 
                    action.isEnabled(objects, _group));
        }


    }

    ////////////////////
    // Mouse Listener //
    ////////////////////

    public void mouseEntered(MouseEvent me) {}
    public void mouseExited(MouseEvent me) {}

    /**
     * The popup trigger is checked in the pressed, released and clicked handlers because platforms
     * report the trigger on different mouse events.
     */
    public void mouseReleased(MouseEvent me) {
        if (!me.isPopupTrigger())
            return;
        handleMenu(me);
    }

    public void mouseClicked(MouseEvent me) {
        if (!me.isPopupTrigger())
            return;
        handleMenu(me);
    }

    public void mousePressed(MouseEvent me) {
        // The double-click test comes before the popup test, so a left double click never opens a
        // menu from this handler.
        if (me.getClickCount() == 2 &&
            (me.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
            handleDoubleClick(me);
            return;
        }

        if (!me.isPopupTrigger())
            return;
        handleMenu(me);
    }

    /**
     * Handle a double click.
     */
    private void handleDoubleClick(MouseEvent me) {
        // A double click uses the current selection, not the clicked point. A root selection with
        // no default root action falls through to the default schema action, and nothing runs when
        // neither default is set.
        TreePath[] paths = _tree.getSelectionModel().getSelectionPaths();
        if (paths == null || paths.length == 0)
            return;

        if (_model.isRoot(paths) && _root != null)
            doRootAction(_root);
        else if (_action != null)
            doSchemaAction(_action);
    }

    /**
     * Handle the popup menu.
     */
    private void handleMenu(MouseEvent me) {
        TreePath[] paths = _tree.getSelectionModel().getSelectionPaths();
        if (paths == null || paths.length == 0)
            return;

        JPopupMenu pop = null;
        // A root selection gets the root menu; any other selection gets the schema menu.
        if (_model.isRoot(paths))
            pop = _rootMenu.getPopup();
        else {
            Object[] objects = _model.getSchemaObjects(paths);
            // A non-root selection that yields no schema objects shows no menu at all.
            if (objects.length == 0)
                return;

            pop = _schemaMenu.getPopup();
        }

        // The popup opens at the mouse position within the component that received the event.
        pop.show(me.getComponent(), me.getX(), me.getY());
    }
}
