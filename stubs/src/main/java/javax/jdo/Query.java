/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

import java.util.Collection;
import java.util.Map;

/**
 * A JDOQL query: candidates, a filter, parameters, variables and ordering.
 */
public interface Query extends java.io.Serializable {

    void setClass(Class cls);

    void setCandidates(Extent pcs);

    void setCandidates(Collection pcs);

    void setFilter(String filter);

    void declareImports(String imports);

    void declareParameters(String parameters);

    void declareVariables(String variables);

    void setOrdering(String ordering);

    void setIgnoreCache(boolean ignoreCache);

    boolean getIgnoreCache();

    void compile();

    Object execute();

    Object execute(Object p1);

    Object execute(Object p1, Object p2);

    Object execute(Object p1, Object p2, Object p3);

    Object executeWithMap(Map parameters);

    Object executeWithArray(Object[] parameters);

    PersistenceManager getPersistenceManager();

    void close(Object queryResult);

    void closeAll();
}
