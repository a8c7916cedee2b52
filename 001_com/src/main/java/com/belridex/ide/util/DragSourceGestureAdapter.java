package com.belridex.ide.util;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JComponent;

/**
 * Starts drags from a component: subclasses decide in
 * {@link #dragGestureRecognized} what is dragged and call {@link #start}.
 */
public abstract class DragSourceGestureAdapter
    extends DragSourceAdapter
    implements DragGestureListener
{
    /**
     * Recognize drag gestures on the given component.
     */
    public void install(JComponent comp)
    {
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer
            (comp, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /**
     * Start dragging the given value.
     */
    protected void start(DragGestureEvent dge, Transferable trans)
    {
        try
        {
            dge.startDrag(DragSource.DefaultCopyDrop, trans, this);
        }
        catch (InvalidDnDOperationException idoe)
        {
            // a drag is already under way
        }
    }
}
