package com.belridex.rd.kodo.query;

/** 
 * Represents an interface of object that has access to declared
 * query parameters and variables.
 */
interface Resolver
{
    public boolean isParameter(String name);
    public boolean isVariable(String name);
    public Class getParameterClass(String name);
    public Class getVariableClass(String name);
    public Class classForName(String key);
    /**
     * Index follows the declared ordering; true means ascending, anything but "descending".
     */
    public boolean getSortDirection(int orderingIndex);
    public FilterListener getFilterListener(String tag);
}
