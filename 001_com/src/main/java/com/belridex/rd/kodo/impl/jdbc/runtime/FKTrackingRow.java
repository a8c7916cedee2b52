package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * <p>Row that remembers the rows it refers to through foreign keys, so
 * that rows can be written in foreign key order: a row inserted after the
 * rows it refers to, a row deleted before them.</p>
 *
 */
public class FKTrackingRow
    extends RowImpl
{
    private final boolean _track;
    private Collection _refs = null;

    /**
     * @param track whether foreign key values go into this row directly,
     * so that rows are ordered by them: the row then remembers the rows
     * its foreign keys refer to
     */
    public FKTrackingRow(Table table, int action, boolean track)
    {
        super(table, action);
        _track = track;
    }

    public void setForeignKey(ForeignKey fk, Object oid, ClassMapping mapping)
        throws SQLException
    {
        super.setForeignKey(fk, oid, mapping);
        track(fk, oid);
    }

    public void whereForeignKey(ForeignKey fk, Object oid,
        ClassMapping mapping) throws SQLException
    {
        super.whereForeignKey(fk, oid, mapping);
        track(fk, oid);
    }

    private void track(ForeignKey fk, Object oid)
    {
        if (!_track || oid == null)
            return;
        if (_refs == null)
            _refs = new ArrayList();
        _refs.add(new Reference(fk.getPrimaryKeyColumns()[0].getTable(), oid));
    }

    /**
     * The {@link Reference}s to the rows this row refers to.
     */
    public Collection getReferences()
    {
        return (_refs == null) ? Collections.EMPTY_LIST : _refs;
    }

    public Object clone()
    {
        FKTrackingRow clone = (FKTrackingRow) super.clone();
        if (_refs != null)
            clone._refs = new ArrayList(_refs);
        return clone;
    }

    /**
     * The table and oid of a row referred to.
     */
    public static class Reference
    {
        public final Table table;
        public final Object oid;

        public Reference(Table table, Object oid)
        {
            this.table = table;
            this.oid = oid;
        }
    }
}
