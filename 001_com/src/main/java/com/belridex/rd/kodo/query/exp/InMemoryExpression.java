package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.query.Expression;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.List;
import java.util.Map;

/**
 * An expression of a query evaluated in memory against one candidate at a time.
 */
public abstract class InMemoryExpression
    implements Expression {
    /**
     * Whether the candidate satisfies this expression. A null reached on the way, as in a path
     * through a null field, or a failed cast makes the expression false.
     */
    public boolean evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        try {
            return eval(candidate, orig, pm, params);
        } catch (NullPointerException npe) {
            return false;
        } catch (ClassCastException cce) {
            return false;
        }
    }

    /**
     * Orders the matching candidates; only ordering expressions change the list.
     */
    public void order(List matches, PersistenceManagerImpl pm, Map params) {
    }

    protected abstract boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params);
}
