/*
 * Computes the remainder of two evaluated operands, parsing each operand's string form as a
 * BigInteger.
 */
package kodo.query;

import java.math.BigInteger;
import java.util.Map;

import com.belridex.rd.kodo.query.exp.InMemoryValue;
import com.belridex.rd.kodo.query.exp.MathValue;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

public class ModValue
    extends MathValue
{
    public ModValue(InMemoryValue val1, InMemoryValue val2)
    {
        super(val1, val2);
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params)
    {
        BigInteger bi1 = new BigInteger(getValue1().evaluate(candidate, orig,
            pm, params).toString());
        BigInteger bi2 = new BigInteger(getValue2().evaluate(candidate, orig,
            pm, params).toString());
        // mod is never negative: -7 mod 3 gives 2, and a divisor of zero or less throws
        // ArithmeticException.
        return bi1.mod(bi2);
    }
}
