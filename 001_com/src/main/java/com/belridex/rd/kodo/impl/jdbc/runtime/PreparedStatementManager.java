package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.runtime.OptimisticLockException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Manager for prepared statements. Consecutive rows with the same SQL
 * are batched into a single statement when batching is enabled.
 *
 */
class PreparedStatementManager
{
    private final Connection _conn;
    private final DBDictionary _dict;
    private final boolean _batch;
    private PreparedStatement _stmnt = null;
    private String _sql = null;
    private final Collection _exceptions = new LinkedList();
    private final List _failedObjects = new ArrayList();
    private int _startIdx = -1;
    private int _updateIdx = 0;

    public PreparedStatementManager(DBDictionary dict, boolean batch, 
        Connection conn)
    {
        _dict = dict;
        _batch = batch;
        _conn = conn;
    }

    /**
     * Flush the given row action.
     */
    public void flush(RowImpl row)
        throws SQLException
    {
        // A row with a failed object is batched only if the dictionary returns update counts for
        // batches; otherwise its zero count could not be matched to the object.
        boolean batchable = _batch && (row.getFailedObject() == null ||
            _dict.supportsUpdateCountsForBatch());
        // After a flush _sql is null, so the first row always prepares a new statement.
        if (batchable && row.getSQL().equals(_sql))
        {
            // same SQL as the previous row; add its parameters to the batch
            _stmnt.addBatch();
        }
        else
        {
            flush();

            _sql = row.getSQL();
            _stmnt = _conn.prepareStatement(_sql);
        }
        // Once a row with a failed object appears, every later row adds an entry, null included,
        // so update index i maps to _failedObjects entry i - _startIdx. For example, with
        // _startIdx 2, update 4 maps to entry 2.
        if (row.getFailedObject() != null && _startIdx == -1)
            _startIdx = _updateIdx;
        if (_startIdx != -1)
            _failedObjects.add(row.getFailedObject());
        _updateIdx++;

        row.flush(_stmnt, _dict);

        // A row that is not batchable is executed at once so that its own update count is checked.
        if (_batch && !batchable)
            flush();
    }

    /**
     * Flush all buffered statements; returns any exceptions.
     */
    public Collection flush()
        throws SQLException
    {
        if (_stmnt != null)
        {
            try
            {
                OptimisticLockException ole;
                // The last row's parameters are still unbatched; with more than one row they are
                // added and run as a batch, while a single row uses executeUpdate.
                if (_updateIdx != 1)
                {
                    _stmnt.addBatch();
                    int[] updates = _stmnt.executeBatch();
                    for (int i = 0; i < updates.length; i++)
                    {
                        // Only a count of 0 counts as failed; counts such as
                        // Statement.SUCCESS_NO_INFO pass.
                        ole = checkUpdate(i, updates[i]);
                        if (ole != null)
                            _exceptions.add(ole);
                    }
                }
                else
                {
                    ole = checkUpdate(0, _stmnt.executeUpdate());
                    if (ole != null)
                        _exceptions.add(ole);
                }
            }
            finally
            {
                try { _stmnt.close(); }
                catch (SQLException se) {}
            }
        }
        _sql = null;
        _stmnt = null;
        _updateIdx = 0;
        _startIdx = -1;
        _failedObjects.clear();
        // Exceptions accumulate across flushes; the same collection is returned every time and is
        // never cleared here.
        return _exceptions;
    }

    /**
     * Return an optimistic lock exception for the failed object if the
     * given update is not successful.
     */
    private OptimisticLockException checkUpdate(int idx, int updateCount)
    {
        // failed objects are recorded starting at update index _startIdx
        if (updateCount == 0 && _startIdx != -1 && idx >= _startIdx
            && idx - _startIdx < _failedObjects.size())
        {
            Object obj = _failedObjects.get(idx - _startIdx);
            if (obj != null)
                return new OptimisticLockException(obj);
        }
        return null;
    }
}
