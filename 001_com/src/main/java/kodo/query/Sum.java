/*
 * Aggregate that adds the argument values by parsing each one's string form as a BigDecimal and
 * returns the BigDecimal total.
 */
package kodo.query;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

/**
 * Implementation of SUM aggregation function.
 *
 */
public class Sum
    implements AggregateListener
{
    public static final String TAG = "sum";

    public String getTag()
    {
        return TAG;
    }

    public boolean expectsArgument()
    {
        return true;
    }

    public Object evaluate(Collection args, Collection candidates,
        PersistenceManagerImpl pm)
    {
        // Starts at zero with scale 0, so an empty argument collection returns 0.
        BigDecimal sum = new BigDecimal(0.0);
        for (Iterator itr = args.iterator(); itr.hasNext();) {
            // The scale grows to the widest addend: 1 plus 2.50 gives 3.50.
            sum = sum.add(new BigDecimal(itr.next().toString()));
        }
        return sum;
    }
}
