/*
 * Holds one string option that starts at its default and is read and written as is.
 */
package com.belridex.rd.conf;

/**
 * A string option.
 */
public class StringValue
    extends Value
{
    private final String _default;
    private String _value;

    public StringValue(String prop, Class scope, String def, String[] known,
        String category, boolean expert)
    {
        super(prop, scope, known, category, expert);
        _default = def;
        _value = def;
    }

    public String get()
    {
        return _value;
    }

    public void set(String value)
    {
        _value = value;
    }

    public String getString()
    {
        return _value;
    }

    public void setString(String str)
    {
        // Null or blank input restores the default, and other input is stored trimmed, so " a "
        // becomes "a".
        _value = (str == null || str.trim().length() == 0) ? _default : str.trim();
    }
}
