package com.belridex.ide;

import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * Unchecked, so validate and begin can throw it without declaring it. The base class keeps nested
 * causes.
 */
public class IdeException
    extends NestableRuntimeException
{
    /**
     * Constructor.
     */
    public IdeException(String msg)
    {
        super(msg);
    }

    /**
     * Constructor.
     */
    public IdeException(Throwable t)
    {
        super(t);
    }

    /**
     * Constructor.
     */
    public IdeException(String msg, Throwable t)
    {
        super(msg, t);
    }
}
