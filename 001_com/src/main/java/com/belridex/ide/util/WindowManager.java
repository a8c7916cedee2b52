package com.belridex.ide.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers the bounds of windows across runs, in the {@link Storage}
 * of this class under each window's name.
 */
public class WindowManager
{
    private static final Map _names = new WeakHashMap();

    /**
     * Give the window the bounds stored under the given name, or the
     * given location and size if none are stored.
     */
    public static void restore(String name, Window window, Point loc,
        Dimension size)
    {
        Storage sto = Storage.forClass(WindowManager.class);
        window.setBounds(sto.getIntProperty(name + ".x", loc.x),
            sto.getIntProperty(name + ".y", loc.y),
            sto.getIntProperty(name + ".width", size.width),
            sto.getIntProperty(name + ".height", size.height));
        synchronized (_names)
        {
            _names.put(window, name);
        }
    }

    /**
     * Store the bounds of a window given to {@link #restore} before.
     */
    public static void remember(Window window)
    {
        String name;
        synchronized (_names)
        {
            name = (String) _names.get(window);
        }
        if (name == null)
            return;

        Rectangle bounds = window.getBounds();
        Storage sto = Storage.forClass(WindowManager.class);
        sto.setProperty(name + ".x", bounds.x + "");
        sto.setProperty(name + ".y", bounds.y + "");
        sto.setProperty(name + ".width", bounds.width + "");
        sto.setProperty(name + ".height", bounds.height + "");
    }
}
