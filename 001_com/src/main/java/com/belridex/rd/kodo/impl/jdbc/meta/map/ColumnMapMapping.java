/*
 * Maps a Map-valued field onto a side table that holds one key column and one value column, with
 * each row tied to its owner by a reference foreign key. The two columns are either created by map
 * or looked up by name in fromMappingInfo. Both methods fill the one-element arrays that
 * getKeyColumns, getColumns and refSchemaComponents then use, so one of them must run first. load
 * selects every key/value pair for the owner and stores a fresh map in the field. insert writes
 * one row per entry. update either rewrites every row or applies only the keys that a
 * ChangeTracker reports as removed and added.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ChangeTracker;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A map relation stored in a side table.
 */
public abstract class ColumnMapMapping
	extends AbstractMapMapping
{
	/**
	 * Single-element arrays, so that getKeyColumns and getColumns can return them as Column[] and
	 * checkIndex can take them; slot 0 is filled by map or fromMappingInfo.
	 */
	private final Column[] _keyColumn = new Column[1];
	private final Column[] _valueColumn = new Column[1];

	public ColumnMapMapping (FieldMetaData meta)
	{
		super (meta);
	}

	public Column getKeyColumn ()
	{
		return _keyColumn[0];
	}

	public void setKeyColumn (Column col)
	{
		_keyColumn[0] = col;
	}

	public Column getValueColumn ()
	{
		return _valueColumn[0];
	}

	public void setValueColumn (Column col)
	{
		_valueColumn[0] = col;
	}

	/**
	 * The type code used for the value in the relation table.
	 */
	protected int getDataStoreTypeCode ()
	{
		return getElementTypeCode ();
	}

	protected int getJDBCType ()
	{
		DBDictionary dict = getDBDictionary ();
		// The boolean is true only when getElementSize returns -1; together with the type code it
		// picks the JDBC type.
		return dict.getJDBCType (getDataStoreTypeCode (), (getElementSize () == -1));
	}

	/**
	 * Convert the given value from DataStore to a legal JavaType by this
	 * FieldMapping.
	 */
	protected Object getJavaValue (
		Object val, JDBCStoreManager store, Connection conn)
		throws SQLException
	{
		// Returns its input unchanged; load passes every value it reads through this hook before
		// putting it into the map.
		return val;
	}

	/**
	 * The type code used for the key in the relation table.
	 */
	protected int getKeyDataStoreTypeCode ()
	{
		return getKeyTypeCode ();
	}

	protected int getKeyJDBCType ()
	{
		DBDictionary dict = getDBDictionary ();
		return dict.getJDBCType (getKeyDataStoreTypeCode (),
		(getKeySize () == -1));
	}

	/**
	 * Convert the given key from DataStore to a legal JavaType by this
	 * FieldMapping.
	 */
	protected Object getKeyJavaValue (
		Object val, JDBCStoreManager store, Connection conn)
		throws SQLException
	{
		// Key counterpart of getJavaValue; load applies it to each key it reads before calling
		// put.
		return val;
	}

	public void toMappingInfo (MappingInfo info)
	{
		super.toMappingInfo (info);
		// Precondition: map or fromMappingInfo has set both columns, since getName is called on
		// slot 0 directly.
		info.addAttribute ("key-column", _keyColumn[0].getName ());
		info.addAttribute ("value-column", _valueColumn[0].getName ());
	}

	public boolean fromMappingInfo (MappingInfo info, boolean adapt)
	{
		// If the superclass rejects the info, false is returned and the current columns are left
		// as they were.
		if (!super.fromMappingInfo (info, adapt))
			return false;

		Table table = getTable ();

		// get key column
		Column keyColumn = table.getColumn (info.getAttribute ("key-column"));
		// A key column is rejected if it is not in the table or does not fit the key's JDBC type
		// and size.
		if (keyColumn == null
			|| !keyColumn.isCompatible (getKeyJDBCType (), getKeySize ()))
			return invalidMapping ("bad-key-col");

		// get value column
		Column valueColumn =
			table.getColumn (info.getAttribute ("value-column"));
		if (valueColumn == null
			|| !valueColumn.isCompatible (getJDBCType (), getElementSize ()))
			return invalidMapping ("bad-value-col");

		// Both slots are assigned only after both checks pass, so a failed lookup changes neither
		// column.
		_keyColumn[0] = keyColumn;
		_valueColumn[0] = valueColumn;

		// Index checks run only when adapting, and they use the field name rather than
		// "key"/"value".
		if (adapt)
		{
			checkIndex (getName (), getKeyIndexed (), _keyColumn, 0);
			checkIndex (getName (), getElementIndexed (), _valueColumn, 0);
		}

		return true;
	}

	public boolean map ()
	{
		if (!super.map ())
			return false;
		Table table = getTable ();

		// Creates columns named "key" and "value" in the side table, sized from the key and
		// element sizes.
		Column keyColumn =
			createColumn ("key", getKeyJDBCType (), getKeySize (), table);
		Column valueColumn =
			createColumn ("value", getJDBCType (), getElementSize (), table);

		_keyColumn[0] = keyColumn;
		_valueColumn[0] = valueColumn;

		checkIndex ("key", getKeyIndexed (), _keyColumn, 2);
		checkIndex ("value", getElementIndexed (), _valueColumn, 2);

		return true;
	}

	public void refSchemaComponents ()
	{
		super.refSchemaComponents ();
		_keyColumn[0].ref ();
		_valueColumn[0].ref ();
	}

	public Column[] getColumns ()
	{
		return _valueColumn;
	}

	public Column[] getKeyColumns ()
	{
		return _keyColumn;
	}

	/**
	 * Empty, as is joinKeyRelation: key and value are plain columns of the side table, so nothing
	 * is added to the joins.
	 */
	public void joinRelation (Joins joins)
	{
	}

	public void joinKeyRelation (Joins joins)
	{
	}

	public void load (StateManagerImpl sm, JDBCStoreManager store,
		Connection conn) throws SQLException
	{
		// Only the key and value columns are read, from rows whose foreign key matches the owner's
		// object id.
		Select sel = store.newSelect ();
		sel.select (_keyColumn[0]);
		sel.select (_valueColumn[0]);
		super.wherePrimaryKey (sel, sm.getObjectId (false, true));
		Result res = store.getResult (sel, conn);
		try
		{
			Map vals = newMap (sm);
			Object key;
			Object val;
			// Each result row becomes one entry, and a repeated key keeps the last value; for
			// example, rows (a,1),(a,2),(b,3) give {a=2, b=3}.
			while (res.next ())
			{
				key = res.getObject (_keyColumn[0], getKeyDataStoreTypeCode (),
					null);
				key = getKeyJavaValue (key, store, conn);
				val = res.getObject (_valueColumn[0], getDataStoreTypeCode (),
					null);
				val = getJavaValue (val, store, conn);
				vals.put (key, val);
			}
			// The map is stored even when no rows came back, so the field holds the empty map from
			// newMap.
			sm.storeObjectField (getIndex (), vals);
		}
		finally
		{
			// The result is closed even when a conversion or storeObjectField throws.
			res.close ();
		}
	}

	public void insert (StateManagerImpl sm, RowManager rm) throws SQLException
	{
		super.insert (sm, rm);
		insert (sm, rm, (Map) sm.fetchObjectField (getIndex ()));
	}

	private void insert (StateManagerImpl sm, RowManager rm, Map map)
		throws SQLException
	{
		// A null or empty map writes no rows.
		if (map == null || map.size () <= 0)
			return;

		// One row is reused for all entries: the foreign key is set once, then the key and value
		// are overwritten and flushed for each entry.
		Row row = rm.getSecondaryRow (getTable (), 1);
		row.setForeignKey (getRefForeignKey (), sm.getObjectId (true, true),
			getOwnerMapping ());

		for (Iterator itr = map.entrySet ().iterator (); itr.hasNext ();)
		{
			Map.Entry entry = (Map.Entry) itr.next ();
			row.setObject (_keyColumn[0], getKeyDataStoreValue (entry.getKey ()),
				getKeyDataStoreTypeCode (), null);
			row.setObject (_valueColumn[0], getDataStoreValue (entry.getValue ()),
				getDataStoreTypeCode (), null);
			rm.flushSecondaryRow (row);
		}
	}

	public void update (StateManagerImpl sm, RowManager rm) throws SQLException
	{
		super.update (sm, rm);

		Map map = (Map) sm.fetchObjectField (getIndex ());

		// if no change tracker, just delete and reinsert all values
		ChangeTracker ct = null;
		if (map instanceof ChangeTracker)
			ct = (ChangeTracker) map;
		// Without a tracker owned by this instance and field, the changes cannot be known, so all
		// rows are deleted and rewritten.
		if (ct == null || !ct.isOwner (sm.getPersistenceCapable (), getName ()))
		{
			delete (sm, rm);
			insert (sm, rm, map);
			return;
		}

		// if more entries changed than the map holds, clear & add
		Collection rem = ct.getRemoved ();
		Collection add = ct.getAdded ();
		// For example, with 3 entries now and 2 removed plus 2 added keys, 4 > 3, so the whole map
		// is rewritten instead of applied piece by piece.
		if (rem.size () + add.size () > map.size ())
		{
			delete (sm, rm);
			insert (sm, rm, map);
			return;
		}

		Row row;
		Iterator itr;
		Object key;

		// For each removed key, a row that matches the owner's foreign key and that key is
		// flushed.
		if (rem.size () > 0)
		{
			row =
				rm.getSecondaryRow (getTable (), 2);
			row.whereForeignKey (getRefForeignKey (), sm
				.getObjectId (false, true), getOwnerMapping ());
			for (itr = rem.iterator (); itr.hasNext ();)
			{
				key = itr.next ();
				row.whereObject (_keyColumn[0], getKeyDataStoreValue (key),
					getKeyDataStoreTypeCode (), null);
				rm.flushSecondaryRow (row);
			}
		}

		if (add.size () > 0)
		{
			row =
				rm.getSecondaryRow (getTable (), 1);
			row.setForeignKey (getRefForeignKey (), sm
				.getObjectId (true, true), getOwnerMapping ());
			for (itr = add.iterator (); itr.hasNext ();)
			{
				key = itr.next ();
				row.setObject (_keyColumn[0], getKeyDataStoreValue (key),
					getKeyDataStoreTypeCode (), null);
				// Each added key's value is read from the current map with map.get.
				row.setObject (_valueColumn[0], getDataStoreValue (map.get (key)),
					getDataStoreTypeCode (), null);
				rm.flushSecondaryRow (row);
			}
		}
	}

	public void delete (StateManagerImpl sm, RowManager rm) throws SQLException
	{
		// A single all-rows spec covers every side-table row whose foreign key matches the owner,
		// whatever its key.
		Row row = rm.getAllRows (getTable (), 2);
		row.whereForeignKey (getRefForeignKey (), sm.getObjectId (false,
			true), getOwnerMapping ());
		rm.flushAllRows (row);
	}

	public void nullEmbedded (StateManagerImpl sm, RowManager rm)
		throws SQLException
	{
		// After the superclass step, nulling the embedded owner also removes all of its map
		// entries; deleteEmbedded does the same.
		super.nullEmbedded (sm, rm);
		delete (sm, rm);
	}

	public void deleteEmbedded (StateManagerImpl sm, RowManager rm)
		throws SQLException
	{
		super.deleteEmbedded (sm, rm);
		delete (sm, rm);
	}
}
