package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * The value a filter extension computes from its target and argument, such as
 * <code>name.ext:toLowerCase()</code>. A part the extension does not take is null.
 */
public class Extension
    implements InMemoryValue {
    private final FilterListener _listener;
    private final InMemoryValue _target;
    private final InMemoryValue _arg;

    public Extension(FilterListener listener, InMemoryValue target,
        InMemoryValue arg) {
        _listener = listener;
        _target = target;
        _arg = arg;
    }

    public boolean isVariable() {
        return false;
    }

    /**
     * The extension decides the type of its result.
     */
    public void castTo(Class cls) {
    }

    public Object evaluate(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        Object target = (_target == null) ? null
            : _target.evaluate(candidate, orig, pm, params);
        Object arg = (_arg == null) ? null
            : _arg.evaluate(candidate, orig, pm, params);
        return _listener.evaluate(target, arg, orig, pm);
    }
}
