package com.belridex.ide.ui;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * A menu whose submenus are found by name, made on first request.
 */
public abstract class SMenu
{
    private final Map _menus = new HashMap();

    /**
     * Put the given menu or item at the end of this menu.
     */
    protected abstract void add(JComponent comp);

    /**
     * Return the menu bar that this menu is, or <code>null</code> for a
     * menu or item.
     */
    public JMenuBar getMenuBar()
    {
        return null;
    }

    /**
     * Return the submenu of the given name, made if absent.
     */
    public SMenu get(String name)
    {
        return get(name, 0);
    }

    /**
     * Return the submenu of the given name, made with the given
     * mnemonic if absent.
     */
    public SMenu get(String name, int mnemonic)
    {
        synchronized (_menus)
        {
            SMenu menu = (SMenu) _menus.get(name);
            if (menu == null)
            {
                JMenu jmenu = new JMenu(name);
                if (mnemonic != 0)
                    jmenu.setMnemonic(mnemonic);
                add(jmenu);
                menu = new Sub(jmenu);
                _menus.put(name, menu);
            }
            return menu;
        }
    }

    /**
     * Add an item calling the given listener. A mnemonic or accelerator
     * key of 0 and a <code>null</code> icon are left out; the
     * accelerator is taken with the platform's menu shortcut key.
     */
    public SMenu addItem(String label, int mnemonic, int accel, Icon icon,
        ActionListener listener)
    {
        JMenuItem item = new JMenuItem(label, icon);
        if (mnemonic != 0)
            item.setMnemonic(mnemonic);
        if (accel != 0)
            item.setAccelerator(KeyStroke.getKeyStroke(accel, Toolkit.
                getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        if (listener != null)
            item.addActionListener(listener);
        add(item);
        return new Item(item);
    }

    /**
     * Add an item calling the given listener, with no mnemonic,
     * accelerator or icon.
     */
    public SMenu addItem(String label, ActionListener listener)
    {
        return addItem(label, 0, 0, null, listener);
    }

    /**
     * Add a separator line at the end of this menu.
     */
    public void addSeparator()
    {
        add(new JPopupMenu.Separator());
    }

    /**
     * Show or hide this menu or item.
     */
    public abstract void setVisible(boolean visible);

    /**
     * Return the popup menu that this menu is, or <code>null</code> for
     * another menu.
     */
    public JPopupMenu getPopup()
    {
        return null;
    }

    /**
     * Return a menu standing for both this one and the given one: showing
     * or hiding it shows or hides both, such as one action's item in a
     * popup menu and in the menu bar.
     */
    public SMenu join(SMenu menu)
    {
        return new Joined(this, menu);
    }

    /**
     * The menu bar of a frame.
     */
    public static class Bar
        extends SMenu
    {
        private final JMenuBar _bar = new JMenuBar();

        public JMenuBar getMenuBar()
        {
            return _bar;
        }

        protected void add(JComponent comp)
        {
            _bar.add(comp);
        }

        public void setVisible(boolean visible)
        {
            _bar.setVisible(visible);
        }
    }

    /**
     * A popup menu, such as a tree's context menu.
     */
    public static class Pop
        extends SMenu
    {
        private final JPopupMenu _pop = new JPopupMenu();

        public JPopupMenu getPopup()
        {
            return _pop;
        }

        protected void add(JComponent comp)
        {
            _pop.add(comp);
        }

        public void setVisible(boolean visible)
        {
            _pop.setVisible(visible);
        }
    }

    private static class Sub
        extends SMenu
    {
        private final JMenu _menu;

        public Sub(JMenu menu)
        {
            _menu = menu;
        }

        protected void add(JComponent comp)
        {
            _menu.add(comp);
        }

        public void setVisible(boolean visible)
        {
            _menu.setVisible(visible);
        }
    }

    private static class Item
        extends SMenu
    {
        private final JMenuItem _item;

        public Item(JMenuItem item)
        {
            _item = item;
        }

        protected void add(JComponent comp)
        {
            throw new UnsupportedOperationException(_item.getText());
        }

        public void setVisible(boolean visible)
        {
            _item.setVisible(visible);
        }
    }

    private static class Joined
        extends SMenu
    {
        private final SMenu _first;
        private final SMenu _second;

        public Joined(SMenu first, SMenu second)
        {
            _first = first;
            _second = second;
        }

        protected void add(JComponent comp)
        {
            throw new UnsupportedOperationException();
        }

        public void setVisible(boolean visible)
        {
            _first.setVisible(visible);
            _second.setVisible(visible);
        }
    }
}
