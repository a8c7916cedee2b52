/*
 * Holds one int option that starts at its default and is read and written directly or as a decimal
 * string.
 */
package com.belridex.rd.conf;

/**
 * A whole-number option.
 */
public class IntValue
    extends Value
{
    private final int _default;
    private int _value;

    public IntValue(String prop, Class scope, int def, String category,
        boolean expert)
    {
        super(prop, scope, null, category, expert);
        _default = def;
        _value = def;
    }

    public int get()
    {
        return _value;
    }

    public void set(int value)
    {
        _value = value;
    }

    public String getString()
    {
        return String.valueOf(_value);
    }

    /**
     * @throws NumberFormatException if the string is not a whole number
     */
    public void setString(String str)
    {
        // Blank input restores the constructor's default; otherwise the trimmed text is parsed, so
        // " 42 " gives 42, while "4.2" or a number beyond int range throws.
        if (str == null || str.trim().length() == 0)
            _value = _default;
        else
            _value = Integer.parseInt(str.trim());
    }
}
