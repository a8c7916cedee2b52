package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Map;

/**
 * Divides the first value by the second using BigDecimal arithmetic to 34 significant digits, so
 * 7 / 2 gives 3.5 and 1 / 3 does not fail.
 */
public class DivideValue
    extends MathValue {
    public DivideValue(InMemoryValue val1, InMemoryValue val2) {
        super(val1, val2);
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        BigDecimal bd1 = new BigDecimal(getValue1().evaluate(candidate, orig,
                    pm, params).toString());
        BigDecimal bd2 = new BigDecimal(getValue2().evaluate(candidate, orig,
                    pm, params).toString());
        return bd1.divide(bd2, MathContext.DECIMAL128);
    }
}
