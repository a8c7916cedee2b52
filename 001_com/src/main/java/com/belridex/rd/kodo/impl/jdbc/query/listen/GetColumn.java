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
 * A value extension that names a column of the candidate's table directly:
 * <code>ext:getColumn("NAME")</code>.
 */
public class GetColumn
    implements JDBCFilterListener
{
    public static final String TAG = "getColumn";

    private static final Localizer _loc = Localizer.forPackage
        (GetColumn.class);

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
        return false;
    }

    public Object evaluate (Object target, Object arg, Object candidate,
        PersistenceManagerImpl pm)
    {
        // columns are not held in memory
        throw new JDOUserException (_loc.get ("no-in-mem", TAG));
    }

    public void where (SQLBuffer buf, JDBCValue target, JDBCValue arg,
        ClassMapping candidate, PersistenceManagerImpl pm)
    {
        // the name goes into the SQL as it is, so it must be a constant
        if (!(arg instanceof Constant))
            throw new JDOUserException (_loc.get ("const-only", TAG));
        buf.appendLiteral (((Constant) arg).getValue ().toString ());
    }
}
