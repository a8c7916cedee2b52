package com.belridex.rd.rop;

import java.util.List;

/**
 * List of query or extent results. Closing it frees the resources behind the
 * results; a closed list can no longer be read.
 */
public interface ResultList
    extends List
{
    /**
     * Free the resources behind this list.
     */
    public void close();

    /**
     * Return whether {@link #close} has been called.
     */
    public boolean isClosed();
}
