/*
 * Shows a labelled combo box above a body panel that holds the component for the selected entry;
 * subclasses supply that component through getComponent. Both the item listener and addItem go
 * through show, which replaces the body's single child. Because the body uses a one-cell grid,
 * that child fills it.
 */
package com.belridex.ide.ui;

import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.SLabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A panel that shows, below a combo box, the component of the entry
 * selected in it.
 */
public abstract class ComboPanel
    extends JPanel
{
    private final JComboBox _combo = new JComboBox();
    private final JPanel _body = new JPanel(new GridLayout(1, 1));

    public ComboPanel(SLabel label, Border border)
    {
        super(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout(6, 0));
        top.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        JLabel jlabel = new JLabel(label.getLabel());
        jlabel.setToolTipText(label.getDesc());
        jlabel.setFont(FontFactory.boldBig());
        // Ties the label to the combo box so that accessibility tools and mnemonics treat the two
        // as one control.
        jlabel.setLabelFor(_combo);
        top.add(jlabel, BorderLayout.WEST);
        _combo.setFont(FontFactory.plainBig());
        top.add(_combo, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        if (border != null)
            _body.setBorder(border);
        add(_body, BorderLayout.CENTER);

        _combo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                // A change of selection also fires DESELECTED for the old entry; reacting only to
                // SELECTED keeps the body from being rebuilt for the entry being left.
                if (ie.getStateChange() == ItemEvent.SELECTED)
                    show(ie.getItem());
            }
        });
    }

    /**
     * The component to show for the given entry.
     */
    public abstract JComponent getComponent(Object selected);

    /**
     * Add an entry; the first one added is shown.
     */
    public void addItem(Object item)
    {
        _combo.addItem(item);
        // With one entry, that entry is the selection, so the body is filled for it rather than
        // left blank until the user picks something.
        if (_combo.getItemCount() == 1)
            show(item);
    }

    /**
     * The entry shown.
     */
    public Object getSelectedItem()
    {
        return _combo.getSelectedItem();
    }

    public void setSelectedItem(Object item)
    {
        _combo.setSelectedItem(item);
    }

    private void show(Object item)
    {
        // Clearing first keeps the body at one child at most; a null item leaves it empty.
        _body.removeAll();
        if (item != null)
            _body.add(getComponent(item));
        // After a shown container's children change, it must be laid out and drawn again, or the
        // new component would not appear.
        _body.revalidate();
        _body.repaint();
    }
}
