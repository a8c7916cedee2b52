/*
 * Maps one persistent field to one column holding a simple value such as a number, string or date.
 * fromMappingInfo and map reject any field whose type code is not a value type before handing off
 * to ColumnMapping. reverseMap scans a database schema and creates one ValueMapping per qualifying
 * column. At runtime, load copies the column from a query result into the state manager field
 * through a switch on the type code, update copies the field back into a row, and where adds a
 * condition on the previous value. The primary key methods read or write identity values with the
 * same type code.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.PrimaryKeyMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionableMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.PrimaryKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 *	A value is a single column used to hold a primitive, String, Date or
 *	other simple value.
 */
public class ValueMapping
    extends ColumnMapping
    implements PrimaryKeyMapping, VersionableMapping
{
    public static final String TYPE = "value";

    /**
     *	Constructor. Supply meta-data.
     */
    public ValueMapping(FieldMetaData meta)
    {
        super(meta);
    }

	public String getMappingType ()
	{
		return TYPE;
	}

    /**
     * A field whose type code is not a value type fails with the reason "not-val"; any other field
     * is resolved by the superclass.
     */
    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (!FieldMapping.isValue(getTypeCode()))
            return invalidMapping("not-val");

        return super.fromMappingInfo(info, adapt);
    }

    /**
     * Returns false for non-value type codes without calling super, so no column is created for
     * them.
     */
    public boolean map()
    {
        if (!FieldMapping.isValue(getTypeCode()))
            return false;

        return super.map();
    }

    /**
     * Visits every table in every schema, skipping tables the tool has no class mapping for. A
     * column gets a new value field when no other mapping references it (ref count 0). It also
     * gets one when it belongs to the table's primary key, the class has identity type 2 and the
     * class has no persistent superclass.
     */
    public void reverseMap(SchemaGroup schema, ReverseMappingTool tool)
    {
        Schema[] schemas = schema.getSchemas();
        Table[] tabs;
        ClassMapping mapping;
        Column[] cols;

        for (int i = 0; i < schemas.length; i++)
        {
            tabs = schemas[i].getTables();
            for (int j = 0; j < tabs.length; j++)
            {
                if ((mapping = tool.getClassMapping(tabs[j])) == null)
                    continue;

                cols = tabs[j].getColumns();
                for (int k = 0; k < cols.length; k++)
                    if (cols[k].getRefCount() == 0 || (tabs[j].getPrimaryKey() != null
                        && tabs[j].getPrimaryKey().containsColumn(cols[k])
                        && mapping.getIdentityType() == 2
                        && mapping.getPCSuperclass() == null))
                        reverseMap(cols[k], mapping, tool);
            }
        }
    }

    /**
     * The tool supplies the field name and type. The primary key flag is set only when the
     * column's table has a primary key; otherwise the metadata keeps its default. The new mapping
     * is bound to the column and then registered with the parent class.
     */
    private void reverseMap(Column col, ClassMapping parent,
        ReverseMappingTool tool)
    {
        String name = tool.getFieldName(col.getName(), parent);
        Class cls = tool.getFieldType(col, false);
        FieldMetaData meta = tool.newFieldMetaData(name, cls, parent);
        PrimaryKey pk = col.getTable().getPrimaryKey();

        if (pk != null)
            meta.setPrimaryKey(pk.containsColumn(col));

        ValueMapping mapping = new ValueMapping(meta);
        mapping.setColumn(col);
        tool.addFieldMapping(mapping, parent);
    }

    /**
     * Returns TRUE only while this field's index is not yet set in the loaded set, so an already
     * loaded value is not selected again.
     */
    public Boolean selectVRowData(StateManagerImpl sm)
    {
        // select the value only while the field is not yet loaded
        return (sm.getLoaded().get(getIndex())) ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * Selects the single column through whatever joins the superclass requires for this select.
     */
    public void select(Select sel, boolean multiple)
    {
        sel.select(getColumn(), super.getSelectJoins(sel));
    }

	/**
	 * If the result does not contain the column, this returns without storing anything and the
	 * field stays unloaded. Primitive and string type codes use the matching typed getter. Dates
	 * are read with getDate but stored as an object. Every other type code is converted by
	 * getObject using the type code.
	 */
	public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        if (!res.contains(getColumn()))
            return;

        int idx = getIndex();
        Column col = getColumn();
		switch (getTypeCode())
		{
			case TYPE_BOOLEAN:
                sm.storeBooleanField(idx, res.getBoolean(col));
				break;
			case TYPE_BYTE:
                sm.storeByteField(idx, res.getByte(col));
				break;
			case TYPE_CHAR:
                sm.storeCharField(idx, res.getChar(col));
				break;
			case TYPE_DOUBLE:
                sm.storeDoubleField(idx, res.getDouble(col));
				break;
			case TYPE_FLOAT:
                sm.storeFloatField(idx, res.getFloat(col));
				break;
			case TYPE_INT:
                sm.storeIntField(idx, res.getInt(col));
				break;
			case TYPE_LONG:
                sm.storeLongField(idx, res.getLong(col));
				break;
			case TYPE_SHORT:
                sm.storeShortField(idx, res.getShort(col));
				break;
			case TYPE_STRING:
                sm.storeStringField(idx, res.getString(col));
				break;
            case TYPE_DATE:
                sm.storeObjectField(idx, res.getDate(col));
                break;
			default:
                sm.storeObjectField(idx, res.getObject(col,
                    getTypeCode(), null));
		}
	}

    /**
     * Does nothing, because the value is loaded only from a result that already holds the column.
     */
    public void load(StateManagerImpl sm, JDBCStoreManager store, 
        Connection conn) throws SQLException
    {
    }

    /**
     * Only the string branch and the default branch pass the fetched value through checkNull
     * before writing it. There is no date case, so date fields reach the default branch and are
     * written with setObject using their type code.
     */
    protected void update(StateManagerImpl sm, Row row)
        throws SQLException
    {
        Column col = getColumn();
        switch (getTypeCode())
        {
            case TYPE_BOOLEAN:
	            row.setBoolean(col, sm.fetchBooleanField(getIndex()));
                break;
            case TYPE_BYTE:
	            row.setByte(col, sm.fetchByteField(getIndex()));
                break;
            case TYPE_CHAR:
	            row.setChar(col, sm.fetchCharField(getIndex()));
                break;
            case TYPE_DOUBLE:
	            row.setDouble(col, sm.fetchDoubleField(getIndex()));
                break;
            case TYPE_FLOAT:
	            row.setFloat(col, sm.fetchFloatField(getIndex()));
                break;
            case TYPE_INT:
	            row.setInt(col, sm.fetchIntField(getIndex()));
                break;
            case TYPE_LONG:
	            row.setLong(col, sm.fetchLongField(getIndex()));
                break;
            case TYPE_SHORT:
	            row.setShort(col, sm.fetchShortField(getIndex()));
                break;
            case TYPE_STRING:
				String str = (String) checkNull (sm.fetchStringField (
                    getIndex()));
                row.setString(col, str);
				break;
            default:
				Object val = checkNull (sm.fetchObjectField(getIndex()));
                row.setObject(col, val, getTypeCode(), null);
        }
    }

    /**
     * Takes the update row for this object's table and id. A condition on the reference foreign
     * key is added only when one exists. The column is then compared with prevValue rather than
     * with the current field value.
     */
    public void where(StateManagerImpl sm, RowManager rm, Object prevValue)
        throws SQLException
    {
        // action 0: update
        Row row = rm.getRow(getTable(), 0,
			sm.getObjectId(true, true), true);
        if (getRefForeignKey() != null)
			row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true),
                getOwnerMapping());
        row.whereObject(getColumn(), prevValue, getTypeCode(), null);
    }

    /**
     * Reads the column at colIndex in the given array rather than this mapping's own column,
     * converting it by this field's type code.
     */
    public Object getPrimaryKeyValue(Result res, Column[] cols, int colIndex)
        throws SQLException
    {
        return res.getObject(cols[colIndex], getTypeCode(), null);
    }

    /**
     * With set true the value is written into the row; with set false it becomes a where condition
     * on that column instead.
     */
    public void setPrimaryKeyValue(Row row, Column[] cols, int colIndex, 
        Object val, boolean set)
        throws SQLException
    {
        if (set)
            row.setObject(cols[colIndex], val, getTypeCode(), null);
        else
            row.whereObject(cols[colIndex], val, getTypeCode(), null);
    }
}
