package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.query.Path;
import com.belridex.rd.kodo.query.exp.InMemoryPath;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Map;

/**
 * A path of fields walked from a constant, such as
 * <code>param.address.city</code>; its value is read from the constant's
 * object when the query runs and then written as a parameter.
 */
public class ConstantPath
    extends Constant
    implements Path
{
    private final Constant _constant;
    private final InMemoryPath _path = new InMemoryPath ();

    public ConstantPath (Constant constant)
    {
        _constant = constant;
    }

    public void get (String name)
    {
        _path.get (name);
    }

    public void castTo (Class cls)
    {
        _path.castTo (cls);
    }

    public Object getValue (PersistenceManagerImpl pm, Map params)
    {
        Object val = _constant.getValue (pm, params);
        return _path.evaluate (val, val, pm, params);
    }
}
