package com.belridex.rd.kodo.impl.jdbc.query.listen;

/**
 * A callback that inserts inlined SQL into a query.
 */
public class SQLValue
    extends SQLEmbed
{
    public static final String TAG = "sqlVal";

    public String getTag ()
    {
        return TAG;
    }

    /**
     * Unlike SQLExpression, this embed reports itself as a value.
     */
    public boolean isExpression ()
    {
        return false;
    }
}
