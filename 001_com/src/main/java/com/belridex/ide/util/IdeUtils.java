package com.belridex.ide.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.exception.ExceptionUtils;

import serp.util.Localizer;

/**
 * Static helpers of the IDEs.
 */
public class IdeUtils
{
    /**
     * Return the part of the screen that windows may use.
     */
    public static Rectangle getScreenBounds()
    {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().
            getMaximumWindowBounds();
    }

    /**
     * Return the dimension held by the given message, written as
     * <code>width,height</code>.
     */
    public static Dimension getDim(Localizer loc, String key)
    {
        String[] parts = loc.get(key).split(",");
        return new Dimension(Integer.parseInt(parts[0].trim()),
            Integer.parseInt(parts[1].trim()));
    }

    /**
     * Return the given throwable followed by each of its nested causes.
     */
    public static Throwable[] parseThrowable(Throwable t)
    {
        return ExceptionUtils.getThrowables(t);
    }

    /**
     * Whether the given string is null or blank.
     */
    public static boolean isEmpty(String str)
    {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Return the message of the given key, or <code>null</code> if there
     * is none.
     */
    public static String getSafe(Localizer loc, String key)
    {
        String msg = loc.get(key);
        return (msg == null || msg.equals(key)) ? null : msg;
    }

    /**
     * Return the color held by the given message, written as
     * <code>red,green,blue</code> or as a number such as
     * <code>#c0d0e0</code>; <code>null</code> if there is no message.
     */
    public static Color getColor(Localizer loc, String key)
    {
        String msg = getSafe(loc, key);
        if (msg == null)
            return null;
        String[] parts = msg.split(",");
        if (parts.length == 3)
            return new Color(Integer.parseInt(parts[0].trim()),
                Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));
        return Color.decode(msg.trim());
    }

    /**
     * Give a tree of the IDE its usual settings: tool tips, handles on the
     * root, any number of nodes selected.
     */
    public static void setDefaults(JTree tree)
    {
        tree.setShowsRootHandles(true);
        tree.setToggleClickCount(0);
        tree.getSelectionModel().setSelectionMode
            (TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);
    }

    /**
     * Give a table inside a scroll pane the given column resize mode (one
     * of JTable's <code>AUTO_RESIZE_*</code> modes) and a viewport the
     * size of a few rows.
     */
    public static void setTableScroll(JTable table, int resizeMode)
    {
        table.setAutoResizeMode(resizeMode);
        Dimension size = table.getPreferredScrollableViewportSize();
        table.setPreferredScrollableViewportSize(new Dimension(size.width,
            table.getRowHeight() * 6));
    }

    /**
     * Size the given dialog to its content, center it over its owner and
     * show it; a modal dialog returns once it is closed.
     */
    public static void showDialog(JDialog dialog)
    {
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }
}
