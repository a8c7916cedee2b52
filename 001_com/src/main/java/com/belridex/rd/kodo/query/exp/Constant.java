package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A literal of the filter: a number (as BigDecimal), string, character or boolean.
 */
public class Constant
    implements InMemoryValue {
    private final Object _val;

    public Constant(Object val) {
        _val = val;
    }

    public boolean isVariable() {
        return false;
    }

    /**
     * A literal keeps its own type.
     */
    public void castTo(Class cls) {
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        return _val;
    }
}
