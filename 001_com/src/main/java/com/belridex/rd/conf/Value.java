package com.belridex.rd.conf;

/**
 * One option of a {@link Configuration}: its property key, the configuration interface that
 * declares it, its default, the values known to suit it, its category and whether it is meant
 * for experts. Subclasses hold the value in its own type and convert it to and from the string
 * kept in properties.
 */
public abstract class Value
{
    private final String _prop;
    private final Class _scope;
    private final String[] _known;
    private final String _category;
    private final boolean _expert;

    protected Value(String prop, Class scope, String[] known, String category,
        boolean expert)
    {
        _prop = prop;
        _scope = scope;
        _known = (known == null) ? new String[0] : known;
        _category = category;
        _expert = expert;
    }

    /**
     * The property key.
     */
    public String getProperty()
    {
        return _prop;
    }

    /**
     * The configuration interface that declares this option.
     */
    public Class getScope()
    {
        return _scope;
    }

    /**
     * Values known to suit this option, for choosing from a list.
     */
    public String[] getKnownValues()
    {
        return _known;
    }

    public String getCategory()
    {
        return _category;
    }

    public boolean isExpert()
    {
        return _expert;
    }

    /**
     * The value as a string; null when unset.
     */
    public abstract String getString();

    /**
     * Set the value from a string; null or blank restores the default.
     */
    public abstract void setString(String str);

    /**
     * Restore the default.
     */
    public void setDefault()
    {
        setString(null);
    }

    public String toString()
    {
        return _prop + "=" + getString();
    }
}
