package com.belridex.rd.kodo.query;

/**
 * <P>Represents any arbitrary expression.</P>
 *
 * @see Value
 */
public interface Expression
{
}
