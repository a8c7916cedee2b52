/*
 * Maps a field onto one binary column, using type code 10 both for the column type and for every
 * read and write. isBlob decides from the field's own, element and key type codes and sizes
 * whether the field qualifies. Validation from mapping info fails on a non-qualifying field, while
 * automatic mapping returns false and logs warnings. Reverse mapping turns each unreferenced
 * BLOB-compatible column of a class-mapped table into an Object-typed field. Values are read
 * either from an eager select's result or through a separate primary-key select.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import serp.util.Localizer;

/**
 * Maps a binary field onto a single binary column.
 */
public class BlobMapping
    extends ColumnMapping
{
    public static final String TYPE = "blob";

	private static final Localizer _loc = Localizer.forPackage (
        BlobMapping.class);

    public BlobMapping (FieldMetaData field)
    {
        super (field);
    }

    protected int getDataStoreTypeCode ()
    {
        return 10;
    }

    public String getMappingType ()
    {
        return TYPE;
    }

    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        // Passes false so validation does not log; map passes true so the same checks log their
        // warnings.
        if (!isBlob (false))
            return invalidMapping ("not-blob");
        return super.fromMappingInfo (info, adapt);
    }

    public boolean map ()
    {
        if (!isBlob (true))
            return false;
        return super.map ();
    }

    public void reverseMap (SchemaGroup schema, ReverseMappingTool tool)
    {
        Schema[] schemas = schema.getSchemas ();
        for (int i = 0; i < schemas.length; i++)
        {
            Table[] tabs = schemas[i].getTables ();
            for (int j = 0; j < tabs.length; j++)
            {
                // table must map to a class
                ClassMapping mapping = tool.getClassMapping (tabs[j]);
                if (mapping == null)
                    continue;

                // map all unreferenced blob columns
                Column[] cols = tabs[j].getColumns ();
                for (int k = 0; k < cols.length; k++)
                {
                    // A ref count of zero means no other mapping has claimed the column yet.
                    if (cols[k].getRefCount () == 0 && cols[k].isCompatible
                        (Types.BLOB, 0))
                        reverseMap (cols[k], mapping, tool);
                }
            }
        }
    }

    private void reverseMap (Column col, ClassMapping parent,
        ReverseMappingTool tool)
    {
        String name = tool.getFieldName (col.getName (), parent);
        FieldMetaData meta = tool.newFieldMetaData (name, Object.class, parent);
        BlobMapping mapping = new BlobMapping (meta);
        // Sets size to -1, the same size that isBlob's default branch treats as binary.
        mapping.setSize (-1);
        mapping.setColumn (col);
        tool.addFieldMapping (mapping, parent);
    }

	/**
	 * Returns true if this field should be mapped as a binary type.
	 */
    private boolean isBlob (boolean log)
    {
        String msg = null;
        boolean blob = false;
        DBDictionary dict = getDBDictionary ();
        // String fields are never binary here, whatever their size.
        switch (getTypeCode ())
        {
            case TYPE_STRING:
                blob = false;
                break;
            case TYPE_OBJECT:
                msg = "obj-blob";
                blob = true;
                break;
            case TYPE_ARRAY:
                // No break, so a byte array falls into the collection checks; those only ever set
                // blob to true, so a byte array stays binary.
                if (getElementTypeCode () == TYPE_BYTE)
                    blob = true;
            case TYPE_COLLECTION:
                // handle as if element field
                if (getElementTypeCode () == TYPE_OBJECT)
                {
                    msg = "coll-obj-blob";
                    blob = true;
                }
                else if (getElementSize () == -1)
                {
                    if (getElementTypeCode () == TYPE_STRING)
                    {
                        if (dict.getJDBCType (9, true)
                            == Types.CLOB)
                        {
                            msg = "coll-clob-blob";
                            blob = true;
                        }
                    }
                    else
                        blob = true;
                }
                break;
            case TYPE_MAP:
                // Checks run in order: an object key or value wins, then an unsized key decides,
                // and the element size is checked only when the key size is not -1. Example: key
                // String size 50, int value size -1 gives true.
                if (getKeyTypeCode () == TYPE_OBJECT
                    || getElementTypeCode () == TYPE_OBJECT)
                {
                    msg = "map-obj-blob";
                	blob = true;
                }
                else if (getKeySize () == -1)
                {
                    if (getKeyTypeCode () == TYPE_STRING)
                    {
                        if (dict.getJDBCType (9, true)
                            == Types.CLOB)
                        {
                            msg = "map-clob-blob";
                            blob = true;
                        }
                    }
                    else
                        blob = true;
                }
                else if (getElementSize () == -1)
                {
                    if (getElementTypeCode () == TYPE_STRING)
                    {
	                    if (dict.getJDBCType (9, true)
                            == Types.CLOB)
	                    {
                            msg = "map-clob-blob";
	                    	blob = true;
	                    }
                    }
                    else
                        blob = true;
                }
                break;
            default:
                // Every other type is binary only when its size is -1.
                blob = getSize () == -1;
        }
        // A message is set only in branches that also set blob to true, so warnings are never
        // logged for rejected fields.
        if (msg != null && log)
            getLog ().warn (_loc.get (msg, getFullName ()));
        return blob;
    }

    public Boolean selectVRowData (StateManagerImpl sm)
    {
        // Returns FALSE when the field is lazy or already loaded, and null otherwise.
        if (!isEager () || sm.getLoaded ().get (getIndex ()))
            return Boolean.FALSE;
        return null;
    }

    public void select (Select sel, boolean subsel)
    {
        // Only eager fields join the main select; lazy ones are read by the Connection-based load.
        if (isEager ())
            sel.select (getColumn (), super.getSelectJoins (sel));
    }

    public void load (StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        // If the result lacks the column, the field is left unloaded instead of being set to null.
        if (isEager () && res.contains (getColumn ()))
            sm.storeObjectField (getIndex (), res.getObject
                (getColumn (), 10, null));
    }

    public void load (StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        // Selects just this column, restricted by the primary key values of the stored object id.
        Select sel = store.newSelect ();
        sel.select (getColumn ());
        super.wherePrimaryKey (sel, sm.getObjectId (false, true));

        Result res = store.getResult (sel, conn);
        try
        {
            // The result of next() is ignored; the first row is assumed to exist.
            res.next ();
            Object obj = res.getObject (getColumn (), 10, null);
            sm.storeObjectField (getIndex (), obj);
        }
        finally
        {
            // Closes the result even when reading or storing the value throws.
            res.close ();
        }
    }

    protected void update (StateManagerImpl sm, Row row)
        throws SQLException
    {
        // Writes the field's current value using the same type code that load reads with.
        row.setObject (getColumn (), sm.fetchObjectField (getIndex ()),
            10, null);
    }

}
