package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Binds a variable to the elements, keys or values of a collection or map, as
 * <code>lines.contains(line)</code> does. On its own it holds when there is an element to bind;
 * an {@link AndExpression} tries its other side with each element bound.
 */
public class BindVariableExpression
    extends InMemoryExpression {
    private final UnboundVariable _var;
    private final InMemoryValue _coll;
    private final int _part;

    public BindVariableExpression(UnboundVariable var, InMemoryValue coll,
        int part) {
        _var = var;
        _coll = coll;
        _part = part;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        return !ContainsExpression.getCollection(_coll.evaluate(candidate,
            orig, pm, params), _part).isEmpty();
    }

    /**
     * Sets the variable to each element in turn until the expression holds.
     */
    public boolean bind(InMemoryExpression exp, Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        Collection coll = ContainsExpression.getCollection(_coll.evaluate
            (candidate, orig, pm, params), _part);
        for (Iterator itr = coll.iterator(); itr.hasNext();) {
            _var.setValue(itr.next());
            if (exp.evaluate(candidate, orig, pm, params))
                return true;
        }
        return false;
    }
}
