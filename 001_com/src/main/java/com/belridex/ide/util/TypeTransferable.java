package com.belridex.ide.util;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * A dragged value of a named type, such as the name of a schema table
 * dragged from the schema tree. It is offered as text too.
 */
public class TypeTransferable
    implements Transferable
{
    /**
     * The flavor of a typed value: the transferable itself.
     */
    public static final DataFlavor TYPE_FLAVOR = new DataFlavor
        (TypeTransferable.class, "Typed value");

    private final String _type;
    private final Object _value;

    public TypeTransferable(String type, Object value)
    {
        _type = type;
        _value = value;
    }

    public String getType()
    {
        return _type;
    }

    public Object getValue()
    {
        return _value;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[]{ TYPE_FLAVOR, DataFlavor.stringFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return TYPE_FLAVOR.equals(flavor)
            || DataFlavor.stringFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException
    {
        if (TYPE_FLAVOR.equals(flavor))
            return this;
        if (DataFlavor.stringFlavor.equals(flavor))
            return String.valueOf(_value);
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Let the given text field or table take dropped values of the given
     * type: a text field takes the value as its text, a table puts it in
     * the cell under the drop. Values of other types are refused.
     */
    public static void installTypeListener(final String type,
        final JComponent comp)
    {
        new DropTarget(comp, DnDConstants.ACTION_COPY_OR_MOVE,
            new DropTargetAdapter()
            {
                public void dragEnter(DropTargetDragEvent dtde)
                {
                    if (!dtde.isDataFlavorSupported(TYPE_FLAVOR))
                        dtde.rejectDrag();
                }

                public void drop(DropTargetDropEvent dtde)
                {
                    TypeTransferable trans = null;
                    try
                    {
                        if (dtde.isDataFlavorSupported(TYPE_FLAVOR))
                            trans = (TypeTransferable) dtde.getTransferable().
                                getTransferData(TYPE_FLAVOR);
                    }
                    catch (Exception e)
                    {
                    }
                    if (trans == null || !type.equals(trans.getType())
                        || trans.getValue() == null)
                    {
                        dtde.rejectDrop();
                        return;
                    }

                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    String value = trans.getValue().toString();
                    if (comp instanceof JTextComponent)
                        ((JTextComponent) comp).setText(value);
                    else if (comp instanceof JTable)
                    {
                        JTable table = (JTable) comp;
                        Point p = dtde.getLocation();
                        int row = table.rowAtPoint(p);
                        int col = table.columnAtPoint(p);
                        if (row >= 0 && col >= 0)
                            table.setValueAt(value, row, col);
                    }
                    dtde.dropComplete(true);
                }
            });
    }
}
