package com.belridex.ide.ui;

import com.belridex.ide.util.Storage;

/**
 * Keeps the verbosity of the log panel between starts of the IDE.
 */
public class LogPanelStorage
    implements LogPanelFactory.VerbosityListener
{
    private static final String VERBOSITY = "verbosity";

    private final Storage _sto = Storage.forClass(LogPanelStorage.class);

    /**
     * The stored verbosity; INFO if none is stored.
     */
    public int getVerbosity()
    {
        return _sto.getIntProperty(VERBOSITY, LogPanelFactory.INFO);
    }

    public void verbosityChanged(int level)
    {
        _sto.setProperty(VERBOSITY, level + "");
    }
}
