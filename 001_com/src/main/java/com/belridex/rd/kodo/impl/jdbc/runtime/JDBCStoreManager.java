package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.jdbc.DelegatingConnection;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.query.JDBCQuery;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.runtime.JDOState;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.runtime.StoreManager;
import com.belridex.rd.kodo.util.ImplHelper;
import com.belridex.rd.kodo.util.ObjectIds;
import com.belridex.rd.rop.ResultList;

import kodo.jdbc.runtime.JDBCFetchConfiguration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import javax.jdo.Extent;
import javax.jdo.JDODataStoreException;
import javax.jdo.JDOUserException;
import javax.jdo.Query;
import javax.sql.DataSource;

/**
 * <p>{@link StoreManager} over JDBC. Connections come from the data source
 * of the configuration; a transaction keeps one connection from its begin
 * (datastore transactions) or its first flush (optimistic transactions) to
 * its commit or rollback. Objects are loaded through {@link Select}s built
 * from their mappings and written by the configured
 * {@link UpdateManager}; datastore ids come from the configured sequence
 * factory.</p>
 *
 */
public class JDBCStoreManager
    implements StoreManager
{
    private PersistenceManagerImpl _pm = null;
    private JDBCConfiguration _conf = null;
    private boolean _active = false;
    private Connection _conn = null;

    public void setPersistenceManager(PersistenceManagerImpl pm)
    {
        _pm = pm;
        _conf = (JDBCConfiguration) pm.getConfiguration();
    }

    public PersistenceManagerImpl getPersistenceManager()
    {
        return _pm;
    }

    public JDBCConfiguration getConfiguration()
    {
        return _conf;
    }

    ////////////////
    // Connections
    ////////////////

    /**
     * Return a connection: the one of the transaction, where there is one,
     * whose close leaves it open, or else a new one, which the caller
     * closes.
     */
    public Connection getConnection()
    {
        if (_conn != null)
            return keepOpen(_conn);
        try
        {
            return connect();
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
    }

    private Connection connect()
        throws SQLException
    {
        DataSource ds = (DataSource) _conf.getConnectionFactory();
        String user = _pm.getConnectionUserName();
        if (user == null)
            return ds.getConnection();
        return ds.getConnection(user, _pm.getConnectionPassword());
    }

    /**
     * Return a view of the given connection that ignores close.
     */
    private static Connection keepOpen(Connection conn)
    {
        return new DelegatingConnection(conn)
        {
            public void close()
            {
            }
        };
    }

    /**
     * Take the connection of the transaction.
     */
    private void beginConnection()
    {
        if (_conn != null)
            return;
        try
        {
            _conn = connect();
            _conn.setAutoCommit(false);
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
    }

    ////////////////
    // Transactions
    ////////////////

    public void beginOptimistic()
    {
        _active = true;
    }

    public void begin()
    {
        _active = true;
        beginConnection();
    }

    public void commit()
    {
        endTransaction(true);
    }

    public void rollback()
    {
        endTransaction(false);
    }

    private void endTransaction(boolean commit)
    {
        _active = false;
        if (_conn == null)
            return;

        Connection conn = _conn;
        _conn = null;
        try
        {
            if (commit)
                conn.commit();
            else
                conn.rollback();
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
        finally
        {
            try { conn.close(); } catch (SQLException se) {}
        }
    }

    /**
     * Write the changes of the given state managers through the update
     * manager; returns the exceptions of failed rows.
     */
    public Collection flush(Collection states)
    {
        if (_active)
            beginConnection();
        try
        {
            return _conf.getUpdateManager().flush(states, this);
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
    }

    ////////////////
    // Mappings
    ////////////////

    /**
     * Return the mapping of the given metadata.
     */
    public ClassMapping getMapping(ClassMetaData meta)
    {
        if (meta instanceof ClassMapping)
            return (ClassMapping) meta;
        return getMapping(meta.getDescribedType());
    }

    public ClassMapping getMapping(Class type)
    {
        return _conf.getMappingRepository().getMapping(type,
            _pm.getClassLoader(), true);
    }

    private static ClassMapping getBaseMapping(ClassMapping mapping)
    {
        while (mapping.getPCSuperclassMapping() != null)
            mapping = mapping.getPCSuperclassMapping();
        return mapping;
    }

    /**
     * Return the class of the object in the current row of the result, as
     * the class indicator gives it; the mapped class where there is none or
     * the result lacks it.
     */
    private Class getType(ClassMapping mapping, Result res)
        throws SQLException
    {
        ClassIndicator ind = mapping.getClassIndicator();
        if (ind == null)
            return mapping.getDescribedType();

        Class type;
        try
        {
            type = ind.getClass(res, _pm.getClassLoader());
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new JDODataStoreException(cnfe.toString(), cnfe);
        }
        catch (SQLException se)
        {
            // a result of a select that did not select the indicator
            if (res instanceof ResultSetResult
                && ((ResultSetResult) res).getSelect() != null)
                throw se;
            type = null;
        }
        return (type == null) ? mapping.getDescribedType() : type;
    }

    ////////////////
    // Loading
    ////////////////

    public boolean exists(Object oid, ClassMetaData meta)
    {
        ClassMapping mapping = getMapping(meta);
        Connection conn = getConnection();
        try
        {
            Select sel = newSelect();
            sel.select(mapping.getFieldOrderPrimaryKeyColumns(), null);
            sel.wherePrimaryKey(oid, mapping);
            Result res = getResult(sel, conn);
            try
            {
                return res.next();
            }
            finally
            {
                res.close();
            }
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
        finally
        {
            try { conn.close(); } catch (SQLException se) {}
        }
    }

    /**
     * Check the version of the given object against the database through
     * its version indicator; true if it is current or has no indicator.
     */
    public boolean synchVersion(StateManagerImpl sm, Object version)
    {
        VersionIndicator ind = getMapping(sm.getMetaData()).
            getVersionIndicator();
        if (ind == null)
            return true;

        Connection conn = getConnection();
        try
        {
            return ind.synchVersion(sm, this, conn);
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
        finally
        {
            try { conn.close(); } catch (SQLException se) {}
        }
    }

    /**
     * Make the instance of the given state manager and load it: from the
     * current row of a result given by a {@link ConnectionInfo}, or else by
     * selecting it by its oid over the given connection or one of this
     * store. Returns false if there is no such object.
     */
    public boolean initialize(StateManagerImpl sm, JDOState state,
        Object candidate)
    {
        // without metadata, the class named by the oid; the row decides
        Object oid = sm.getObjectId(false, true);
        ClassMapping mapping = (sm.getMetaData() != null)
            ? getMapping(sm.getMetaData()) : _conf.getMappingRepository().
            getMapping(oid, _pm.getClassLoader(), true);
        Result res = null;
        Connection conn = null;
        boolean closeConn = false;
        if (candidate instanceof ConnectionInfo)
        {
            res = ((ConnectionInfo) candidate).result;
            conn = ((ConnectionInfo) candidate).connection;
        }
        else if (candidate instanceof Connection)
            conn = (Connection) candidate;

        try
        {
            if (res == null)
            {
                if (conn == null)
                {
                    conn = getConnection();
                    closeConn = true;
                }
                if (mapping.load(sm, this, state, conn))
                    return true;

                Select sel = newSelect();
                sel.select(mapping, true, false);
                sel.wherePrimaryKey(oid, mapping);
                res = getResult(sel, conn);
                if (!res.next())
                {
                    res.close();
                    return false;
                }
            }

            try
            {
                Class type = getType(mapping, res);
                ClassMapping actual = (type == mapping.getDescribedType())
                    ? mapping : getMapping(type);
                sm.initialize(ImplHelper.getJDOHelper().newInstance(type, sm,
                    oid), state);
                if (!actual.load(sm, this, res))
                    load(sm, actual, res);
            }
            finally
            {
                // a result given by the caller stays open
                if (!(candidate instanceof ConnectionInfo)
                    || ((ConnectionInfo) candidate).result != res)
                    res.close();
            }
            return true;
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new JDODataStoreException(cnfe.toString(), cnfe);
        }
        finally
        {
            if (closeConn)
                try { conn.close(); } catch (SQLException se) {}
        }
    }

    /**
     * Load the fields of the instance that the result holds: those its
     * select selected, or for other results those whose columns it has.
     */
    private void load(StateManagerImpl sm, ClassMapping mapping, Result res)
        throws SQLException
    {
        Select sel = (res instanceof ResultSetResult)
            ? ((ResultSetResult) res).getSelect() : null;
        FieldMapping[] fields = mapping.getFieldMappings();
        for (int i = 0; i < fields.length; i++)
            if ((sel != null) ? sel.isSelected(fields[i])
                : contains(res, fields[i]))
                fields[i].load(sm, this, res);

        VersionIndicator vers = mapping.getVersionIndicator();
        if (vers != null)
        {
            vers.load(sm, this, res);
            vers.postLoad(sm, this);
        }
    }

    private static boolean contains(Result res, FieldMapping field)
        throws SQLException
    {
        Column[] cols = field.getColumns();
        if (cols == null || cols.length == 0)
            return false;
        for (int i = 0; i < cols.length; i++)
            if (!res.contains(cols[i]))
                return false;
        return true;
    }

    /**
     * Load the given field: select its data by the object's oid, then let
     * its mapping load what lies elsewhere.
     */
    public void load(StateManagerImpl sm, int field, Object fetchState)
    {
        ClassMapping mapping = getMapping(sm.getMetaData());
        FieldMapping fm = mapping.getFieldMapping(field);
        if (fm == null)
            return;

        Connection conn;
        boolean closeConn = false;
        if (fetchState instanceof Connection)
            conn = (Connection) fetchState;
        else
        {
            conn = getConnection();
            closeConn = true;
        }

        try
        {
            Select sel = newSelect();
            sel.select(mapping, fm);
            if (!sel.isEmpty())
            {
                sel.wherePrimaryKey(sm.getObjectId(false, true), mapping);
                Result res = getResult(sel, conn);
                try
                {
                    if (res.next())
                        fm.load(sm, this, res);
                }
                finally
                {
                    res.close();
                }
            }
            if (!sm.getLoaded().get(field))
                fm.load(sm, this, conn);
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException(se.toString(), se);
        }
        finally
        {
            if (closeConn)
                try { conn.close(); } catch (SQLException se) {}
        }
    }

    /**
     * Return the object in the current row of the result, loading it from
     * the row if it is not yet in the persistence manager; with a null oid
     * the oid comes from the row. Returns null where the row has no object.
     */
    public Object load(ClassMapping mapping, Object oid, Result res)
        throws SQLException
    {
        // oids are made by the base class; the row decides the class
        if (oid == null)
        {
            ClassMapping base = getBaseMapping(mapping);
            oid = base.getObjectId(res, base.getFieldOrderPrimaryKeyColumns());
            if (oid == null)
                return null;
        }

        ConnectionInfo info = new ConnectionInfo();
        info.connection = res.getConnection();
        info.result = res;
        return _pm.getObjectById(oid, info);
    }

    /**
     * Return the object of the given mapping in the current row of the
     * result; the fetch configuration sets nothing yet.
     */
    public Object load(ClassMapping mapping, JDBCFetchConfiguration fetch,
        Result res)
        throws SQLException
    {
        return load(mapping, (Object) null, res);
    }

    /**
     * Return the object with the given oid, loaded over the given
     * connection if it is not yet in the persistence manager.
     */
    public Object load(Object oid, Connection conn)
    {
        if (oid == null)
            return null;
        return _pm.getObjectById(oid, conn);
    }

    /**
     * Select the instances of the given mapping (and its subclasses) over
     * the given connection, which the returned list closes when freed.
     */
    public ResultList load(ClassMapping mapping, boolean subclasses,
        Connection conn, int fetchThreshold, int fetchBatchSize)
        throws SQLException
    {
        ResultList list = mapping.load(this, subclasses, conn, fetchThreshold,
            fetchBatchSize);
        if (list != null)
            return list;

        Select sel = newSelect();
        sel.select(mapping, subclasses, true);
        ClassIndicator ind = mapping.getClassIndicator();
        if (ind != null)
            ind.addClassConditions(this, sel, mapping, subclasses);
        return new JDBCResultObjectProvider(mapping, this).getResultList
            (getResult(sel, conn), fetchThreshold, fetchBatchSize);
    }

    /**
     * Run the named query of the given mapping.
     */
    public ResultList load(ClassMapping mapping, boolean subclasses,
        String queryName, Map params, Connection conn, int fetchThreshold,
        int fetchBatchSize)
        throws SQLException
    {
        ResultList list = mapping.load(this, subclasses, queryName, params,
            conn, fetchThreshold, fetchBatchSize);
        if (list == null)
            throw new JDOUserException("No query named \"" + queryName
                + "\" for " + mapping + ".");
        return list;
    }

    ////////////////
    // Selects
    ////////////////

    public Select newSelect()
    {
        return new Select(_conf.getDBDictionary(), _conf.getUseSQL92Joins());
    }

    /**
     * Run the given select over {@link #getConnection}; closing the result
     * closes that connection (a no-op on the transaction's).
     */
    public Result getResult(Select sel)
        throws SQLException
    {
        Connection conn = getConnection();
        try
        {
            ResultSetResult res = (ResultSetResult) getResult(sel, conn);
            res.setCloseConnection(true);
            return res;
        }
        catch (SQLException se)
        {
            try { conn.close(); } catch (SQLException se2) {}
            throw se;
        }
    }

    /**
     * Run the given select; the result keeps the connection, and closing
     * it leaves the connection open.
     */
    public Result getResult(Select sel, Connection conn)
        throws SQLException
    {
        return sel.execute(conn);
    }

    ////////////////
    // Ids, queries, extents
    ////////////////

    public Class getDataStoreIdClass(ClassMetaData meta)
    {
        return ObjectIds.Id.class;
    }

    public Object copyDataStoreId(Object oid, ClassMetaData meta)
    {
        return new ObjectIds.Id(((ObjectIds.Id) oid).id,
            ((ObjectIds.Id) oid).type);
    }

    /**
     * Return a new datastore id with the next value of the sequence
     * factory for the class; ids are numbers within the base class.
     */
    public Object newDataStoreId(ClassMetaData meta)
    {
        try
        {
            ClassMapping mapping = getMapping(meta);
            long id = _conf.getSequenceFactory().getNext(mapping,
                _conf.getDataSource2(_pm));
            return new ObjectIds.Id(id, getBaseMapping(mapping).
                getDescribedType());
        }
        catch (RuntimeException re)
        {
            throw re;
        }
        catch (Exception e)
        {
            throw new JDODataStoreException(e.toString(), e);
        }
    }

    /**
     * Return the datastore id written as the given string.
     */
    public Object newDataStoreId(String str, ClassMetaData meta)
    {
        try
        {
            return new ObjectIds.Id(str, _pm.getClassLoader());
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new JDOUserException(cnfe.toString(), cnfe);
        }
    }

    public Query newQuery(String queryLanguage, Object compile)
    {
        if (queryLanguage != null
            && !"javax.jdo.query.JDOQL".equals(queryLanguage))
            throw new JDOUserException("Unsupported query language: "
                + queryLanguage);
        return new JDBCQuery(this, compile);
    }

    public Extent newExtent(ClassMetaData meta, boolean subs)
    {
        return new JDBCExtent(getMapping(meta), subs, this);
    }
}
