package com.belridex.rd.kodo.impl.jdbc.query.listen;

/**
 * A callback that inserts inlined SQL into a query.
 */
public class SQLExpression
    extends SQLEmbed
{
    public static final String TAG = "sqlExp";

    public String getTag ()
    {
        return TAG;
    }

    /**
     * Unlike SQLValue, this embed reports itself as an expression.
     */
    public boolean isExpression ()
    {
        return true;
    }
}
