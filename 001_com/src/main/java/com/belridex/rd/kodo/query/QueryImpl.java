/*
 * Implements a JDO query that is configured through setters, compiled lazily and run either by a
 * backend subclass or by filtering candidates in memory. Setters store the candidate class,
 * candidates, filter, declarations and ordering under an optional lock, and they discard any
 * compiled form so the next execution recompiles. Execution derives a class extent when no
 * candidates are set and picks in-memory filtering for a candidate collection or for a dirty
 * transactional object. It compiles only the form that path needs and tracks each result list so
 * closeAll and close can release it. During parsing the query acts as the Resolver for declared
 * names, types, sort directions and filter listeners.
 */
package com.belridex.rd.kodo.query;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;
import com.belridex.rd.rop.CollectionResultList;
import com.belridex.rd.rop.ResultList;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.jdo.Extent;
import javax.jdo.JDOException;
import javax.jdo.JDOFatalInternalException;
import javax.jdo.JDOHelper;
import javax.jdo.JDOUserException;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import serp.util.Localizer;
import serp.util.ReferenceCollection;
import serp.util.Strings;
import serp.util.ThreadLock;

public abstract class QueryImpl
    implements Query, Resolver
{
    private static Localizer _loc = Localizer.forPackage(QueryImpl.class);

    /**
     * Transient, so after deserialization it is null, and checkSerialized relies on that to reject
     * use of a deserialized query.
     */
    private final transient PersistenceManagerImpl _pm;
    private transient ClassLoader _loader = null;
    /**
     * Taken only when the persistence manager is multithreaded; see lock and unlock.
     */
    private final ThreadLock _lock = new ThreadLock();

    // query content
    private transient Collection _collection = null;
    /**
     * Setters and the automatic class extent keep at most one of _collection and _extent non-null
     * at a time.
     */
    private transient Extent _extent = null;
    /**
     * True when _extent was derived from the candidate class by executeWithMap rather than
     * supplied by the caller, so setClass knows it may discard it.
     */
    private transient boolean _classExtent = false;
    private transient ClassMetaData _meta = null;
    private Class _class = null;
    /**
     * _factory and _parsed hold the in-memory compiled form, while _implFactory and _implParsed
     * hold the backend form; each pair is built independently and both are cleared by
     * invalidateCompilation.
     */
    private transient InMemoryExpressionFactory _factory = null;
    private transient Expression _parsed = null;
    private transient ExpressionFactory _implFactory = null;
    private transient Expression _implParsed = null;
    private String _filter = null;
    private boolean _ignoreCache = false;
    private String[] _imports = null;
    /**
     * Kept in declaration order because executeWithArray binds positional arguments by this order;
     * each row is {type name, parameter name}.
     */
    private String[][] _paramDecs = null;
    /**
     * Maps parameter name to its declared type, held as a String until bindClasses replaces it
     * with the resolved Class.
     */
    private Map _paramTypes = null;
    private boolean _paramsResolved = false;
    private Map _varTypes = null;
    private boolean _varsResolved = false;
    /**
     * Parallel to _ascending: entry i is the ordering expression and _ascending[i] is its
     * direction.
     */
    private String[] _ordering = null;
    private boolean[] _ascending = null;
    private Collection _listeners = null;
    private int _fetchThreshold = 0;
    private int _fetchBatchSize = 0;

    // track query results so we can close them
    private final transient Collection _results = new ReferenceCollection(2);

    public QueryImpl(PersistenceManagerImpl pm)
    {
        _pm = pm;
        // Fetch settings start from the configuration defaults, and the copy constructor
        // overwrites them with the source query's values.
        _fetchThreshold = pm.getConfiguration().getFetchThreshold();
        _fetchBatchSize = pm.getConfiguration().getFetchBatchSize();
    }

    public QueryImpl(PersistenceManagerImpl pm, Object copy)
    {
        this(pm);
        if (copy == null)
            return;

        // A non-null copy that is not a QueryImpl fails here with a ClassCastException.
        QueryImpl q = (QueryImpl) copy;
        _class = q._class;
        _filter = q._filter;
        _ignoreCache = q._ignoreCache;
        // The arrays are shared with the source query because setters only ever replace these
        // arrays and never change them in place.
        _paramDecs = q._paramDecs;
        _paramsResolved = q._paramsResolved;
        _varsResolved = q._varsResolved;
        _ordering = q._ordering;
        _ascending = q._ascending;
        _imports = q._imports;
        if (q._listeners != null)
            _listeners = new LinkedList(q._listeners);
        _fetchThreshold = q._fetchThreshold;
        _fetchBatchSize = q._fetchBatchSize;

        // The maps are copied rather than shared because bindClasses changes their entries in
        // place, and the resolved flags copied above still match these copies. Candidates and
        // compiled forms are not copied, so the new query recompiles on first use.
        if (q._varTypes != null)
            _varTypes = new HashMap(q._varTypes);
        if (q._paramTypes != null)
            _paramTypes = new HashMap(q._paramTypes);
    }

    /**
     * Get the fetch threshold.
     */
    public int getFetchThreshold()
    {
        return _fetchThreshold;
    }

    /**
     * Set the fetch threshold.
     */
    public void setFetchThreshold(int fetchThreshold)
    {
        this._fetchThreshold = fetchThreshold;
    }

    /**
     * Get the fetch batch size.
     */
    public int getFetchBatchSize()
    {
        return _fetchBatchSize;
    }

    /**
     * Set the fetch batch size.
     */
    public void setFetchBatchSize(int fetchBatchSize)
    {
        this._fetchBatchSize = fetchBatchSize;
    }

    /** 
     * Return the persistence manager associated with this query. 
     */
    public PersistenceManager getPersistenceManager()
    {
        return _pm;
    }

    /**
     * Set the candidate class of the <code>Query</code>. A candidate
     * class must be set or derived from a candidate extent before the
     * query is compiled or executed.
     *
     * @param candidateClass the class of the candidates
     */
    public void setClass(Class candidateClass)
    {
        lock();
        try
        {
            checkClosed();
            // Only an extent derived from the old class is dropped, so the next execution derives
            // one for the new class; an extent the caller supplied is kept.
            if (_classExtent)
                _extent = null;
            _class = candidateClass;
            invalidateCompilation();
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Set a <code>Collection</code> of candidate objects to filter.
     * A non-null collection replaces any candidate extent.
     *
     * @param candidateCollection the collection of objects to filter; can be
     *        null.
     */
    public void setCandidates(Collection candidateCollection)
    {
        lock();
        try
        {
            checkClosed();
            // No recompilation is needed because the candidate class is unchanged. A null
            // collection leaves any current extent in place.
            _collection = candidateCollection;
            if (_collection != null)
                _extent = null;
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Set an <code>Extent</code> of candidate objects to filter.
     * A non-null extent replaces any candidate collection, and sets the
     * candidate class to the extent's class unless the current candidate
     * class is assignable to it.
     *
     * @param candidateExtent the extent of objects to filter
     */
    public void setCandidates(Extent candidateExtent)
    {
        lock();
        try
        {
            checkClosed();
            _extent = candidateExtent;
            // Marks the extent as caller-supplied, even when it is null.
            _classExtent = false;
            if (_extent != null)
            {
                _collection = null;
                Class extentClass = candidateExtent.getCandidateClass();
                // The candidate class is kept when it is a subclass of the extent class; for
                // example, a Manager class with an Employee extent stays Manager, while an
                // unrelated class is replaced by Employee and the compiled form is dropped.
                if (_class == null || !extentClass.isAssignableFrom(_class))
                {
                    _class = extentClass;
                    invalidateCompilation();
                }
            }
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Set the filter to use when filtering the candidate objects.
     *
     * @param filter the filter to use
     */
    public void setFilter(String filter)
    {
        lock();
        try
        {
            checkClosed();
            _filter = filter;
            invalidateCompilation();
        }
        finally
        {
            unlock();
        }
    }

    public void declareImports(String imports)
    {
        String[][] imps = null;
        try
        {
            // Parsing reads no instance state, so it runs before the lock is taken. Declaration
            // errors arrive as JDOException and pass through, and any other runtime failure is
            // wrapped as a fatal internal error.
            imps = parseDeclaration(imports, false);
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (RuntimeException re)
        {
            throw new JDOFatalInternalException(re.toString(), re);
        }

        lock();
        try
        {
            checkClosed();
            if (imps != null)
            {
                _imports = new String[imps.length];
                // For example, "import java.util.*; import java.io.File" parses to rows whose
                // second element gives "java.util.*" and "java.io.File", which classForName later
                // tries.
                for (int i = 0; i < imps.length; i++)
                    _imports[i] = imps[i][1];
            }
            else
            {
                _imports = null;
            }
            invalidateCompilation();
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Declare all query variables in a <code>String</code>.
     * Each declaration is a type name followed by an identifier,
     * and declarations are separated by semicolons.
     *
     * @param variables a semicolon separated list of variable
     * declarations
     */
    public void declareVariables(String variables)
    {
        String[][] vars = null;
        try
        {
            vars = parseDeclaration(variables, false);
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (RuntimeException re)
        {
            throw new JDOFatalInternalException(re.toString(), re);
        }

        lock();
        try
        {
            checkClosed();
            if (vars != null)
            {
                // Type names are stored as Strings and resolved lazily at compile time, so a type
                // that cannot be loaded is only reported when the query compiles.
                _varTypes = new HashMap(vars.length, 1f);
                for (int i = 0; i < vars.length; i++)
                    _varTypes.put(vars[i][1], vars[i][0]);
                // Clearing the flag forces bindVariableClasses to resolve the new type names on
                // the next compile.
                _varsResolved = false;
            }
            else
                _varTypes = null;

            invalidateCompilation();
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Declare all query parameters in a <code>String</code>.
     * Each declaration is a type name followed by an identifier,
     * and declarations are separated by commas.
     *
     * @param parameters a comma separated list of parameter declarations
     */
    public void declareParameters(String parameters)
    {
        String[][] decs = null;
        try
        {
            decs = parseDeclaration(parameters, true);
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (RuntimeException re)
        {
            throw new JDOFatalInternalException(re.toString(), re);
        }

        lock();
        try
        {
            checkClosed();
            // Empty or null input parses to a zero-length array, not null, so after any call both
            // _paramDecs and _paramTypes are non-null, possibly empty.
            _paramDecs = decs;
            if (_paramDecs != null)
            {
                _paramTypes = new HashMap(_paramDecs.length, 1f);
                for (int i = 0; i < _paramDecs.length; i++)
                    _paramTypes.put(_paramDecs[i][1], _paramDecs[i][0]);
                _paramsResolved = false;
            }
            else
                _paramTypes = null;

            invalidateCompilation();
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Set the ordering of the results of the query, as a comma separated
     * list of expressions each followed by a direction; any direction other
     * than "descending" is treated as ascending.
     *
     * @param ordering the ordered list of expressions and directions
     */
    public void setOrdering(String ordering)
    {
        String[][] order = null;
        try
        {
            order = parseDeclaration(ordering, true);
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (RuntimeException re)
        {
            throw new JDOFatalInternalException(re.toString(), re);
        }

        lock();
        try
        {
            checkClosed();
            if (order != null)
            {
                _ordering = new String[order.length];
                _ascending = new boolean[order.length];
                for (int i = 0; i < order.length; i++)
                {
                    _ordering[i] = order[i][0];
                    // Each entry is split at its first space into expression and direction, so
                    // "name ascending, age descending" gives _ordering {"name", "age"} and
                    // _ascending {true, false}; an entry without a space is rejected by
                    // parseDeclaration.
                    _ascending[i] = !"descending".equals(order[i][1]);
                }
            }
            else
            {
                _ordering = null;
                _ascending = null;
            }
            invalidateCompilation();
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Parse a string declaration into a set of key-value pairs.
     */
    private static String[][] parseDeclaration(String dec, boolean useCommas)
    {
        // Empty input gives an empty result rather than null.
        if (dec == null || dec.length() == 0)
            return new String[0][];

        String splitChar = (useCommas) ? "," : ";";
        String notSplitChar = (useCommas) ? ";" : ",";

        // Rejects input that contains the other separator, so commas are refused in semicolon
        // lists and semicolons in comma lists.
        if (dec.indexOf(notSplitChar) > 0)
            throw new JDOUserException(_loc.get("bad-dec", dec));

        // For example, "String name, int age" with commas yields {"String", "name"} and {"int",
        // "age"}: each piece is trimmed and then split at its first space into type and name.
        String[] parsed = Strings.split(dec, splitChar, 0);
        String[][] decs = new String[parsed.length][2];
        int idx;
        for (int i = 0; i < parsed.length; i++)
        {
            parsed[i] = parsed[i].trim();
            idx = parsed[i].indexOf(" ");
            if (idx == -1)
                throw new JDOUserException(_loc.get("bad-dec", dec));
            decs[i][0] = parsed[i].substring(0, idx);
            decs[i][1] = parsed[i].substring(idx + 1).trim();
        }
        return decs;
    }

    public void setIgnoreCache(boolean flag)
    {
        checkClosed();
        _ignoreCache = flag;
    }

    public boolean getIgnoreCache()
    {
        return _ignoreCache;
    }

    /**
     * Compile this query. The parameters need not be bound yet.
     */
    public void compile()
    {
        lock();
        try
        {
            checkClosed();
            internalCompile(false);
        }
        finally
        {
            unlock();
        }
    }

    private void internalCompile(boolean inMem)
    {
        // Each form is built at most once between invalidations, so repeated executions along the
        // same path reuse it.
        if (inMem && _parsed != null)
            return;
        if (!inMem && _implParsed != null)
            return;

        checkSerialized();
        checkClosed();
        checkCandidateClass();
        // The class metadata is looked up again on every compile, so it tracks the current
        // candidate class.
        _meta = _pm.getConfiguration().getMetaDataRepository().getMetaData
            (_class, _pm.getClassLoader(), true);
        checkNamespaces();

        try
        {
            // Types must be bound before parsing, because the parser calls getParameterClass and
            // getVariableClass, which cast the map values to Class.
            bindParameterClasses();
            bindVariableClasses();

            // compile only the form needed for this execution
            if (inMem)
            {
                // A fresh factory per compile, paired with the expression it parsed; execution
                // always uses the two together.
                _factory = new InMemoryExpressionFactory();
                _parsed = new FilterParser(_factory, this).parse(_filter, _ordering);
            }
            else
            {
                _implFactory = getExpressionFactory(_meta);
                _implParsed = new FilterParser(_implFactory, this).parse(_filter, _ordering);
            }
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (RuntimeException re)
        {
            throw new JDOFatalInternalException(re.toString(), re);
        }
    }

    private void invalidateCompilation()
    {
        _parsed = null;
        _implParsed = null;
        _factory = null;
        _implFactory = null;
    }

    public Object execute()
    {
        return executeWithMap(null);
    }

    public Object execute(Object param1)
    {
        return executeWithArray(new Object[]{ param1 });
    }

    public Object execute(Object param1, Object param2)
    {
        return executeWithArray(new Object[]{ param1, param2 });
    }

    public Object execute(Object param1, Object param2, Object param3)
    {
        return executeWithArray(new Object[]{ param1, param2, param3 });
    }

    public Object executeWithArray(Object[] params)
    {
        lock();
        try
        {
            // With no declarations, any positional arguments are dropped and the query runs with
            // no bindings.
            if (params == null || _paramDecs == null)
                return executeWithMap(null);

            // Binds arguments to declared names by position. With declarations "String name, int
            // age", execute("Bob") gives {name: "Bob"}, and checkParams then rejects the unbound
            // age; arguments past the last declaration are dropped.
            int min = Math.min(_paramDecs.length, params.length);
            Map map = new HashMap(min, 1f);
            for (int i = 0; i < min; i++)
                map.put(_paramDecs[i][1], params[i]);
            return executeWithMap(map);
        }
        finally
        {
            unlock();
        }
    }

    public Object executeWithMap(Map params)
    {
        lock();
        try
        {
            checkSerialized();
            checkClosed();
            checkCandidateClass();
            // Runs before null is replaced by the empty map, so a null map counts as no bindings.
            checkParams(params);
            _pm.checkNontransactionalRead();
            if (params == null)
                params = Collections.EMPTY_MAP;

            // with no candidates set, use the extent of the candidate class
            if (_collection == null && _extent == null)
            {
                // The derived extent includes subclasses and is flagged so a later setClass can
                // discard it.
                _extent = _pm.getExtent(_class, true);
                _classExtent = true;
            }

            // if we have a candidate collection, then we use the 
            // in-memory filter; otherwise we also use it when the
            // cache is not ignored and a transactional object is dirty
            boolean inMem = _collection != null;
            // When the cache is not ignored and a transaction is active, a single dirty
            // transactional object switches to in-memory filtering so the result reflects
            // uncommitted changes; the scan stops at the first one found.
            if (!inMem && !_ignoreCache && _pm.isActive())
            {
                Collection objs = _pm.getTransactionalObjects();
                Iterator itr = objs.iterator();
                while (itr.hasNext())
                {
                    if (JDOHelper.isDirty(itr.next()))
                    {
                        inMem = true;
                        break;
                    }
                }
            }

            ResultList res;
            internalCompile(inMem);
            // The backend path uses the extent's subclass setting, and _extent is always set here
            // because a null collection means an extent was supplied or derived above.
            if (!inMem)
                res = executeQuery(_meta, _extent.hasSubclasses(),
                    _implFactory, _implParsed, params);
            else
            {
                // have to apply the filter in memory; grab candidates
                Iterator itr;
                if (_collection != null)
                    itr = _collection.iterator();
                else
                    itr = _extent.iterator();

                try
                {
                    res = new CollectionResultList();
                    Object obj;
                    while (itr.hasNext())
                    {
                        obj = itr.next();
                        if (_factory.matches(_parsed, _meta, obj, _pm,
                            params))
                            res.add(obj);
                    }
                    // Ordering is applied after filtering, to the matched objects only.
                    if (_ordering != null)
                        _factory.order(_parsed, res, _pm, params);
                }
                finally
                {
                    // Because collection and extent are never both set, this closes the iterator
                    // only when the candidates came from the extent.
                    if (_extent != null)
                        _extent.close(itr);
                }
            }
            // Recorded so that closeAll and close can later release this result.
            _results.add(res);
            return res;
        }
        catch (JDOException je)
        {
            throw je;
        }
        catch (RuntimeException re)
        {
            throw new JDOFatalInternalException(re.toString(), re);
        }
        finally
        {
            unlock();
        }
    }

    public void closeAll()
    {
        lock();
        try
        {
            checkClosed();
            Iterator itr = _results.iterator();
            ResultList res;
            while (itr.hasNext())
            {
                res = (ResultList) itr.next();
                // Each result is removed from tracking before it is closed.
                itr.remove();
                res.close();
            }
        }
        finally
        {
            unlock();
        }
    }

    public void close(Object queryResult)
    {
        lock();
        try
        {
            checkClosed();
            for (Iterator itr = _results.iterator(); itr.hasNext();)
            {
                // Matches by identity, and the cast happens only after a match, so an untracked
                // object, including one that is not a ResultList, is ignored.
                if (itr.next() == queryResult)
                {
                    itr.remove();
                    ((ResultList) queryResult).close();
                    break;
                }
            }
        }
        finally
        {
            unlock();
        }
    }

    public void registerListener(FilterListener listener)
    {
        lock();
        try
        {
            checkClosed();
            if (_listeners == null)
                _listeners = new LinkedList();
            // Listeners are searched in registration order, so for a duplicate tag the earliest
            // one wins in getFilterListener.
            _listeners.add(listener);
        }
        finally
        {
            unlock();
        }
    }

    ////////////////
    // Abstract //
    ////////////////

    /**
     * Execute the underlying query.
     */
    protected abstract ResultList executeQuery(ClassMetaData meta,
        boolean subs, ExpressionFactory factory, Expression query, Map params);

    /** 
     * Template method for implementation-specific expression factory,
     * if the implementation supports such an expression factory.
     */
    protected abstract ExpressionFactory getExpressionFactory(ClassMetaData meta);

    /**
     * Template method to produce standard filter listeners for the given tag.
     */
    protected abstract FilterListener getStandardFilterListener(String tag);

    //////////////////////////////////
    // Resolver methods
    //////////////////////////////////

    public boolean getSortDirection(int orderingIndex)
    {
        // Indexes the directions built by setOrdering, where true means ascending.
        return _ascending[orderingIndex];
    }

    public boolean isParameter(String name)
    {
        return _paramTypes != null && _paramTypes.containsKey(name);
    }

    public boolean isVariable(String name)
    {
        return _varTypes != null && _varTypes.containsKey(name);
    }

    public Class getParameterClass(String name)
    {
        if (_paramTypes == null)
            return null;
        // Returns the resolved Class once bindParameterClasses has run, and null for an undeclared
        // name.
        return (Class) _paramTypes.get(name);
    }

    public Class getVariableClass(String name)
    {
        if (_varTypes == null)
            return null;
        return (Class) _varTypes.get(name);
    }

    public Class classForName(String name)
    {
        // Lookup order is the name as given, then the candidate class's package, then java.lang,
        // then the imports. For "Date" with candidate com.acme.Person and import "java.util.*",
        // the tries are "Date", "com.acme.Date", "java.lang.Date" and finally "java.util.Date".
        Class type = toClass(name);
        if (type != null)
            return type;

        // check to see if is fully qualified in the same package
        // as candidate class
        String fullName = _class.getName().substring(0,
            _class.getName().lastIndexOf('.') + 1) + name;
        type = toClass(fullName);
        if (type != null)
            return type;

        // try to load from java.lang
        type = toClass("java.lang." + name);
        if (type != null)
            return type;

        // loop through packages and attempt to load by prepending
        // each one.
        if (_imports != null)
        {
            String dotName = "." + name;
            String importName;
            for (int i = 0; i < _imports.length; i++)
            {
                importName = _imports[i];
                // A single-type import matches only on its last segment, so "java.io.File" answers
                // "File"; a wildcard import has its trailing "*" replaced by the name.
                if (importName.endsWith(dotName))
                    type = toClass(importName);
                else if (importName.endsWith(".*"))
                {
                    importName = importName.substring(0, importName.length() - 1);
                    type = toClass(importName + name);
                }
                if (type != null)
                    return type;
            }
        }
        return null;
    }

    private Class toClass(String name)
    {
        try
        {
            // Any runtime failure while loading counts as not found, so classForName can try the
            // next candidate name.
            return Strings.toClass(name, _loader);
        }
        catch (RuntimeException re)
        {
            return null;
        }
    }

    public FilterListener getFilterListener(String tag)
    {
        // first check for listeners registered with this query,
        // then the configuration, then the standard dictionary
        _pm.getConfiguration().getLicense().
            assertCapabilities(32);
        if (_listeners != null)
        {
            Iterator itr = _listeners.iterator();
            FilterListener listener;
            while (itr.hasNext())
            {
                listener = (FilterListener) itr.next();
                if (listener.getTag().equals(tag))
                    return listener;
            }
        }

        FilterListener[] listeners = _pm.getConfiguration().getFilterListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            if (listeners[i].getTag().equals(tag))
                return listeners[i];
        }
        // Tags registered on this query take precedence over configured listeners, which take
        // precedence over the subclass's standard ones.
        return getStandardFilterListener(tag);
    }

    protected Extent getCandidateExtent()
    {
        return _extent;
    }

    protected Collection getCandidateCollection()
    {
        return _collection;
    }

    ///////////////////////////
    // Parameter Binding
    ///////////////////////////

    private void bindParameterClasses()
    {
        // only need to do it once
        if (_paramTypes == null || _paramsResolved)
            return;

        bindClasses(_paramTypes);
        _paramsResolved = true;
    }

    private void bindVariableClasses()
    {
        // only need to do it once
        if (_varTypes == null || _varsResolved)
            return;

        bindClasses(_varTypes);
        _varsResolved = true;
    }

    private void bindClasses(Map map)
    {
        Iterator itr = map.entrySet().iterator();
        Map.Entry entry;
        Object val;
        String typeName;
        Class type;
        while (itr.hasNext())
        {
            entry = (Map.Entry) itr.next();
            val = entry.getValue();
            // Entries that are already Classes are skipped. After a failed binding the flag stays
            // false, and a retry resolves only the remaining names.
            if (val instanceof Class)
                continue;

            typeName = (String) val;
            type = classForName(typeName);
            if (type == null)
                throw new JDOUserException(_loc.get("bad-type", typeName));
            // Replaces the type name with its Class in place, which is why the copy constructor
            // copies these maps.
            entry.setValue(type);
        }
    }

    private void checkSerialized()
    {
        if (_pm == null)
            throw new JDOUserException(_loc.get("serialized"));
    }

    private void checkClosed()
    {
        checkSerialized();
        _pm.checkClosed();
    }

    private void checkCandidateClass()
    {
        if (_class == null)
            throw new JDOUserException(_loc.get("no-class"));
    }

    private void checkNamespaces()
    {
        // Rejects a parameter name that is also declared as a variable, since the resolver could
        // not tell the two apart.
        if (_paramDecs == null || _varTypes == null)
            return;

        for (int i = 0; i < _paramDecs.length; i++)
        {
            if (_varTypes.containsKey(_paramDecs[i][1]))
                throw new JDOUserException(_loc.get("param-var",
                    _paramDecs[i][1]));
        }
    }

    private void checkParams(Map params)
    {
        if (_paramDecs != null)
        {
            for (int i = 0; i < _paramDecs.length; i++)
            {
                // Every declared parameter needs a key in the map, though its value may be null.
                if (params == null || !params.containsKey(_paramDecs[i][1]))
                    throw new JDOUserException(_loc.get("unbound-param",
                        _paramDecs[i][1]));
            }
        }

        int paramCount = 0;
        if (params != null)
            paramCount = params.size();
        int paramTypeCount = 0;
        if (_paramDecs != null)
            paramTypeCount = _paramDecs.length;
        // For example, one declared parameter with a map of {name, extra} gives 2 > 1 and is
        // rejected; a map with the right size but the wrong names fails the loop above instead.
        if (paramCount > paramTypeCount)
            throw new JDOUserException(_loc.get("extra-params"));
    }

    ///////////
    // Locks
    ///////////

    protected void lock()
    {
        // In single-threaded mode no lock is taken, so the setters and executions cost nothing
        // extra.
        if (_pm != null && _pm.getMultithreaded())
            _lock.lock();
    }

    protected void unlock()
    {
        // The isLocked check lets unlock pair with a lock call that did nothing.
        if (_lock.isLocked())
            _lock.unlock();
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer(64);
        // Includes Object's identity string so that separate queries with the same class and
        // filter can be told apart.
        buf.append("Query: ").append(super.toString());
        buf.append("; candidate class: ").append(_class);
        buf.append("; filter: ").append(_filter);
        return buf.toString();
    }
}
