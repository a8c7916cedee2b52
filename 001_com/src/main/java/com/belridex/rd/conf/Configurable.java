package com.belridex.rd.conf;

/**
 * A plug-in told when {@link Configurations#createInstance} starts and ends setting its
 * properties, so it can set itself up once they are all known.
 */
public interface Configurable
{
    /**
     * Called before any property is set.
     */
    public void startConfiguration();

    /**
     * Called after every property is set.
     */
    public void endConfiguration();
}
