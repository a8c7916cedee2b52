/*
 * Acts as the class mapping for an object embedded in another class's field. Table, primary key,
 * identity and object-id queries are answered by the embedding field or its owner's mapping, and
 * the mapping has no version or class indicator of its own. A persistent superclass is mirrored by
 * a chain of embedded mappings that share the same owner field. Each persistence operation fans
 * out to the embedded field mappings: the row-manager overloads handle fields not flagged TRUE as
 * custom, and the connection overloads handle fields not flagged FALSE, so a field flagged null
 * goes through both. isCustom folds the per-field flags into one answer for the enclosing mapping.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassIndicator;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jdo.JDOFatalInternalException;

/**
 * Simple class mapping for embedded field mappings.
 */
class EmbeddedClassMapping
    extends ClassMapping
{
    /**
     * Selectors that tell isCustom which per-field custom check to consult.
     */
    private static final int INSERT = 0;
    private static final int UPDATE = 1;
    private static final int NULL = 2;
    private static final int DELETE = 3;

    /**
     * The field that embeds this class; table and identity lookups go to it or to its owner
     * mapping.
     */
    private final FieldMapping _owner;

    public EmbeddedClassMapping(ClassMetaData meta, FieldMapping owner)
    {
        super(meta);
        _owner = owner;
        
        // Builds a matching embedded mapping for the persistent superclass, and the recursion
        // walks the whole hierarchy with the same owner.
        if (meta.getPCSuperclass() != null)
            setPCSuperclassMapping(new EmbeddedClassMapping(meta.
                getPCSuperclassMetaData(), owner));
    }

    public void setRepository(JDOMetaDataRepository repos)
    {
        super.setRepository(repos);
        // The repository is passed down the superclass chain, so every mapping created in the
        // constructor shares it.
        if (getPCSuperclassMapping() != null)
            getPCSuperclassMapping().setRepository(repos);
    }

    public Table getTable()
    {
        return _owner.getTable();
    }

    public Column[] getFieldOrderPrimaryKeyColumns()
    {
        return _owner.getOwnerMapping().getFieldOrderPrimaryKeyColumns();
    }

    public int getIdentityType()
    {
        return _owner.getOwnerMapping().getIdentityType();
    }

    public Class getObjectIdClass()
    {
        return _owner.getOwnerMapping().getObjectIdClass();
    }

    public FieldMetaData[] getPrimaryKeyFields()
    {
        return _owner.getOwnerMapping().getPrimaryKeyFields();
    }

    public FieldMapping[] getPrimaryKeyFieldMappings()
    {
        return _owner.getOwnerMapping().getPrimaryKeyFieldMappings();
    }

    /**
     * Embedded objects have no version indicator, and trying to set one is a fatal internal error;
     * the class indicator below follows the same rule.
     */
    public VersionIndicator getVersionIndicator()
    {
        return null;
    }

    public void setVersionIndicator(VersionIndicator version)
    {
        throw new JDOFatalInternalException();
    }

    public ClassIndicator getClassIndicator()
    {
        return null;
    }

    public void setClassIndicator(ClassIndicator cls)
    {
        throw new JDOFatalInternalException();
    }

    public FieldMapping getEmbeddingMapping()
    {
        return _owner;
    }

    /**
     * Writes one FieldMappingInfo per embedded field, carrying that field's mapping type and
     * whatever the field mapping adds to it.
     */
    public void toMappingInfo(MappingInfo info)
    {
        FieldMapping[] mappings = getFieldMappings();
        FieldMappingInfo field;
        for (int i = 0; i < mappings.length; i++) {
            field = new FieldMappingInfo(mappings[i].getName());
	    field.setMappingType(mappings[i].getMappingType());
	    mappings[i].toMappingInfo(field);
            info.addField(field);
        }
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        // The mapping info is ignored; the call only forces the field mappings to be built and
        // always succeeds.
        getFieldMappings();
        return true;
    }

    public boolean map()
    {
        getFieldMappings();
        return true;
    }

    public void refSchemaComponents()
    {
        // References each embedded field's schema parts, since the embedded class has no table of
        // its own to reference.
        FieldMapping[] fields = getFieldMappings();
        for (int i = 0; i < fields.length; i++)
	    fields[i].refSchemaComponents();
    }

    ///////////////////////
    // Joinable methods //
    /////////////////////

    public void joinSuperclass(Joins joins)
    {
    }
    
    /////////////////////////////
    // JDBCStore methods //
    ///////////////////////

    public void loadEmbeddedFields(StateManagerImpl sm, JDBCStoreManager store,
        Result res)
        throws SQLException
    {
        // Each embedded field reads its own columns out of the same result row that holds the
        // owner.
        FieldMapping[] fields = getFieldMappings();
        for (int i = 0; i < fields.length; i++)
            fields[i].load(sm, store, res);
    }

    public Boolean isCustomInsert(StateManagerImpl sm)
    {
	return isCustom(INSERT, sm);
    }

    public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // Row-manager inserts cover every field not flagged TRUE; the connection overload below
        // covers fields not flagged FALSE.
        FieldMapping[] fields = getFieldMappings();
        for (int i = 0; i < fields.length; i++)
            if (fields[i].isCustomInsert(sm) != Boolean.TRUE)
		fields[i].insert(sm, rm);
    }

    public void insert(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        FieldMapping[] fields = getFieldMappings();
        for (int i = 0; i < fields.length; i++)
            if (fields[i].isCustomInsert(sm) != Boolean.FALSE)
		fields[i].insert(sm, store, conn);
    }

    public Boolean isCustomUpdate(StateManagerImpl sm)
    {
	return isCustom(UPDATE, sm);
    }

    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        FieldMapping[] fields = getFieldMappings();
        for (int i = 0; i < fields.length; i++)
            if (sm.getDirty().get(i) && fields[i].isCustomUpdate(sm) != Boolean.TRUE)
		fields[i].update(sm, rm);
    }

    public void update(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        FieldMapping[] fields = getFieldMappings();
        for (int i = 0; i < fields.length; i++)
            if (sm.getDirty().get(i) && fields[i].isCustomUpdate(sm) != Boolean.FALSE)
		fields[i].update(sm, store, conn);
    }

    public void delete(StateManagerImpl sm, RowManager rm)
    {
	// delete should never be called...
	throw new JDOFatalInternalException();
    }

    public Boolean isCustomNullEmbedded(StateManagerImpl sm)
    {
	return isCustom(NULL, sm);
    }

    public void nullEmbedded(StateManagerImpl sm, RowManager rm)
	throws SQLException
    {
	FieldMapping[] fields = getFieldMappings();
	// Same split as insert: fields not flagged TRUE are nulled through the row manager, and fields
	// not flagged FALSE through the connection overload.
	for (int i = 0; i < fields.length; i++)
	    if (fields[i].isCustomNullEmbedded(sm) != Boolean.TRUE)
		fields[i].nullEmbedded(sm, rm);
    }

    public void nullEmbedded(StateManagerImpl sm, JDBCStoreManager store,
	Connection conn)
	throws SQLException
    {
	FieldMapping[] fields = getFieldMappings();
	for (int i = 0; i < fields.length; i++)
	    if (fields[i].isCustomNullEmbedded(sm) != Boolean.FALSE)
		fields[i].nullEmbedded(sm, store, conn);
    }

    public Boolean isCustomDeleteEmbedded(StateManagerImpl sm)
    {
	return isCustom(DELETE, sm);
    }

    public void deleteEmbedded(StateManagerImpl sm, RowManager rm)
	throws SQLException
    {
	FieldMapping[] fields = getFieldMappings();
	// Same TRUE/FALSE split for embedded deletes.
	for (int i = 0; i < fields.length; i++)
	    if (fields[i].isCustomDeleteEmbedded(sm) != Boolean.TRUE)
		fields[i].deleteEmbedded(sm, rm);
    }

    public void deleteEmbedded(StateManagerImpl sm, JDBCStoreManager store,
	Connection conn)
	throws SQLException
    {
	FieldMapping[] fields = getFieldMappings();
	for (int i = 0; i < fields.length; i++)
	    if (fields[i].isCustomDeleteEmbedded(sm) != Boolean.FALSE)
		fields[i].deleteEmbedded(sm, store, conn);
    }

    /**
     * Combine the custom SQL flags of all embedded fields for the given
     * action: TRUE if only custom fields are found, null if custom and
     * standard fields are mixed, FALSE otherwise.
     */
    private Boolean isCustom(final int action, final StateManagerImpl sm)
    {
	// Mixed TRUE and FALSE flags set both variables and give null. All TRUE gives TRUE, and all
	// FALSE or no fields gives FALSE. A null flag sets both variables, so a single null field also
	// gives null.
	FieldMapping[] fields = getFieldMappings();
	boolean contains = false, unspecified = false;
	Boolean bool;
	for (int i = 0; i < fields.length; i++) {
	    switch (action) {
		case INSERT:
		    bool = fields[i].isCustomInsert(sm);
		    break;
		case UPDATE:
		    bool = fields[i].isCustomUpdate(sm);
		    break;
		case NULL:
		    bool = fields[i].isCustomNullEmbedded(sm);
		    break;
		case DELETE:
		    bool = fields[i].isCustomDeleteEmbedded(sm);
		    break;

		default:
		    bool = fields[i].isCustomDeleteEmbedded(sm);
	    }

	    // Any flag that is not FALSE (TRUE or null) means some custom work exists.
	    if (bool != Boolean.FALSE)
		contains = true;
	    // Any flag that is not TRUE (FALSE or null) means some standard work exists.
	    if (bool != Boolean.TRUE)
		unspecified = true;
	}
	
	if (unspecified && contains)
	    return null;
	return (contains) ? Boolean.TRUE : Boolean.FALSE;
    }
}
