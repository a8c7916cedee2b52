/*
 * Maps a single field value onto one column, in getTable(), optionally reached through a reference
 * foreign key to the owner. The column is created by map or looked up by fromMappingInfo and kept
 * in a one-element array; for primary-key fields it is also added to the table's primary key.
 * insert and update choose the row, set or match the foreign key when one exists, and hand the row
 * to the abstract update(sm, row), which writes the value. nullEmbedded writes null or a typed
 * zero depending on whether the column allows nulls. checkNull turns a null object value into a
 * typed zero when getNullValue() is 1.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

/**
 * Any mapping from a field to a column.
 */
public abstract class ColumnMapping
	extends ReferenceMapping
{
	/**
	 * Shared zero values that checkNull returns, one instance per wrapper type.
	 */
	private static final Byte ZERO_BYTE = new Byte ((byte) 0);
	private static final Character ZERO_CHAR = new Character ((char) 0);
	private static final Double ZERO_DOUBLE = new Double (0.0);
	private static final Float ZERO_FLOAT = new Float (0.0F);
	private static final Integer ZERO_INT = new Integer (0);
	private static final Long ZERO_LONG = new Long (0L);
	private static final Short ZERO_SHORT = new Short ((short) 0);
	private static final BigDecimal ZERO_BIGDECIMAL = new BigDecimal (0.0);

	/**
	 * Single-element array, so getColumns can return it as Column[] and checkIndex can take it.
	 */
	private final Column[] _dataColumn = new Column[1];

	public ColumnMapping (FieldMetaData meta)
	{
		super (meta);
	}

	public Column getColumn ()
	{
		return _dataColumn[0];
	}

	public void setColumn (Column col)
	{
		_dataColumn[0] = col;
	}

	/**
	 * As Java.
	 */
	protected int getDataStoreTypeCode ()
	{
		return getTypeCode ();
	}

	protected int getJDBCType ()
	{
		DBDictionary dict = getDBDictionary ();
		// The boolean is true only when getSize() returns -1.
		return dict.getJDBCType (getDataStoreTypeCode (), (getSize () == -1));
	}

	/**
	 * Writes the field's value into the given row; insert and update call it once the row and
	 * foreign key are in place.
	 */
	protected abstract void update (StateManagerImpl sm, Row row)
		throws SQLException;

	public void toMappingInfo (MappingInfo info)
	{
		super.toMappingInfo (info);

		// add the value column
		info.addAttribute ("column", _dataColumn[0].getName ());
	}

	public boolean fromMappingInfo (MappingInfo info, boolean adapt)
	{
		super.fromMappingInfo (info, adapt, false);

		// get the value column
		Table table = getTable ();
		String colName = info.getAttribute ("column");
		Column col = table.getColumn (colName);
		if (col == null)
			return invalidMapping ("no-val-col");
		if (!col.isCompatible (getJDBCType (), getSize ()))
			return invalidMapping ("bad-val-col");
		// For a primary-key field the column joins the table's primary key, and only if it is not
		// already there, so repeated calls add it once.
		if (isPrimaryKey () && !table.getPrimaryKey ().containsColumn (col))
			table.getPrimaryKey ().addColumn (col);

		_dataColumn[0] = col;
		if (adapt)
			checkIndex (getName (), getIndexed (), _dataColumn, 0);

		return true;
	}

	public boolean map ()
	{
		// The column is created in the owner mapping's table, while fromMappingInfo looks it up in
		// getTable().
		Table table = getOwnerMapping ().getTable ();
		Column col = createColumn (getName (), getJDBCType (), getSize (), table);
		if (isPrimaryKey ())
		{
			// Primary-key columns are made not-null before being added to the primary key.
			col.setNotNull (true);
			table.getPrimaryKey ().addColumn (col);
		}

		_dataColumn[0] = col;
		checkIndex (getName (), getIndexed (), _dataColumn, 2);
		return true;
	}

	public void refSchemaComponents ()
	{
		super.refSchemaComponents ();
		_dataColumn[0].ref ();
	}

	public Column[] getColumns ()
	{
		return _dataColumn;
	}

	public Column[] getKeyColumns ()
	{
		// Returns the shared empty array: this mapping has no key columns.
		return FieldMapping.EMPTY_COLUMNS;
	}

	public Table getVRowTable ()
	{
		return getTable ();
	}

	public void appendIsEmpty (SQLBuffer sql, Joins joins)
	{
		// "1 <> 1" is never true, so an is-empty test on this field matches no rows.
		sql.appendLiteral ("1 <> 1");
	}

	public void appendIsNull (SQLBuffer sql, Joins joins)
	{
		// Joins first, so that the column alias resolves against the joined table; appendIsNotNull
		// does the same.
		join (joins);
		sql.appendLiteral (joins.getColumnAlias (_dataColumn[0])).appendLiteral (
			" IS ").appendValue (null);
	}

	public void appendIsNotNull (SQLBuffer sql, Joins joins)
	{
		join (joins);
		sql.appendLiteral (joins.getColumnAlias (_dataColumn[0])).appendLiteral (
			" IS NOT ").appendValue (null);
	}

	public void join (Joins joins)
	{
		super.join (joins, false);
	}

	public void joinKey (Joins joins)
	{
	}

	public void joinRelation (Joins joins)
	{
	}

	public void joinKeyRelation (Joins joins)
	{
	}

	public void insert (StateManagerImpl sm, RowManager rm) throws SQLException
	{
		Object oid = sm.getObjectId (true, true);
		Row row = rm.getRow (getTable (), 1, oid, true);
		// With a reference foreign key, the row also gets a foreign key to the owner, built from
		// the same oid.
		if (getRefForeignKey () != null)
			row.setForeignKey (getRefForeignKey (), oid, getOwnerMapping ());
		update (sm, row);
	}

	public void update (StateManagerImpl sm, RowManager rm) throws SQLException
	{
		Row row =
			rm.getRow (getTable (), 0, sm.getObjectId (true,
				true), true);
		// When a reference foreign key exists, the update row is also restricted to rows that
		// match the owner.
		if (getRefForeignKey () != null)
			row.whereForeignKey (getRefForeignKey (), sm.getObjectId (false,
				true), getOwnerMapping ());
		update (sm, row);
	}

	public void delete (StateManagerImpl sm, RowManager rm) throws SQLException
	{
		// Without a reference foreign key this does nothing.
		if (getRefForeignKey () != null)
		{
			Object oid = sm.getObjectId (false, true);
			Row row = rm.getRow (getTable (), 2, oid,
				true);
			row.whereForeignKey (getRefForeignKey (), oid, getOwnerMapping ());
		}
	}

	public void nullEmbedded (StateManagerImpl sm, RowManager rm)
		throws SQLException
	{
		Row row =
			rm.getRow (getTable (), 0, sm.getObjectId (false,
				true), true);
		if (getRefForeignKey () != null)
			row.whereForeignKey (getRefForeignKey (), sm.getObjectId (false,
				true), getOwnerMapping ());

		// a nullable column is set to null; otherwise populate it as "empty"
		if (!_dataColumn[0].isNotNull ())
			row.setNull (_dataColumn[0]);
		else
			switch (getDataStoreTypeCode ())
			{
				case TYPE_BOOLEAN:
					row.setBoolean (_dataColumn[0], false);
					break;
				case TYPE_BYTE:
					row.setByte (_dataColumn[0], (byte) 0);
					break;
				case TYPE_CHAR:
					row.setChar (_dataColumn[0], (char) 0);
					break;
				case TYPE_DOUBLE:
					row.setDouble (_dataColumn[0], 0.0);
					break;
				case TYPE_FLOAT:
					row.setFloat (_dataColumn[0], (float) 0.0);
					break;
				case TYPE_INT:
					row.setInt (_dataColumn[0], 0);
					break;
				case TYPE_LONG:
					row.setLong (_dataColumn[0], 0L);
					break;
				case TYPE_SHORT:
					row.setShort (_dataColumn[0], (short) 0);
					break;
				default:
					row.setNull (_dataColumn[0]);
					break;
			}
	}

	public void deleteEmbedded (StateManagerImpl sm, RowManager rm)
		throws SQLException
	{
		delete (sm, rm);
	}

	protected Object checkNull (Object val)
	{
		// if the value is null,
		// check for a null-to-zero input property
		if (val == null && getNullValue () == 1)
			switch (getDataStoreTypeCode ())
			{
				case TYPE_NUMBER:
				case TYPE_BIGDECIMAL:
					return ZERO_BIGDECIMAL;
				case TYPE_STRING:
					return "";
				case TYPE_BOOLEAN_OBJ:
					return Boolean.FALSE;
				case TYPE_BYTE_OBJ:
					return ZERO_BYTE;
				case TYPE_CHAR_OBJ:
					return ZERO_CHAR;
				case TYPE_DOUBLE_OBJ:
					return ZERO_DOUBLE;
				case TYPE_FLOAT_OBJ:
					return ZERO_FLOAT;
				case TYPE_INT_OBJ:
					return ZERO_INT;
				case TYPE_LONG_OBJ:
					return ZERO_LONG;
				case TYPE_SHORT_OBJ:
					return ZERO_SHORT;
				case TYPE_BIGINTEGER:
					return BigInteger.ZERO;
				default:
					return val;
			}
		return val;
	}
}
