/*
 * Multiplies two evaluated operands by parsing each one's string form as a BigDecimal, so operands
 * of mixed numeric types combine exactly.
 */
package kodo.query;

import java.math.BigDecimal;
import java.util.Map;

import com.belridex.rd.kodo.query.exp.InMemoryValue;
import com.belridex.rd.kodo.query.exp.MathValue;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

public class MultiplyValue
    extends MathValue
{
    public MultiplyValue(InMemoryValue val1, InMemoryValue val2)
    {
        super(val1, val2);
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params)
    {
        BigDecimal bd1 = new BigDecimal(getValue1().evaluate(candidate, orig,
            pm, params).toString());
        BigDecimal bd2 = new BigDecimal(getValue2().evaluate(candidate, orig,
            pm, params).toString());
        // The result's scale is the sum of the operand scales: Integer 3 times Double 2.5 parses
        // "3" and "2.5" and returns 7.5.
        return bd1.multiply(bd2);
    }
}
