/*
 * Collects rows to insert, update or delete, one per table and object id, with each kind held in
 * its own lazily created map. getRow looks a row up by table and id, creating it through the
 * subclass's newRow when asked. It remembers the last row returned, so repeated calls for the same
 * table, id and action skip the map. The getters expose each map's rows, or an empty list before
 * any row of that kind exists.
 */
package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract row manager.
 */
public abstract class AbstractRowManager
    implements RowManager
{
    /**
     * Each map is created on the first getRow for its action with create set; until then its
     * getter returns an empty list.
     */
    private Map _deletes = null;
    private Map _inserts = null;
    private Map _updates = null;
    private Key _key = null;
    private Row _row = null;

    public Collection getInserts ()
    {
        return (_inserts == null) ? Collections.EMPTY_LIST : _inserts.values();
    }

    public Collection getUpdates ()
    {
        return (_updates == null) ? Collections.EMPTY_LIST : _updates.values();
    }

    public Collection getDeletes ()
    {
        return (_deletes == null) ? Collections.EMPTY_LIST : _deletes.values();
    }

    public abstract Collection getSecondaryUpdates ();

    public abstract Collection getSecondaryDeletes ();

    public abstract Collection getAllRowUpdates ();

    public abstract Collection getAllRowDeletes ();
    
    public Row getRow (Table table, int action, Object oid, boolean create)
    {
        // optimize for repeat accesses
        if (_key != null && _key.table == table && _key.oid == oid && _row != null
            && _row.getAction() == action)
            return _row;

        // Action code 2 is kept in the delete map, 1 in the insert map, and every other code in
        // the update map.
        Map map;
        if (action == 2)
        {
            if (_deletes == null && create)
                _deletes = new HashMap();
            map = _deletes;
        }
        else if (action == 1)
        {
            if (_inserts == null && create)
                _inserts = new HashMap();
            map = _inserts;
        }
        else
        {
            if (_updates == null && create)
                _updates = new HashMap();
            map = _updates;
        }

        // With create false and no map yet, null is returned without touching the cache.
        if (map == null)
            return null;

        // The cache is replaced even on a miss; if no row is found and create is false, _row
        // becomes null, so the next call skips the cache and looks again. The cache compares oid
        // by identity while the map uses equals.
        _key = new Key(table, oid);
        _row = (Row) map.get(_key);
        if (_row == null && create)
        {
            _row = newRow(table, action);
            map.put(_key, _row);
        }

        return _row;
    }

    /**
     * Create a new row for this manager.
     */
    protected abstract Row newRow (Table table, int action);

    public abstract void flushAllRows (Row row) throws SQLException;
    
    public abstract Row getAllRows (Table table, int action);

    public abstract void flushSecondaryRow (Row row) throws SQLException;

    public abstract Row getSecondaryRow (Table table, int action)
        throws SQLException;

    /**
     * Key to uniquely identify a row.
     */
    private static class Key
    {
        public final Table table;
        public final Object oid;

        public Key (Table table, Object oid)
        {
            this.table = table;
            this.oid = oid;
        }

        public int hashCode ()
        {
            // Combines table and oid hash codes; equals matches the table by identity and the oid
            // by equals, so an equal but distinct id finds the same row.
            return (table.hashCode() + oid.hashCode()) % Integer.MAX_VALUE;
        }

        public boolean equals (Object other)
        {
            if (other == this)
                return true;

            Key key = (Key) other;
            return table == key.table && oid.equals(key.oid);
        }
    }
}
