package com.belridex.ide.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import serp.util.Localizer;

/**
 * The status bar of the IDE: shows the latest task under way, how many
 * are running, and a busy bar while any is.
 */
public class Status
{
    private static final Localizer _loc = Localizer.forPackage
        (Status.class);

    private final LinkedList _tasks = new LinkedList();
    private final JPanel _panel = new JPanel(new BorderLayout());
    private final JLabel _label = new JLabel(_loc.get("status-ready"));
    private final JProgressBar _bar = new JProgressBar();
    private final Timer _timer;

    public Status()
    {
        _panel.setBorder(BorderFactory.createLoweredBevelBorder());
        _panel.add(_label, BorderLayout.CENTER);
        _panel.add(_bar, BorderLayout.EAST);
        _bar.setVisible(false);
        // the bar is refreshed on the event thread, whichever thread
        // adds or ends a task
        _timer = new Timer(250, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                refresh();
            }
        });
    }

    /**
     * Return the status bar.
     */
    public JComponent getComponent()
    {
        return _panel;
    }

    /**
     * Start refreshing the status bar.
     */
    public void start()
    {
        _timer.start();
    }

    /**
     * Stop refreshing the status bar.
     */
    public void halt()
    {
        _timer.stop();
    }

    /**
     * Show a new task under way.
     */
    public StatusTask addTask(String msg)
    {
        StatusTask task = new StatusTask(this, msg);
        synchronized (_tasks)
        {
            _tasks.add(task);
        }
        return task;
    }

    void remove(StatusTask task)
    {
        synchronized (_tasks)
        {
            _tasks.remove(task);
        }
    }

    private void refresh()
    {
        String msg;
        int count;
        synchronized (_tasks)
        {
            count = _tasks.size();
            msg = (count == 0) ? null
                : ((StatusTask) _tasks.getLast()).getMessage();
        }
        if (count == 0)
            _label.setText(_loc.get("status-ready"));
        else if (count == 1)
            _label.setText(msg);
        else
            _label.setText(_loc.get("status-tasks", msg, count + ""));
        _bar.setIndeterminate(count > 0);
        _bar.setVisible(count > 0);
    }
}
