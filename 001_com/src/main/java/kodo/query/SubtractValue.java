/*
 * Subtracts the second evaluated operand from the first, parsing each operand's string form as a
 * BigDecimal.
 */
package kodo.query;

import java.math.BigDecimal;
import java.util.Map;

import kodo.runtime.KodoPersistenceManager;

class SubtractValue
    extends MathValue
{
    public SubtractValue(InMemoryValue val1, InMemoryValue val2)
    {
        super(val1, val2);
    }

    public Object evaluate(Object candidate, Object orig,
        KodoPersistenceManager pm, Map params)
    {
        BigDecimal bd1 = new BigDecimal(getValue1().evaluate(candidate, orig,
			pm, params).toString());
        BigDecimal bd2 = new BigDecimal(getValue2().evaluate(candidate, orig,
			pm, params).toString());
        // The result takes the larger operand scale: "5" minus "1.25" gives 3.75.
        return bd1.subtract(bd2);
    }
}
