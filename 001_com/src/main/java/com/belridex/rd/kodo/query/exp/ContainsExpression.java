package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * True when a collection holds a value (contains), or a map holds it as a key (containsKey) or
 * as a value (containsValue). Elements are matched by the rules of {@link EqualExpression}.
 */
public class ContainsExpression
    extends InMemoryExpression {
    public static final int ELEMENTS = 0;
    public static final int KEYS = 1;
    public static final int VALUES = 2;

    private final InMemoryValue _coll;
    private final InMemoryValue _val;
    private final int _part;

    public ContainsExpression(InMemoryValue coll, InMemoryValue val, int part) {
        _coll = coll;
        _val = val;
        _part = part;
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        Collection coll = getCollection(_coll.evaluate(candidate, orig, pm,
            params), _part);
        Object val = _val.evaluate(candidate, orig, pm, params);
        for (Iterator itr = coll.iterator(); itr.hasNext();)
            if (EqualExpression.equal(itr.next(), val))
                return true;
        return false;
    }

    /**
     * The elements, keys or values of the given collection or map.
     */
    static Collection getCollection(Object val, int part) {
        if (part == KEYS)
            return ((Map) val).keySet();
        if (part == VALUES)
            return ((Map) val).values();
        return (Collection) val;
    }
}
