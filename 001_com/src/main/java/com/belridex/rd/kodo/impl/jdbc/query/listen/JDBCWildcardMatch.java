/*
 * Offers the wildcardMatch test in two ways. evaluate matches in memory by turning the pattern
 * into a Java regular expression, and where writes a LIKE test with the pattern turned into SQL
 * wildcards. Both map * to any text and ? to one character, and in both every other character of
 * the pattern matches only itself.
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
 * The wildcardMatch listener: the target matches a pattern in which
 * <code>*</code> stands for any text and <code>?</code> for any one
 * character. In SQL it is a LIKE test; the pattern is a parameter.
 */
public class JDBCWildcardMatch
    implements JDBCFilterListener
{
    public static final String TAG = "wildcardMatch";

    private static final Localizer _loc = Localizer.forPackage
        (JDBCWildcardMatch.class);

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
        return true;
    }

    public boolean isExpression ()
    {
        return true;
    }

    public Object evaluate (Object target, Object arg, Object candidate,
        PersistenceManagerImpl pm)
    {
        // A null target or a null pattern never matches.
        if (target == null || arg == null)
            return Boolean.FALSE;
        String pattern = arg.toString ();
        StringBuffer regex = new StringBuffer ();
        char c;
        for (int i = 0; i < pattern.length (); i++)
        {
            c = pattern.charAt (i);
            // Letters and digits go in as they are, and every other character gets a backslash in
            // front, so regex signs such as . or + are matched literally. Example: a*b.c becomes
            // a.*b\.c.
            if (c == '*')
                regex.append (".*");
            else if (c == '?')
                regex.append ('.');
            else if (Character.isLetterOrDigit (c))
                regex.append (c);
            else
                regex.append ('\\').append (c);
        }
        // String.matches needs the whole target to match, so the pattern a* matches abc but not
        // xabc.
        return (target.toString ().matches (regex.toString ()))
            ? Boolean.TRUE : Boolean.FALSE;
    }

    public void where (SQLBuffer buf, JDBCValue target, JDBCValue arg,
        ClassMapping candidate, PersistenceManagerImpl pm)
    {
        // Only a constant pattern can be turned into LIKE syntax at the time the SQL is written.
        if (!(arg instanceof Constant))
            throw new JDOUserException (_loc.get ("const-only", TAG));
        String pattern = String.valueOf (((Constant) arg).getValue ());
        StringBuffer like = new StringBuffer ();
        char c;
        for (int i = 0; i < pattern.length (); i++)
        {
            c = pattern.charAt (i);
            if (c == '*')
                like.append ('%');
            else if (c == '?')
                like.append ('_');
            else
            {
                // SQL wildcards in the pattern are escaped so they stay literal. For example,
                // 50%_* becomes 50\%\_%.
                if (c == '%' || c == '_' || c == '\\')
                    like.append ('\\');
                like.append (c);
            }
        }
        target.appendTo (buf, 0);
        buf.appendLiteral (" LIKE ").appendValue (like.toString ());
        buf.appendLiteral (" ESCAPE ");
        buf.appendValue ("\\");
    }
}
