/*
 * Declares a tagged filter operation that says whether it takes an argument or a target, or is an
 * expression, and evaluates a value.
 */
package com.belridex.rd.kodo.query;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

public interface FilterListener
{
    public String getTag ();

    public boolean expectsArgument ();

    public boolean expectsTarget ();

    public boolean isExpression ();

    public Object evaluate (Object val, Object arg, Object pc, PersistenceManagerImpl pm);
}
