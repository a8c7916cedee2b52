/*
 * Evaluates a query condition that holds when the string form of the first operand begins with the
 * string form of the second. Both operands are computed against the same candidate, original
 * object and parameters.
 */
package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

public class StartsWithExpression
    extends InMemoryExpression {
    private final InMemoryValue _val1;
    private final InMemoryValue _val2;

    public StartsWithExpression(InMemoryValue val1, InMemoryValue val2) {
        _val1 = val1;
        _val2 = val2;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        Object o1 = _val1.evaluate(candidate, orig, pm, params);
        Object o2 = _val2.evaluate(candidate, orig, pm, params);

        // A null on either side makes the condition false instead of throwing.
        if (o1 == null || o2 == null) {
            return false;
        }

        return o1.toString().startsWith(o2.toString());
    }
}
