package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.util.Arrays;
import java.util.Collection;

/**
 * Class indicator that stores the fully qualified class name in a
 * discriminator column. Queries that include subclasses exclude the
 * names of all classes in the hierarchy outside the selected branch.
 */
public class NotInClassNameIndicator extends ColumnClassIndicator
{
    /**
     * This string is the mapping name that getMappingName reports for this indicator.
     */
    public static final String TYPE = "not-in-class-name";

    public String getMappingName ()
    {
        return TYPE;
    }

    protected int getDataStoreTypeCode ()
    {
        return 9;
    }

    protected Object getClassIndicator (StateManagerImpl sm)
    {
        return sm.getMetaData ().getDescribedType ().getName ();
    }

    protected Class getClass (Object indicator, ClassLoader loader)
        throws ClassNotFoundException
    {
        // Loading with initialize set to true runs the class's static initializers. The indicator
        // is read back through toString, so it must be the plain class name that getClassIndicator
        // writes.
        return Class.forName (indicator.toString (), true, loader);
    }

    public void addClassConditions (JDBCStoreManager store, Select sel,
        ClassMapping cls, boolean subclasses)
    {
        // base class with subclasses matches every row; no condition needed
        if (cls.getPCSuperclass () == null && subclasses)
            return;

        SQLBuffer sql = new SQLBuffer (sel.newJoins ().
            getColumnAlias (getColumn ()));
        if (!subclasses)
        {
            sel.where (sql.appendLiteral (" = ").
                appendValue (cls.getDescribedType ().getName ()));
        }
        else
        {
            // find the root of the hierarchy
            ClassMapping base = cls;
            // When subclasses is true, execution only reaches this loop if cls has a persistent
            // superclass, so base always ends up as a different mapping from cls.
            while (base.getPCSuperclass () != null)
                base = base.getPCSuperclassMapping ();

            // get all base subclasses and all subclasses below this point
            // in the tree
            ClassMapping[] baseSubs = base.getPCSubclassMappings ();
            Collection subs = Arrays.asList (cls.getPCSubclassMappings ());

            // exclude the base and every base subclass that is neither
            // the described class nor one of its subclasses
            sql.appendLiteral (" NOT IN (");
            // The root's name is always in the list. Example: for root A, selected class B and
            // base subclasses B and C (C not under B), the condition is NOT IN ('A', 'C'). Under
            // SQL rules, a NULL discriminator never matches NOT IN.
            sql.appendValue (base.getDescribedType ().getName ());
            for (int i = 0; i < baseSubs.length; i++)
            {
                // Any discriminator value that is not listed passes the filter. This includes
                // names of classes unknown to the hierarchy.
                if (baseSubs[i] != cls && !subs.contains (baseSubs[i]))
                {
                    sql.appendLiteral (", ");
                    sql.appendValue (baseSubs[i].getDescribedType ().getName ());
                }
            }
            sql.appendLiteral (")");

            sel.where (sql);
        }
    }
}
