/*
 * Combines two boolean expressions with logical or, evaluating them against the same candidate,
 * original object, manager and parameters.
 */
package kodo.query;

import java.util.Map;

import com.belridex.rd.kodo.query.exp.InMemoryExpression;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

public class OrExpression
    extends InMemoryExpression
{
    private final InMemoryExpression _exp1;
    private final InMemoryExpression _exp2;

    public OrExpression(InMemoryExpression exp1, InMemoryExpression exp2)
    {
        _exp1 = exp1;
        _exp2 = exp2;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params)
    {
        // The || short-circuits: when the first expression is true, the second is never evaluated,
        // so its side effects or exceptions do not occur.
        return _exp1.evaluate(candidate, orig, pm, params) ||
            _exp2.evaluate(candidate, orig, pm, params);
    }
}
