package com.belridex.rd.kodo.impl.jdbc.query.exp;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.query.Path;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;
import com.belridex.rd.kodo.util.ImplHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jdo.JDOUserException;

import serp.util.Localizer;

/**
 * A path of fields from the candidate or from a variable, such as
 * <code>company.address.city</code>. It joins through each field to the
 * table of the next and is written as the columns of its last field; a
 * path of no fields is written as the primary key columns of its start.
 */
public class SQLPath
    extends JDBCValue
    implements Path
{
    private static final Localizer _loc = Localizer.forPackage
        (SQLPath.class);

    private final ClassMapping _root;
    private final Variable _var;
    // the field of each step, and the class mapping it was looked up in
    private final List _fields = new ArrayList ();
    private final List _types = new ArrayList ();
    // the mapping the path has reached; null past a field of no
    // persistent type
    private ClassMapping _mapping;
    private boolean _joinLast = true;
    private boolean _key = false;
    private int _contains = 0;
    private boolean _counted = false;
    private Select _sel = null;
    private Joins _joins = null;

    /**
     * A path from the candidate.
     */
    public SQLPath (ClassMapping type)
    {
        this (type, null);
    }

    /**
     * A path from the given variable, or from the candidate if it is null.
     */
    public SQLPath (ClassMapping type, Variable var)
    {
        _var = var;
        _root = (var == null) ? type : var.getMapping ();
        _mapping = _root;
    }

    public void get (String name)
    {
        FieldMapping field = (_mapping == null) ? null
            : _mapping.getFieldMapping (name);
        if (field == null)
            throw new JDOUserException (_loc.get ("no-field", name,
                (_mapping != null) ? _mapping.getDescribedType ().getName ()
                    : (getLastField () != null) ? getLastField ().getType ().
                    getName () : String.valueOf (_var)));
        _types.add (_mapping);
        _fields.add (field);
        _mapping = field.getTypeMapping ();
    }

    public void castTo (Class cls)
    {
        if (_mapping != null)
            _mapping = _mapping.getMappingRepository ().getMapping (cls,
                _mapping.getPMClassLoader (), true);
    }

    /**
     * Whether this is a path of just a variable that no contains clause has
     * bound yet.
     */
    public boolean isUnaccessedVariable ()
    {
        return _var != null && _fields.isEmpty () && _var.getBinding () == null;
    }

    public Variable getVariable ()
    {
        return _var;
    }

    public FieldMapping getLastField ()
    {
        return (_fields.isEmpty ()) ? null
            : (FieldMapping) _fields.get (_fields.size () - 1);
    }

    /**
     * Do not join through the last field: a test for null or emptiness
     * must keep the rows that have no related rows.
     */
    public void setJoinLast (boolean joinLast)
    {
        _joinLast = joinLast;
    }

    /**
     * Make this path stand for the keys of its last field, a map.
     */
    public void setKey (boolean key)
    {
        _key = key;
    }

    /**
     * Take the next place among the contains clauses over the same path,
     * counted in the given map (null with fewer than two); each place past
     * the first joins the collection anew.
     */
    public void countContains (Map containsCounts)
    {
        if (_counted || containsCounts == null)
            return;
        _counted = true;
        String path = toString ();
        Integer count = (Integer) containsCounts.get (path);
        _contains = (count == null) ? 0 : count.intValue ();
        containsCounts.put (path, new Integer (_contains + 1));
    }

    public void initialize (PersistenceManagerImpl pm, Select sel,
        Map containsCounts)
    {
        _sel = sel;
        // each variable joins the collection it is bound to in its own place
        if (_var != null && _var.getBinding () != null)
            _var.getBinding ().countContains (containsCounts);
        _joins = joinPath (sel.newJoins (), _joinLast);
    }

    public Joins getJoins ()
    {
        return _joins;
    }

    /**
     * Join along this path: through every field but the last, and through
     * the last one too if last is true.
     */
    Joins joinPath (Joins joins, boolean last)
    {
        if (_var != null && _var.getBinding () != null)
            _var.getBinding ().joinElements (joins, _var.isKeyBinding ());

        FieldMapping field;
        for (int i = 0; i < _fields.size (); i++)
        {
            field = (FieldMapping) _fields.get (i);
            // join up to the table of the superclass declaring the field
            for (ClassMapping level = (ClassMapping) _types.get (i);
                level != null && level != field.getOwnerMapping ();
                level = level.getPCSuperclassMapping ())
                level.joinSuperclass (joins);

            if (i == _fields.size () - 1)
            {
                if (_contains > 0)
                {
                    // a join of the owner's row to itself starts a new
                    // path, so this contains gets rows of its own
                    Column[] pks = field.getOwnerMapping ()
                        .getFieldOrderPrimaryKeyColumns ();
                    joins.joinRelation ("contains" + _contains,
                        field.getOwnerMapping (), pks, pks, false);
                }
                if (!last)
                    break;
                field.join (joins);
                if (_key)
                    field.joinKey (joins);
            }
            else
            {
                field.join (joins);
                field.joinRelation (joins);
            }
        }
        return joins;
    }

    /**
     * Join along this path to the rows of the elements, or keys, of its
     * last field, for a variable bound to them.
     */
    void joinElements (Joins joins, boolean key)
    {
        joinPath (joins, true);
        FieldMapping field = getLastField ();
        if (field == null)
            return;
        if (key)
        {
            field.joinKey (joins);
            field.joinKeyRelation (joins);
        }
        else
            field.joinRelation (joins);
    }

    public Column[] getColumns ()
    {
        FieldMapping field = getLastField ();
        boolean key = _key;
        if (field == null && _var != null && _var.getBinding () != null)
        {
            field = _var.getBinding ().getLastField ();
            key = _var.isKeyBinding ();
        }
        if (field == null)
            return _root.getFieldOrderPrimaryKeyColumns ();
        return (key) ? field.getKeyColumns () : field.getColumns ();
    }

    public Object toDataStoreValue (Object val)
    {
        FieldMapping field = getLastField ();
        boolean key = _key;
        if (field == null && _var != null && _var.getBinding () != null)
        {
            field = _var.getBinding ().getLastField ();
            key = _var.isKeyBinding ();
        }
        if (field == null)
            return _root.getDataStoreValue (ImplHelper.getObjectId (val,
                false, true));
        return (key) ? field.getKeyDataStoreValue (val)
            : field.getDataStoreValue (val);
    }

    public int length ()
    {
        return getColumns ().length;
    }

    public void appendTo (SQLBuffer buf, int index)
    {
        buf.appendLiteral (_joins.getColumnAlias (getColumns ()[index]));
    }

    public void appendIsNull (SQLBuffer buf)
    {
        if (getLastField () == null)
            super.appendIsNull (buf);
        else
            getLastField ().appendIsNull (buf, joinPath (_sel.newJoins (),
                false));
    }

    public void appendIsNotNull (SQLBuffer buf)
    {
        if (getLastField () == null)
            super.appendIsNotNull (buf);
        else
            getLastField ().appendIsNotNull (buf, joinPath (_sel.newJoins (),
                false));
    }

    /**
     * Write a test that the collection or map of the last field is empty.
     */
    public void appendIsEmpty (SQLBuffer buf)
    {
        if (getLastField () == null)
            buf.appendLiteral ("1 <> 1");
        else
            getLastField ().appendIsEmpty (buf, joinPath (_sel.newJoins (),
                false));
    }

    public String toString ()
    {
        StringBuffer buf = new StringBuffer ();
        buf.append ((_var == null) ? "this" : _var.getName ());
        for (int i = 0; i < _fields.size (); i++)
            buf.append ('.').append (((FieldMapping) _fields.get (i)).getName ());
        return buf.toString ();
    }
}
