package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Adds two values using BigDecimal arithmetic.
 */
public class AddValue
    extends MathValue {
    public AddValue(InMemoryValue val1, InMemoryValue val2) {
        super(val1, val2);
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        // Both operands go through toString, so any numeric type or numeric string works.
        BigDecimal bd1 = new BigDecimal(getValue1().evaluate(candidate, orig,
                    pm, params).toString());
        BigDecimal bd2 = new BigDecimal(getValue2().evaluate(candidate, orig,
                    pm, params).toString());
        return bd1.add(bd2);
    }
}
