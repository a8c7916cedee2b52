package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A string value starts with a constant: written as a LIKE test whose
 * pattern is a parameter, with the constant's own <code>%</code>,
 * <code>_</code> and <code>\</code> escaped by a backslash.
 */
public class StartsWithExpression
    extends JDBCExpression
{
    private final JDBCValue _val;
    private final Constant _str;

    public StartsWithExpression (JDBCValue val, Constant str)
    {
        _val = val;
        _str = str;
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _val.initialize (pm, sel, containsCounts);
    }

    public Joins getJoins ()
    {
        return _val.getJoins ();
    }

    public void appendTo (SQLBuffer buf, PersistenceManagerImpl pm, Map params)
    {
        _val.calculateValue (pm, params, null);
        _str.calculateValue (pm, params, null);
        Object str = _str.getValue ();
        if (str == null)
        {
            buf.appendLiteral ("1 <> 1");
            return;
        }
        _val.appendTo (buf, 0);
        buf.appendLiteral (" LIKE ").appendValue (getPattern (escape
            (str.toString ())));
        buf.appendLiteral (" ESCAPE ");
        buf.appendValue ("\\");
    }

    /**
     * The LIKE pattern for the escaped constant.
     */
    protected String getPattern (String str)
    {
        return str + "%";
    }

    /**
     * Escape the LIKE wildcards of the given text with a backslash, the
     * escape character named in the ESCAPE clause.
     */
    public static String escape (String str)
    {
        StringBuffer buf = new StringBuffer (str.length ());
        char c;
        for (int i = 0; i < str.length (); i++)
        {
            c = str.charAt (i);
            if (c == '%' || c == '_' || c == '\\')
                buf.append ('\\');
            buf.append (c);
        }
        return buf.toString ();
    }
}
