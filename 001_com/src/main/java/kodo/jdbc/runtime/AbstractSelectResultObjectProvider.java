/*
 * Adapts a Select to ResultObjectProvider. open runs the select through the store manager and
 * keeps the Result. Positioning, size, batch size, random access and object reads all delegate to
 * that Result, so open must come first, and free closes it. Each SQLException is wrapped in a
 * DataStoreException carrying its text. Subclasses build the object for the current row through
 * getResult(), and the input argument is ignored throughout.
 */
package kodo.jdbc.runtime;

import java.sql.SQLException;

import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.rop.ResultObjectProvider;

import kodo.util.DataStoreException;

/**
 * Provides the objects of the rows of a {@link Select}; subclasses make the
 * object of the current row.
 */
public abstract class AbstractSelectResultObjectProvider
    implements ResultObjectProvider {

    private final Select _sel;
    private final JDBCStoreManager _store;
    private final JDBCFetchConfiguration _fetch;
    /**
     * Null before open and after free; the other delegating methods dereference it.
     */
    private Result _res = null;

    public AbstractSelectResultObjectProvider(Select sel,
        JDBCStoreManager store, JDBCFetchConfiguration fetch) {
        _sel = sel;
        _store = store;
        _fetch = fetch;
    }

    public JDBCStoreManager getStoreManager() {
        return _store;
    }

    public JDBCFetchConfiguration getFetchConfiguration() {
        return _fetch;
    }

    /**
     * The result of the select, once opened.
     */
    public Result getResult() {
        return _res;
    }

    /**
     * Return the object of the current row.
     */
    public abstract Object getResultObject() throws SQLException;

    public boolean open(Object input) {
        try {
            // open returns true whenever it returns; a failure surfaces only as a
            // DataStoreException.
            _res = _store.getResult(_sel);
            return true;
        } catch (SQLException se) {
            throw new DataStoreException(se.toString(), se);
        }
    }

    public boolean absolute(Object input, int pos) {
        try {
            // The position is passed unchanged to the Result's absolute.
            return _res.absolute(pos);
        } catch (SQLException se) {
            throw new DataStoreException(se.toString(), se);
        }
    }

    public boolean advance(Object input) {
        try {
            return _res.next();
        } catch (SQLException se) {
            throw new DataStoreException(se.toString(), se);
        }
    }

    public int size(Object input) {
        try {
            return _res.size();
        } catch (SQLException se) {
            throw new DataStoreException(se.toString(), se);
        }
    }

    public void free(Object input) {
        // The null check lets free run before open or twice; clearing the field keeps a closed
        // Result from being reused.
        if (_res != null)
            _res.close();
        _res = null;
    }

    public void setFetchBatchSize(Object input, int batchSize) {
        try {
            _res.setFetchBatchSize(batchSize);
        } catch (SQLException se) {
            throw new DataStoreException(se.toString(), se);
        }
    }

    public boolean supportsRandomAccess(Object input) {
        try {
            return _res.supportsRandomAccess();
        } catch (SQLException se) {
            throw new DataStoreException(se.toString(), se);
        }
    }

    public Object getResultObject(Object input) {
        try {
            // Bridges the interface's form to the subclass's form, wrapping the SQLException it
            // may throw.
            return getResultObject();
        } catch (SQLException se) {
            throw new DataStoreException(se.toString(), se);
        }
    }
}
