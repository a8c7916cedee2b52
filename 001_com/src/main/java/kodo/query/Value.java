package kodo.query;

import kodo.meta.ClassMetaData;

/**
 * A term in a query. Paths additionally carry metadata describing the type they resolve to.
 */
public interface Value
{
    /**
     * Return true if this value can take on different values based on
     * constraints. False if this is a constant value.
     */
    boolean isVariable();
    
    /**
     * Set the meta data of this value, which is the value type
     * if this is a path.
     */
    void setMetaData(ClassMetaData meta);
    
    /**
     * Get the meta data of this value, which is the value type
     * if this is a path.
     */
    ClassMetaData getMetaData();
}
