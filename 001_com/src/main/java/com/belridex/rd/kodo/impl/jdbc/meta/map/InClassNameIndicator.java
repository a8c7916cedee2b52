/*
 * Stores each instance's fully qualified class name in the indicator column and loads a stored
 * name back as a class through a given loader. Before restricting a select, initializeSubclasses
 * loads every class named in the column and then reads the subclass mappings. It then adds either
 * an equality on one name or an IN list over the class and its subclasses. _init is set after the
 * first scan attempt, whether it succeeded or not, and later calls skip the scan.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.jdo.JDOException;
import javax.jdo.JDOFatalDataStoreException;

/**
 * Indicates by storing the class name in a column.
 */
public class InClassNameIndicator
    extends ColumnClassIndicator
{
    public static final String TYPE = "in-class-name";

    private boolean _init = false;

    public String getMappingType()
    {
        return TYPE;
    }

    protected int getDataStoreTypeCode()
    {
        return 9;
    }

    protected Object getClassIndicator(StateManagerImpl sm)
    {
        return sm.getMetaData().getDescribedType().getName();
    }

    protected Class getClass(Object indicator, ClassLoader loader)
        throws ClassNotFoundException
    {
        // Passing true makes Class.forName run the class's static initializers when loading it.
        return Class.forName(indicator.toString(), true, loader);
    }

    /**
     * Example: a root class asked for subclasses gets no condition. Class B with subclasses C and
     * D gets alias IN (B, C, D), with the names bound as values. B without subclasses requested,
     * or with none present, gets alias = B.
     */
    public void addClassConditions(JDBCStoreManager store, Select sel, ClassMapping cls,
        boolean subclasses)
    {
        if (cls.getPCSuperclass() == null && subclasses)
            return;

        initializeSubclasses(store);
        ClassMapping[] subs = cls.getPCSubclassMappings();
        // A root class with no subclasses needs no condition, whether or not subclasses were
        // requested.
        if (subs.length == 0 && cls.getPCSuperclass() == null)
            return;

        // restrict the select to rows whose class name matches
        SQLBuffer sql = new SQLBuffer(sel.newJoins().getColumnAlias(getColumn()));
        if (!subclasses || subs.length == 0)
        {
            sel.where(sql.appendLiteral(" = ").appendValue
                (cls.getDescribedType().getName()));
            return;
        }

        // condition as class is in list of mappings
        sql.appendLiteral(" IN (");
        sql.appendValue(cls.getDescribedType().getName());
        for (int i = 0; i < subs.length; i++)
            sql.appendLiteral(", ").appendValue(subs[i].getDescribedType().getName());
        sql.appendLiteral(")");
        sel.where(sql);
    }

    /**
     * Selects the indicator column from its table through the dictionary and loads each class name
     * found, using the owner type's class loader. JDO exceptions pass through unchanged, and any
     * other exception is wrapped as a fatal datastore exception. The result set, statement and
     * connection are then closed, and any close error is ignored.
     */
    private void initializeSubclasses(JDBCStoreManager store)
    {
        if (_init)
            return;

        JDOConfiguration conf = store.getConfiguration();
        ClassLoader loader = conf.getClassResolver().getClassLoader
            (getOwnerMapping().getDescribedType(), null);
        DBDictionary dict = getDBDictionary();
        Connection conn = store.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            // load every class named in the indicator column
            Column col = getColumn();
            SQLBuffer select = dict.toSelect(new SQLBuffer(col.getName()), col.getTable().
                getFullName(), null, null, true, false);
            ps = conn.prepareStatement(select.getSQL());
            select.setParameters(ps, dict);
            rs = ps.executeQuery();
            while (rs.next())
                Class.forName(rs.getString(1), true, loader);
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (Exception e)
        {
            throw new JDOFatalDataStoreException(e.toString(), e);
        }
        finally
        {
            // Set even when the scan threw, so the scan is not attempted again.
            _init = true;
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (SQLException se)
            {
            }
            try
            {
                if (ps != null)
                    ps.close();
            }
            catch (SQLException se)
            {
            }
            try
            {
                conn.close();
            }
            catch (SQLException se)
            {
            }
        }
    }
}
