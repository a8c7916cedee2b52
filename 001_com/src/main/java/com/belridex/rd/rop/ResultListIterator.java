package com.belridex.rd.rop;

import java.util.ListIterator;

/**
 * Iterator over a {@link ResultList} that gives access to its list, so that
 * the holder of the iterator can close the results.
 */
public class ResultListIterator
    implements ListIterator
{
    private final ResultList _list;
    private final ListIterator _itr;

    public ResultListIterator(ResultList list, ListIterator itr)
    {
        _list = list;
        _itr = itr;
    }

    /**
     * Return the list this iterator walks.
     */
    public ResultList getResultList()
    {
        return _list;
    }

    public boolean hasNext()
    {
        return _itr.hasNext();
    }

    public Object next()
    {
        return _itr.next();
    }

    public boolean hasPrevious()
    {
        return _itr.hasPrevious();
    }

    public Object previous()
    {
        return _itr.previous();
    }

    public int nextIndex()
    {
        return _itr.nextIndex();
    }

    public int previousIndex()
    {
        return _itr.previousIndex();
    }

    public void remove()
    {
        _itr.remove();
    }

    public void set(Object o)
    {
        _itr.set(o);
    }

    public void add(Object o)
    {
        _itr.add(o);
    }
}
