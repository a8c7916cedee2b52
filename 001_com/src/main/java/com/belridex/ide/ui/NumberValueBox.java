package com.belridex.ide.ui;

import javax.swing.JComboBox;

/**
 * A combo box offering named numbers.
 */
public class NumberValueBox
    extends JComboBox
{
    /**
     * @param selected the number of the entry selected first; if no
     * entry has it, the first one is
     */
    public NumberValueBox(NumberValue[] values, int selected)
    {
        super(values);
        setEditable(false);
        setIntValue(selected);
    }

    /**
     * The number of the selected entry.
     */
    public int getIntValue()
    {
        return ((NumberValue) getSelectedItem()).getValue();
    }

    /**
     * Select the entry of the given number, if there is one.
     */
    public void setIntValue(int value)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            if (((NumberValue) getItemAt(i)).getValue() == value)
            {
                setSelectedIndex(i);
                return;
            }
        }
    }
}
