package com.belridex.ide.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

/**
 * Keeps the dirty state of an editor: the editor hands it the controls
 * and sub-editors it is made of, and any edit of them makes the editor
 * dirty. Listeners hear of each change of state, with the editor as
 * source.
 */
public class DirtyAdapter
    implements Dirty, DirtyListener
{
    private final Dirty _owner;
    private final List _listeners = new ArrayList();
    private boolean _dirty = false;

    /**
     * @param owner the editor whose state this keeps; events name it
     */
    public DirtyAdapter(Dirty owner)
    {
        _owner = (owner == null) ? this : owner;
    }

    /**
     * Watch the given control or sub-editor: an edit of a text field or
     * table, a change of a combo box or check box, or a sub-editor
     * becoming dirty makes this dirty.
     */
    public void manage(Object comp)
    {
        if (comp instanceof Dirty)
            ((Dirty) comp).addDirtyListener(this);
        else if (comp instanceof JTextComponent)
            ((JTextComponent) comp).getDocument().addDocumentListener
                (new DocumentListener()
                {
                    public void insertUpdate(DocumentEvent e)
                    {
                        setDirty(true);
                    }

                    public void removeUpdate(DocumentEvent e)
                    {
                        setDirty(true);
                    }

                    public void changedUpdate(DocumentEvent e)
                    {
                        setDirty(true);
                    }
                });
        else if (comp instanceof JComboBox)
            ((JComboBox) comp).addItemListener(new Changed());
        else if (comp instanceof AbstractButton)
            ((AbstractButton) comp).addItemListener(new Changed());
        else if (comp instanceof JTable)
            ((JTable) comp).getModel().addTableModelListener
                (new TableModelListener()
                {
                    public void tableChanged(TableModelEvent e)
                    {
                        setDirty(true);
                    }
                });
        else
            throw new IllegalArgumentException(String.valueOf(comp));
    }

    public boolean isDirty()
    {
        return _dirty;
    }

    /**
     * Set the state; listeners hear of it only when it changes.
     */
    public void setDirty(boolean dirty)
    {
        if (_dirty == dirty)
            return;
        _dirty = dirty;
        Object[] listeners;
        synchronized (_listeners)
        {
            listeners = _listeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++)
            ((DirtyListener) listeners[i]).dirtyChanged(_owner);
    }

    public void addDirtyListener(DirtyListener listener)
    {
        synchronized (_listeners)
        {
            _listeners.add(listener);
        }
    }

    public void removeDirtyListener(DirtyListener listener)
    {
        synchronized (_listeners)
        {
            _listeners.remove(listener);
        }
    }

    /**
     * A managed sub-editor changed: it makes this dirty, never clean.
     */
    public void dirtyChanged(Dirty dirty)
    {
        if (dirty.isDirty())
            setDirty(true);
    }

    private class Changed
        implements ItemListener
    {
        public void itemStateChanged(ItemEvent ie)
        {
            setDirty(true);
        }
    }
}
