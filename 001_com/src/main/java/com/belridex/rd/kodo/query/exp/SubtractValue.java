/*
 * Computes the difference of two operand values as a BigDecimal, after converting each result
 * through its string form.
 */
package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.math.BigDecimal;
import java.util.Map;

public class SubtractValue
    extends MathValue {
    public SubtractValue(InMemoryValue val1, InMemoryValue val2) {
        super(val1, val2);
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        // For example, Integer 7 minus Double 2.5 yields 4.5. A null operand throws
        // NullPointerException, and a non-numeric string throws NumberFormatException.
        BigDecimal bd1 = new BigDecimal(getValue1().evaluate(candidate, orig,
                    pm, params).toString());
        BigDecimal bd2 = new BigDecimal(getValue2().evaluate(candidate, orig,
                    pm, params).toString());
        return bd1.subtract(bd2);
    }
}
