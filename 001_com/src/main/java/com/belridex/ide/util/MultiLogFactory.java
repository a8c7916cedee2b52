/*
 * Merges the logs of several commons-logging factories into one log per name. getInstance asks
 * every wrapped factory for a log of that name, wraps them in a MultiLog and caches it by name
 * until release empties the cache. Attributes live only in this factory's own map and are never
 * handed to the wrapped factories. Each MultiLog reports a level as enabled when any of its logs
 * is, and passes a message only to the logs enabled for that level.
 */
package com.belridex.ide.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;

/**
 * A log factory whose logs write to each of several factories' logs:
 * the given ones and commons-logging's own, so that what a
 * configuration logs reaches the IDE's log panel as well as the usual
 * log.
 */
public class MultiLogFactory
    extends LogFactory
{
    private final LogFactory[] _factories;
    private final Map _logs = new HashMap();
    private final Map _attrs = new HashMap();

    /**
     * Log to the given factory and to commons-logging's default one.
     */
    public MultiLogFactory(LogFactory factory)
    {
        // The given factory comes first, so its log is handed each message before the default one.
        // The default factory is looked up once, when this factory is made.
        this(new LogFactory[]{ factory, LogFactory.getFactory() });
    }

    public MultiLogFactory(LogFactory[] factories)
    {
        // The array is kept as given, not copied, so changing its elements later changes the logs
        // made by later getInstance calls.
        _factories = factories;
    }

    public Log getInstance(Class cls)
        throws LogConfigurationException
    {
        // Class logs go through the name cache, so a class and its fully qualified name give the
        // same MultiLog.
        return getInstance(cls.getName());
    }

    public synchronized Log getInstance(String name)
        throws LogConfigurationException
    {
        // Every wrapped factory is asked only on the first request for a name; later requests
        // return the cached MultiLog.
        Log log = (Log) _logs.get(name);
        if (log == null)
        {
            // One log per factory, in the factories' order; with two factories the MultiLog holds
            // two logs.
            Log[] logs = new Log[_factories.length];
            for (int i = 0; i < logs.length; i++)
                logs[i] = _factories[i].getInstance(name);
            log = new MultiLog(logs);
            _logs.put(name, log);
        }
        return log;
    }

    public synchronized void release()
    {
        // Only the cache is dropped, and the wrapped factories are not released. The next
        // getInstance for a name builds a fresh MultiLog from them.
        _logs.clear();
    }

    public synchronized Object getAttribute(String name)
    {
        return _attrs.get(name);
    }

    public synchronized String[] getAttributeNames()
    {
        // The names are copied into a new array, so later attribute changes do not alter it.
        return (String[]) _attrs.keySet().toArray(new String[_attrs.size()]);
    }

    public synchronized void removeAttribute(String name)
    {
        _attrs.remove(name);
    }

    public synchronized void setAttribute(String name, Object value)
    {
        // Setting a null value removes the attribute, the same as removeAttribute.
        if (value == null)
            _attrs.remove(name);
        else
            _attrs.put(name, value);
    }

    /**
     * Writes each message to all of its logs that are enabled for it.
     */
    private static class MultiLog
        implements Log
    {
        private final Log[] _logs;

        MultiLog(Log[] logs)
        {
            _logs = logs;
        }

        public boolean isTraceEnabled()
        {
            // Any single enabled log makes the level enabled, so a caller that checks first still
            // builds its message whenever at least one log will write it.
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isTraceEnabled())
                    return true;
            return false;
        }

        public boolean isDebugEnabled()
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isDebugEnabled())
                    return true;
            return false;
        }

        public boolean isInfoEnabled()
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isInfoEnabled())
                    return true;
            return false;
        }

        public boolean isWarnEnabled()
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isWarnEnabled())
                    return true;
            return false;
        }

        public boolean isErrorEnabled()
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isErrorEnabled())
                    return true;
            return false;
        }

        public boolean isFatalEnabled()
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isFatalEnabled())
                    return true;
            return false;
        }

        public void trace(Object msg)
        {
            // The one-argument forms pass a null throwable to the two-argument ones, so the level
            // check is kept in a single place.
            trace(msg, null);
        }

        public void trace(Object msg, Throwable t)
        {
            // Each log is checked on its own. With one log at debug level and the other at info, a
            // trace message reaches neither, and a debug message reaches only the first.
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isTraceEnabled())
                    _logs[i].trace(msg, t);
        }

        public void debug(Object msg)
        {
            debug(msg, null);
        }

        public void debug(Object msg, Throwable t)
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isDebugEnabled())
                    _logs[i].debug(msg, t);
        }

        public void info(Object msg)
        {
            info(msg, null);
        }

        public void info(Object msg, Throwable t)
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isInfoEnabled())
                    _logs[i].info(msg, t);
        }

        public void warn(Object msg)
        {
            warn(msg, null);
        }

        public void warn(Object msg, Throwable t)
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isWarnEnabled())
                    _logs[i].warn(msg, t);
        }

        public void error(Object msg)
        {
            error(msg, null);
        }

        public void error(Object msg, Throwable t)
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isErrorEnabled())
                    _logs[i].error(msg, t);
        }

        public void fatal(Object msg)
        {
            fatal(msg, null);
        }

        public void fatal(Object msg, Throwable t)
        {
            for (int i = 0; i < _logs.length; i++)
                if (_logs[i].isFatalEnabled())
                    _logs[i].fatal(msg, t);
        }
    }
}
