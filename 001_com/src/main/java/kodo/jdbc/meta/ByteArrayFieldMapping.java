/*
 * Maps a byte[] field to one column and refuses every other field type. select adds the column to
 * non-distinct queries, both load methods store loadProjection's array in the state manager, and
 * update writes it back. Reading and writing pick between direct bytes, objects, a Blob or a
 * stream according to DBDictionary flags.
 */
package kodo.jdbc.meta;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.SQLException;

import kodo.jdbc.runtime.JDBCFetchConfiguration;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import serp.util.Localizer;

/**
 * Handles <code>byte[]</code> forward and inverse mappings.
 *
 */
public class ByteArrayFieldMapping
    extends ColumnFieldMapping {

    public static final String TYPE = "byte-array";

    private static final Localizer _loc = Localizer.forPackage
        (ByteArrayFieldMapping.class);
    
    public ByteArrayFieldMapping(FieldMetaData fmd) {
        super(fmd);
    }

    protected int getDataStoreTypeCode() {
        return 10;
    }

    public String getMappingType() {
        return TYPE;
    }

    /**
     * Any field other than an array of bytes throws here, whereas map returns false for it.
     */
    public boolean fromMappingInfo(MappingInfo info, boolean adapt) {
        if (getTypeCode() == FieldMetaData.TYPE_ARRAY
            && getElementTypeCode() == FieldMetaData.TYPE_BYTE) {
            return super.fromMappingInfo(info, adapt);
        } else {
            throw Mappings.invalidMapping("no-bytearray", this,
                ByteArrayFieldMapping.class);
        }
    }

    public boolean map() {
        if (getTypeCode() == FieldMetaData.TYPE_ARRAY
            && getElementTypeCode() == FieldMetaData.TYPE_BYTE)
            return super.map();
        return false;
    }

    public int select(Select sel, StateManagerImpl sm, JDBCStoreManager store,
        JDBCFetchConfiguration fetch, int eagerMode) {
        if (!sel.isDistinct()) {
            sel.select(getColumn(), super.getSelectJoins(sel));
            return 1;
        }
        return -1;
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store,
        JDBCFetchConfiguration fetch, Result res)
        throws SQLException {
        if (res.contains(getColumn()))
            sm.storeObject(getIndex(), loadProjection(store, fetch, res));
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store,
        JDBCFetchConfiguration fetch)
        throws SQLException {
        Select sel = store.newSelect();
        sel.select(getColumn());
        super.wherePrimaryKey(sel, sm);

        Result res = store.getResult(sel);
        try {
            res.next();
            sm.storeObject(getIndex(), loadProjection(store, fetch, res));
        } finally {
            res.close();
        }
    }

    public Object loadProjection(JDBCStoreManager store,
        JDBCFetchConfiguration fetch, Result res)
        throws SQLException {
        // The dictionary flags are checked in order: getBytes first, then getObject cast to
        // byte[], and only then a java.sql.Blob.
        if (getDBDictionary().getUseGetBytesForBlobs())
            return res.getBytes(getColumn());
        if (getDBDictionary().getUseGetObjectForBlobs())
            return (byte[]) res.getObject(getColumn(), null);

        byte[] arr = null;
        Blob blob = res.getBlob(getColumn());
        // A null or zero-length Blob gives null, not an empty array. Otherwise every byte is
        // copied from position 1, where Blob positions start, so a 3-byte blob is read with
        // getBytes(1, 3).
        if (blob != null && blob.length() != 0)
            arr = blob.getBytes(1l, (int) blob.length());
        return arr;
    }

    protected void update(StateManagerImpl sm, Row row)
        throws SQLException {
        byte[] bytes = (byte[]) sm.fetchObject(getIndex());
        // A null array always goes through setBytes, because the stream path needs the array's
        // length. A non-null array is sent as a binary stream of bytes.length unless the
        // dictionary asks for setBytes.
        if (bytes == null || getDBDictionary().getUseSetBytesForBlobs())
            row.setBytes(getColumn(), bytes);
        else
            row.setBinaryStream(getColumn(),
                new ByteArrayInputStream(bytes), bytes.length);
    }

}
