package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.math.BigDecimal;
import java.util.Map;

/**
 * One of the comparisons &lt;, &gt;, &lt;= and &gt;=. Numbers are compared by value whatever
 * their types, other values through Comparable; a null on either side makes the comparison
 * false.
 */
public class CompareExpression
    extends InMemoryExpression {
    public static final int LESS = 0;
    public static final int GREATER = 1;
    public static final int LESS_EQUAL = 2;
    public static final int GREATER_EQUAL = 3;

    private final InMemoryValue _val1;
    private final InMemoryValue _val2;
    private final int _op;

    public CompareExpression(InMemoryValue val1, InMemoryValue val2, int op) {
        _val1 = val1;
        _val2 = val2;
        _op = op;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        Object o1 = _val1.evaluate(candidate, orig, pm, params);
        Object o2 = _val2.evaluate(candidate, orig, pm, params);
        if (o1 == null || o2 == null)
            return false;

        int cmp;
        if (o1 instanceof Number && o2 instanceof Number)
            cmp = new BigDecimal(o1.toString()).compareTo
                (new BigDecimal(o2.toString()));
        else
            cmp = ((Comparable) o1).compareTo(o2);

        switch (_op) {
            case LESS:
                return cmp < 0;
            case GREATER:
                return cmp > 0;
            case LESS_EQUAL:
                return cmp <= 0;
            default:
                return cmp >= 0;
        }
    }
}
