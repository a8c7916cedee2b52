package com.belridex.rd.rop;

/**
 * Result list over a provider with random access: each result is read when it
 * is first asked for and kept. The input stays open until close.
 */
class RandomAccessResultList
    extends AbstractResultList
{
    private final Object _input;
    private final ResultObjectProvider _rop;
    private final Object[] _read;
    private final boolean[] _loaded;

    public RandomAccessResultList(Object input, ResultObjectProvider rop,
        int size)
    {
        _input = input;
        _rop = rop;
        _read = new Object[size];
        _loaded = new boolean[size];
    }

    public Object get(int index)
    {
        checkClosed();
        if (index < 0 || index >= _read.length)
            throw new IndexOutOfBoundsException(String.valueOf(index));
        if (!_loaded[index])
        {
            if (!_rop.absolute(_input, index))
                throw new IndexOutOfBoundsException(String.valueOf(index));
            _read[index] = _rop.getResultObject(_input);
            _loaded[index] = true;
        }
        return _read[index];
    }

    public int size()
    {
        checkClosed();
        return _read.length;
    }

    public void close()
    {
        if (!isClosed())
            _rop.free(_input);
        super.close();
    }
}
