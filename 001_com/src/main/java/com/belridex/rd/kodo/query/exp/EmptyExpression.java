package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * The expression of an empty filter: every candidate matches.
 */
public class EmptyExpression
    extends InMemoryExpression {
    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        return true;
    }
}
