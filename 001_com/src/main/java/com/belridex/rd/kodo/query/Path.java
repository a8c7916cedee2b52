package com.belridex.rd.kodo.query;

/**
 * <P>Represents a path.</P>
 */
public interface Path
    extends Value
{
    /**
     * Declared void, so callers get no value back from this call.
     */
    public void get (String name);
}
