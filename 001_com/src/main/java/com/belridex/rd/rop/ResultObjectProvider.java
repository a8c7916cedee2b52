package com.belridex.rd.rop;

/**
 * Supplies the objects of a result one at a time from an input, such as an open
 * result set. Positions are 0-based.
 */
public interface ResultObjectProvider
{
    /**
     * Prepare the input and move to the first result.
     *
     * @return whether there is a first result
     */
    public boolean open(Object input);

    /**
     * Move to the result at the given 0-based position; only called when
     * {@link #supportsRandomAccess} is true.
     *
     * @return whether there is a result at that position
     */
    public boolean absolute(Object input, int pos);

    /**
     * Move to the next result.
     *
     * @return whether there is a next result
     */
    public boolean advance(Object input);

    /**
     * Return the number of results in the input.
     */
    public int size(Object input);

    /**
     * Release the input and any resources it holds.
     */
    public void free(Object input);

    /**
     * Hint of the number of results to fetch at once.
     */
    public void setFetchBatchSize(Object input, int batchSize);

    /**
     * Return whether {@link #absolute} and {@link #size} may be used.
     */
    public boolean supportsRandomAccess(Object input);

    /**
     * Return the object for the current result.
     */
    public Object getResultObject(Object input);
}
