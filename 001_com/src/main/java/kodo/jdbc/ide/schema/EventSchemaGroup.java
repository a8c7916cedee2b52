package kodo.jdbc.ide.schema;

import java.util.ArrayList;
import java.util.List;

import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

/**
 * A schema group that tells its listeners when schemas or tables are
 * added or removed, so that views of it, such as the schema tree, follow
 * the changes.
 */
public class EventSchemaGroup
    extends SchemaGroup
{
    private final List _listeners = new ArrayList();

    public void addListener(Listener listener)
    {
        synchronized (_listeners)
        {
            _listeners.add(listener);
        }
    }

    public void removeListener(Listener listener)
    {
        synchronized (_listeners)
        {
            _listeners.remove(listener);
        }
    }

    public Schema addSchema(String name)
    {
        boolean added = getSchema(name) == null;
        Schema schema = super.addSchema(name);
        if (added)
            fireSchemaChanged(schema);
        return schema;
    }

    public boolean removeSchema(Schema schema)
    {
        if (!super.removeSchema(schema))
            return false;
        fireSchemaChanged(schema);
        return true;
    }

    protected Schema newSchema(String name)
    {
        return new EventSchema(name, this);
    }

    /**
     * Tell the listeners that the given schema, table or column changed:
     * it was added, removed or edited.
     */
    public void fireSchemaChanged(Object changed)
    {
        Object[] listeners;
        synchronized (_listeners)
        {
            listeners = _listeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++)
            ((Listener) listeners[i]).schemaChanged(this, changed);
    }

    /**
     * Hears of changes of the group.
     */
    public static interface Listener
    {
        public void schemaChanged(EventSchemaGroup group, Object changed);
    }

    /**
     * A schema of the group, telling it of tables added and removed.
     */
    private static class EventSchema
        extends Schema
    {
        private final EventSchemaGroup _group;

        EventSchema(String name, EventSchemaGroup group)
        {
            super(name, group);
            _group = group;
        }

        public Table addTable(String name)
        {
            boolean added = getTable(name) == null;
            Table table = super.addTable(name);
            if (added)
                _group.fireSchemaChanged(table);
            return table;
        }

        public boolean removeTable(Table table)
        {
            if (!super.removeTable(table))
                return false;
            _group.fireSchemaChanged(table);
            return true;
        }
    }
}
