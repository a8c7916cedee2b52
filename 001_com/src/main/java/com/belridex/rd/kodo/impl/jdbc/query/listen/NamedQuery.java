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

    /**
     * The class is looked up by name once and kept in namedQueryClass, which has no initializer of
     * its own, so the later declaration does not reset it.
     */
    private static final Localizer _loc = Localizer.forPackage
        ((NamedQuery.namedQueryClass == null) ? NamedQuery.namedQueryClass =
            classForName ("com.belridex.rd.kodo.impl.jdbc.query.listen."
                + "NamedQuery") : NamedQuery.namedQueryClass);
    static Class namedQueryClass;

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
        // Named queries cannot be evaluated in memory, so this always throws.
        throw new JDOUserException (_loc.get ("no-in-mem", TAG));
    }

    public void where (SQLBuffer buf, JDBCValue target, JDBCValue arg,
        ClassMapping base, PersistenceManagerImpl pm)
    {
        // Only a constant argument is allowed, because its text goes straight into the SQL.
        if (! (arg instanceof Constant))
            throw new JDOUserException (_loc.get ("const-only", TAG));

        // A constant "x" becomes namedQuery:x.
        buf.appendLiteral (WHERE_TOKEN);
        buf.appendLiteral (((Constant)arg).getValue ().toString ());
    }

    static Class classForName (String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // Rethrown as an Error so it can escape static initialization.
            throw new NoClassDefFoundError (cnfe.getMessage ());
        }
    }
}
