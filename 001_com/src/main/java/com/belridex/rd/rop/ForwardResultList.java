package com.belridex.rd.rop;

import java.util.ArrayList;
import java.util.List;

/**
 * Result list that reads its provider forward only: it reads a first number of
 * results at once and the rest as they are asked for. The input is freed once
 * the last result has been read, or on close.
 */
class ForwardResultList
    extends AbstractResultList
{
    private final Object _input;
    private final ResultObjectProvider _rop;
    private final List _read = new ArrayList();
    private boolean _more;

    /**
     * @param more whether the opened provider stands on a result
     * @param threshold the number of results to read now; negative reads all
     */
    public ForwardResultList(Object input, ResultObjectProvider rop,
        boolean more, int threshold)
    {
        _input = input;
        _rop = rop;
        _more = more;
        if (!_more)
            _rop.free(_input);
        else
            readTo((threshold < 0) ? Integer.MAX_VALUE : threshold);
    }

    public Object get(int index)
    {
        checkClosed();
        readTo(index + 1);
        return _read.get(index);
    }

    public int size()
    {
        checkClosed();
        readTo(Integer.MAX_VALUE);
        return _read.size();
    }

    public void close()
    {
        if (!isClosed() && _more)
        {
            _more = false;
            _rop.free(_input);
        }
        super.close();
    }

    /**
     * Read results until the given number are held or none are left.
     */
    private void readTo(int count)
    {
        while (_more && _read.size() < count)
        {
            _read.add(_rop.getResultObject(_input));
            _more = _rop.advance(_input);
            if (!_more)
                _rop.free(_input);
        }
    }
}
