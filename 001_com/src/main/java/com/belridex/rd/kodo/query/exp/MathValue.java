package com.belridex.rd.kodo.query.exp;

/**
 * A value computed from two other values.
 */
public abstract class MathValue
    implements InMemoryValue {
    private final InMemoryValue _val1;
    private final InMemoryValue _val2;

    public MathValue(InMemoryValue val1, InMemoryValue val2) {
        _val1 = val1;
        _val2 = val2;
    }

    public InMemoryValue getValue1() {
        return _val1;
    }

    public InMemoryValue getValue2() {
        return _val2;
    }

    public boolean isVariable() {
        return false;
    }

    /**
     * The result is always a number.
     */
    public void castTo(Class cls) {
    }
}
