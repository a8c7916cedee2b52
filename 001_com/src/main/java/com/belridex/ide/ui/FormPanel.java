package com.belridex.ide.ui;

import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.SLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A titled form: one row per value, its label on the left and its
 * control on the right.
 */
public class FormPanel
    extends JPanel
{
    private int _row = 0;

    public FormPanel(SLabel title)
    {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title.getLabel()));
        setToolTipText(title.getDesc());

        // takes the spare height below the rows, which stay at the top
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 1000;
        gbc.weighty = 1;
        add(Box.createGlue(), gbc);
    }

    /**
     * Add a row showing the given text.
     *
     * @param bold whether the label and text are bold
     */
    public JLabel addLabel(SLabel label, String text, boolean bold)
    {
        JLabel value = new JLabel(text);
        addComponent(label, value, bold, true, false);
        return value;
    }

    public JComboBox addComboBox(SLabel label, String[] items, String selected)
    {
        return addComboBox(label, items, selected, false);
    }

    /**
     * Add a row with a combo box of the given items, the given one
     * selected if it is among them.
     */
    public JComboBox addComboBox(SLabel label, String[] items, String selected,
        boolean bold)
    {
        JComboBox combo = new JComboBox(items);
        combo.setEditable(false);
        if (selected != null)
            combo.setSelectedItem(selected);
        addComponent(label, combo, bold, false, false);
        return combo;
    }

    public JTextField addTextField(SLabel label, String text)
    {
        JTextField field = new JTextField(text, 12);
        addComponent(label, field, false, true, false);
        return field;
    }

    public JCheckBox addCheckBox(SLabel label, boolean selected)
    {
        JCheckBox box = new JCheckBox((String) null, selected);
        addComponent(label, box, false, false, false);
        return box;
    }

    /**
     * Add a row with the given control.
     *
     * @param bold whether the label is bold
     * @param fill whether the control takes the width of the form
     * @param tall whether the control takes spare height too
     */
    public void addComponent(SLabel label, JComponent comp, boolean bold,
        boolean fill, boolean tall)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = _row;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        JLabel jlabel = new JLabel(label.getLabel());
        jlabel.setToolTipText(label.getDesc());
        jlabel.setFont(bold ? FontFactory.boldBig() : FontFactory.plainBig());
        jlabel.setLabelFor(comp);
        add(jlabel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = tall ? 1 : 0;
        if (fill && tall)
            gbc.fill = GridBagConstraints.BOTH;
        else if (fill)
            gbc.fill = GridBagConstraints.HORIZONTAL;
        else if (tall)
            gbc.fill = GridBagConstraints.VERTICAL;
        comp.setFont(bold ? FontFactory.boldBig() : FontFactory.plainBig());
        // a narrow form shrinks the control rather than hiding it
        Dimension pref = comp.getPreferredSize();
        comp.setMinimumSize(new Dimension(Math.min(pref.width, 100),
            pref.height));
        if (comp.getToolTipText() == null)
            comp.setToolTipText(label.getDesc());
        add(comp, gbc);
        _row++;
    }
}
