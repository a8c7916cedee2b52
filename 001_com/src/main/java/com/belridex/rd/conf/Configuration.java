package com.belridex.rd.conf;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A set of named options read from and written to properties. Each option is a {@link Value}
 * registered under its property key. A frozen configuration refuses changes.
 */
public interface Configuration
{
    /**
     * The log for the given category, from the configured log factory.
     */
    public Log getLog(String category);

    /**
     * Factory for the logs handed out by {@link #getLog}; null for commons-logging's own.
     */
    public void setLogFactory(LogFactory factory);

    public LogFactory getLogFactory();

    /**
     * Whether logs handed out by {@link #getLog} are kept for reuse.
     */
    public void setCaching(boolean caching);

    public boolean getCaching();

    /**
     * Every option, in the order it was registered.
     */
    public Value[] getValues();

    /**
     * The option registered under the given property key, or null.
     */
    public Value getValue(String property);

    /**
     * Set every option to its default, then apply the product's defaults resource if one exists.
     */
    public void loadDefaults();

    /**
     * Set the options whose keys appear in the given map; other keys are ignored.
     */
    public void fromProperties(Map props);

    /**
     * The options that have a value, under their property keys.
     */
    public Properties toProperties();

    public boolean isFrozen();

    /**
     * Freeze or thaw the configuration.
     */
    public void setFrozen(boolean frozen);

    /**
     * Free the resources held by the configuration.
     */
    public void free();

    /**
     * Same as {@link #free}.
     */
    public void close();
}
