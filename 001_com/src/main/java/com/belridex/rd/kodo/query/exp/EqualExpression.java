package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.math.BigDecimal;
import java.util.Map;

/**
 * True when both values are equal. Two numbers are compared by value whatever their types, so a
 * field holding the int 5 equals the literal 5.0; null equals only null.
 */
public class EqualExpression
    extends InMemoryExpression {
    private final InMemoryValue _val1;
    private final InMemoryValue _val2;

    public EqualExpression(InMemoryValue val1, InMemoryValue val2) {
        _val1 = val1;
        _val2 = val2;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        return equal(_val1.evaluate(candidate, orig, pm, params),
            _val2.evaluate(candidate, orig, pm, params));
    }

    static boolean equal(Object o1, Object o2) {
        if (o1 == null || o2 == null)
            return o1 == o2;
        if (o1 instanceof Number && o2 instanceof Number)
            return new BigDecimal(o1.toString()).compareTo
                (new BigDecimal(o2.toString())) == 0;
        return o1.equals(o2);
    }
}
