/*
 * Maps a subclass that uses its persistent superclass's table. Getters and setters for the table,
 * version indicator, class indicator and primary key columns act on the superclass mapping, so
 * setting them here changes the superclass too. It writes no mapping info, references no schema,
 * adds no superclass join and does no row work on insert, update or delete. Mapping succeeds only
 * when a persistent superclass exists.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.SQLException;

/**
 * Mapping for a class stored in its superclass's table. The table, indicators
 * and primary key columns are those of the superclass mapping.
 *
 */
public class FlatClassMapping
    extends ClassMapping
{
    public static final String TYPE = "flat";

    public FlatClassMapping(ClassMetaData meta)
    {
        super(meta);
    }

    public VersionIndicator getVersionIndicator()
    {
        return getPCSuperclassMapping().getVersionIndicator();
    }

    /**
     * Forwarded to the superclass mapping, so the new indicator is visible through the superclass
     * as well.
     */
    public void setVersionIndicator(VersionIndicator version)
    {
        getPCSuperclassMapping().setVersionIndicator(version);
    }

    public ClassIndicator getClassIndicator()
    {
        return getPCSuperclassMapping().getClassIndicator();
    }

    public void setClassIndicator(ClassIndicator cls)
    {
        getPCSuperclassMapping().setClassIndicator(cls);
    }

    public Table getTable()
    {
        return getPCSuperclassMapping().getTable();
    }

    public Column[] getFieldOrderPrimaryKeyColumns()
    {
        return getPCSuperclassMapping().getFieldOrderPrimaryKeyColumns();
    }

    public String getMappingType()
    {
        return TYPE;
    }

    public void toMappingInfo(MappingInfo info)
    {
    }

    /**
     * A missing persistent superclass is reported through invalidMapping; otherwise there is
     * nothing to parse.
     */
    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (getPCSuperclass() == null)
            return invalidMapping("not-subclass");
        return true;
    }

    /**
     * No schema is created; map reports false only for a class without a persistent superclass.
     */
    public boolean map()
    {
        return getPCSuperclass() != null;
    }

    public void refSchemaComponents()
    {
    }

    /**
     * No join is added, as both classes use the same table.
     */
    public void joinSuperclass(Joins joins)
    {
    }

    /**
     * Insert, update and delete add no row work for this class.
     */
    public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
    }

    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
    }

    public void delete(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
    }
}
