package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>A path of joins through the tables of a {@link Select}, made with
 * {@link Select#newJoins}. Each join gives the table joined to an alias of
 * its own; the same path joined twice reuses the alias. Columns of tables
 * not on the path use the select's default alias of their table.</p>
 *
 */
public class Joins
{
    private final Select _sel;
    private String _path;
    private final Map _tables;

    Joins(Select sel, String path, Map tables)
    {
        _sel = sel;
        _path = path;
        _tables = new HashMap(tables);
    }

    Select getSelect()
    {
        return _sel;
    }

    String getPath()
    {
        return _path;
    }

    Map getTables()
    {
        return _tables;
    }

    /**
     * Return the alias of the given table on this path.
     */
    String getTableAlias(Table table)
    {
        String alias = (String) _tables.get(table);
        if (alias == null)
            alias = _sel.getTableAlias(table);
        return alias;
    }

    /**
     * Return the column qualified by the alias of its table, for use in SQL.
     */
    public String getColumnAlias(Column col)
    {
        return getTableAlias(col.getTable()) + "." + col.getName();
    }

    /**
     * Join from the given columns of a table on this path to the given
     * columns of another table.
     *
     * @param toMany whether many rows may join to one
     */
    public Joins join(Column[] from, Column[] to, boolean toMany)
    {
        return join(null, from, to, false, toMany);
    }

    /**
     * Join to the table of the given related class mapping.
     */
    public Joins joinRelation(String name, ClassMapping mapping,
        Column[] local, Column[] pks, boolean toMany)
    {
        return join(name, local, pks, false, toMany);
    }

    /**
     * Join to the table of the given related class mapping with a left
     * outer join, so rows without a related row are kept.
     */
    public Joins outerJoinRelation(String name, ClassMapping mapping,
        Column[] local, Column[] pks, boolean toMany)
    {
        return join(name, local, pks, true, toMany);
    }

    private Joins join(String name, Column[] from, Column[] to,
        boolean outer, boolean toMany)
    {
        if (from == null || to == null || from.length == 0)
            return this;

        Table toTable = to[0].getTable();
        StringBuffer key = new StringBuffer(_path).append('/');
        if (name != null)
            key.append(name).append(':');
        key.append(toTable.getFullName()).append('(');
        for (int i = 0; i < from.length; i++)
            key.append(from[i].getFullName()).append('=')
                .append(to[i].getName()).append(',');
        key.append(')');

        String alias = _sel.getJoinAlias(key.toString());
        if (alias == null)
        {
            alias = _sel.nextAlias();
            StringBuffer cond = new StringBuffer();
            for (int i = 0; i < from.length; i++)
            {
                if (i > 0)
                    cond.append(" AND ");
                cond.append(getColumnAlias(from[i])).append(" = ")
                    .append(alias).append('.').append(to[i].getName());
            }
            _sel.addJoin(key.toString(), toTable, alias, cond.toString(),
                outer);
        }
        if (toMany)
            _sel.setDistinct(true);

        _path = key.toString();
        _tables.put(toTable, alias);
        return this;
    }
}
