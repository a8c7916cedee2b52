package com.belridex.ide.ui;

import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.SLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a title bar of an icon and a label above its body.
 */
public class LabelPanel
    extends JPanel
{
    private final JLabel _title;

    /**
     * @param color the background of the title bar, or <code>null</code>
     * for the default one
     */
    public LabelPanel(Icon icon, SLabel label, Color color, Component body)
    {
        super(new BorderLayout());
        _title = new JLabel(label.getLabel(), icon, JLabel.LEFT);
        _title.setToolTipText(label.getDesc());
        _title.setFont(FontFactory.boldBig());
        _title.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        if (color != null)
        {
            _title.setOpaque(true);
            _title.setBackground(color);
        }
        add(_title, BorderLayout.NORTH);
        add(body, BorderLayout.CENTER);
        setBorder(BorderFactory.createEtchedBorder());
    }

    public JLabel getTitleLabel()
    {
        return _title;
    }
}
