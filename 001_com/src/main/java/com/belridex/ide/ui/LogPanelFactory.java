/*
 * Serves commons-logging Log instances that write into a panel holding a text area, a verbosity
 * combo box and a clear button. Each PanelLog forwards to write, which drops messages below the
 * shared _level, formats the rest with time, level, log name and any stack trace, and appends them
 * on the Swing event thread. Logs are cached by name. A verbosity change goes to the registered
 * listeners, such as a LogPanelStorage that keeps it.
 */
package com.belridex.ide.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import serp.util.Localizer;

/**
 * A log factory whose logs write to a panel of the IDE. The panel offers
 * the verbosity: messages below it are not shown.
 */
public class LogPanelFactory
    extends LogFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (LogPanelFactory.class);

    /**
     * The level numbers also index LEVELS and the verbosity combo box, so they must stay in this
     * order and run 0 to 5.
     */
    public static final int TRACE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int FATAL = 5;

    private static final String[] LEVELS = new String[]{
        "TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL" };

    /**
     * True makes each append move the caret to the end, which scrolls the panel to the newest
     * message.
     */
    private final boolean _scroll;
    private final JPanel _panel = new JPanel(new BorderLayout());
    private final JTextArea _text = new JTextArea();
    private final JComboBox _verbosity = new JComboBox(LEVELS);
    /**
     * Guarded by its own lock; _logs and _attrs are guarded by this object through the
     * synchronized methods.
     */
    private final List _listeners = new ArrayList();
    private final Map _logs = new HashMap();
    private final Map _attrs = new HashMap();
    /**
     * Volatile because logging threads read it in write and in the isXEnabled checks without
     * taking a lock.
     */
    private volatile int _level;

    /**
     * @param scroll whether the panel follows each new message
     * @param storage gives the verbosity to start with
     */
    public LogPanelFactory(boolean scroll, LogPanelStorage storage)
    {
        _scroll = scroll;
        // The level stored must lie in TRACE to FATAL, because the combo index is set from it
        // below.
        _level = (storage == null) ? INFO : storage.getVerbosity();
        _text.setEditable(false);
        _text.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN,
            11));

        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        bar.add(new JLabel(_loc.get("log-verbosity")));
        // Set before the action listener is added, so choosing the starting entry does not call
        // setVerbosity.
        _verbosity.setSelectedIndex(_level);
        _verbosity.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The combo index equals the level number, because the combo box lists LEVELS in
                // level order.
                setVerbosity(_verbosity.getSelectedIndex());
            }
        });
        bar.add(_verbosity);
        JButton clear = new JButton(_loc.get("log-clear"));
        clear.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                _text.setText("");
            }
        });
        bar.add(clear);
        _panel.add(bar, BorderLayout.NORTH);
        _panel.add(new JScrollPane(_text), BorderLayout.CENTER);
    }

    /**
     * The log panel.
     */
    public JComponent getComponent()
    {
        return _panel;
    }

    public int getVerbosity()
    {
        return _level;
    }

    /**
     * Show messages of the given level and above; listeners hear of it.
     */
    public void setVerbosity(int level)
    {
        // The equality test also ends the loop that arises when setSelectedIndex below fires the
        // combo box's action listener, which calls back here with the level just stored.
        if (level < TRACE || level > FATAL || level == _level)
            return;
        _level = level;
        if (_verbosity.getSelectedIndex() != level)
            _verbosity.setSelectedIndex(level);
        Object[] listeners;
        synchronized (_listeners)
        {
            // Copies the list under the lock and calls the listeners outside it, so a listener may
            // add or remove listeners without a ConcurrentModificationException.
            listeners = _listeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++)
            ((VerbosityListener) listeners[i]).verbosityChanged(level);
    }

    public void addVerbosityListener(VerbosityListener listener)
    {
        synchronized (_listeners)
        {
            _listeners.add(listener);
        }
    }

    public void removeVerbosityListener(VerbosityListener listener)
    {
        synchronized (_listeners)
        {
            _listeners.remove(listener);
        }
    }

    /**
     * Append a message to the panel, on the event thread.
     */
    void write(int level, String name, Object msg, Throwable t)
    {
        // Filtering is done on the caller's thread before any formatting; at INFO (2), for
        // example, a DEBUG (1) message returns here.
        if (level < _level)
            return;
        StringBuffer buf = new StringBuffer();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // write runs on any logging thread.
        buf.append(new SimpleDateFormat("HH:mm:ss").format(new Date()));
        // Produces a line such as "HH:mm:ss WARN [name] msg", with the level word taken from
        // LEVELS by its number.
        buf.append(' ').append(LEVELS[level]).append(" [").append(name).
            append("] ").append(msg).append('\n');
        if (t != null)
        {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            // The stack trace follows the message line; printStackTrace writes its own line ends.
            buf.append(sw);
        }
        final String line = buf.toString();
        // Swing components may only be changed on the event thread, so the finished text is handed
        // over there and this call returns without waiting.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _text.append(line);
                if (_scroll)
                    _text.setCaretPosition(_text.getDocument().getLength());
            }
        });
    }

    public Log getInstance(Class cls)
    {
        return getInstance(cls.getName());
    }

    public synchronized Log getInstance(String name)
    {
        // Synchronized so that two threads asking for the same new name get one shared PanelLog.
        Log log = (Log) _logs.get(name);
        if (log == null)
        {
            log = new PanelLog(name);
            _logs.put(name, log);
        }
        return log;
    }

    public synchronized void release()
    {
        // Empties only the cache; logs already handed out keep writing, because each PanelLog
        // calls this factory's write.
        _logs.clear();
    }

    public synchronized Object getAttribute(String name)
    {
        return _attrs.get(name);
    }

    public synchronized String[] getAttributeNames()
    {
        return (String[]) _attrs.keySet().toArray(new String[_attrs.size()]);
    }

    public synchronized void removeAttribute(String name)
    {
        _attrs.remove(name);
    }

    public synchronized void setAttribute(String name, Object value)
    {
        // A null value removes the name, so getAttributeNames never lists an attribute whose value
        // is null.
        if (value == null)
            _attrs.remove(name);
        else
            _attrs.put(name, value);
    }

    /**
     * Hears when the verbosity of the panel changes.
     */
    public static interface VerbosityListener
    {
        /**
         * Called after _level has changed, with the new level.
         */
        public void verbosityChanged(int level);
    }

    /**
     * A log of one name writing to the panel.
     */
    private class PanelLog
        implements Log
    {
        private final String _name;

        PanelLog(String name)
        {
            _name = name;
        }

        public boolean isTraceEnabled()
        {
            // Reads _level on each call, so the answer follows later verbosity changes; at WARN
            // (3), for example, isInfoEnabled gives 3 <= 2, which is false.
            return _level <= TRACE;
        }

        public boolean isDebugEnabled()
        {
            return _level <= DEBUG;
        }

        public boolean isInfoEnabled()
        {
            return _level <= INFO;
        }

        public boolean isWarnEnabled()
        {
            return _level <= WARN;
        }

        public boolean isErrorEnabled()
        {
            return _level <= ERROR;
        }

        public boolean isFatalEnabled()
        {
            // FATAL is the highest level, so any verbosity in range lets it through.
            return true;
        }

        public void trace(Object msg)
        {
            // Filtering by level happens in write, so every log method can forward without
            // checking first.
            write(TRACE, _name, msg, null);
        }

        public void trace(Object msg, Throwable t)
        {
            write(TRACE, _name, msg, t);
        }

        public void debug(Object msg)
        {
            write(DEBUG, _name, msg, null);
        }

        public void debug(Object msg, Throwable t)
        {
            write(DEBUG, _name, msg, t);
        }

        public void info(Object msg)
        {
            write(INFO, _name, msg, null);
        }

        public void info(Object msg, Throwable t)
        {
            write(INFO, _name, msg, t);
        }

        public void warn(Object msg)
        {
            write(WARN, _name, msg, null);
        }

        public void warn(Object msg, Throwable t)
        {
            write(WARN, _name, msg, t);
        }

        public void error(Object msg)
        {
            write(ERROR, _name, msg, null);
        }

        public void error(Object msg, Throwable t)
        {
            write(ERROR, _name, msg, t);
        }

        public void fatal(Object msg)
        {
            write(FATAL, _name, msg, null);
        }

        public void fatal(Object msg, Throwable t)
        {
            write(FATAL, _name, msg, t);
        }
    }
}
