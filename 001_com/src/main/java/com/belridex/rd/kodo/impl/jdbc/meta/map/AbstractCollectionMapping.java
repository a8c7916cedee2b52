package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.lang.reflect.Array;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection type field mapping.
 */
public abstract class AbstractCollectionMapping
    extends ContainerMapping
{
    /**
     * Null when element order is not kept in a column. Set by fromMappingInfo, map or
     * setOrderColumn.
     */
    private Column _orderColumn = null;

    public AbstractCollectionMapping (FieldMetaData field)
    {
        super (field);
    }

    /**
     * The column for the order index if this collection is ordered and order
     * is managed by kodo.
     */
    public Column getOrderColumn ()
    {
        return _orderColumn;
    }

    public void setOrderColumn (Column column)
    {
        _orderColumn = column;
    }

    /**
     * Writes the order-column attribute only when a column is set, so reading the info back finds
     * no order name for a mapping without one.
     */
    public void toMappingInfo (MappingInfo info)
    {
        super.toMappingInfo (info);

        if (_orderColumn != null)
            info.addAttribute ("order-column", _orderColumn.getName ());
    }

    /**
     * Checks the order column, or repairs it when adapt is true. When adapting, the invalidMapping
     * results are ignored and the mapping is fixed up in place. Otherwise the first problem found
     * is returned.
     */
    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        if (getTypeCode () != TYPE_COLLECTION
            && getTypeCode () != TYPE_ARRAY)
            return invalidMapping ("not-coll");
        if (!super.fromMappingInfo (info, adapt))
            return false;

        // get order column
        Table table = getTable ();
        String orderName = info.getAttribute ("order-column");
        Column orderColumn = table.getColumn (orderName);
        int ordered = getOrdered ();

        // an owner can't manage element order, since it has no order index
        if (ordered == 1 && getInverseOwner () != null)
            return invalidMapping ("owner-order");

        // if we're adapting then we fill in any missing bits
        if (adapt)
        {
            if (ordered == 2 && orderColumn != null)
            {
                invalidMapping ("marked-no-order");
                // The column is only dropped from this mapping; nothing here removes it from the
                // table.
                orderColumn = null;
            }
            else if (ordered == 1 && orderColumn == null)
            {
                invalidMapping ("marked-order");
                if (orderName == null)
                    orderName = getName () + "_order";
                orderColumn = createOrderColumn (orderName, table);
            }
        }
        // if we're just validating then we must ensure that everything we
        // expect ot be present is present
        else
        {
            if (ordered == 1 && orderName == null)
                return invalidMapping ("marked-order");
            if (ordered == 2 && orderName != null)
                return invalidMapping ("marked-no-order");
            if (orderName != null && orderColumn == null)
                return invalidMapping ("no-order-col");

            // make sure col is okay
            if (orderColumn != null && !orderColumn.isCompatible
                (Types.INTEGER, 0))
                return invalidMapping ("bad-order-col");
        }

        _orderColumn = orderColumn;
        return true;
    }

    protected boolean map (Table table, boolean adapt)
    {
        if (getTypeCode () != TYPE_COLLECTION
            && getTypeCode () != TYPE_ARRAY)
            return false;
        if (!super.map ())
            return false;

        // if the collection is ordered, create an order column unless told
        // explicitly not to
        Column orderColumn = null;
        // The adapt flag is reused here. An order column is created whenever adapting and ordered
        // is not 2. In every other case _orderColumn is reset to null, dropping any earlier
        // column.
        adapt = adapt && getOrdered () != 2;
        if (adapt)
            orderColumn = createOrderColumn (getName () + "_order", table);
        _orderColumn = orderColumn;
        return true;
    }

    private Column createOrderColumn (String name, Table table)
    {
        DBDictionary dict = getDBDictionary ();
        // The dictionary turns the name into one valid for this table and also picks the column
        // type.
        name = dict.getValidColumnName (name, table);
        Column orderColumn = table.addColumn (name);
        orderColumn.setType (dict.getJDBCType (5,
            false));
        return orderColumn;
    }

    public void refSchemaComponents ()
    {
        super.refSchemaComponents ();
        if (_orderColumn != null)
            _orderColumn.ref ();
    }

    public void joinKey (Joins joins)
    {
        // join not needed
    }

    public void joinKeyRelation (Joins joins)
    {
        // join not needed
    }

    public Column[] getKeyColumns ()
    {
        // we have no key columns
        return FieldMapping.EMPTY_COLUMNS;
    }

    /**
     * Utility method to transform an array to a collection. Returns null
     * for a null array.
     */
    protected Collection toCollection (Object array)
    {
        if (array == null)
            return null;

        // Arrays.asList returns a fixed-size list backed by the array. Writes through it change
        // the array, and add or remove throw UnsupportedOperationException.
        if (!getElementType ().isPrimitive ())
            return Arrays.asList ((Object[]) array);

        // primitive array; set manually
        int length = Array.getLength (array);
        Collection coll = new ArrayList (length);
        for (int i = 0; i < length; i++)
            coll.add (Array.get (array, i));
        return coll;
    }

    /**
     * Utility method to transform a collection to an array. Returns null
     * for a null collection.
     */
    protected Object toArray (Collection coll)
    {
        if (coll == null)
            return null;

        Class compType = getElementType ();
        // Elements are stored in iteration order. For a primitive element type, Array.set unwraps
        // each value, and a null or a wrong wrapper type throws IllegalArgumentException.
        Object array = Array.newInstance (compType, coll.size ());
        int idx = 0;
        for (Iterator itr = coll.iterator (); itr.hasNext (); idx++)
            Array.set (array, idx, itr.next ());
        return array;
    }
}
