/*
 * Filter listener base that takes one argument and no target, and writes that argument, which must
 * be a query constant, into the WHERE SQL as its string form; evaluating it in memory always fails
 * with a user exception.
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
 * Base of the listeners that write the SQL given as their constant
 * argument into the query as it is.
 */
public abstract class SQLEmbed
    implements JDBCFilterListener
{
    private static final Localizer _loc = Localizer.forPackage
        (SQLEmbed.class);

    public boolean expectsArgument ()
    {
        return true;
    }

    public boolean expectsTarget ()
    {
        return false;
    }

    public Object evaluate (Object target, Object arg, Object candidate,
        PersistenceManagerImpl pm)
    {
        // SQL cannot be evaluated in memory
        throw new JDOUserException (_loc.get ("no-in-mem", getTag ()));
    }

    public void where (SQLBuffer buf, JDBCValue target, JDBCValue arg,
        ClassMapping candidate, PersistenceManagerImpl pm)
    {
        // Only a Constant has a value known while the SQL is built, so any other argument is
        // rejected with a message naming the listener's tag.
        if (!(arg instanceof Constant))
            throw new JDOUserException (_loc.get ("const-only", getTag ()));
        buf.appendLiteral (((Constant) arg).getValue ().toString ());
    }
}
