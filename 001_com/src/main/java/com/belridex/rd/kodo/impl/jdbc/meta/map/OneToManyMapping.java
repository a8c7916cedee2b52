/*
 * Maps a collection field whose elements live in another table and point back to their owner
 * through a foreign key in that element table. map() takes that foreign key from the inverse
 * one-to-one field on the element class, and reverseMap creates such Set fields from one-to-one
 * mappings found in the schema. Loading either runs a select filtered by the owner's key, or, for
 * eager elements in multi-row selects, reads a batch select once and groups its rows by owner id
 * in the result's impl data. Insert, update and delete write only the foreign key and order column
 * on element rows, not the element's other data.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ChangeTracker;
import com.belridex.rd.kodo.util.ImplHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.jdo.JDOHelper;

/**
 * Maps a collection of persistent objects through a foreign key in the
 * element table that references the owner.
 */
public class OneToManyMapping extends AbstractCollectionMapping
{
    public static final String TYPE = "one-many";
    
    /**
     * Appended to this mapping's string form to build a second key in the result's impl data map,
     * under which the batch rows grouped by owner id are cached so the batch is read once and
     * reused by each owner row.
     */
    private static final String PROCESSED = "-processed";
    public OneToManyMapping (FieldMetaData meta)
    {
        super (meta);
    }

    public String getMappingType ()
    {
        return TYPE;
    }

    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        // Only collections of first-class persistent elements qualify, and this check runs before
        // the superclass reads any mapping info.
        if (getElementTypeCode () != TYPE_FCO)
            return invalidMapping ("not-fco-coll");
        if (!super.fromMappingInfo (info, adapt))
            return false;

