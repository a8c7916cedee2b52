package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.query.Value;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A value of a query evaluated in memory against one candidate at a time.
 */
public interface InMemoryValue
    extends Value {
    /**
     * Restricts the value to the given type.
     */
    public void castTo(Class cls);

    /**
     * Returns the value for the given candidate. Candidate is the object the value starts
     * from and orig the query's candidate instance; params maps parameter names to values.
     */
    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params);
}
