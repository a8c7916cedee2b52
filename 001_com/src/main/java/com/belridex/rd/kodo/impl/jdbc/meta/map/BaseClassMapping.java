package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.PrimaryKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Maps a persistent type onto a table.
 */
public class BaseClassMapping
    extends ClassMapping
{
    public static final String TYPE = "base";

    /**
     * Null until setTable, fromMappingInfo or map runs. refSchemaComponents, insert, update and
     * delete all dereference it.
     */
    private Table _table = null;
    private Column[] _fieldOrderPks = null;
    private int[] _pkColTypes = null;
    private VersionIndicator _versionInd = null;
    private ClassIndicator _classInd = null;

    /**
     * Constructs the persistent type with root meta-data.
     */
    public BaseClassMapping (ClassMetaData meta)
    {
        super (meta);
    }

    /**
     * The table this class maps to.
     */
    public void setTable (Table table)
    {
        _table = table;
    }

    public VersionIndicator getVersionIndicator ()
    {
        return _versionInd;
    }

    public void setVersionIndicator (VersionIndicator version)
    {
        if (version != null)
            version.setOwnerMapping (this);
        _versionInd = version;
    }

    public ClassIndicator getClassIndicator ()
    {
        return _classInd;
    }

    public void setClassIndicator (ClassIndicator cls)
    {
        if (cls != null)
            cls.setOwnerMapping (this);
        _classInd = cls;
    }

    public Table getTable ()
    {
        return _table;
    }

    /**
     * Computed once and cached, so later changes to the table or the key fields are not seen.
     */
    public Column[] getFieldOrderPrimaryKeyColumns ()
    {
        if (_fieldOrderPks == null)
        {
            // if oid type, then return pk columns
            if (getIdentityType () == 1)
            {
                _fieldOrderPks = _table.getPrimaryKey ().getColumns ();
            }
            else
            {
                // get pk fields; if only 1, then just return columns
                FieldMapping[] fields = getPrimaryKeyFieldMappings ();
                // With several fields, their columns are concatenated in field order. For example,
                // fields with 1 and 2 columns give a, b1, b2. No fields gives an empty array. A
                // single field returns that field's own array.
                if (fields.length != 1)
                {
                    Collection cols = new ArrayList (fields.length);
                    for (int i = 0; i < fields.length; i++)
                    {
                        Column[] fieldCols = fields[i].getColumns ();
                        for (int j = 0; j < fieldCols.length; j++)
                            cols.add (fieldCols[j]);
                    }
                    _fieldOrderPks = (Column[]) cols.toArray
                        (new Column[cols.size ()]);
                }
                else
                    _fieldOrderPks = fields[0].getColumns ();
            }
        }
        return _fieldOrderPks;
    }

    public String getMappingType ()
    {
        return TYPE;
    }

    public void toMappingInfo (MappingInfo info)
    {
        // fromMappingInfo reads "table" and "pk-column" back from these attributes.
        info.addAttribute ("table", _table.getFullName ());

        // if datastore identity, add name of pk column
        if (getIdentityType () == 1)
            info.addAttribute ("pk-column", _table.getPrimaryKey ()
                .getColumns ()[0].getName ());
    }

    public boolean fromMappingInfo (MappingInfo info, boolean adapt)
    {
        // must be root
        if (getPCSuperclass () != null)
            return invalidMapping ("not-base");

        // get the declared primary table
        SchemaGroup schema = getSchemaGroup ();
        Table table = schema.findTable (info.getAttribute ("table"));
        if (table == null)
            return invalidMapping ("bad-prim-table");

        // do we need to adapt to the base class mapping?
        if (table.getPrimaryKey () == null)
        {
            // A table without a primary key gets a logical one. Under any identity type other than
            // 1 it stays without columns.
            PrimaryKey pk = table.addPrimaryKey ();
            pk.setLogical (true);

            // if we're using datastore identity, we should have and declare
            // a primary key column
            if (getIdentityType () == 1)
            {
                Column col = table.getColumn (info.getAttribute
                    ("pk-column"));
                if (col == null)
                    return invalidMapping ("no-pk");
                pk.addColumn (col);
            }
        }

        // if using datastore identity and the pk isn't compatible with a long,
        // then raise error
        if (getIdentityType () == 1
            && !table.getPrimaryKey ().getColumns ()[0].isCompatible
            (Types.BIGINT, 0))
            return invalidMapping ("bad-pk");

        // everything seems okay
        _table = table;
        return true;
    }

    public boolean map ()
    {
        // must be root
        if (getPCSuperclass () != null)
            return false;

        // create a table to represent this type and all fields declared in
        // this class
        Table table = createTable (null);

        // if using datastore identity, need a pk column
        if (getIdentityType () == 1)
        {
            DBDictionary dict = getDBDictionary ();
            // The jdoId name is adjusted by the dictionary. The column is made not null and added
            // to the key of the new table, so the table from createTable must already have a
            // primary key.
            Column col = table.addColumn (dict.getValidColumnName
                ("jdoId", table));
            col.setType (dict.getJDBCType (6,
                false));
            col.setNotNull (true);
            table.getPrimaryKey ().addColumn (col);
        }

        _table = table;
        return true;
    }

    public void reverseMap (SchemaGroup schema, ReverseMappingTool tool)
    {
        Schema[] schemas = schema.getSchemas ();
        for (int i = 0; i < schemas.length; i++)
        {
            Table[] tabs = schemas[i].getTables ();
            for (int j = 0; j < tabs.length; j++)
            {
                // skip if it has no primary key or the key is already
                // referenced
                if (tabs[j].getPrimaryKey () == null ||
                    tabs[j].getPrimaryKey ().getRefCount () != 0)
                    continue;

                // skip if this is a collection table
                if (CollectionMapping.isCollectionTable (tabs[j], tool))
                    continue;

                // skip if this is a join table
                if (ManyToManyMapping.isJoinTable (tabs[j], tool))
                    continue;

                // skip if this is a native subclass table
                if (tool.getCustomizer () != null && tool.getCustomizer ()
                    .isSubclassTable (tabs[j]))
                    continue;

                reverseMap (tabs[j], tool);
            }
        }
    }

    private void reverseMap (Table table, ReverseMappingTool tool)
    {
        String name = tool.getClassName (table);
        Class cls = tool.generateClass (name, null);

        // build meta data; datastore identity only for a single
        // long-compatible pk column
        int idType = 2;
        PrimaryKey pk = table.getPrimaryKey ();
        // Datastore identity (1) is used only when the tool allows it and the key is a single
        // BIGINT-compatible column. A composite key, e.g. two columns, always yields 2.
        if (tool.getUseDatastoreIdentity ()
            && pk.getColumns ().length == 1
            && pk.getColumns ()[0].isCompatible (Types.BIGINT, 0))
            idType = 1;
        ClassMetaData meta = tool.newClassMetaData (cls, null, idType);

        // create a mapping for this class
        BaseClassMapping mapping = new BaseClassMapping (meta);
        mapping.setTable (table);
        tool.addClassMapping (mapping);
    }

    public void refSchemaComponents ()
    {
        // always need a logical primary key
        _table.getPrimaryKey ().ref ();

        // if using datastore identity, need a primary key column
        if (getIdentityType () == 1)
            _table.getPrimaryKey ().refColumns ();
    }

    public void joinSuperclass (Joins joins)
    {
        // noop, since we have no superclass
    }

    public void insert (StateManagerImpl sm, RowManager rowMgr)
        throws SQLException
    {
        // if using datastore identity, then set the pk in the row; this will
        // also result in the generation of a new oid
        Object oid = sm.getObjectId (true, true);
        Row row = rowMgr.getRow (_table, 1, oid, true);
        if (getIdentityType () == 1)
            row.setPrimaryKey (oid, this);
    }

    public void update (StateManagerImpl sm, RowManager rowMgr)
        throws SQLException
    {
        // The row lookup uses getObjectId (true, true) but the where clause uses getObjectId
        // (false, true). A null row skips the key restriction.
        Row row = rowMgr.getRow (_table, 0,
            sm.getObjectId (true, true), false);
        if (row != null)
            row.wherePrimaryKey (sm.getObjectId (false, true), this);
    }

    public void delete (StateManagerImpl sm, RowManager rowMgr)
        throws SQLException
    {
        // restrict the delete by the oid's primary key values
        Object oid = sm.getObjectId (false, true);
        // Unlike update, the row is always requested and restricted by the oid's key values.
        Row row = rowMgr.getRow (_table, 2, oid, true);
        row.wherePrimaryKey (oid, this);
    }
}