        // The table is taken from the first column of the referencing key; it must be the element
        // class's table, because that is where each element stores its owner reference.
        Table refTable = getRefForeignKey ().getColumns ()[0].getTable ();
        if (refTable != getElementTypeMapping ().getTable ())
            return invalidMapping ("bad-ref-fk");
        return true;
    }

    public boolean map ()
    {
        // Without an inverse owner field on the element that is itself a first-class object
        // reference, map() returns false and maps nothing.
        FieldMetaData relField = getInverseOwnerMetaData ();
        if (relField == null || relField.getTypeCode () != TYPE_FCO)
            return false;

        // set up fk in inverse side of relation and then reference it
        ClassMapping relMapping = getElementTypeMapping ();
        // The inverse field is cast to OneToOneMapping, so its mapping on the element class must
        // be of that kind.
        OneToOneMapping oom = (OneToOneMapping) relMapping.getFieldMapping
            (relField.getIndex ());
        Table table = oom.getTable ();
        // Order is kept for arrays and for types assignable to List, e.g. a field declared as
        // ArrayList gives true and one declared as Set gives false.
        boolean order = (getTypeCode () == TYPE_ARRAY) ||
            java.util.List.class.isAssignableFrom (getDeclaredType ());
        if (!super.map (table, order))
            return false;

        // Sharing the inverse field's foreign key means both sides of the relation read and write
        // the same columns.
        setRefForeignKey (oom.getForeignKey ());
        return true;
    }

    public void reverseMap (SchemaGroup schema, ReverseMappingTool tool)
    {
        // Scans every table in every schema; for each one-to-one field declared by a mapped class
        // whose foreign key targets a mapped table, an inverse one-many Set field is added to the
        // target class.
        Schema[] schemas = schema.getSchemas ();
        for (int i = 0; i < schemas.length; i++)
        {
            Table[] tabs = schemas[i].getTables ();
            for (int j = 0; j < tabs.length; j++)
            {
                ClassMapping relMapping = tool.getClassMapping (tabs[j]);
                if (relMapping == null)
                    continue;

                FieldMapping[] fields = relMapping.getDeclaredFieldMappings ();
                for (int k = 0; k < fields.length; k++)
                {
                    ClassMapping mapping;
                    if (fields[k] instanceof OneToOneMapping)
                    {
                        OneToOneMapping oom = (OneToOneMapping) fields[k];
                        mapping = tool.getClassMapping (oom.getForeignKey ().getPrimaryKey
                            ().getTable ());
                        if (mapping != null)
                            reverseMap ((OneToOneMapping) fields[k], mapping, tool);
                    }
                }
            }
        }
    }

    private void reverseMap (OneToOneMapping inverse, ClassMapping parent,
        ReverseMappingTool tool)
    {
        // The new field is a Set of the one-to-one field's declaring class, names that field as
        // its inverse owner, and reuses its foreign key.
        Class cls = inverse.getOwner ().getDescribedType ();
        String name = tool.getRelationName (cls, true, inverse.getForeignKey (),
            true, parent);

        FieldMetaData meta = tool.newFieldMetaData (name,
            java.util.Set.class, parent);
        meta.setElementType (cls);
        meta.setInverseOwner (inverse.getName ());
        OneToManyMapping mapping = new OneToManyMapping (meta);
        mapping.setRefForeignKey (inverse.getForeignKey ());
        tool.addFieldMapping (mapping, parent);
    }

    public Column[] getColumns ()
    {
        // Returns the element class's primary key columns in field order.
        return getElementTypeMapping ().getFieldOrderPrimaryKeyColumns ();
    }

    public Object getDataStoreValue (Object val)
    {
        // The stored value is the element's object id converted by the element class mapping.
        return getElementTypeMapping ().getDataStoreValue
            (ImplHelper.getObjectId (val, false, true));
    }

    public void join (Joins joins)
    {
        // Joins from the owner's primary key columns to the foreign key columns in the element
        // table.
        joins.joinRelation (getName (), getElementTypeMapping (),
            getRefForeignKey ().getPrimaryKeyColumns (),
            getRefForeignKey ().getColumns (), true);
    }

    /**
     * No join needed for one-many relations.
     */
    public void joinRelation (Joins joins)
    {
    }

    /**
     * The row data is enough unless elements are loaded eagerly and the
     * field is not loaded yet, in which case null is returned.
     */
    public Boolean selectVRowData (StateManagerImpl sm)
    {
        // A TRUE answer from the superclass is returned unchanged.
        Boolean sel = super.selectVRowData (sm);
        if (sel == Boolean.TRUE)
            return Boolean.TRUE;
        return (!isElementEager () || sm.getLoaded ().get (getIndex ()))
            ? Boolean.FALSE : null;
    }

    public void select (Select sel, boolean multiple)
    {
        super.select (sel, multiple);
        // Only multi-row selects of eager elements get a batch select; it selects the foreign key
        // columns in owner primary key order so each row can be matched to its owner, plus the
        // order column and element data, and is stored in the select's impl data under this
        // mapping for load(sm, store, Result).
        if (multiple && isElementEager ())
        {
            Select eager = sel.batchSelect ();
            Joins joins = eager.newJoins ();
            join (joins);
            eager.select (getRefForeignKey ().getColumns
                (getOwnerMapping ().getFieldOrderPrimaryKeyColumns ()), joins);
            if (getOrderColumn () != null)
                eager.orderBy (getOrderColumn (), true, joins);
            eager.select (getElementTypeMapping (), true, multiple, joins);

            sel.getImplData (true).put (this, eager);
        }
    }

    public void load (StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        super.load (sm, store, res);
        // Nothing to do when elements are not eager or the field is already loaded.
        if (!isElementEager () || sm.getLoaded ().get (getIndex ()))
            return;

        // No impl data means no batch select was attached, so the field is left unloaded here.
        Map map = (Map) res.getImplData (false);
        if (map == null)
            return;

        // see if we've already processed the sub-result set for all owners
        Map processed = (Map) map.get (this + PROCESSED);
        Collection val;
        if (processed == null)
        {
            // The raw batch result is keyed by this mapping itself; without it the field stays
            // unloaded.
            Result raw = (Result) map.get (this);
            if (raw == null)
                return;

            // The grouped map is stored before reading so later owner rows of the same result skip
            // the batch read.
            processed = new HashMap ();
            map.put (this + PROCESSED, processed);

            ClassMapping relMapping = getElementTypeMapping ();
            ClassMapping ownerMapping = getOwnerMapping ();
            Column[] cols = getRefForeignKey ().getColumns
                (ownerMapping.getFieldOrderPrimaryKeyColumns ());
            // Reads the whole batch result; rows whose owner id is null are skipped, and elements
            // are appended in read order, so the batch's order-by order survives in each
            // LinkedList.
            while (raw.next ())
            {
                Object oid = ownerMapping.getObjectId (raw, cols);
                if (oid == null)
                    continue;

                Object rel = store.load (relMapping, null, raw);
                val = (Collection) processed.get (oid);
                if (val == null)
                {
                    val = new LinkedList ();
                    processed.put (oid, val);
                }
                val.add (rel);
            }
        }

        // An owner with no batch rows gets null here; for non-array fields that gives an empty
        // collection.
        val = (Collection) processed.get (sm.getObjectId (false, true));
        if (getTypeCode () == TYPE_ARRAY)
            sm.storeObjectField (getIndex (), toArray (val));
        else
        {
            Collection coll = newCollection (sm);
            if (val != null)
                coll.addAll (val);
            sm.storeObjectField (getIndex (), coll);
        }
    }

    public void load (StateManagerImpl sm, JDBCStoreManager store,
        Connection conn) throws SQLException
    {
        // Loads one owner's elements with its own select filtered on the owner's object id,
        // ordered by the order column if present; the result is closed in finally even if loading
        // an element throws.
        Select sel = store.newSelect ();
        sel.select (getElementTypeMapping (), true, true);
        super.wherePrimaryKey (sel, sm.getObjectId (false, true));
        if (getOrderColumn () != null)
            sel.orderBy (getOrderColumn (), true);

        Result res = store.getResult (sel, conn);
        try
        {
            Collection vals = newCollection (sm);
            ClassMapping relMapping = getElementTypeMapping ();
            while (res.next ())
                vals.add (store.load (relMapping, null, res));

            if (getTypeCode () == TYPE_ARRAY)
                sm.storeObjectField (getIndex (), toArray (vals));
            else
                sm.storeObjectField (getIndex (), vals);
        }
        finally
        {
            res.close ();
        }
    }

    public void insert (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.insert (sm, rm);
        // With a declared inverse owner and no order column, element rows are not written from
        // this side.
        if (getInverseOwner () != null && getOrderColumn () == null)
            return;

        insert (sm, rm, sm.fetchObjectField (getIndex ()));
    }

    private void insert (StateManagerImpl sm, RowManager rm, Object vals)
        throws SQLException
    {
        Collection coll;
        if (getTypeCode () == TYPE_ARRAY)
            coll = toCollection (vals);
        else
            coll = (Collection) vals;
        if (coll == null || coll.size () <= 0)
            return;

        // update all elements to point to this owner
        ClassMapping relMapping = getElementTypeMapping ();
        // idx counts from zero in iteration order and goes to the order column, e.g. the third
        // element gets 2.
        int idx = 0;
        for (Iterator itr = coll.iterator (); itr.hasNext (); idx++)
            updateInverse (itr.next (), relMapping, rm,
                sm.getObjectId (true, true), idx);
    }

    public void update (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.update (sm, rm);
        if (getInverseOwner () != null && getOrderColumn () == null)
            return;

        // Change tracking is used only when the value is a ChangeTracker owned by this instance
        // and field; otherwise all references are cleared and rewritten.
        Object obj = sm.fetchObjectField (getIndex ());
        ChangeTracker ct = null;
        if (obj instanceof ChangeTracker)
            ct = (ChangeTracker) obj;
        if (ct == null || !ct.isOwner (sm.getPersistenceCapable (),
            getName ()))
        {
            // no change info, delete and re-insert collection
            delete (sm, rm);
            insert (sm, rm, obj);
            return;
        }

        // if there are more adds and removes combined than there are
        // elements in the collection, blow the whole collection away
        // and re-add it
        Collection col = (Collection) obj;
        Collection rem = ct.getRemoved ();
        Collection add = ct.getAdded ();
        // When changes outnumber elements a full rewrite is used, e.g. 2 removed plus 2 added
        // against a collection of 3 gives 4 > 3.
        if (rem.size () + add.size () > col.size ())
        {
            delete (sm, rm);
            insert (sm, rm, obj);
            return;
        }

        // remove old elements and add new ones
        ClassMapping relMapping = getElementTypeMapping ();
        // Removed elements get a null foreign key; added ones get the owner id and index 0 for the
        // order column.
        for (Iterator itr = rem.iterator (); itr.hasNext ();)
            updateInverse (itr.next (), relMapping, rm, null, 0);
        for (Iterator itr = add.iterator (); itr.hasNext ();)
            updateInverse (itr.next (), relMapping, rm, sm.getObjectId (true,
                true), 0);
    }

    public void delete (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // With a declared inverse owner no element rows are cleared here, so an update with an
        // order column only rewrites foreign keys and indexes through insert.
        if (getInverseOwner () != null)
            return;

        // null out all foreign keys that pointed to the objects that
        // were in this relation
        ClassMapping relMapping = getElementTypeMapping ();
        // One row against the element table clears the foreign key on every element whose key
        // currently equals this owner's id, without loading those elements.
        Row row = rm.getAllRows (relMapping.getTable (), 0);
        row.setForeignKey (getRefForeignKey (), null, getOwnerMapping ());
        row.whereForeignKey (getRefForeignKey (), sm.getObjectId (false, true),
            getOwnerMapping ());
        rm.flushAllRows (row);
    }

    public void nullEmbedded (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.nullEmbedded (sm, rm);
        // After the superclass clears the embedded value, element foreign keys pointing at this
        // owner are cleared too.
        delete (sm, rm);
    }

    public void deleteEmbedded (StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        super.deleteEmbedded (sm, rm);
        // Deleting the embedded owner also clears element references to it.
        delete (sm, rm);
    }

    /**
     * Update the foreign key in the inverse relation element. The element
     * might not be flushed yet, so this will check for new elements.
     */
    private void updateInverse (Object inverse, ClassMapping relMapping,
        RowManager rm, Object oid, int idx) throws SQLException
    {
        // Null and deleted elements are skipped.
        if (inverse == null || JDOHelper.isDeleted (inverse))
            return;

        // New elements get a different row action, and only existing ones are matched on their
        // primary key in the where clause.
        int action = 0;
        if (JDOHelper.isNew (inverse))
            action = 1;

        Object inverseOid = ImplHelper.getObjectId (inverse, true, true);
        Row row = rm.getRow (relMapping.getTable (), action, inverseOid, true);
        if (action == 0)
        {
            row.wherePrimaryKey (ImplHelper.getObjectId (inverse, false,
                true), relMapping);
        }

        // A null oid clears the element's reference to the owner.
        row.setForeignKey (getRefForeignKey (), oid, getOwnerMapping ());
        if (getOrderColumn () != null)
            row.setInt (getOrderColumn (), idx);
    }
}
