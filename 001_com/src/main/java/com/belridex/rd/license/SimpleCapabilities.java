package com.belridex.rd.license;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The capabilities a licence may grant, each a bit with a display name, and the bundles
 * (editions) that combine them under one name.
 */
public class SimpleCapabilities
{
    private final Map _capabilities = new LinkedHashMap();
    private final Map _bundles = new LinkedHashMap();

    /**
     * Register the display name of a capability bit.
     */
    protected void addCapability(int capability, String name)
    {
        _capabilities.put(Integer.valueOf(capability), name);
    }

    /**
     * Register a named bundle of capability bits.
     */
    protected void addBundle(String name, int capabilities)
    {
        _bundles.put(name, Integer.valueOf(capabilities));
    }

    /**
     * The display names of the capabilities set in the given mask, comma-separated; bits with no
     * name are left out.
     */
    public String getCapabilityNames(int capabilities)
    {
        StringBuffer buf = new StringBuffer();
        for (Iterator itr = _capabilities.entrySet().iterator(); itr.hasNext();)
        {
            Map.Entry entry = (Map.Entry) itr.next();
            if ((capabilities & ((Integer) entry.getKey()).intValue()) == 0)
                continue;
            if (buf.length() > 0)
                buf.append(", ");
            buf.append(entry.getValue());
        }
        return buf.toString();
    }
}
