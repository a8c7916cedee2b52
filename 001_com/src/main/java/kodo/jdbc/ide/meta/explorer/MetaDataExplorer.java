/*
 * Shows the class metadata of the IDE's repository in a tree over a MetaDataTreeModel, and runs
 * registered actions on what is selected. Root actions go on a root popup and on the shared IDE
 * menu. Metadata actions go on a metadata popup and on the same IDE menu, and their menu entries
 * are kept in _metaActions so that valueChanged shows only those whose isEnabled accepts the
 * current selection. Repository callbacks are posted to the event thread. Additions then re-expand
 * the tree, and removals refresh which actions are offered.
 */
package kodo.jdbc.ide.meta.explorer;

import com.belridex.ide.Ide;
import com.belridex.ide.IdeException;
import com.belridex.ide.ui.SMenu;
import com.belridex.ide.util.IdeUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import kodo.jdbc.ide.meta.repos.MetaDataListener;
import com.belridex.rd.kodo.meta.ClassMetaData;

import serp.util.Localizer;

/**
 * Tree view of the metadata in the IDE's repository, by package, with
 * popup menus and a double-click action. It follows the metadata added to
 * and removed from the repository.
 */
public class MetaDataExplorer
    implements MetaDataListener, TreeSelectionListener
{
    /**
     * Localizer of this package; MENU is read from it once, when the class loads.
     */
    private static final Localizer _loc = Localizer.forPackage
        (MetaDataExplorer.class);
    /**
     * Label of the IDE menu that both root and metadata actions are added to.
     */
    public static final String MENU = _loc.get("meta-menu");

    private final MetaDataTreeModel _model;
    private final JTree _tree;
    private final SMenu _rootMenu = new SMenu.Pop();
    private final SMenu _metaMenu = new SMenu.Pop();
    /**
     * Maps each metadata action to its joined menu entry, in the order added; access is guarded by
     * synchronizing on the map.
     */
    private final Map _metaActions = new LinkedHashMap();
    /**
     * The double-click action; the last one added with the flag wins, and while it is null a
     * double-click does nothing.
     */
    private MetaDataAction _action = null;

    public MetaDataExplorer(IdeMappingRepository repos)
    {
        _model = new MetaDataTreeModel(repos.getEventMetaDataRepository());
        _tree = new JTree(_model);
        IdeUtils.setDefaults(_tree);
        _tree.setCellRenderer(new MetaTreeCellRenderer());
        _tree.setRootVisible(true);
        _tree.getSelectionModel().addTreeSelectionListener(this);
        _tree.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent me)
            {
                // A left double-click runs the action and skips popup handling for that press.
                if (me.getClickCount() == 2 && SwingUtilities.
                    isLeftMouseButton(me))
                {
                    if (_action != null)
                        doMetaAction(_action);
                    return;
                }
                // The popup trigger is checked on both press and release because platforms differ
                // on which of the two events carries it.
                handleMenu(me);
            }

            public void mouseReleased(MouseEvent me)
            {
                handleMenu(me);
            }
        });
        // Expanded once at construction so each package's classes show.
        expand();
    }

    /**
     * Show the classes of every package.
     */
    private void expand()
    {
        // getRowCount grows as rows open, so the same loop reaches the new rows: expanding the
        // root at row 0 puts packages at rows 1 to n, which are expanded in turn.
        for (int i = 0; i < _tree.getRowCount(); i++)
            _tree.expandRow(i);
    }

    public JComponent getComponent()
    {
        return _tree;
    }

    /**
     * The class metadata selected, or an empty array.
     */
    public ClassMetaData[] getSelected()
    {
        // A null from the model becomes an empty array, so callers only test the length.
        ClassMetaData[] metas = _model.getMetaData(_tree.getSelectionPaths(),
            false);
        return (metas == null) ? new ClassMetaData[0] : metas;
    }

    /**
     * Add an action on the repository, offered on the root.
     */
    public void addRootAction(final MetaDataRootAction action)
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                try
                {
                    action.doAction();
                }
                catch (IdeException e)
                {
                    Ide.getManager().raiseError(e.getMessage(), e);
                }
            }
        };
        // One listener serves both the root popup and the IDE menu; an IdeException is reported
        // through raiseError instead of escaping the event.
        _rootMenu.addItem(action.getLabel(), listener);
        Ide.getManager().getMenu().get(MENU).addItem(action.getLabel(),
            listener);
    }

    public void addMetaAction(MetaDataAction action)
    {
        addMetaAction(action, false);
    }

    /**
     * Add an action on the selected metadata, offered while it fits the
     * selection. With the flag set, it is the double-click action.
     */
    public void addMetaAction(final MetaDataAction action,
        boolean doubleClick)
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                doMetaAction(action);
            }
        };
        // The joined result is what valueChanged later shows or hides for this action.
        SMenu menu = _metaMenu.addItem(action.getLabel(), listener);
        menu = menu.join(Ide.getManager().getMenu().get(MENU).
            addItem(action.getLabel(), listener));
        synchronized (_metaActions)
        {
            _metaActions.put(action, menu);
        }
        // A later action added with the flag replaces an earlier one as the double-click action.
        if (doubleClick)
            _action = action;
        // Sets the new entry's visibility for the selection as it stands now.
        valueChanged(null);
    }

    private void doMetaAction(MetaDataAction action)
    {
        // The selection is checked again at run time, because a double-click or menu item can fire
        // when nothing fits; in that case it returns silently.
        ClassMetaData[] metas = getSelected();
        if (metas.length == 0 || !action.isEnabled(metas))
            return;
        try
        {
            action.doAction(metas);
        }
        catch (IdeException e)
        {
            Ide.getManager().raiseError(e.getMessage(), e);
        }
    }

    private void handleMenu(MouseEvent me)
    {
        if (!me.isPopupTrigger())
            return;
        // Right-clicking an unselected row selects it alone, while clicking inside an existing
        // multi-selection keeps it.
        TreePath path = _tree.getPathForLocation(me.getX(), me.getY());
        if (path != null && !_tree.isPathSelected(path))
            _tree.setSelectionPath(path);
        TreePath[] paths = _tree.getSelectionPaths();
        if (paths == null || paths.length == 0)
            return;
        // Only the root alone gets the root menu; the metadata menu needs at least one class
        // metadata selected, otherwise no popup is shown.
        if (_model.isRoot(paths))
            _rootMenu.getPopup().show(me.getComponent(), me.getX(), me.getY());
        else if (getSelected().length > 0)
            _metaMenu.getPopup().show(me.getComponent(), me.getX(), me.getY());
    }

    /**
     * Offer the metadata actions that fit the selection.
     */
    public void valueChanged(TreeSelectionEvent tse)
    {
        // With an empty selection every metadata action is hidden, whatever its isEnabled would
        // say.
        ClassMetaData[] metas = getSelected();
        synchronized (_metaActions)
        {
            for (Iterator i = _metaActions.entrySet().iterator();
                i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();
                ((SMenu) entry.getValue()).setVisible(metas.length > 0
                    && ((MetaDataAction) entry.getKey()).isEnabled(metas));
            }
        }
    }

    public void addedMetaData(final ClassMetaData meta)
    {
        // Posted with invokeLater so the model changes on the event thread, whichever thread the
        // repository notifies from.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _model.add(meta);
                // Re-expanded so that a newly added package's classes show.
                expand();
            }
        });
    }

    public void removedMetaData(final ClassMetaData meta)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _model.remove(meta);
                // The removed metadata may have been selected, so action visibility is recomputed.
                valueChanged(null);
            }
        });
    }
}
