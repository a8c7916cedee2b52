package com.belridex.ide.ui;

/**
 * A number shown under a name, as an entry of a {@link NumberValueBox}.
 */
public class NumberValue
{
    private final String _label;
    private final int _value;

    public NumberValue(String label, int value)
    {
        _label = label;
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public String toString()
    {
        return _label;
    }
}
