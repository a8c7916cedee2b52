package com.belridex.ide.util;

import javax.swing.SwingUtilities;

/**
 * Work done off the event thread: {@link #construct} runs in its own
 * thread, then {@link #finished} on the event thread.
 */
public abstract class IdeWorker
{
    private Object _value;
    private Thread _thread;

    /**
     * The work; its result is kept for {@link #get}.
     */
    public abstract Object construct();

    /**
     * Called on the event thread once the work is done.
     */
    public void finished()
    {
    }

    /**
     * Start the work.
     */
    public void start()
    {
        _thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    setValue(construct());
                }
                finally
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            finished();
                        }
                    });
                }
            }
        }, getClass().getName());
        _thread.setDaemon(true);
        _thread.start();
    }

    /**
     * Wait for the work to end and return its result.
     */
    public Object get()
    {
        Thread t = _thread;
        if (t != null)
        {
            try
            {
                t.join();
            }
            catch (InterruptedException ie)
            {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return getValue();
    }

    private synchronized void setValue(Object value)
    {
        _value = value;
    }

    private synchronized Object getValue()
    {
        return _value;
    }
}
