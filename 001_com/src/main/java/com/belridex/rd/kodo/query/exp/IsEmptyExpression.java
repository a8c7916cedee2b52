package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Collection;
import java.util.Map;

/**
 * True when the collection or map has no elements; a null one counts as empty.
 */
public class IsEmptyExpression
    extends InMemoryExpression {
    private final InMemoryValue _val;

    public IsEmptyExpression(InMemoryValue val) {
        _val = val;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        Object o = _val.evaluate(candidate, orig, pm, params);
        if (o == null)
            return true;
        if (o instanceof Map)
            return ((Map) o).isEmpty();
        return ((Collection) o).isEmpty();
    }
}
