/*
 * Applies the inherited path navigation to the result of another value instead of to the
 * candidate. The inner value is evaluated first and then used as the path's starting object.
 */
package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

public class ValuePath
    extends InMemoryPath {
    private final InMemoryValue _val;

    public ValuePath(InMemoryValue val) {
        _val = val;
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        return super.evaluate(_val.evaluate(candidate, orig, pm, params), orig,
            pm, params);
    }
}
