package com.belridex.ide.util;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * The fonts the IDE's forms use, taken from the look and feel's label
 * font.
 */
public class FontFactory
{
    private static Font base()
    {
        Font font = UIManager.getFont("Label.font");
        return (font == null) ? new Font("Dialog", Font.PLAIN, 12) : font;
    }

    /**
     * Plain, at the size of a label.
     */
    public static Font plain()
    {
        return base().deriveFont(Font.PLAIN);
    }

    /**
     * Plain, one point larger than a label.
     */
    public static Font plainBig()
    {
        Font font = base();
        return font.deriveFont(Font.PLAIN, font.getSize2D() + 1);
    }

    /**
     * Bold, one point larger than a label.
     */
    public static Font boldBig()
    {
        Font font = base();
        return font.deriveFont(Font.BOLD, font.getSize2D() + 1);
    }
}
