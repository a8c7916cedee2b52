/*
 * Holds a named query variable whose value is assigned from outside through setValue. Every
 * evaluation returns that value unchanged and ignores the candidate.
 */
package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

import serp.util.Localizer;

public class UnboundVariable
    implements InMemoryValue {
    private static final Localizer _loc =
        Localizer.forPackage(UnboundVariable.class);

    private final String _name;
    private Class _type = null;
    private Object _val = null;

    public UnboundVariable(String name, Class type) {
        _name = name;
        _type = type;
    }

    public boolean isVariable() {
        return true;
    }

    public Class getType() {
        return _type;
    }

    public void setValue(Object value) {
        _val = value;
    }

    public void castTo(Class type) {
        // A cast is allowed only up or down the hierarchy. A variable declared Number may become
        // Integer or Object, but casting it to String throws. On success the new type replaces the
        // declared one.
        if (!_type.isAssignableFrom(type) && !type.isAssignableFrom(_type)) {
            throw new ClassCastException(_type.getName());
        }

        _type = type;
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        return _val;
    }
}
