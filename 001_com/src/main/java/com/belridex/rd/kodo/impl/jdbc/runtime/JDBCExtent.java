/*
 * Lists the persistent instances of one mapped class, optionally with subclasses, by loading them
 * through a JDBCStoreManager. getIterator takes a connection from the store and runs the load with
 * this extent's fetch threshold and batch size. It returns an iterator over the resulting
 * ResultList, and closeIterator closes that list.
 */
package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.runtime.ExtentImpl;
import com.belridex.rd.rop.ResultList;
import com.belridex.rd.rop.ResultListIterator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import javax.jdo.JDODataStoreException;

/**
 * Simple extent for JDBC.
 *
 */
class JDBCExtent
    extends ExtentImpl
{
    private final JDBCStoreManager _store;
    private final ClassMapping _mapping;

    /**
     * The persistence manager comes from the store and the candidate type from the mapping.
     */
    public JDBCExtent(ClassMapping mapping, boolean subs, JDBCStoreManager store)
    {
        super(store.getPersistenceManager(), mapping.getDescribedType(), subs);
        _mapping = mapping;
        _store = store;
    }

    protected Iterator getIterator() 
    {
        Connection conn = _store.getConnection();
        ResultList result = null;
        try
        {
            result = _store.load(_mapping, hasSubclasses(), conn, 
                getFetchThreshold(), getFetchBatchSize());
        }
        catch (SQLException se)
        {
            // No ResultList was built, so the connection is closed here; any close error is
            // dropped so that the load error is the one reported.
            try { conn.close(); } catch (SQLException se2) {}
            throw new JDODataStoreException(se.toString(), se);
        }
        return result.iterator();
    }

    /**
     * The cast holds only for iterators handed out by getIterator.
     */
    protected void closeIterator(Iterator itr)
    {
        ((ResultListIterator) itr).getResultList().close();
    }
}
