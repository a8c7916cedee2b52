/*
 * Lets a query filter refer to another query by name: where writes a marker token followed by the
 * constant argument's text into the SQL buffer. The listener takes an argument but no target, and
 * it cannot be evaluated in memory.
 */
package com.belridex.rd.kodo.impl.jdbc.query.listen;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.query.JDBCFilterListener;
import com.belridex.rd.kodo.impl.jdbc.query.exp.Constant;
import com.belridex.rd.kodo.impl.jdbc.query.exp.JDBCValue;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import javax.jdo.JDOUserException;

import serp.util.Localizer;

/**
 * A filter listener that substitutes other queries by name.
 */
public class NamedQuery
    implements JDBCFilterListener
{
    public static final String WHERE_TOKEN = "namedQuery:";
    public static final String TAG = "namedQuery";

    private static final Localizer _loc = Localizer.forPackage
        (NamedQuery.class);

    public String getTag ()
    {
        return TAG;
    }

    public boolean expectsArgument ()
    {
        return true;
    }

    public boolean expectsTarget ()
    {
        return false;
    }

    public boolean isExpression ()
    {
        return true;
    }

    public Object evaluate (Object target, Object arg, Object supplArg,
        PersistenceManagerImpl pm)
    {
        // In-memory evaluation always throws, so this listener works only when the filter is
        // translated to SQL.
        throw new JDOUserException (_loc.get ("no-in-mem", TAG));
    }

    public void where (SQLBuffer buf, JDBCValue target, JDBCValue arg,
        ClassMapping base, PersistenceManagerImpl pm)
    {
        // The name must be known as text while the SQL is built, so any argument other than a
        // constant raises a user exception.
        if (! (arg instanceof Constant))
            throw new JDOUserException (_loc.get ("const-only", TAG));

        buf.appendLiteral (WHERE_TOKEN);
        // For a constant whose value is byName, the buffer receives namedQuery:byName.
        buf.appendLiteral (((Constant)arg).getValue ().toString ());
    }

}
