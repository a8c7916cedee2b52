package com.belridex.rd.rop;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Base of the result lists: iterators are {@link ResultListIterator}s, and
 * reads of a closed list fail.
 */
public abstract class AbstractResultList
    extends AbstractList
    implements ResultList
{
    private boolean _closed = false;

    public void close()
    {
        _closed = true;
    }

    public boolean isClosed()
    {
        return _closed;
    }

    public Iterator iterator()
    {
        return listIterator(0);
    }

    public ListIterator listIterator()
    {
        return listIterator(0);
    }

    public ListIterator listIterator(int index)
    {
        return new ResultListIterator(this, super.listIterator(index));
    }

    /**
     * Throw an exception if this list has been closed.
     */
    protected void checkClosed()
    {
        if (_closed)
            throw new IllegalStateException("The result list is closed.");
    }
}
