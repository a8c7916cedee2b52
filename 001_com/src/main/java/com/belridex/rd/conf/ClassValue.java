package com.belridex.rd.conf;

/**
 * An option naming a class: the plug-in to build, or the driver to load. The name is kept as a
 * string, so the class need not be loadable when the option is set. The type is the interface
 * the named class must implement; null when any class will do.
 */
public class ClassValue
    extends StringValue
{
    private final Class _type;

    public ClassValue(String prop, Class scope, Class def, Class type,
        String[] known, String category, boolean expert)
    {
        super(prop, scope, (def == null) ? null : def.getName(), known,
            category, expert);
        _type = type;
    }

    /**
     * The interface the named class must implement, or null.
     */
    public Class getType()
    {
        return _type;
    }
}
