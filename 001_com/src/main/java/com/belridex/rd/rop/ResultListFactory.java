package com.belridex.rd.rop;

/**
 * Chooses the {@link ResultList} for a provider's results.
 */
public class ResultListFactory
{
    /**
     * Return a list over the results of the given input. Results up to the
     * fetch threshold are read at once; where there are more and the provider
     * has random access, each is read when asked for, else the rest are read
     * forward as needed. A negative threshold reads all results at once.
     *
     * @param fetchBatchSize passed to the provider as a hint when positive
     */
    public static ResultList createResultList(Object input,
        ResultObjectProvider rop, int fetchThreshold, int fetchBatchSize)
    {
        if (fetchBatchSize > 0)
            rop.setFetchBatchSize(input, fetchBatchSize);

        boolean more = rop.open(input);
        if (more && fetchThreshold >= 0 && rop.supportsRandomAccess(input))
        {
            int size = rop.size(input);
            if (size > fetchThreshold)
                return new RandomAccessResultList(input, rop, size);
        }
        return new ForwardResultList(input, rop, more, fetchThreshold);
    }
}
