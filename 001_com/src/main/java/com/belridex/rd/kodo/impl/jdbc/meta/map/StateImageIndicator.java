package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionableMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.BitSet;

/**
 * Version indicator that needs no version column: the version of an
 * instance is the image of its versionable field values as loaded, and
 * an update matches only while the row still holds that image.
 */
public class StateImageIndicator
    extends VersionIndicator
{
    public static final String TYPE = "state-image";

    /**
     * Marks a field that was not loaded when the image was taken; it is
     * left out of the comparison.
     */
    private static final Object UNLOADED = new Object();

    public String getMappingType()
    {
        return TYPE;
    }

    ///////////////////
    // Meta-data info
    ///////////////////

    public void toMappingInfo(MappingInfo info)
    {
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        return true;
    }

    public boolean map()
    {
        return true;
    }

    /**
     * Return the field mappings whose values make up the image: those
     * that can compare versions, stored in a single column of the owner's
     * table, and not part of the primary key.
     */
    private FieldMapping[] getImageFields()
    {
        FieldMapping[] fields = getOwnerMapping().getFieldMappings();
        FieldMapping[] image = new FieldMapping[fields.length];
        for (int i = 0; i < fields.length; i++)
            if (fields[i] instanceof VersionableMapping
                && !fields[i].isPrimaryKey()
                && fields[i].getColumns().length == 1
                && fields[i].getColumns()[0].getTable() == getTable())
                image[i] = fields[i];
        return image;
    }

    /**
     * Return the image held as the version of the given instance, or null.
     */
    private static Object[] getImage(StateManagerImpl sm, int len)
    {
        Object version = sm.getVersion();
        if (version instanceof Object[] && ((Object[]) version).length == len)
            return (Object[]) version;
        return null;
    }

    /**
     * Take the image of the given instance's loaded field values; fields
     * not loaded keep their value of the given image.
     */
    private Object[] takeImage(StateManagerImpl sm, Object[] old)
    {
        FieldMapping[] fields = getImageFields();
        BitSet loaded = sm.getLoaded();
        Object[] image = new Object[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] != null && loaded.get(fields[i].getIndex()))
                image[i] = fetch(sm, fields[i]);
            else if (fields[i] != null && old != null)
                image[i] = old[i];
            else
                image[i] = UNLOADED;
        }
        return image;
    }

    /**
     * Return the value of the given field, primitives wrapped.
     */
    private static Object fetch(StateManagerImpl sm, FieldMapping field)
    {
        int idx = field.getIndex();
        switch (field.getTypeCode())
        {
            case FieldMetaData.TYPE_BOOLEAN:
                return (sm.fetchBooleanField(idx)) ? Boolean.TRUE
                    : Boolean.FALSE;
            case FieldMetaData.TYPE_BYTE:
                return new Byte(sm.fetchByteField(idx));
            case FieldMetaData.TYPE_CHAR:
                return new Character(sm.fetchCharField(idx));
            case FieldMetaData.TYPE_DOUBLE:
                return new Double(sm.fetchDoubleField(idx));
            case FieldMetaData.TYPE_FLOAT:
                return new Float(sm.fetchFloatField(idx));
            case FieldMetaData.TYPE_INT:
                return new Integer(sm.fetchIntField(idx));
            case FieldMetaData.TYPE_LONG:
                return new Long(sm.fetchLongField(idx));
            case FieldMetaData.TYPE_SHORT:
                return new Short(sm.fetchShortField(idx));
            case FieldMetaData.TYPE_STRING:
                return sm.fetchStringField(idx);
            default:
                return sm.fetchObjectField(idx);
        }
    }

    //////////////
    // Callbacks
    //////////////

    /**
     * The values of the imaged columns in the result become the image; the
     * fields the result does not hold keep their earlier value.
     */
    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        FieldMapping[] fields = getImageFields();
        Object[] old = getImage(sm, fields.length);
        Object[] image = new Object[fields.length];
        Column col;
        for (int i = 0; i < fields.length; i++)
        {
            image[i] = (old == null) ? UNLOADED : old[i];
            if (fields[i] == null)
                continue;
            col = fields[i].getColumns()[0];
            if (res.contains(col))
                image[i] = res.getObject(col, fields[i].getTypeCode(), null);
        }
        sm.setVersion(image);
    }

    public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        sm.setNextVersion(takeImage(sm, null));
    }

    /**
     * Each imaged field adds a condition that its column still holds the
     * value of the image, so a concurrent change makes the update match
     * no row.
     */
    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        FieldMapping[] fields = getImageFields();
        Object[] image = getImage(sm, fields.length);
        if (image != null)
        {
            for (int i = 0; i < fields.length; i++)
                if (fields[i] != null && image[i] != UNLOADED)
                    ((VersionableMapping) fields[i]).where(sm, rm, image[i]);
            rm.getRow(getTable(), 0, sm.getObjectId(true, true), true).
                setFailedObject(sm.getPersistenceCapable());
        }
        sm.setNextVersion(takeImage(sm, image));
    }

    /**
     * Reads the imaged columns from the datastore and compares them with
     * the in-memory image; the datastore image becomes the version.
     */
    public boolean synchVersion(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        FieldMapping[] fields = getImageFields();
        Object[] mem = getImage(sm, fields.length);
        Select sel = store.newSelect();
        boolean any = false;
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] != null)
            {
                sel.select(fields[i].getColumns()[0]);
                any = true;
            }
        }
        if (!any)
            return true;

        sel.wherePrimaryKey(sm.getObjectId(false, true), getOwnerMapping());
        Result res = store.getResult(sel, conn);
        boolean result = mem != null;
        try
        {
            if (!res.next())
                return false;
            Object[] db = new Object[fields.length];
            for (int i = 0; i < fields.length; i++)
            {
                if (fields[i] == null)
                {
                    db[i] = UNLOADED;
                    continue;
                }
                Column col = fields[i].getColumns()[0];
                db[i] = res.getObject(col, fields[i].getTypeCode(), null);
                if (result && mem[i] != UNLOADED && !equal(mem[i], db[i]))
                    result = false;
            }
            sm.setVersion(db);
        }
        finally
        {
            res.close();
        }
        return result;
    }

    private static boolean equal(Object a, Object b)
    {
        if (a == null || b == null)
            return a == b;
        return a.equals(b);
    }
}
