package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;

import javax.jdo.JDOFatalInternalException;

/**
 * A declared query variable. A contains clause binds it to the elements
 * (or keys) of a collection path; the paths that start at the variable
 * then join through that collection.
 */
public class Variable
    extends JDBCValue
{
    private final String _name;
    private ClassMapping _mapping;
    private SQLPath _binding = null;
    private boolean _key = false;

    public Variable (String name, ClassMapping mapping)
    {
        _name = name;
        _mapping = mapping;
    }

    public String getName ()
    {
        return _name;
    }

    public boolean isVariable ()
    {
        return true;
    }

    /**
     * The mapping of the variable's type.
     */
    public ClassMapping getMapping ()
    {
        return _mapping;
    }

    public void castTo (Class cls)
    {
        if (_mapping != null)
            _mapping = _mapping.getMappingRepository ().getMapping (cls,
                _mapping.getPMClassLoader (), true);
    }

    /**
     * Bind this variable to the elements, or the keys, of the given path.
     */
    public void bind (SQLPath path, boolean key)
    {
        _binding = path;
        _key = key;
    }

    /**
     * The collection path this variable is bound to, or null.
     */
    public SQLPath getBinding ()
    {
        return _binding;
    }

    public boolean isKeyBinding ()
    {
        return _key;
    }

    /**
     * The parser turns every variable it writes into a path.
     */
    public void appendTo (SQLBuffer buf, int index)
    {
        throw new JDOFatalInternalException (_name);
    }

    public String toString ()
    {
        return _name;
    }
}
