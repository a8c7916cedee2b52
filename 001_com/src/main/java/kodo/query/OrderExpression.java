/*
 * Wraps a filter expression with one sort key: filtering is passed unchanged to the wrapped
 * expression, while order sorts the matches by a key computed per object, then hands the list to
 * the wrapped expression's order.
 */
package kodo.query;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.belridex.rd.kodo.query.exp.InMemoryExpression;
import com.belridex.rd.kodo.query.exp.InMemoryValue;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;
import kodo.util.UserException;

import serp.util.Localizer;

public class OrderExpression
    extends InMemoryExpression
{
    private static final Localizer _loc = Localizer.forPackage(
        OrderExpression.class);

    private final InMemoryExpression _exp;
    private final InMemoryValue _val;
    /**
     * True for ascending order, false for descending; it also decides whether null keys go last or
     * first.
     */
    private final boolean _asc;

    public OrderExpression(InMemoryExpression exp, InMemoryValue val,
        boolean asc)
    {
        _exp = exp;
        _val = val;
        _asc = asc;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params)
    {
        return _exp.evaluate(candidate, orig, pm, params);
    }

    public void order(List matches, PersistenceManagerImpl pm, Map params)
    {
        // Null or empty lists return at once, skipping the wrapped expression's order.
        if(matches == null || matches.isEmpty())
            return;

        // Collections.sort is stable, so objects whose keys compare equal keep their earlier
        // relative order.
        Collections.sort(matches, new OrderExpressionComparator(pm, params));
        _exp.order(matches, pm, params);
    }

    private class OrderExpressionComparator
        implements Comparator
    {
        private PersistenceManagerImpl _pm;
        private Map _params;

        private OrderExpressionComparator(PersistenceManagerImpl pm, Map params)
        {
            _pm = pm;
            _params = params;
        }

        public int compare(Object o1, Object o2)
        {
            try
            {
                // A NullPointerException or ClassCastException while computing the key is treated
                // as a null key; the original object is passed as null.
                o1 = _val.evaluate(o1, null, _pm, _params);
            }
            catch(NullPointerException npe)
            {
                o1 = null;
            }
            catch(ClassCastException cce)
            {
                o1 = null;
            }

            try
            {
                o2 = _val.evaluate(o2, null, _pm, _params);
            }
            catch(NullPointerException npe)
            {
                o2 = null;
            }
            catch(ClassCastException cce)
            {
                o2 = null;
            }

            if(o1 == null && o2 == null)
                return 0;
            // Null keys sort after non-null ones when ascending and before them when descending:
            // with ascending, a null o1 returns 1 and so follows o2.
            if(o1 == null)
                return (_asc) ? 1 : -1;
            if(o2 == null)
                return (_asc) ? -1 : 1;

            try
            {
                if(_asc)
                    return ((Comparable)o1).compareTo(o2);
                else
                    return ((Comparable)o2).compareTo(o1);
            }
            catch(ClassCastException cce)
            {
                // Keys that cannot be compared with each other raise a UserException with a
                // localized message naming both keys.
                throw new UserException(_loc.get("not-comp", o1, o2));
            }
        }
    }
}
