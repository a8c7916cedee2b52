/*
 * Sum adds an Integer, a Double and a BigDecimal into a BigDecimal: 1 + 2.5 - 0.25 = 3.25.
 */
package kodo.query;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SumTest
{
    @Test
    public void testSumsValuesOfAnyNumericType()
    {
        Object sum = new Sum().evaluate(Arrays.asList(new Object[]{
            Integer.valueOf(1), Double.valueOf(2.5), new BigDecimal("-0.25") }),
            null, null);
        // compareTo ignores scale, so 3.25 matches the sum whether it has two decimal places or
        // three.
        assertEquals(0, new BigDecimal("3.25").compareTo((BigDecimal) sum));
    }
}
