/*
 * Maps a persistent field to one column whose whole value is read and written as a single object
 * with type code 10, for fields that isBlob accepts. isBlob gates both entry points:
 * fromMappingInfo throws for a rejected field, while map returns false. select adds the column to
 * non-distinct queries, the two load methods store loadProjection's value in the state manager,
 * and update writes it back. reverseMap creates such fields for unreferenced blob-compatible
 * columns.
 */
package kodo.jdbc.meta;

import java.sql.SQLException;
import java.sql.Types;

import kodo.jdbc.runtime.JDBCFetchConfiguration;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import serp.util.Localizer;

/**
 * A RDBMS blob locator column mapping.
 *
 */
public class BlobFieldMapping
    extends ColumnFieldMapping {
    
    public static final String TYPE = "blob";

    private static final Localizer _loc = Localizer.forPackage
        (BlobFieldMapping.class);

    public BlobFieldMapping(FieldMetaData fmd) {
        super(fmd);
    }

    protected int getDataStoreTypeCode() {
        return 10;
    }

    public String getMappingType() {
        return TYPE;
    }

    /**
     * This is the strict path: a field that isBlob rejects is an error rather than a refusal, and
     * no warning is logged because warn is false.
     */
    public boolean fromMappingInfo(MappingInfo info, boolean adapt) {
        if (!isBlob(false))
            throw Mappings.invalidMapping("not-blob", this,
                BlobFieldMapping.class);
        return super.fromMappingInfo(info, adapt);
    }

    /**
     * A rejected field returns false without mapping; an accepted field may log isBlob's warning,
     * since warn is true here.
     */
    public boolean map() {
        if (!isBlob(true))
            return false;
        return super.map();
    }

    /**
     * Scans every table of every schema that the tool maps to a class. Each column with a
     * reference count of zero that is compatible with Types.BLOB becomes a new blob field, and
     * tables without a class mapping are skipped.
     */
    public void reverseMap(SchemaGroup schema, ReverseMappingTool tool) {
        Schema[] schemas = schema.getSchemas();
        Table[] tabs;
        Column[] cols;
        ClassMapping mapping;
        for (int i = 0; i < schemas.length; i++) {
            tabs = schemas[i].getTables();
            for (int j = 0; j < tabs.length; j++) {
                mapping = tool.getClassMapping(tabs[j]);
                if (mapping == null)
                    continue;

                cols = tabs[j].getColumns();
                for (int k = 0; k < cols.length; k++)
                    if (cols[k].getRefCount() == 0
                        && cols[k].isCompatible(Types.BLOB, 0))
                        reverseMap(cols[k], mapping, tool);
            }
        }
    }

    private void reverseMap(Column col, ClassMapping cls, ReverseMappingTool t) {
        String fieldName = t.getFieldName(col.getName(), cls);
        FieldMetaData fmd = t.newFieldMetaData(fieldName,
            Object.class, cls);

        BlobFieldMapping field = new BlobFieldMapping(fmd);
        // isBlob treats size -1 as the blob default, so the new field passes isBlob's early check
        // unless its type code is string.
        field.setSize(-1);
        field.setColumn(col);
        t.addFieldMapping(field, cls);
    }

    /**
     * Return whether to set up as a blob field.
     */
    private boolean isBlob(boolean warn) {
        // big blob by default
        boolean blob = getSize() == -1;
        // A size of -1 on any non-string field is accepted at once, with no switch and no warning.
        // Past this point blob is false unless a string field has size -1, and the string case
        // resets that.
        if (blob && getTypeCode() != FieldMetaData.TYPE_STRING)
            return true;

        String warnCode = null;
        DBDictionary dict = getDBDictionary();
        switch (getTypeCode()) {
            case FieldMetaData.TYPE_STRING:
                blob = false;
                break;
            case FieldMetaData.TYPE_OBJECT:
                blob = true;
                warnCode = "obj-blob";
                break;
            // A byte[] is marked blob here and then falls into the collection checks on its byte
            // elements, which can only keep blob true.
            case FieldMetaData.TYPE_ARRAY:
                if (getElementTypeCode() == FieldMetaData.TYPE_BYTE)
                    blob = true;
                // fall through to the element checks
            case FieldMetaData.TYPE_COLLECTION:
                if (getElementTypeCode() == FieldMetaData.TYPE_OBJECT) {
                    blob = true;
                    warnCode = "coll-obj-blob";
                } else if (getElementSize() == -1) {
                    // For example, a collection of strings with element size -1 becomes a blob,
                    // with warning coll-clob-blob, only when getJDBCType(9, true) returns
                    // Types.CLOB; otherwise blob stays false.
                    if (getElementTypeCode() == FieldMetaData.TYPE_STRING) {
                        if (dict.getJDBCType(9, true)
                            == Types.CLOB) {
                            warnCode = "coll-clob-blob";
                            blob = true;
                        }
                    } else
                        blob = true;
                }
                break;
            case FieldMetaData.TYPE_MAP:
                // Object keys or values always force a blob. Otherwise an unsized key is checked
                // first, and the value's size is checked only when the key has a size.
                if (getKeyTypeCode() == FieldMetaData.TYPE_OBJECT
                    || getElementTypeCode() == FieldMetaData.TYPE_OBJECT) {
                    blob = true;
                    warnCode = "map-obj-blob";
                } else if (getKeySize() == -1) {
                    if (getKeyTypeCode() == FieldMetaData.TYPE_STRING) {
                        if (dict.getJDBCType(9, true)
                            == Types.CLOB) {
                            warnCode = "map-clob-blob";
                            blob = true;
                        }
                    } else
                        blob = true;
                } else if (getElementSize() == -1) {
                    if (getElementTypeCode() == FieldMetaData.TYPE_STRING) {
                        if (dict.getJDBCType(9, true)
                            == Types.CLOB) {
                            warnCode = "map-clob-blob";
                            blob = true;
                        }
                    } else
                        blob = true;
                }
                break;
            default:
                break;
        }

        if (warnCode != null && warn)
            getMappingRepository().getLog().warn
                (_loc.get(warnCode, getFullName()));
        return blob;
    }

    public int select(Select sel, StateManagerImpl sm, JDBCStoreManager store,
        JDBCFetchConfiguration fetch, int eagerMode) {
        // A distinct select gets no column and -1, so load with a Result finds no column and
        // leaves the field unset.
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
        // Selects only this column for the row matching the state manager's primary key, and the
        // finally block closes the result even if reading fails.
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
        // Uses the same code 10 that update writes with and that getDataStoreTypeCode reports.
        return res.getObject(getColumn(), 10, null);
    }

    protected void update(StateManagerImpl sm, Row row)
        throws SQLException {
        row.setObject(getColumn(), sm.fetchObject(getIndex()), 10,
            null);
    }

}
