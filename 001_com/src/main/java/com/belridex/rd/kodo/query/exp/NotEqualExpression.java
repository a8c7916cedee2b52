/*
 * Tests that two in-memory values are not equal by negating EqualExpression's comparison of the
 * two values, each evaluated against the same candidate.
 */
package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * True when the values differ, by the rules of {@link EqualExpression}.
 */
public class NotEqualExpression
    extends InMemoryExpression {
    private final InMemoryValue _val1;
    private final InMemoryValue _val2;

    public NotEqualExpression(InMemoryValue val1, InMemoryValue val2) {
        _val1 = val1;
        _val2 = val2;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        // A NullPointerException or ClassCastException while evaluating either value makes
        // evaluate return false rather than true, even though this expression tests for
        // inequality.
        return !EqualExpression.equal(_val1.evaluate(candidate, orig, pm,
            params), _val2.evaluate(candidate, orig, pm, params));
    }
}
