/*
 * Writes a substring test in SQL: the first column of the target is compared by LIKE with a
 * parameter that holds the escaped argument between two wildcards.
 */
package com.belridex.rd.kodo.impl.jdbc.query.listen;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.query.JDBCFilterListener;
import com.belridex.rd.kodo.impl.jdbc.query.exp.Constant;
import com.belridex.rd.kodo.impl.jdbc.query.exp.JDBCValue;
import com.belridex.rd.kodo.impl.jdbc.query.exp.StartsWithExpression;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import javax.jdo.JDOUserException;

import kodo.query.StringContains;

import serp.util.Localizer;

/**
 * JDBC implementation of the stringContains listener: a LIKE test with the
 * escaped argument between two <code>%</code>, as a parameter.
 */
public class JDBCStringContains
    extends StringContains
    implements JDBCFilterListener
{
    private static final Localizer _loc = Localizer.forPackage
        (JDBCStringContains.class);

    public void where (SQLBuffer buf, JDBCValue target, JDBCValue arg,
        ClassMapping candidate, PersistenceManagerImpl pm)
    {
        // The argument must be a constant, since its value is needed to build the pattern at the
        // time the SQL is written.
        if (!(arg instanceof Constant))
            throw new JDOUserException (_loc.get ("const-only", TAG));
        target.appendTo (buf, 0);
        // Wildcards in the argument are escaped so that they match only themselves. The argument
        // 5_% gives the pattern %5\_\%%, with backslash as the escape character named in the
        // ESCAPE clause.
        buf.appendLiteral (" LIKE ").appendValue ("%" + StartsWithExpression.
            escape (String.valueOf (((Constant) arg).getValue ())) + "%");
        buf.appendLiteral (" ESCAPE ");
        buf.appendValue ("\\");
    }
}
