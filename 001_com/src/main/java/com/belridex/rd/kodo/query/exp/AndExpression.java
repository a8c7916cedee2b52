package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * True when both expressions are. When the first binds a variable, as in
 * <code>lines.contains(line) &amp;&amp; line.qty &gt; 5</code>, the second is tried with the
 * variable set to each element in turn and holds if it holds for one of them.
 */
public class AndExpression
    extends InMemoryExpression {
    private final InMemoryExpression _exp1;
    private final InMemoryExpression _exp2;

    public AndExpression(InMemoryExpression exp1, InMemoryExpression exp2) {
        _exp1 = exp1;
        _exp2 = exp2;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        if (_exp1 instanceof BindVariableExpression)
            return ((BindVariableExpression) _exp1).bind(_exp2, candidate,
                orig, pm, params);
        return _exp1.evaluate(candidate, orig, pm, params)
            && _exp2.evaluate(candidate, orig, pm, params);
    }
}
