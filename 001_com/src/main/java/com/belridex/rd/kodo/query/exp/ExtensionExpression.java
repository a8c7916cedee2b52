package com.belridex.rd.kodo.query.exp;

import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A filter extension whose result is a condition, such as
 * <code>name.ext:stringContains("od")</code>: true when the extension returns Boolean.TRUE.
 */
public class ExtensionExpression
    extends InMemoryExpression {
    private final Extension _ext;

    public ExtensionExpression(FilterListener listener, InMemoryValue target,
        InMemoryValue arg) {
        _ext = new Extension(listener, target, arg);
    }

    protected boolean eval(Object candidate, Object orig,
        PersistenceManagerImpl pm, Map params) {
        return Boolean.TRUE.equals(_ext.evaluate(candidate, orig, pm, params));
    }
}
