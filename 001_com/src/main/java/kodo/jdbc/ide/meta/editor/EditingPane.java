package kodo.jdbc.ide.meta.editor;

import com.belridex.ide.Ide;
import com.belridex.ide.IdeConstants;
import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import serp.util.Localizer;

/**
 * The editor pane of the workbench: one tab per open editor, with Save
 * and Close for the selected one. Editors come from the given factories.
 */
public class EditingPane
    implements DirtyListener
{
    private static final Localizer _loc = Localizer.forPackage
        (EditingPane.class);

    private final EditorFactory[] _factories;
    private final List _editors = new ArrayList();
    private final List _names = new ArrayList();
    private final JPanel _panel = new JPanel(new BorderLayout());
    private final JTabbedPane _tabs = new JTabbedPane();
    private final JButton _save = new JButton(IdeConstants.SAVE);
    private final JButton _close = new JButton(_loc.get("editor-close"));

    public EditingPane(EditorFactory[] factories)
    {
        _factories = factories;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_save);
        buttons.add(_close);
        _panel.add(_tabs, BorderLayout.CENTER);
        _panel.add(buttons, BorderLayout.SOUTH);
        _save.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                Editor editor = getSelectedEditor();
                if (editor != null && editor.save())
                    refreshTitle(editor);
            }
        });
        _close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                Editor editor = getSelectedEditor();
                if (editor != null)
                    close(editor, true);
            }
        });
        _tabs.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent ce)
            {
                refreshButtons();
            }
        });
        refreshButtons();
    }

    public JComponent getComponent()
    {
        return _panel;
    }

    /**
     * The factories whose editors this pane shows.
     */
    public EditorFactory[] getFactories()
    {
        return _factories;
    }

    /**
     * Edit the given object with the first factory that can.
     *
     * @return the editor, or <code>null</code> if no factory can edit it
     */
    public Editor edit(Object obj)
    {
        for (int i = 0; i < _factories.length; i++)
            if (_factories[i].canEdit(obj))
                return edit(obj, _factories[i]);
        return null;
    }

    /**
     * Edit the given object with the first factory of the given type that
     * can.
     */
    public Editor edit(Object obj, Class factoryType)
    {
        for (int i = 0; i < _factories.length; i++)
            if (factoryType.isInstance(_factories[i])
                && _factories[i].canEdit(obj))
                return edit(obj, _factories[i]);
        return null;
    }

    /**
     * Show the editor of the given factory on the given object: the one
     * open already, or a new one. The tabs change on the event thread only.
     */
    public Editor edit(final Object obj,
        final EditorFactory factory)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            final Editor[] editor = new Editor[1];
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        editor[0] = edit(obj, factory);
                    }
                });
            }
            catch (Exception e)
            {
                Ide.getManager().raiseError(e.toString(), e);
            }
            return editor[0];
        }

        for (int i = 0; i < _editors.size(); i++)
        {
            Editor open = (Editor) _editors.get(i);
            if (open.getEdited() == obj
                && factory.getName().equals(_names.get(i)))
            {
                _tabs.setSelectedIndex(i);
                return open;
            }
        }

        Editor editor = factory.newEditor(obj);
        _editors.add(editor);
        _names.add(factory.getName());
        _tabs.addTab(title(editor, factory.getName()), new JScrollPane
            (editor.getComponent()));
        _tabs.setSelectedIndex(_tabs.getTabCount() - 1);
        editor.addDirtyListener(this);
        refreshButtons();
        return editor;
    }

    /**
     * The editor of the selected tab, or <code>null</code>.
     */
    public Editor getSelectedEditor()
    {
        int idx = _tabs.getSelectedIndex();
        return (idx < 0) ? null : (Editor) _editors.get(idx);
    }

    /**
     * The open editors.
     */
    public Editor[] getEditors()
    {
        return (Editor[]) _editors.toArray(new Editor[_editors.size()]);
    }

    /**
     * Close the editors of the given object, without asking.
     */
    public void closeAll(Object obj)
    {
        Editor[] editors = getEditors();
        for (int i = 0; i < editors.length; i++)
            if (editors[i].getEdited() == obj)
                close(editors[i], false);
    }

    /**
     * Close the given editor; if it holds edits and ask is set, the user
     * may save them first or keep the editor open.
     */
    public void close(Editor editor, boolean ask)
    {
        int idx = _editors.indexOf(editor);
        if (idx < 0)
            return;
        if (ask && editor.isDirty())
        {
            int answer = JOptionPane.showConfirmDialog(_panel, _loc.get
                ("editor-close-dirty", editor.getTitle()), _loc.get
                ("editor-close-title"), JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.CANCEL_OPTION
                || answer == JOptionPane.CLOSED_OPTION)
                return;
            if (answer == JOptionPane.YES_OPTION && !editor.save())
                return;
        }
        editor.removeDirtyListener(this);
        _editors.remove(idx);
        _names.remove(idx);
        _tabs.removeTabAt(idx);
        refreshButtons();
    }

    public void dirtyChanged(Dirty dirty)
    {
        if (dirty instanceof Editor)
            refreshTitle((Editor) dirty);
        refreshButtons();
    }

    private void refreshTitle(Editor editor)
    {
        int idx = _editors.indexOf(editor);
        if (idx >= 0)
            _tabs.setTitleAt(idx, title(editor, (String) _names.get(idx)));
    }

    private static String title(Editor editor, String name)
    {
        return name + ": " + editor.getTitle() + (editor.isDirty() ? " *"
            : "");
    }

    private void refreshButtons()
    {
        Editor editor = getSelectedEditor();
        _save.setEnabled(editor != null);
        _close.setEnabled(editor != null);
    }
}
