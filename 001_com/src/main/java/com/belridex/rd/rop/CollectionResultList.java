package com.belridex.rd.rop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Result list held in memory; it may be added to and reordered, as when a
 * filter is applied to candidates in memory.
 */
public class CollectionResultList
    extends AbstractResultList
{
    private final List _list;

    public CollectionResultList()
    {
        _list = new ArrayList();
    }

    public CollectionResultList(Collection results)
    {
        _list = new ArrayList(results);
    }

    public Object get(int index)
    {
        checkClosed();
        return _list.get(index);
    }

    public int size()
    {
        checkClosed();
        return _list.size();
    }

    public Object set(int index, Object o)
    {
        checkClosed();
        return _list.set(index, o);
    }

    public void add(int index, Object o)
    {
        checkClosed();
        _list.add(index, o);
    }

    public Object remove(int index)
    {
        checkClosed();
        return _list.remove(index);
    }
}
