/*
 * Stands for the query's reference to the object itself: evaluation ignores the candidate and
 * returns the original object, and casts are accepted without any check.
 */
package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

public class This
    implements InMemoryValue {
    public void castTo(Class cls) {
    }

    public boolean isVariable() {
        return false;
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        return orig;
    }
}
