package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>A SQL SELECT under construction: the columns selected, the tables
 * they come from with their aliases and joins, the where conditions and
 * the ordering. Values in conditions are parameters. The dictionary
 * writes the statement; {@link JDBCStoreManager#getResult} runs it.</p>
 *
 */
public class Select
{
    private final DBDictionary _dict;
    private boolean _sql92;
    private boolean _distinct = false;

    // tables: aliases in the order made, joins by path, default aliases
    private final List _aliases;
    private final Map _joinAliases;
    private final Map _defaults;
    private int[] _aliasCount;

    // selected columns, their result positions and the field mappings
    private final List _selects = new ArrayList();
    private final Map _indexes = new HashMap();
    private final Set _fields = new HashSet();

    private final List _wheres;
    private final List _orders = new ArrayList();
    private Map _implData = null;

    // joins the columns of a class mapping being selected start from
    private Joins _context = null;

    public Select(DBDictionary dict, boolean useSQL92Joins)
    {
        _dict = dict;
        _sql92 = useSQL92Joins;
        _aliases = new ArrayList();
        _joinAliases = new HashMap();
        _defaults = new HashMap();
        _aliasCount = new int[1];
        _wheres = new ArrayList();
    }

    /**
     * A select over the same tables and joins as the given one, and its
     * where conditions if where is true.
     */
    private Select(Select sel, boolean where)
    {
        _dict = sel._dict;
        _sql92 = sel._sql92;
        _distinct = sel._distinct;
        _aliases = new ArrayList(sel._aliases);
        _joinAliases = new HashMap(sel._joinAliases);
        _defaults = new HashMap(sel._defaults);
        _aliasCount = new int[]{ sel._aliasCount[0] };
        _wheres = (where) ? new ArrayList(sel._wheres) : new ArrayList();
    }

    public void setUseSQL92Joins(boolean useSQL92Joins)
    {
        _sql92 = useSQL92Joins;
    }

    public boolean getUseSQL92Joins()
    {
        return _sql92;
    }

    public boolean isDistinct()
    {
        return _distinct;
    }

    public void setDistinct(boolean distinct)
    {
        _distinct = distinct;
    }

    /**
     * Data kept with this select by the mappings, such as the batch selects
     * of eager relations; with write false, null until something is kept.
     * A {@link Select} kept here is run with this select and its
     * {@link Result} is kept under the same key in the result's impl data.
     */
    public Map getImplData(boolean write)
    {
        if (_implData == null && write)
            _implData = new HashMap();
        return _implData;
    }

    /**
     * Return a new select over the same tables, joins and where conditions,
     * to fetch related rows of all the rows of this select at once.
     */
    public Select batchSelect()
    {
        return new Select(this, true);
    }

    /**
     * Return a new select over the tables and joins made so far, without
     * selected columns, conditions or ordering.
     */
    public Select joinsSelect()
    {
        return new Select(this, false);
    }

    /**
     * Return a new path of joins starting at the tables of this select.
     */
    public Joins newJoins()
    {
        if (_context != null)
            return new Joins(this, _context.getPath(), _context.getTables());
        return new Joins(this, "", Collections.EMPTY_MAP);
    }

    /**
     * Combine two paths of joins; both already joined their tables into
     * this select, so the second, or the first without a second, serves.
     */
    public Joins and(Joins joins1, Joins joins2)
    {
        return (joins2 == null) ? joins1 : joins2;
    }

    String nextAlias()
    {
        return "t" + _aliasCount[0]++;
    }

    String getJoinAlias(String key)
    {
        return (String) _joinAliases.get(key);
    }

    void addJoin(String key, Table table, String alias, String cond,
        boolean outer)
    {
        _aliases.add(new TableAlias(table, alias, cond, outer));
        _joinAliases.put(key, alias);
        if (!_defaults.containsKey(table))
            _defaults.put(table, alias);
    }

    /**
     * Return the alias of the given table: its alias on the joins of the
     * class mapping being selected, else its first alias in this select;
     * a table not yet in the select is added to it.
     */
    String getTableAlias(Table table)
    {
        if (_context != null && _context.getTables().containsKey(table))
            return (String) _context.getTables().get(table);

        String alias = (String) _defaults.get(table);
        if (alias == null)
        {
            alias = nextAlias();
            _aliases.add(new TableAlias(table, alias, null, false));
            _defaults.put(table, alias);
        }
        return alias;
    }

    private String getColumnAlias(Column col, Joins joins)
    {
        if (joins != null)
            return joins.getColumnAlias(col);
        return getTableAlias(col.getTable()) + "." + col.getName();
    }

    ////////////////////
    // Selected columns
    ////////////////////

    public void select(Column col)
    {
        select(col, null);
    }

    /**
     * Select the given column of the table the joins lead to; a column
     * selected before keeps its first place.
     */
    public void select(Column col, Joins joins)
    {
        if (_indexes.containsKey(col))
            return;
        _selects.add(getColumnAlias(col, joins));
        _indexes.put(col, new Integer(_selects.size()));
    }

    public void select(Column[] cols, Joins joins)
    {
        for (int i = 0; i < cols.length; i++)
            select(cols[i], joins);
    }

    public void select(ClassMapping mapping, boolean subclasses,
        boolean multiple)
    {
        select(mapping, subclasses, multiple, null);
    }

    /**
     * Select the primary key, indicators and default fetch group fields of
     * the given class mapping, in the table the joins lead to (the base
     * table without joins), joining the tables of its persistent
     * superclasses. With subclasses, the default fetch group fields of
     * subclasses kept in the same table are selected too.
     *
     * @param multiple whether the select may return many objects; passed to
     * the field mappings
     */
    public void select(ClassMapping mapping, boolean subclasses,
        boolean multiple, Joins joins)
    {
        Joins context = _context;
        try
        {
            _context = (joins == null) ? newJoins()
                : new Joins(this, joins.getPath(), joins.getTables());
            if (!_context.getTables().containsKey(mapping.getTable()))
                _context.getTables().put(mapping.getTable(),
                    _context.getTableAlias(mapping.getTable()));

            // join the superclass tables and select each level's key
            ClassMapping level = mapping;
            while (level != null)
            {
                select(level.getFieldOrderPrimaryKeyColumns(), _context);
                if (level.getPCSuperclassMapping() != null)
                    level.joinSuperclass(_context);
                level = level.getPCSuperclassMapping();
            }

            ClassIndicator cls = mapping.getClassIndicator();
            if (cls != null)
                cls.select(this);
            VersionIndicator vers = mapping.getVersionIndicator();
            if (vers != null)
                vers.select(this);

            selectFields(mapping.getFieldMappings(), multiple);
            if (subclasses)
                selectSubclassFields(mapping, mapping.getTable(), multiple);
        }
        finally
        {
            _context = context;
        }
    }

    /**
     * Select the data of one field of the given class mapping, joining the
     * tables of its persistent superclasses.
     */
    void select(ClassMapping mapping, FieldMapping field)
    {
        Joins context = _context;
        try
        {
            _context = newJoins();
            _context.getTables().put(mapping.getTable(),
                _context.getTableAlias(mapping.getTable()));
            for (ClassMapping level = mapping;
                level.getPCSuperclassMapping() != null;
                level = level.getPCSuperclassMapping())
                level.joinSuperclass(_context);
            select(field, false);
        }
        finally
        {
            _context = context;
        }
    }

    private void selectSubclassFields(ClassMapping mapping, Table table,
        boolean multiple)
    {
        ClassMapping[] subs = mapping.getPCSubclassMappings();
        for (int i = 0; i < subs.length; i++)
        {
            if (subs[i].getTable() != table)
                continue;
            selectFields(subs[i].getDeclaredFieldMappings(), multiple);
            selectSubclassFields(subs[i], table, multiple);
        }
    }

    private void selectFields(FieldMapping[] fields, boolean multiple)
    {
        for (int i = 0; i < fields.length; i++)
            if (fields[i].isInDefaultFetchGroup() || fields[i].isPrimaryKey())
                select(fields[i], multiple);
    }

    /**
     * Select the data of the given field mapping, which is then loaded from
     * the result.
     */
    void select(FieldMapping field, boolean multiple)
    {
        if (_fields.add(field))
            field.select(this, multiple);
    }

    /**
     * Whether the given field mapping was selected.
     */
    boolean isSelected(FieldMapping field)
    {
        return _fields.contains(field);
    }

    /**
     * Whether nothing is selected.
     */
    boolean isEmpty()
    {
        return _selects.isEmpty();
    }

    ////////////////////
    // Conditions
    ////////////////////

    public void where(SQLBuffer sql)
    {
        where(sql, null);
    }

    /**
     * Add a condition; the joins it names are already in this select.
     */
    public void where(SQLBuffer sql, Joins joins)
    {
        if (sql != null && !sql.isEmpty())
            _wheres.add(sql);
    }

    /**
     * Restrict to the row of the object with the given oid.
     */
    public void wherePrimaryKey(Object oid, ClassMapping mapping)
    {
        where(mapping.getFieldOrderPrimaryKeyColumns(),
            mapping.getDataStoreValue(oid));
    }

    /**
     * Restrict to the rows whose foreign key refers to the object with the
     * given oid.
     */
    public void whereForeignKey(ForeignKey fk, Object oid,
        ClassMapping mapping)
    {
        where(fk.getColumns(mapping.getFieldOrderPrimaryKeyColumns()),
            mapping.getDataStoreValue(oid));
    }

    private void where(Column[] cols, Object val)
    {
        Object[] vals = (cols.length == 1) ? new Object[]{ val }
            : (Object[]) val;
        SQLBuffer sql = new SQLBuffer();
        for (int i = 0; i < cols.length; i++)
        {
            if (i > 0)
                sql.appendLiteral(" AND ");
            sql.appendLiteral(getColumnAlias(cols[i], _context));
            if (vals[i] == null)
                sql.appendLiteral(" IS NULL");
            else
                sql.appendLiteral(" = ").appendValue(vals[i], cols[i]);
        }
        _wheres.add(sql);
    }

    ////////////////////
    // Ordering
    ////////////////////

    public void orderBy(Column col, boolean asc)
    {
        orderBy(col, asc, null);
    }

    /**
     * Order by the given column; it is selected too.
     */
    public void orderBy(Column col, boolean asc, Joins joins)
    {
        select(col, joins);
        orderBy(new SQLBuffer(getColumnAlias(col, joins)), asc);
    }

    public void orderBy(SQLBuffer sql, boolean asc)
    {
        SQLBuffer order = new SQLBuffer();
        order.append(sql);
        if (!asc)
            order.appendLiteral(" DESC");
        _orders.add(order);
    }

    ////////////////////
    // SQL
    ////////////////////

    /**
     * Return the SELECT statement.
     *
     * @param forUpdate whether to lock the rows selected
     */
    public SQLBuffer toSelect(boolean forUpdate)
    {
        SQLBuffer select = new SQLBuffer();
        for (int i = 0; i < _selects.size(); i++)
        {
            if (i > 0)
                select.appendLiteral(", ");
            select.appendLiteral((String) _selects.get(i));
        }

        // outer joins are always written as joins
        boolean sql92 = _sql92;
        for (int i = 0; !sql92 && i < _aliases.size(); i++)
            sql92 = ((TableAlias) _aliases.get(i)).outer;

        StringBuffer tables = new StringBuffer();
        List conds = new ArrayList();
        TableAlias table;
        for (int i = 0; i < _aliases.size(); i++)
        {
            table = (TableAlias) _aliases.get(i);
            if (i > 0)
            {
                if (!sql92)
                    tables.append(", ");
                else if (table.cond == null)
                    tables.append(" CROSS JOIN ");
                else if (table.outer)
                    tables.append(" LEFT OUTER JOIN ");
                else
                    tables.append(" INNER JOIN ");
            }
            tables.append(table.table.getFullName()).append(' ')
                .append(table.alias);
            if (table.cond != null && sql92)
                tables.append(" ON ").append(table.cond);
            else if (table.cond != null)
                conds.add(table.cond);
        }

        SQLBuffer where = null;
        if (!conds.isEmpty() || !_wheres.isEmpty())
        {
            where = new SQLBuffer();
            boolean first = true;
            for (int i = 0; i < conds.size(); i++, first = false)
            {
                if (!first)
                    where.appendLiteral(" AND ");
                where.appendLiteral((String) conds.get(i));
            }
            for (int i = 0; i < _wheres.size(); i++, first = false)
            {
                if (!first)
                    where.appendLiteral(" AND ");
                where.appendLiteral("(").append((SQLBuffer) _wheres.get(i))
                    .appendLiteral(")");
            }
        }

        SQLBuffer order = null;
        if (!_orders.isEmpty())
        {
            order = new SQLBuffer();
            for (int i = 0; i < _orders.size(); i++)
            {
                if (i > 0)
                    order.appendLiteral(", ");
                order.append((SQLBuffer) _orders.get(i));
            }
        }
        return _dict.toSelect(select, tables.toString(), where, order,
            _distinct, forUpdate);
    }

    /**
     * Run this select, and the selects kept in its impl data, over the
     * given connection.
     */
    Result execute(Connection conn)
        throws SQLException
    {
        SQLBuffer sql = toSelect(false);
        PreparedStatement stmnt = conn.prepareStatement(sql.getSQL(),
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSetResult res;
        try
        {
            sql.setParameters(stmnt, _dict);
            res = new ResultSetResult(conn, stmnt, stmnt.executeQuery(),
                _dict);
        }
        catch (SQLException se)
        {
            try { stmnt.close(); } catch (SQLException se2) {}
            throw se;
        }
        res.setColumnIndexes(_indexes);
        res.setSelect(this);

        if (_implData != null)
        {
            Map.Entry entry;
            try
            {
                for (Iterator itr = _implData.entrySet().iterator();
                    itr.hasNext();)
                {
                    entry = (Map.Entry) itr.next();
                    if (entry.getValue() instanceof Select)
                        res.getImplData(true).put(entry.getKey(),
                            ((Select) entry.getValue()).execute(conn));
                }
            }
            catch (SQLException se)
            {
                // closing the statement closes its result set too
                try { stmnt.close(); } catch (SQLException se2) {}
                throw se;
            }
        }
        return res;
    }

    public String toString()
    {
        return toSelect(false).getSQL();
    }

    /**
     * A table in the select, with the condition joining it, if any.
     */
    private static class TableAlias
    {
        public final Table table;
        public final String alias;
        public final String cond;
        public final boolean outer;

        public TableAlias(Table table, String alias, String cond,
            boolean outer)
        {
            this.table = table;
            this.alias = alias;
            this.cond = cond;
            this.outer = outer;
        }
    }
}
