/*
 * Base for class and version indicators. The owner ClassMapping supplies the table and the
 * repository, and select and the insert, update and delete hooks do nothing unless a subclass
 * overrides them.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.SQLException;

/**
 * Provides a single point of reference for indicator mappings.
 */
public abstract class Indicator 
    extends Mapping
{
    /**
     * Null until setOwnerMapping is called, and getTable and getMappingRepository dereference it,
     * which is why the provider sets the owner right after newInstance.
     */
    private ClassMapping _owner = null;

    public ClassMapping getOwnerMapping ()
    {
        return _owner;
    }

    public void setOwnerMapping (ClassMapping owner)
    {
        _owner = owner;
    }

    public void select (Select sel) 
    {
    }

    public Table getTable ()
    {
        return _owner.getTable();
    }

    public void refSchemaComponents ()
    {
    }

    public void insert (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
    }

    public void update (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
    }

    public void delete (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
    }

    public MappingRepository getMappingRepository ()
    {
        return _owner.getMappingRepository();
    }
}
