package com.belridex.ide.util;

/**
 * A task under way, shown in the status bar until it is done.
 */
public class StatusTask
{
    private final Status _status;
    private final String _msg;

    StatusTask(Status status, String msg)
    {
        _status = status;
        _msg = msg;
    }

    /**
     * The message shown for this task.
     */
    public String getMessage()
    {
        return _msg;
    }

    /**
     * The task is finished; take it out of the status bar.
     */
    public void done()
    {
        _status.remove(this);
    }
}
