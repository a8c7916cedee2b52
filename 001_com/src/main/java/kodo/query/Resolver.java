package kodo.query;

/**
 * Helper interface to resolve different types of terms.
 *
 */
interface Resolver
{
    /**
     * Returns true if the given value is a parameter from the query.
     */
	boolean isParameter(String name);
    
    /**
     * Returns true if the given value is a variable from the query.
     */
	boolean isVariable(String name);
    
    /**
     * If the given string represents a parameter name, retrieve the parameter
     * type.
     */
	Class getParameterClass(String name);

    /**
     * If the given string represents a variable name, retrieve the variable
     * type.
     */
	Class getVariableClass(String name);


    /**
     * Retrieve the proper class for the given name.
     */
    Class classForName(String name);

    /**
     * Returns the sort direction for the given element.
     *
     * @param elem the element to return the sort direction for
     * @return <code>true</code> for ascending,
     *	<code>false</code> for descending
     *	
     */
    boolean getSortDirection(int elem);

    /**
     * Returns a stateless FilterListener instance for this key, or null
     * if none.
     *
     * @param key the key of the listener from the query string
     * @return a stateless FilterListener instance, or null
     */
    FilterListener getFilterListener(String key);

    /**
     * Returns a stateless AggregateListener instance for this key, or null
     * if none.
     *
     * @param key the key of the listener from the query string
     * @return a stateless AggregateListener instance, or null
     */
    AggregateListener getAggregateListener(String key);
}
