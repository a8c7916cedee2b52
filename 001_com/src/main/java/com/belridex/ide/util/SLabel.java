package com.belridex.ide.util;

import javax.swing.JLabel;

import serp.util.Localizer;

/**
 * The text of a label with its description, shown as tool tip.
 */
public class SLabel
{
    private final String _label;
    private final String _desc;

    public SLabel(String label, String desc)
    {
        _label = label;
        _desc = desc;
    }

    /**
     * The label of the given message key; its description is the message
     * of the key followed by <code>-desc</code>, if there is one.
     */
    public static SLabel get(Localizer loc, String key)
    {
        return new SLabel(loc.get(key), IdeUtils.getSafe(loc, key + "-desc"));
    }

    /**
     * A label of the given message key, with its description as tool tip.
     */
    public static JLabel getJLabel(Localizer loc, String key)
    {
        SLabel label = get(loc, key);
        JLabel jlabel = new JLabel(label.getLabel());
        jlabel.setToolTipText(label.getDesc());
        jlabel.setFont(FontFactory.plainBig());
        return jlabel;
    }

    public String getLabel()
    {
        return _label;
    }

    /**
     * The description, or <code>null</code> if none.
     */
    public String getDesc()
    {
        return _desc;
    }

    public String toString()
    {
        return _label;
    }
}
