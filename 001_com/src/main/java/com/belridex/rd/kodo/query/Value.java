package com.belridex.rd.kodo.query;

/**
 * A value in a query expression.
 */
public interface Value
{
    public boolean isVariable();
}
