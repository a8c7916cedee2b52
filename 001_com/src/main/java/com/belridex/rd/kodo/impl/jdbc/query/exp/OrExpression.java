package com.belridex.rd.kodo.impl.jdbc.query.exp;

/**
 * Two conditions joined with OR.
 */
public class OrExpression
    extends AndExpression
{
    public OrExpression (JDBCExpression exp1, JDBCExpression exp2)
    {
        super (exp1, exp2, " OR ");
    }
}
