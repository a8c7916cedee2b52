/*
 * Negates a wrapped boolean expression, evaluating it against the same candidate, original object,
 * manager and parameters.
 */
package kodo.query;

import java.util.Map;

import com.belridex.rd.kodo.query.exp.InMemoryExpression;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

public class NotExpression
    extends InMemoryExpression
{
    /**
     * The expression whose result is inverted, set once in the constructor.
     */
    private final InMemoryExpression _exp;

    public NotExpression(InMemoryExpression exp)
    {
        _exp = exp;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params)
    {
        return !_exp.evaluate(candidate, orig, pm, params);
    }
}
