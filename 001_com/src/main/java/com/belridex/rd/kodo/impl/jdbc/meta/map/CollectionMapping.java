package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.FieldMetaData;

/**
 * Mapping for a collection of non-persistent-capable values stored in a separate table.
 */
public class CollectionMapping
    extends ColumnCollectionMapping
{
    public static final String TYPE = "collection";

    public CollectionMapping (FieldMetaData field)
    {
        super(field);
    }

    public String getMappingType ()
    {
        return TYPE;
    }

    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        // Only element type codes that FieldMapping.isValue accepts can be stored here; others are
        // rejected as "not-val-coll".
        if (!FieldMapping.isValue(getElementTypeCode()))
            return invalidMapping("not-val-coll");

        return super.fromMappingInfo(info, adapt);
    }

    public boolean map ()
    {
        if (!FieldMapping.isValue(getElementTypeCode()))
            return false;

        return super.map();
    }

    /**
     * Only tables with no class mapping that pass isCollectionTable become fields. Each one goes
     * to the class mapped to the table its single foreign key points at, and is skipped when that
     * table has no class mapping.
     */
    public void reverseMap (SchemaGroup schemas, ReverseMappingTool rmt)
    {
        Schema[] rawSchemas = schemas.getSchemas();
        Table[] tabs;
        for (int i = 0; i < rawSchemas.length; i++)
        {
            tabs = rawSchemas[i].getTables();
            for (int j = 0; j < tabs.length; j++)
            {
                if (rmt.getClassMapping(tabs[j]) != null)
                    continue;

                if (isCollectionTable(tabs[j], rmt))
                {
                    // Index 0 is the only foreign key, because isCollectionTable requires exactly
                    // one.
                    ClassMapping owner =
                        rmt.getClassMapping(tabs[j].getForeignKeys()[0].getPrimaryKey()
                            .getTable());
                    if (owner != null)
                        reverseMap(tabs[j], owner, rmt);
                }
            }
        }
    }

    public static boolean isCollectionTable (Table table, ReverseMappingTool rmt)
    {
        // a table with a primary key only qualifies when primary keys are
        // created on join tables
        if (!rmt.getPrimaryKeyOnJoin()
            && table.getPrimaryKey() != null)
            return false;

        // a collection table has exactly one unreferenced foreign key, and
        // its columns comprise all of the columns in the table except
        // exactly one
        ForeignKey[] fks = table.getForeignKeys();
        // A foreign key that is already referenced belongs to another mapping.
        if (fks.length != 1 || fks[0].getRefCount() > 0)
            return false;
        // For example, a three-column table qualifies with a two-column foreign key, and the one
        // column left over becomes the data column.
        if (fks[0].getColumns().length != table.getColumns().length - 1)
            return false;

        return true;
    }

    private void reverseMap (Table table, ClassMapping owner,
        ReverseMappingTool rmt)
    {
        // get fk from collection table to owner table
        ForeignKey fk = table.getForeignKeys()[0];
        // After isCollectionTable passes, exactly one column lies outside the foreign key, so
        // dataCol is found.
        Column[] cols = table.getColumns();
        Column dataCol = null;

        // find the data column; it should be the only column that is not part
        // of the foreign key that points to the owner table
        for (int i = 0; dataCol == null && i < cols.length; i++)
            if (!fk.containsColumn(cols[i]))
                dataCol = cols[i];

        // create field for this mapping
        String name = rmt.getFieldName(table.getName(), owner);
        Class elementType = rmt.getFieldType(dataCol, true);
        // The reverse-mapped field is always declared as java.util.Set, with its element type
        // taken from the data column.
        FieldMetaData field = rmt.newFieldMetaData(name, java.util.Set.class,
            owner);
        field.setElementType(elementType);

        // create the mapping to this field from the owner, using the
        // reverse-engineered data
        CollectionMapping mapping = new CollectionMapping(field);
        // The foreign key ties each collection row to its owning object.
        mapping.setRefForeignKey(fk);
        mapping.setColumn(dataCol);
        rmt.addFieldMapping(mapping, owner);
    }
}
