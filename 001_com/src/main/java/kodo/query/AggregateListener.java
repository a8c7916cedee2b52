package kodo.query;

import java.util.Collection;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

/**
 * Contract for a named aggregate function, identified by its tag, that
 * computes one result from the values gathered for a query's candidates.
 */
public interface AggregateListener
{
    public String getTag();

    /**
     * Whether the function takes the gathered values as its argument.
     */
    public boolean expectsArgument();

    /**
     * Computes the aggregate of the given values, gathered from the given
     * candidates.
     */
    public Object evaluate(Collection args, Collection candidates,
        PersistenceManagerImpl pm);
}
