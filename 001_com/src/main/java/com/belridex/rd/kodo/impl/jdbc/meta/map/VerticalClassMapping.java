/*
 * Maps a subclass to its own table, whose primary key columns reference the superclass table's
 * primary key through a foreign key. That foreign key is the only state used here: it is set by
 * fromMappingInfo, by map or by reverse mapping. getTable, the primary key column lookup,
 * refSchemaComponents and insert, update and delete all read it, so one of those setters must run
 * first. The version and class indicators are stored on the superclass mapping, and both the
 * getters and the setters here delegate to it.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.ReverseMappingTool;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.PrimaryKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.SQLException;

/**
 *	A {@link ClassMapping} that uses a separate table for the subclass,
 *	attaching its rows to the superclass table via a join on primary keys.
 *	PC superclass mapping is required, and the superclass mapping must have
 *	a table.
 */
public class VerticalClassMapping
    extends ClassMapping
{
	public static final String TYPE = "vertical";

    /**
     * Its table is this mapping's table, and its columns join this table's key columns to the
     * superclass key columns.
     */
    private ForeignKey _fk = null;
    private Column[] _fieldOrderPks = null;

    /**
     *	Constructor. Supply metadata.
     */
    public VerticalClassMapping(ClassMetaData meta)
    {
        super(meta);
    }

    /**
     *	The keys to this table are a superset of the keys to the superclass.
     *	This foreign key relates the two.
     */
    public ForeignKey getRefForeignKey()
    {
        return _fk;
    }

    public void setRefForeignKey(ForeignKey fk)
    {
        _fk = fk;
    }
    
    public VersionIndicator getVersionIndicator()
    {
        // the inherited indicator is on the superclass mapping
        return getPCSuperclassMapping().getVersionIndicator();
    } 
    
    public void setVersionIndicator(VersionIndicator version)
    {
        // just set the mapping on the superclass mapping
        getPCSuperclassMapping().setVersionIndicator(version);
        
    }    

    public ClassIndicator getClassIndicator()
    {
        // the inherited indicator is on the superclass mapping
        return getPCSuperclassMapping().getClassIndicator();
    }

    public void setClassIndicator(ClassIndicator cls)
    {
        // just set the mapping on the superclass mapping
        getPCSuperclassMapping().setClassIndicator(cls);
    }

	public Table getTable ()
	{
		return _fk.getTable();
	}

    /**
     * Translates the superclass key columns, in their field order, to the local columns joined to
     * them, so the local order follows the superclass order.
     */
    public Column[] getFieldOrderPrimaryKeyColumns()
    {
        return _fk.getColumns(getPCSuperclassMapping().
            getFieldOrderPrimaryKeyColumns());
    }

	public String getMappingType ()
	{
		return TYPE;
	}

	/**
	 * Writes the table's full name and the foreign key under "ref-column", the same attribute that
	 * fromMappingInfo reads back.
	 */
	public void toMappingInfo (MappingInfo info)
	{
		info.addAttribute ("table", getTable ().getFullName ());
		setForeignKey (info, "ref-column", _fk);
	}

	/**
	 * Checks run in this order: the class must have a persistent superclass ("not-subclass"), the
	 * named table must exist ("no-vert-table"), and a foreign key from that table to the
	 * superclass table must resolve ("no-vert-fk"). When a table has no primary key, a logical one
	 * is built over the foreign key columns so that the later key and join methods have columns to
	 * use.
	 */
	public boolean fromMappingInfo (MappingInfo info, boolean adapt)
	{
		if (getPCSuperclass() == null) {
			return invalidMapping ("not-subclass");
		}

		SchemaGroup schema = getSchemaGroup ();
		Table table = schema.findTable (info.getAttribute ("table"));
		if (table == null) {
			return invalidMapping ("no-vert-table");
		}

		ForeignKey fk = getForeignKey (info, "ref-column", table,
            getPCSuperclassMapping().getTable());
		if (fk == null) {
			return invalidMapping ("no-vert-fk");
		}

		// The delete action and its deferral are copied onto the key only when adapting and the
		// action is nonzero.
		if (adapt && getRefDeleteAction() != 0)
		{
			fk.setDeleteAction(getRefDeleteAction());
			fk.setDeferred(isRefDeleteActionDeferred());
		}

        if (table.getPrimaryKey() == null)
        {
            PrimaryKey pk =  table.addPrimaryKey();
            pk.setLogical(true);
            pk.setColumns(fk.getColumns());
        }

        setRefForeignKey(fk);
        return true;
    }

	/**
	 * Returns false when there is no persistent superclass. Otherwise it creates a table in the
	 * superclass table's schema, imports each superclass key column, and links them with a foreign
	 * key. For a superclass table PERSON, the name offered to the dictionary is "PERSON_ref", and
	 * the dictionary returns a valid name from it.
	 */
	public boolean map()
	{
		if (getPCSuperclass() == null)
			return false;

		// add a table with same schema as superclass
        Table superTable = getPCSuperclassMapping().getTable();
        Table table = createTable(superTable.getSchema());

		// Add foreign columns and a single primary key.
		PrimaryKey superPK = superTable.getPrimaryKey();
		Column[] superPKCols = superPK.getColumns();
		for (int i = 0; i < superPKCols.length; i++)
			table.importColumn(superPKCols[i]);

		// Every column currently in the table becomes the primary key.
		table.addPrimaryKey ().setColumns (table.getColumns ());

		// add foreign key
		Column[] cols = table.getPrimaryKey ().getColumns ();
        DBDictionary dict = getDBDictionary();
		ForeignKey fk = table.addForeignKey (dict.getValidForeignKeyName
            (superTable.getName() + "_ref", table, superTable));
		// Local key columns are paired with the superclass key columns by position.
		fk.setJoins (cols, superPKCols);

		// set foreign key delete action
		int deleteAction = getRefDeleteAction ();
		if (deleteAction != 0)
			fk.setDeleteAction (deleteAction);

        _fk = fk;
        return true;
    }

    /**
     * Does nothing without a customizer. A table qualifies only when it has a primary key, that
     * key has no references yet, and the customizer calls it a subclass table. The first foreign
     * key whose columns match the key, and whose target table maps to a class with a class
     * indicator, is taken as the inheritance link. The break stops any later keys from creating a
     * second subclass.
     */
    public void reverseMap(SchemaGroup schema, ReverseMappingTool tool)
    {
        if (tool.getCustomizer() == null)
            return;

        Schema[] schemas = schema.getSchemas();
        Table[] tabs;
        PrimaryKey pk;
        ForeignKey[] fks;
        ClassMapping mapping;

        for (int i = 0; i < schemas.length; i++)
        {
            tabs = schemas[i].getTables();
            
            for (int j = 0; j < tabs.length; j++)
            {
                if ((pk = tabs[j].getPrimaryKey()) == null)
                    continue;

                if (pk.getRefCount() <= 0 && tool.getCustomizer()
                    .isSubclassTable(tabs[j]))
                {
                    fks = tabs[j].getForeignKeys();
                    for (int k = 0; k < fks.length; k++)
                    {
                        // we take this relationship as an inheritance
                        if (pk.columnsMatch(fks[k].getColumns()))
                        {
                            mapping = tool.getClassMapping(fks[k].
                                getPrimaryKey().getTable());
                            if (mapping != null 
                                && mapping.getClassIndicator() != null)
                            {
                                reverseMap(tabs[j], fks[k], mapping, tool);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The generated class extends the parent's described type and keeps the parent's identity
     * type.
     */
    private void reverseMap(Table table, ForeignKey fk, ClassMapping parent,
        ReverseMappingTool tool)
    {
        String name = tool.getClassName(table);
        Class cls = tool.generateClass(name, parent.getDescribedType());
        ClassMetaData meta = tool.newClassMetaData(cls,
            parent.getDescribedType(), parent.getIdentityType());
        VerticalClassMapping mapping = new VerticalClassMapping(meta);
        mapping.setRefForeignKey(fk);
        mapping.setPCSuperclassMapping(parent);
        tool.addClassMapping(mapping);
    }

    /**
     * Marks the foreign key, the primary key and its columns as referenced. This raises the counts
     * that reverseMap checks, so a table whose key is referenced here is not taken as a new
     * subclass table.
     */
    public void refSchemaComponents()
    {
        _fk.ref();
        PrimaryKey pk = _fk.getTable().getPrimaryKey();
        pk.ref();
        pk.refColumns();
    }

    public void joinSuperclass(Joins joins)
    {
        joins.join(getFieldOrderPrimaryKeyColumns(),
            getPCSuperclassMapping().getFieldOrderPrimaryKeyColumns(), false);
    }

	/**
	 * The insert row (action 1) receives the key from the object id, and a foreign key value from
	 * the same id pointing at the superclass row.
	 */
	public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
		// action 1: insert
		Object oid = sm.getObjectId(true, true);
		Row row = rm.getRow(getTable(), 1, oid, true);
		row.setPrimaryKey(oid, this);
		row.setForeignKey(_fk, oid, getPCSuperclassMapping());
	}

	/**
	 * The row is requested with false as the last argument and may come back null; the key and
	 * foreign key conditions are added only when a row is returned.
	 */
	public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
		// action 0: update
		Object oid = sm.getObjectId(true, true);
		Row row = rm.getRow(getTable(), 0, oid, false);
		if (row != null)
		{
            row.wherePrimaryKey(sm.getObjectId(false, true), this);
            row.whereForeignKey(_fk, oid, getPCSuperclassMapping());
        }
    }

    /**
     * Uses getObjectId(false, true), as where does for its foreign key condition, while insert and
     * update use getObjectId(true, true).
     */
    public void delete(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
		// action 2: delete
		Object oid = sm.getObjectId(false, true);
		Row row = rm.getRow(getTable(), 2, oid, true);
		row.wherePrimaryKey(oid, this);
        row.whereForeignKey(_fk, oid, getPCSuperclassMapping());
    }
}
