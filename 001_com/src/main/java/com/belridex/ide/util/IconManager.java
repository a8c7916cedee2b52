package com.belridex.ide.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads the icons kept as resources beside a class, and keeps them
 * once loaded.
 */
public class IconManager
{
    private static final Map _managers = new HashMap();

    private final Class _cls;
    private final Map _icons = new HashMap();

    private IconManager(Class cls)
    {
        _cls = cls;
    }

    /**
     * Return the manager of the icons in the package of the given class.
     */
    public static IconManager forClass(Class cls)
    {
        synchronized (_managers)
        {
            IconManager icons = (IconManager) _managers.get(cls);
            if (icons == null)
            {
                icons = new IconManager(cls);
                _managers.put(cls, icons);
            }
            return icons;
        }
    }

    /**
     * Return the icon of the given resource name, or <code>null</code>
     * if there is no such resource.
     */
    public synchronized ImageIcon getIcon(String name)
    {
        ImageIcon icon = (ImageIcon) _icons.get(name);
        if (icon == null)
        {
            URL url = _cls.getResource(name);
            if (url == null)
                return null;
            icon = new ImageIcon(url);
            _icons.put(name, icon);
        }
        return icon;
    }
}
