/*
 * Holds a true/false option that starts at its default and can be read or set either as a boolean
 * or as text.
 */
package com.belridex.rd.conf;

/**
 * A true/false option.
 */
public class BooleanValue
    extends Value
{
    private final boolean _default;
    private boolean _value;

    public BooleanValue(String prop, Class scope, boolean def, String category,
        boolean expert)
    {
        super(prop, scope, new String[] { "true", "false" }, category, expert);
        _default = def;
        _value = def;
    }

    public boolean get()
    {
        return _value;
    }

    public void set(boolean value)
    {
        _value = value;
    }

    public String getString()
    {
        return String.valueOf(_value);
    }

    public void setString(String str)
    {
        // Null or blank text restores the default; any other text is true only when it equals
        // "true" ignoring case, so "yes" gives false.
        if (str == null || str.trim().length() == 0)
            _value = _default;
        else
            _value = Boolean.valueOf(str.trim()).booleanValue();
    }
}
