package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * True when the first value's string form ends with the second's; a null on either side makes
 * it false.
 */
public class EndsWithExpression
    extends InMemoryExpression {
    private final InMemoryValue _val1;
    private final InMemoryValue _val2;

    public EndsWithExpression(InMemoryValue val1, InMemoryValue val2) {
        _val1 = val1;
        _val2 = val2;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        Object o1 = _val1.evaluate(candidate, orig, pm, params);
        Object o2 = _val2.evaluate(candidate, orig, pm, params);
        if (o1 == null || o2 == null)
            return false;
        return o1.toString().endsWith(o2.toString());
    }
}
