package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * The null literal. Comparing a path with it tests the path for null.
 */
public class Null
    extends Constant
{
    public Object getValue (PersistenceManagerImpl pm, Map params)
    {
        return null;
    }
}
