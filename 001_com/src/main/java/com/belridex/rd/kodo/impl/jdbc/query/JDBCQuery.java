/*
 * Runs JDO queries over JDBC. getExpressionFactory creates a factory around a new Select that
 * carries the SQL92 join setting. executeQuery has that factory render the parsed tree, then
 * either runs a named query, loads the whole extent, or builds a select with the rendered where,
 * joins and ordering. Built-in filter extensions are looked up by tag in a map shared by all
 * instances.
 */
package com.belridex.rd.kodo.impl.jdbc.query;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.query.listen.GetColumn;
import com.belridex.rd.kodo.impl.jdbc.query.listen.JDBCStringContains;
import com.belridex.rd.kodo.impl.jdbc.query.listen.JDBCToLowerCase;
import com.belridex.rd.kodo.impl.jdbc.query.listen.JDBCToUpperCase;
import com.belridex.rd.kodo.impl.jdbc.query.listen.JDBCWildcardMatch;
import com.belridex.rd.kodo.impl.jdbc.query.listen.NamedQuery;
import com.belridex.rd.kodo.impl.jdbc.query.listen.SQLExpression;
import com.belridex.rd.kodo.impl.jdbc.query.listen.SQLValue;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCResultObjectProvider;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.query.Expression;
import com.belridex.rd.kodo.query.ExpressionFactory;
import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.query.QueryImpl;
import com.belridex.rd.rop.ResultList;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.jdo.JDODataStoreException;

/**
 * Query implementation for JDBC runtime.
 *
 */
public class JDBCQuery extends QueryImpl
{
    /**
     * Filled once when the class loads and only read afterwards; the keys are the extension tag
     * names accepted in filters.
     */
    private static final Map _listeners = new HashMap ();

    static
    {
        _listeners.put("stringContains", new JDBCStringContains ());
        _listeners.put("toUpperCase", new JDBCToUpperCase ());
        _listeners.put("toLowerCase", new JDBCToLowerCase ());
        _listeners.put("wildcardMatch", new JDBCWildcardMatch ());
        _listeners.put("getColumn", new GetColumn ());
        _listeners.put("namedQuery", new NamedQuery ());
        _listeners.put("sqlExp", new SQLExpression ());
        _listeners.put("sqlVal", new SQLValue ());
    }

    private final transient JDBCStoreManager _store;
    /**
     * Copied from the store configuration when the query is built; a change here affects only
     * factories created afterwards.
     */
    private boolean _use92Joins = false;

    public JDBCQuery (JDBCStoreManager store, Object copy)
    {
        super (store.getPersistenceManager (), copy);
        _store = store;
        _use92Joins = store.getConfiguration().getUseSQL92Joins();
    }

    public boolean getUseSQL92Joins()
    {
        return _use92Joins;
    }

    public void setUseSQL92Joins(boolean useJoins)
    {
        _use92Joins = useJoins;
    }

    protected ResultList executeQuery (ClassMetaData meta, boolean subs,
        ExpressionFactory factory, Expression exp, Map params)
    {
        JDBCExpressionFactory jdbcFactory = (JDBCExpressionFactory) factory;
        // The factory must evaluate before its getters are read, since they return null until
        // then.
        jdbcFactory.evaluate(exp, params);
        ClassMapping mapping = (ClassMapping) meta;

        Connection conn = _store.getConnection ();
        try {
            SQLBuffer where = jdbcFactory.getWhere ();
            Joins joins = jdbcFactory.getJoins ();
            SQLBuffer[] ordering = jdbcFactory.getOrdering ();
            boolean[] ascending = jdbcFactory.getAscending ();

            // A where clause starting with the namedQuery: prefix is not run as SQL; the text
            // after the prefix is passed to the store as a query name.
            if (where.getSQL().startsWith("namedQuery:")) {
                String namedQuery = where.getSQL().substring(
                    "namedQuery:".length());
                return _store.load(mapping, subs, namedQuery, params,
                    conn, getFetchThreshold(),
                    getFetchBatchSize());
            }

            // shortcut if no where or ordering clauses
            if (where.isEmpty() && ordering.length == 0)
                return _store.load(mapping, subs, conn,
                    getFetchThreshold(), getFetchBatchSize());

            // The factory's select already holds the joins registered during evaluate; the
            // candidate class and its subclasses, if subs is set, are selected on it.
            Select sel = jdbcFactory.getSelect ().joinsSelect ();
            sel.select(mapping, subs, true);
            sel.where(where, joins);
            // The ordering and ascending arrays have the same length, so index i pairs each
            // expression with its direction.
            for (int i = 0; i < ordering.length; i++)
                sel.orderBy(ordering[i], ascending[i]);

            Result result = _store.getResult(sel, conn);
            return new JDBCResultObjectProvider(mapping, _store).
                getResultList(result, getFetchThreshold(),
                getFetchBatchSize());
        }
        catch (SQLException se) {
            // The connection is closed before the SQL error is rethrown as a
            // JDODataStoreException, and any failure while closing is ignored.
            try { conn.close(); } catch (SQLException se2) {}
            throw new JDODataStoreException(se.toString(), se);
        }
    }

    protected ExpressionFactory getExpressionFactory (ClassMetaData meta)
    {
        ClassMapping mapping = (ClassMapping) meta;
        // Each factory gets a new Select, so one query's joins and clauses do not carry over into
        // another.
        Select sel = _store.newSelect();
        sel.setUseSQL92Joins (_use92Joins);
        return new JDBCExpressionFactory(sel, mapping,
            _store.getPersistenceManager());
    }

    protected FilterListener getStandardFilterListener (String tag)
    {
        // An unknown tag gives null.
        return (FilterListener) _listeners.get(tag);
    }
}
