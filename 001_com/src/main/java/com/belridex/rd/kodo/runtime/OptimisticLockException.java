package com.belridex.rd.kodo.runtime;

import kodo.util.OptimisticVerificationException;

/**
 * Raised when an instance changed in an optimistic transaction was changed or
 * deleted in the data store since it was read.
 */
public class OptimisticLockException
    extends OptimisticVerificationException
{
    public OptimisticLockException(Object failed)
    {
        super(failed);
    }
}
