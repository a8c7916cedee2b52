package com.belridex.rd.kodo.impl.jdbc.query.exp;

/**
 * <code>map.containsKey(var)</code>: binds the variable to the keys of the
 * map path.
 */
public class BindKeyVariableExpression
    extends BindVariableExpression
{
    public BindKeyVariableExpression (Variable var, SQLPath path)
    {
        super (var, path, true);
    }
}
