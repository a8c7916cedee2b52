package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.rop.ResultList;
import com.belridex.rd.rop.ResultListFactory;
import com.belridex.rd.rop.ResultObjectProvider;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.jdo.JDODataStoreException;

/**
 * <p>Implementation of {@link ResultObjectProvider} for JDBC.</p>
 *
 */
public class JDBCResultObjectProvider
    implements ResultObjectProvider
{
    private final ClassMapping _mapping;
    private final JDBCStoreManager _store;

    /**
     * Constructor.
     *
     * @param pcClass the target type
     * @param store the {@link JDBCStoreManager} used to load objects
     */
    public JDBCResultObjectProvider(Class pcClass, JDBCStoreManager store)
    {
        // The mapping is resolved through the persistence manager's class loader.
        this(store.getConfiguration().getMappingRepository().getMapping(pcClass, 
            store.getPersistenceManager().getClassLoader(), true), store);
    }

    /**
     * Constructor.
     *
     * @param mapping the {@link ClassMapping} used to load objects
     * @param store the {@link JDBCStoreManager} used to load objects
     */
    public JDBCResultObjectProvider(ClassMapping mapping, JDBCStoreManager store)
    {
        _mapping = mapping;
        _store = store;
    }

    /**
     * Return a {@link ResultList} over the given result set.
     *
     * @see #getResultList(Result)
     */
    public ResultList getResultList(Connection conn, Statement stmnt, 
        ResultSet rs)
    {
        return getResultList(new ResultSetResult(conn, stmnt, rs, 
            _store.getConfiguration().getDBDictionary()));
    }

    /**
     * Return a {@link ResultList} over the given result set.
     *
     * @see #getResultList(Result)
     */
    public ResultList getResultList(Connection conn, Statement stmnt, 
        ResultSet rs, int fetchThreshold, int fetchBatchSize)
    {
        return getResultList(new ResultSetResult(conn, stmnt, rs, 
            _store.getConfiguration().getDBDictionary()), fetchThreshold, 
            fetchBatchSize);
    }

    /**
     * Return a {@link ResultList} over the given result object.
     *
     * @see #getResultList(Result, int, int)
     */
    public ResultList getResultList(Result res)
    {
        // -1 for both settings selects the configured fetch threshold and batch size.
        return getResultList(res, -1, -1);
    }

    /**
     * Return a {@link ResultList} over the given result object. A value
     * of -1 for either setting uses the configured default.
     *
     * @see ResultListFactory#createResultList
     */
    public ResultList getResultList(Result res, int fetchThreshold, 
        int fetchBatchSize)
    {
        JDBCConfiguration conf = _store.getConfiguration();
        // -1 is the only value replaced by the configured default; any other value, including 0,
        // is passed through as given.
        if (fetchThreshold == -1)
            fetchThreshold = conf.getFetchThreshold();
        if (fetchBatchSize == -1)
            fetchBatchSize = conf.getFetchBatchSize();
        return ResultListFactory.createResultList(res, this, fetchThreshold, 
            fetchBatchSize);
    }

    public boolean supportsRandomAccess(Object input)
    {
        // Any failure, including an input that is not a Result, reports no random access instead
        // of throwing.
        try { return ((Result) input).supportsRandomAccess(); }
        catch (Throwable t) { return false; }
    }

    public void setFetchBatchSize(Object input, int fetchBatchSize)
    {
        // The batch size is only a hint, so failures to apply it are ignored.
        try { ((Result) input).setFetchBatchSize(fetchBatchSize); }
        catch (Throwable t) {}
    }

    public Object getResultObject(Object input)
    {
        try
        {
            // Loads one object from the result's current row; SQL errors are rethrown as JDO data
            // store exceptions.
            return _store.load(_mapping, null, (Result) input);
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
    }

    public boolean open(Object input)
    {
        try
        {
            // Opening moves to the first row with next(), so open and advance behave the same.
            return ((Result) input).next();
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
    }

    public boolean advance(Object input)
    {
        return open(input);
    }

    public boolean absolute(Object input, int pos)
    {
        try
        {
            return ((Result) input).absolute(pos);
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
    }

    public int size(Object input)
    {
        try { return ((Result) input).size(); }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
    }

    public void free(Object input)
    {
        // The connection is fetched before the result is closed, then closed as well, so freeing a
        // result also releases its connection. Errors while closing the connection are ignored.
        Result res = (Result) input;
        Connection conn = res.getConnection();
        res.close();
        try { conn.close(); }
        catch (SQLException se) {}
    }
}
