package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.graph.DepthFirstAnalysis;
import com.belridex.graph.Edge;
import com.belridex.graph.Graph;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.Mapping;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.jdo.spi.PersistenceCapable;

/**
 * <p>Default {@link UpdateManager}. The mappings of each object fill in
 * rows through a {@link NoFKOrBatchRowManager}; rows go to the database
 * through a {@link PreparedStatementManager}, which batches rows of the
 * same SQL. Inserts are written before the rows of collection tables and
 * deletes after them; inserts of an object's tables go from its base table
 * down, deletes from its own table up, and rows that record the rows they
 * refer to are ordered after (inserts) or before (deletes) them.</p>
 *
 */
public class UpdateManagerImpl
    implements UpdateManager
{
    private JDBCConfiguration _conf = null;
    private boolean _batch = true;

    public void setConfiguration(JDBCConfiguration conf)
    {
        _conf = conf;
    }

    /**
     * Whether rows of the same SQL are sent as one batch; default true.
     */
    public void setBatch(boolean batch)
    {
        _batch = batch;
    }

    public Collection flush(Collection stateManagers, JDBCStoreManager store)
        throws SQLException
    {
        Connection conn = store.getConnection();
        try
        {
            PreparedStatementManager psMgr = new PreparedStatementManager
                (_conf.getDBDictionary(), _batch, conn);
            Collection customs = new LinkedList();

            // the objects' own rows: inserts and updates
            NoFKOrBatchRowManager rm = new NoFKOrBatchRowManager(psMgr);
            List order = new ArrayList();
            StateManagerImpl sm;
            PersistenceCapable pc;
            for (Iterator itr = stateManagers.iterator(); itr.hasNext();)
            {
                sm = (StateManagerImpl) itr.next();
                pc = sm.getPersistenceCapable();
                if (sm.isDeleted(pc))
                    continue;
                if (sm.isNew(pc))
                {
                    insert(sm, store.getMapping(sm.getMetaData()), rm,
                        customs, true);
                    order.add(sm);
                }
                else if (sm.isDirty(pc))
                    update(sm, store.getMapping(sm.getMetaData()), rm,
                        customs, true);
            }
            flush(sort(rm, rm.getInserts(), order, 1, store), psMgr);
            flush(rm.getUpdates(), psMgr);
            psMgr.flush();

            // data kept in other tables, such as collections; these rows
            // go out as they are made
            rm = new NoFKOrBatchRowManager(psMgr);
            for (Iterator itr = stateManagers.iterator(); itr.hasNext();)
            {
                sm = (StateManagerImpl) itr.next();
                pc = sm.getPersistenceCapable();
                if (sm.isDeleted(pc))
                    delete(sm, store.getMapping(sm.getMetaData()), rm, customs,
                        false);
                else if (sm.isNew(pc))
                    insert(sm, store.getMapping(sm.getMetaData()), rm, customs,
                        false);
                else if (sm.isDirty(pc))
                    update(sm, store.getMapping(sm.getMetaData()), rm, customs,
                        false);
            }
            psMgr.flush();

            // the objects' own rows: deletes
            rm = new NoFKOrBatchRowManager(psMgr);
            order.clear();
            for (Iterator itr = stateManagers.iterator(); itr.hasNext();)
            {
                sm = (StateManagerImpl) itr.next();
                if (sm.isDeleted(sm.getPersistenceCapable()))
                {
                    delete(sm, store.getMapping(sm.getMetaData()), rm, customs,
                        true);
                    order.add(sm);
                }
            }
            flush(sort(rm, rm.getDeletes(), order, 2, store), psMgr);
            Collection exceps = psMgr.flush();

            // custom mapping work, once the rows exist
            Object[] custom;
            for (Iterator itr = customs.iterator(); itr.hasNext();)
            {
                custom = (Object[]) itr.next();
                sm = (StateManagerImpl) custom[1];
                switch (((Integer) custom[2]).intValue())
                {
                    case 1:
                        ((Mapping) custom[0]).insert(sm, store, conn);
                        break;
                    case 2:
                        ((Mapping) custom[0]).delete(sm, store, conn);
                        break;
                    default:
                        ((Mapping) custom[0]).update(sm, store, conn);
                }
            }
            return exceps;
        }
        finally
        {
            try { conn.close(); } catch (SQLException se) {}
        }
    }

    /**
     * Return the class mapping and its persistent superclass mappings,
     * base first.
     */
    private static List getChain(ClassMapping mapping)
    {
        LinkedList chain = new LinkedList();
        for (; mapping != null; mapping = mapping.getPCSuperclassMapping())
            chain.addFirst(mapping);
        return chain;
    }

    /**
     * Fill in the insert rows of the object: its own rows (main true) or
     * the rows of its data kept in other tables (main false).
     */
    private void insert(StateManagerImpl sm, ClassMapping mapping,
        RowManager rm, Collection customs, boolean main)
        throws SQLException
    {
        if (main)
        {
            for (Iterator itr = getChain(mapping).iterator(); itr.hasNext();)
                insert((Mapping) itr.next(), sm, rm, customs);
            ClassIndicator cls = mapping.getClassIndicator();
            if (cls != null)
                cls.insert(sm, rm);
            VersionIndicator vers = mapping.getVersionIndicator();
            if (vers != null)
                vers.insert(sm, rm);
        }

        FieldMapping[] fields = mapping.getFieldMappings();
        for (int i = 0; i < fields.length; i++)
            if ((fields[i].getVRowTable() != null) == main)
                insert(fields[i], sm, rm, customs);
    }

    private void insert(Mapping mapping, StateManagerImpl sm, RowManager rm,
        Collection customs)
        throws SQLException
    {
        Boolean custom = mapping.isCustomInsert(sm);
        if (!Boolean.TRUE.equals(custom))
            mapping.insert(sm, rm);
        if (!Boolean.FALSE.equals(custom))
            customs.add(new Object[]{ mapping, sm, new Integer(1) });
    }

    /**
     * Fill in the update rows of the object's dirty fields; with main, the
     * version indicator and the class mappings restrict the rows to the
     * object.
     */
    private void update(StateManagerImpl sm, ClassMapping mapping,
        RowManager rm, Collection customs, boolean main)
        throws SQLException
    {
        BitSet dirty = sm.getDirty();
        FieldMapping[] fields = mapping.getFieldMappings();
        Boolean custom;
        for (int i = 0; i < fields.length; i++)
        {
            if (!dirty.get(fields[i].getIndex())
                || (fields[i].getVRowTable() != null) != main)
                continue;
            custom = fields[i].isCustomUpdate(sm);
            if (!Boolean.TRUE.equals(custom))
                fields[i].update(sm, rm);
            if (!Boolean.FALSE.equals(custom))
                customs.add(new Object[]{ fields[i], sm, new Integer(0) });
        }
        if (!main)
            return;

        VersionIndicator vers = mapping.getVersionIndicator();
        if (vers != null)
            vers.update(sm, rm);
        ClassIndicator cls = mapping.getClassIndicator();
        if (cls != null)
            cls.update(sm, rm);
        for (Iterator itr = getChain(mapping).iterator(); itr.hasNext();)
        {
            Mapping level = (Mapping) itr.next();
            custom = level.isCustomUpdate(sm);
            if (!Boolean.TRUE.equals(custom))
                level.update(sm, rm);
            if (!Boolean.FALSE.equals(custom))
                customs.add(new Object[]{ level, sm, new Integer(0) });
        }
    }

    /**
     * Fill in the delete rows of the object: its own rows (main true) or
     * those of its data kept in other tables (main false).
     */
    private void delete(StateManagerImpl sm, ClassMapping mapping,
        RowManager rm, Collection customs, boolean main)
        throws SQLException
    {
        FieldMapping[] fields = mapping.getFieldMappings();
        for (int i = 0; i < fields.length; i++)
            if ((fields[i].getVRowTable() != null) == main)
                delete(fields[i], sm, rm, customs);
        if (!main)
            return;

        VersionIndicator vers = mapping.getVersionIndicator();
        if (vers != null)
            vers.delete(sm, rm);
        ClassIndicator cls = mapping.getClassIndicator();
        if (cls != null)
            cls.delete(sm, rm);
        List chain = getChain(mapping);
        for (ListIterator itr = chain.listIterator(chain.size());
            itr.hasPrevious();)
            delete((Mapping) itr.previous(), sm, rm, customs);
    }

    private void delete(Mapping mapping, StateManagerImpl sm, RowManager rm,
        Collection customs)
        throws SQLException
    {
        Boolean custom = mapping.isCustomDelete(sm);
        if (!Boolean.TRUE.equals(custom))
            mapping.delete(sm, rm);
        if (!Boolean.FALSE.equals(custom))
            customs.add(new Object[]{ mapping, sm, new Integer(2) });
    }

    /**
     * Order the given rows: first by object and table (base table first for
     * inserts, last for deletes), then by the rows they refer to.
     */
    private Collection sort(RowManager rm, Collection rows, List sms,
        int action, JDBCStoreManager store)
    {
        // rows of each object's tables in order, then any others
        LinkedHashSet ordered = new LinkedHashSet();
        StateManagerImpl sm;
        Object oid;
        List tables;
        Row row;
        for (Iterator itr = sms.iterator(); itr.hasNext();)
        {
            sm = (StateManagerImpl) itr.next();
            oid = sm.getObjectId(action == 1, true);
            tables = getTables(store.getMapping(sm.getMetaData()));
            if (action == 2)
                java.util.Collections.reverse(tables);
            for (Iterator tabs = tables.iterator(); tabs.hasNext();)
            {
                row = rm.getRow((Table) tabs.next(), action, oid, false);
                if (row != null)
                    ordered.add(row);
            }
        }
        ordered.addAll(rows);

        // the analysis gives the nodes of a graph without edges in the
        // reverse of the order they were added
        Graph graph = new Graph();
        List nodes = new ArrayList(ordered);
        for (ListIterator itr = nodes.listIterator(nodes.size());
            itr.hasPrevious();)
            graph.addNode(itr.previous());

        FKTrackingRow.Reference ref;
        Row other;
        for (Iterator itr = nodes.iterator(); itr.hasNext();)
        {
            row = (Row) itr.next();
            if (!(row instanceof FKTrackingRow))
                continue;
            for (Iterator refs = ((FKTrackingRow) row).getReferences().
                iterator(); refs.hasNext();)
            {
                ref = (FKTrackingRow.Reference) refs.next();
                other = rm.getRow(ref.table, action, ref.oid, false);
                if (other == null || other == row)
                    continue;
                // inserted rows come after the rows they refer to, deleted
                // rows before them
                if (action == 1)
                    graph.addEdge(new Edge(other, row, true));
                else
                    graph.addEdge(new Edge(row, other, true));
            }
        }
        return new DepthFirstAnalysis(graph).getSortedNodes();
    }

    private static List getTables(ClassMapping mapping)
    {
        List tables = new ArrayList();
        Table table;
        for (Iterator itr = getChain(mapping).iterator(); itr.hasNext();)
        {
            table = ((ClassMapping) itr.next()).getTable();
            if (table != null && !tables.contains(table))
                tables.add(table);
        }
        return tables;
    }

    private static void flush(Collection rows, PreparedStatementManager psMgr)
        throws SQLException
    {
        RowImpl row;
        for (Iterator itr = rows.iterator(); itr.hasNext();)
        {
            row = (RowImpl) itr.next();
            if (row.isValid())
                psMgr.flush(row);
        }
    }
}
