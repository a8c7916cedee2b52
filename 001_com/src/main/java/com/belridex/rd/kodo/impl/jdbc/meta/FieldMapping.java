package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.meta.map.BlobMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ClobMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.CollectionMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.EmbeddedOneToOneMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ManyToManyMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ManyToManyMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ManyToNMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ManyToPCObjectMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.MapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.NToManyMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.NToPCObjectMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.OneToManyMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.OneToOneMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.PCObjectCollectionMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.PCObjectMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.PCObjectOneToOneMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.PCObjectToManyMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.PCObjectToNMapMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.ValueMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.SQLException;

import javax.jdo.JDOException;
import javax.jdo.JDOFatalInternalException;

import serp.util.Localizer;

/**
 * A field mapping provides reflection information about a field,
 * and manages how a field is mapped to the datastore.
 *
 */
public abstract class FieldMapping
    extends ExtensionsMapping
    implements FieldMetaData
{
    public static final String USE_FIELD_MAP            = "jdbc-use-field-map";
    public static final String SIZE                     = "jdbc-size";
    public static final String ELEMENT_SIZE             = "jdbc-element-size";
    public static final String VALUE_SIZE               = "jdbc-value-size";
    public static final String KEY_SIZE                 = "jdbc-key-size";
    public static final String INDEXED                  = "jdbc-indexed";
    public static final String ELEMENT_INDEXED          = "jdbc-element-indexed";
    public static final String VALUE_INDEXED            = "jdbc-value-indexed";
    public static final String KEY_INDEXED              = "jdbc-key-indexed";
    public static final String REF_INDEXED              = "jdbc-ref-indexed";
    public static final String CONTAINER_META           = "jdbc-container-meta";
    public static final String ORDERED                  = "jdbc-ordered";
    public static final String DELETE_ACTION            = "jdbc-delete-action";
    public static final String ELEMENT_DELETE_ACTION    = "jdbc-element-delete-action";
    public static final String KEY_DELETE_ACTION        = "jdbc-key-delete-action";
    public static final String VALUE_DELETE_ACTION      = "jdbc-value-delete-action";
    public static final String REF_DELETE_ACTION        = "jdbc-ref-delete-action";
    public static final String USE_NULL_IND             = "jdbc-use-null-ind";

    public static final int TYPE_SQL_ARRAY      = 1000;
    public static final int TYPE_ASCII_STREAM   = 1001;
    public static final int TYPE_BINARY_STREAM  = 1002;
    public static final int TYPE_BLOB           = 1003;
    public static final int TYPE_BYTES          = 1004;
    public static final int TYPE_CHAR_STREAM    = 1005;
    public static final int TYPE_CLOB           = 1006;
    public static final int TYPE_SQL_DATE       = 1007;
    public static final int TYPE_SQL_OBJECT     = 1008;
    public static final int TYPE_REF            = 1009;
    public static final int TYPE_TIME           = 1010;
    public static final int TYPE_TIMESTAMP      = 1011;
    public static final int TYPE_JDBC_DEFAULT   = 1012;

    /**
     * A shared zero-length array for mappings with no columns. It has no elements to modify, so
     * sharing it is harmless.
     */
    protected static final Column[] EMPTY_COLUMNS = new Column[0];

    /**
     * Default mapping types.
     */
    private static final FieldMapping[] _fieldMappings = new FieldMapping[] {
        /*  0 */ new BlobMapping (null),
        /*  1 */ new ClobMapping (null),
        /*  2 */ new PCObjectOneToOneMapping (null),
        /*  3 */ new EmbeddedOneToOneMapping (null),
        /*  4 */ new OneToOneMapping (null),
        /*  5 */ new PCObjectCollectionMapping (null),
        /*  6 */ new ManyToManyMapping (null),
        /*  7 */ new OneToManyMapping (null),
        /*  8 */ new CollectionMapping (null),
        /*  9 */ new PCObjectMapMapping (null),
        /* 10 */ new PCObjectToManyMapMapping (null),
        /* 11 */ new ManyToPCObjectMapMapping (null),
        /* 12 */ new ManyToManyMapMapping (null),
        /* 13 */ new NToPCObjectMapMapping (null),
        /* 14 */ new NToManyMapMapping (null),
        /* 15 */ new PCObjectToNMapMapping (null),
        /* 16 */ new ManyToNMapMapping (null),
        /* 17 */ new MapMapping (null),
        /* 18 */ new ValueMapping (null),
    };


    private static final Localizer _loc = Localizer.forPackage (FieldMapping.class);

    /**
     * Every FieldMetaData method on this class delegates to this wrapped instance. Setters
     * therefore change the shared metadata, not a copy held here.
     */
    private final FieldMetaData _meta;

    // the class mapping owning this field
    private ClassMapping _owner = null;

    // eagerness state for fields; this state is never cleared
    private int _eager = 0;
    /**
     * Element and key eagerness use the same 0/1/2 cache as _eager, each computed independently.
     */
    private int _elementEager = 0;
    private int _keyEager = 0;

    /**
     * Create an instance of the given field mapping type.
     */
    public static FieldMapping newInstance (String type, FieldMetaData meta) {
        if (type == null)
            return null;

        // check default types first
        for (int i = 0; i < _fieldMappings.length; i++) {
            // A name matching a default prototype's mapping type is built by that prototype. Any
            // other string is treated as a class name and loaded by reflection. So a misspelled
            // mapping name surfaces as a fatal class-loading error, not as a null return.
            if (_fieldMappings[i].getMappingType ().equals (type))
                return _fieldMappings[i].newInstance (meta);
        }
        return forName (type, meta);
    }

    /**
     * Return default field mapping instances.
     */
    public static FieldMapping[] getDefaults () {
        return _fieldMappings;
    }

    /**
     * Construct a mapping for the given field.
     */
    public FieldMapping (FieldMetaData meta) {
        super (meta);
        _meta = meta;
    }

    public FieldMetaData getMetaData () {
        return _meta;
    }

    /**
     * Return the columns storing this field.
     */
    public abstract Column[] getColumns ();

    /**
     * Return the columns storing this field's key type.
     */
    public abstract Column[] getKeyColumns ();

    /**
     * Return the table if this field's data is stored in a separate
     * table.
     */
    public abstract Table getVRowTable ();

    /**
     * Select this field's vrow data for the given state manager.
     */
    public abstract Boolean selectVRowData (StateManagerImpl sm);

    /**
     * Select this field's data.
     */
    public abstract void select (Select sel, boolean pkOnly);

    /**
     * Load the field value from the given result.
     */
    public abstract void load (StateManagerImpl sm, JDBCStoreManager store,
        Result res)
        throws SQLException;

    /**
     * Load the field value from the datastore using the given connection.
     */
    public abstract void load (StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException;

    /**
     * Null embedded data via the given row manager. Does nothing by default.
     */
    public void nullEmbedded (StateManagerImpl sm, RowManager rowMgr)
        throws SQLException {}

    /**
     * Delete embedded data via the given row manager. Does nothing by default.
     */
    public void deleteEmbedded (StateManagerImpl sm, RowManager rowMgr)
        throws SQLException {}

    /**
     * Return TRUE if this embedded field needs custom nulling.
     * Defaults to returning FALSE.
     */
    public Boolean isCustomNullEmbedded (StateManagerImpl sm) {
        return Boolean.FALSE;
    }

    /**
     * Return TRUE if this embedded field needs custom deleting.
     * Defaults to returning FALSE.
     */
    public Boolean isCustomDeleteEmbedded (StateManagerImpl sm) {
        return Boolean.FALSE;
    }

    /**
     * Null embedded data. Does nothing by default.
     * See also {@link #nullEmbedded(StateManagerImpl, RowManager)}.
     */
    public void nullEmbedded (StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException {}

    /**
     * Delete embedded data. Does nothing by default.
     * See also {@link #deleteEmbedded(StateManagerImpl, RowManager)}.
     */
    public void deleteEmbedded (StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException {}

    /**
     * Return the datastore version of the given value.
     */
    public Object getDataStoreValue (Object val) {
        // The default stores values unchanged. Mappings that convert values override this and the
        // key variant together.
        return val;
    }

    /**
     * Return the datastore version of the given key value.
     */
    public Object getKeyDataStoreValue (Object val) {
        return val;
    }

    /**
     * Append "is empty" condition.
     */
    public abstract void appendIsEmpty (SQLBuffer buf, Joins joins);

    /**
     * Append "is null" condition.
     */
    public abstract void appendIsNull (SQLBuffer buf, Joins joins);

    /**
     * Append "is not null" condition.
     */
    public abstract void appendIsNotNull (SQLBuffer buf, Joins joins);

    /**
     * Add joins from base sql alias to the related table for its field.
     */
    public abstract void join (Joins joins);

    /**
     * Add joins from base sql alias to the related table for this field's
     * key value.
     */
    public abstract void joinKey (Joins joins);

    /**
     * Add joins from base sql alias to the related table for its field,
     * on the opposite side of the relation.
     */
    public abstract void joinRelation (Joins joins);

    /**
     * Add joins from base sql alias to the related table for this field's
     * key value, on the opposite side of the relation.
     */
    public abstract void joinKeyRelation (Joins joins);

    /**
     * Create a new instance of this type of field mapping.
     */
    public FieldMapping newInstance (FieldMetaData meta) {
        // Recreates whatever concrete subclass this is, so every subclass needs its own
        // FieldMetaData constructor. Without one, this throws JDOFatalInternalException.
        return forName (getClass ().getName (), meta);
    }

    /**
     * Instantiate a class with reflection without
     * losing information in exceptions.
     */
    private static FieldMapping forName (String type, FieldMetaData meta) {
        try {
            // Loads and initializes the class with this class's loader, not the caller's. The
            // class must itself declare a constructor taking exactly one FieldMetaData, because
            // getDeclaredConstructor does not see inherited constructors. Any failure becomes a
            // fatal internal exception with the original as its cause, including a missing class,
            // a missing constructor, or an exception thrown inside the constructor.
            Class cls = Class.forName (type, true, FieldMapping.class.getClassLoader ());
            Constructor cnstrct = cls.getDeclaredConstructor (new Class[]{ FieldMetaData.class });
            return (FieldMapping) cnstrct.newInstance (new Object[]{ meta });
        } catch (Exception e) {
            throw new JDOFatalInternalException (e.toString (), e);
        }
    }

    protected static boolean isValue (int typeCode) {
        // every type code is currently treated as a value
        switch (typeCode) {
            case TYPE_BOOLEAN:
            case TYPE_BYTE:
            case TYPE_CHAR:
            case TYPE_FLOAT:
            case TYPE_INT:
            case TYPE_LONG:
            case TYPE_NUMBER:
            case TYPE_SHORT:
            case TYPE_STRING:
            case TYPE_DATE:
            case TYPE_BOOLEAN_OBJ:
            case TYPE_BYTE_OBJ:
            case TYPE_CHAR_OBJ:
            case TYPE_FLOAT_OBJ:
            case TYPE_INT_OBJ:
            case TYPE_LONG_OBJ:
            case TYPE_SHORT_OBJ:
            case TYPE_BIGDECIMAL:
            case TYPE_BIGINTEGER:
            case TYPE_LOCALE:
                return true;
            default:
                return true;
        }
    }

    /**
     * Return whether this field is eagerly loaded in a query joining out to the
     * field.
     */
    protected boolean isEager () {
        // The result is computed once and cached: 0 means not yet computed, 1 eager, 2 not eager.
        // The cache is never cleared, so changing the fetch group or type after the first call has
        // no effect. This branch needs an owner. For example, a default-fetch-group field of type
        // B in owner A is eager only when neither A nor B is assignable from the other. A field
        // typed as A itself, or as a subclass or superclass of A, gets 2.
        if (_eager == 0) {
            if (isInDefaultFetchGroup () && getTypeCode () == TYPE_FCO) {
                // types unrelated to the owner by inheritance get 1
                Class owner = getOwner ().getDescribedType ();
                if (owner.isAssignableFrom (getType ())
                    || getType ().isAssignableFrom (owner))
                    _eager = 2;
                else
                    _eager = 1;
            } else if (isInDefaultFetchGroup())
                _eager = 1;
            else
                _eager = 2;
        }
        return _eager == 1;
    }

    /**
     * Return whether this field's elements are eagerly loaded
     * in a query joining out to the field.
     */
    protected boolean isElementEager () {
        // Element eagerness uses the same inheritance test as isEager, applied to the element
        // type, and caches it in its own field.
        if (_elementEager == 0) {
            if (isInDefaultFetchGroup () && getElementTypeCode () == TYPE_FCO) {
                // types unrelated to the owner by inheritance get 1
                Class owner = getOwner ().getDescribedType ();
                if (owner.isAssignableFrom (getElementType ())
                    || getElementType ().isAssignableFrom (owner))
                    _elementEager = 2;
                else
                    _elementEager = 1;
            } else if (isInDefaultFetchGroup ()) {
                switch (getTypeCode ()) {
                    case TYPE_ARRAY:
                    case TYPE_COLLECTION:
                    case TYPE_MAP:
                        _elementEager = 1;
                        break;
                    default:
                        _elementEager = 2;
                }
            } else
                _elementEager = 2;
        }
        return _elementEager == 1;
    }

    /**
     * Return whether this field's keys are eagerly loaded in a query
     * joining out to the field.
     */
    protected boolean isKeyEager () {
        // Key eagerness follows the same cached 0/1/2 scheme. With a key type code other than 15,
        // a default-fetch-group field is key-eager only when its own type code is 13.
        if (_keyEager == 0) {
            if (isInDefaultFetchGroup () && getKeyTypeCode () == TYPE_FCO) {
                // types unrelated to the owner by inheritance get 1
                Class owner = getOwner ().getDescribedType ();
                if (owner.isAssignableFrom (getKeyType ())
                    || getKeyType ().isAssignableFrom (owner))
                    _keyEager = 2;
                else
                    _keyEager = 1;
            } else if (isInDefaultFetchGroup () && getTypeCode () == TYPE_MAP)
                _keyEager = 1;
            else
                _keyEager = 2;
        }
        return _keyEager == 1;
    }

    /**
     * Return the field mapping name to use for this field.
     */
    public String getUseFieldMapping () {
        return getStringExtension (USE_FIELD_MAP);
    }

    /**
     * Set the field mapping name to use for this field.
     */
    public void setUseFieldMapping (String map) {
        // Setters remove first, then add only a meaningful value, so null or 0 clears the
        // extension instead of storing an empty setting.
        removeExtension (USE_FIELD_MAP);
        if (map != null)
            addExtension (USE_FIELD_MAP, map);
    }

    /**
     * Returns the desired column size.
     */
    public int getSize () {
        return getIntExtension (SIZE);
    }

    /**
     * Set the desired column size.
     */
    public void setSize (int size) {
        removeExtension (SIZE);
        if (size != 0)
            addExtension (SIZE, String.valueOf (size));
    }

    /**
     * Returns the desired column size of a collection or array element,
     * or of a map value.
     */
    public int getElementSize () {
        // Type codes 11 and 12 read the element key, and type code 13 reads the map value key.
        // Other types always report 0, and the matching setter silently ignores them.
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                return getIntExtension (ELEMENT_SIZE);
            case TYPE_MAP:
                return getIntExtension (VALUE_SIZE);
            default:
                return 0;
        }
    }

    /**
     * Set the desired column size of a collection or array element,
     * or of a map value.
     */
    public void setElementSize (int size) {
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                removeExtension (ELEMENT_SIZE);
                if (size != 0)
                    addExtension (ELEMENT_SIZE, String.valueOf (size));
                break;
            case TYPE_MAP:
                removeExtension (VALUE_SIZE);
                if (size != 0)
                    addExtension (VALUE_SIZE, String.valueOf (size));
                break;
        }
    }

    /**
     * Returns the desired column size of a map key.
     */
    public int getKeySize () {
        // Key settings exist only for type code 13. Other types read 0 here, and setKeySize does
        // nothing for them.
        if (getTypeCode () == TYPE_MAP)
            return getIntExtension (KEY_SIZE);
        return 0;
    }

    /**
     * Set the desired column size of a map key.
     */
    public void setKeySize (int size) {
        if (getTypeCode () == TYPE_MAP) {
            removeExtension (KEY_SIZE);
            if (size != 0)
                addExtension (KEY_SIZE, String.valueOf (size));
        }
    }

    /**
     * Returns the desired index setting for the field.
     */
    public int getIndexed () {
        return getIndexedConstant (getStringExtension (INDEXED));
    }

    /**
     * Set the desired index setting for the field.
     */
    public void setIndexed (int idx) {
        removeExtension (INDEXED);
        if (idx != 0)
            addExtension (INDEXED, getIndexedConstant (idx));
    }

    /**
     * Returns the desired index setting for an element.
     */
    public int getElementIndexed () {
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                return getIndexedConstant (getStringExtension (ELEMENT_INDEXED));
            case TYPE_MAP:
                return getIndexedConstant (getStringExtension (VALUE_INDEXED));
            default:
                // Non-container types report 2 ("false") rather than 0 (unset).
                return 2;
        }
    }

    /**
     * Set the desired index setting for an element.
     */
    public void setElementIndexed (int idx) {
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                removeExtension (ELEMENT_INDEXED);
                if (idx != 0)
                    addExtension (ELEMENT_INDEXED, getIndexedConstant (idx));
                break;
            case TYPE_MAP:
                removeExtension (VALUE_INDEXED);
                if (idx != 0)
                    addExtension (VALUE_INDEXED, getIndexedConstant (idx));
                break;
        }
    }

    /**
     * Returns the desired index setting for a key.
     */
    public int getKeyIndexed () {
        if (getTypeCode () == TYPE_MAP)
            return getIndexedConstant (getStringExtension (KEY_INDEXED));
        return 2;
    }

    /**
     * Set the desired index setting for a key.
     */
    public void setKeyIndexed (int idx) {
        if (getTypeCode () == TYPE_MAP) {
            removeExtension (KEY_INDEXED);
            if (idx != 0)
                addExtension (KEY_INDEXED, getIndexedConstant (idx));
        }
    }

    /**
     * Returns the desired index setting for a foreign key.
     */
    public int getRefIndexed () {
        return getIndexedConstant (getStringExtension (REF_INDEXED));
    }

    /**
     * Set the desired index setting for a foreign key.
     */
    public void setRefIndexed (int idx) {
        removeExtension (REF_INDEXED);
        if (idx != 0)
            addExtension (REF_INDEXED, getIndexedConstant (idx));
    }

    /**
     * Maps the stored string to 3 "unique", 1 "true", 2 "false". Null, unknown or differently
     * cased text yields 0, the same as unset.
     */
    private int getIndexedConstant (String str) {
        if ("unique".equals (str))
            return 3;
        if ("true".equals (str))
            return 1;
        if ("false".equals (str))
            return 2;
        return 0;
    }

    /**
     * Inverse of the string form: 1 "true", 2 "false", 3 "unique". Any other value yields null.
     */
    private String getIndexedConstant (int idx) {
        switch (idx) {
            case 1:
                return "true";
            case 2:
                return "false";
            case 3:
                return "unique";
            default:
                return null;
        }
    }

    /**
     * Returns true/false/unknown for whether the datastore container
     * has physical metadata.
     */
    public int getContainerMeta () {
        // Only type codes 11, 12 and 13 can be unknown (0). Every other type reports 2 without
        // reading the extension.
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
            case TYPE_MAP:
                String val = getStringExtension (CONTAINER_META);
                if ("true".equals (val))
                    return 1;
                else if ("false".equals (val))
                    return 2;
                else
                    return 0;
        }
        return 2;
    }

    /**
     * Sets true/false/unknown for whether the datastore container
     * has physical metadata.
     */
    public void setContainerMeta (int meta) {
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
            case TYPE_MAP:
                // Any value other than 1 or 2 clears the setting back to unknown.
                removeExtension (CONTAINER_META);
                if (meta == 1)
                    addExtension (CONTAINER_META, "true");
                else if (meta == 2)
                    addExtension (CONTAINER_META, "false");
                break;
        }
    }

    /**
     * Returns true/false/unknown for whether the datastore container
     * is ordered.
     */
    public int getOrdered () {
        // For type codes 11 and 12, a missing value gives 0 and "true" gives 1. Any other string
        // falls out of the switch and gives 2. All other type codes always give 2.
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                String val = getStringExtension (ORDERED);
                if (val == null)
                    return 0;
                if ("true".equals (val))
                    return 1;
        }
        return 2;
    }

    /**
     * Sets true/false/unknown for whether the datastore container
     * is ordered.
     */
    public void setOrdered (int ordered) {
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                removeExtension (ORDERED);
                // Any non-zero value other than 1 is stored as "false". For example, 2 and 5 both
                // store "false", so both read back as 2.
                if (ordered != 0)
                    addExtension (ORDERED, String.valueOf (ordered == 1));
        }
    }

    /**
     * Return the delete action for this field.
     */
    public int getDeleteAction () {
        if (getTypeCode () == TYPE_FCO)
            return getDeleteActionConstant (getStringExtension (DELETE_ACTION));
        // Only type code 15 carries a field-level delete action. Every other type reports 1
        // ("none") rather than 0 (unset).
        return 1;
    }

    /**
     * Return whether this field uses deferred deletion.
     */
    public boolean isDeleteActionDeferred () {
        String str = null;
        if (getTypeCode () == TYPE_FCO)
            str = getStringExtension (DELETE_ACTION);
        // The deferred flag is stored as a "-deferred" suffix on the action name. Parsing uses
        // startsWith, so "cascade-deferred" reads as action 3 and deferred true.
        return str != null && str.endsWith ("-deferred");
    }

    /**
     * Set the delete action for this field.
     */
    public void setDeleteAction (int action, boolean deferred) {
        if (getTypeCode () == TYPE_FCO) {
            removeExtension (DELETE_ACTION);
            if (action != 0) {
                String str = getDeleteActionConstant (action);
                // "none" never carries the suffix, so a none action always reports not deferred,
                // even when deferred was requested.
                if (deferred && !"none".equals (str))
                    str += "-deferred";
                addExtension (DELETE_ACTION, str);
            }
        }
    }

    /**
     * Return the delete action for collection elements of this field.
     */
    public int getElementDeleteAction () {
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                return getDeleteActionConstant (getStringExtension (ELEMENT_DELETE_ACTION));
            case TYPE_MAP:
                return getDeleteActionConstant (getStringExtension (VALUE_DELETE_ACTION));
            default:
                // Non-container type codes report 1 ("none") for element actions. Type code 13
                // reads the value key rather than the element key.
                return 1;
        }
    }

    /**
     * Return whether this field uses deferred deletion of elements.
     */
    public boolean isElementDeleteActionDeferred () {
        String str = null;
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                str = getStringExtension (ELEMENT_DELETE_ACTION);
                break;
            case TYPE_MAP:
                str = getStringExtension (VALUE_DELETE_ACTION);
                break;
        }
        return str != null && str.endsWith ("-deferred");
    }

    /**
     * Set the delete action for collection elements of this field.
     */
    public void setElementDeleteAction (int action, boolean deferred) {
        switch (getTypeCode ()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
                removeExtension (ELEMENT_DELETE_ACTION);
                if (action != 0) {
                    String str = getDeleteActionConstant (action);
                    if (deferred && !"none".equals (str))
                        str += "-deferred";
                    addExtension (ELEMENT_DELETE_ACTION, str);
                }
                break;
            case TYPE_MAP:
                removeExtension (VALUE_DELETE_ACTION);
                if (action != 0) {
                    String str = getDeleteActionConstant (action);
                    if (deferred && !"none".equals (str))
                        str += "-deferred";
                    addExtension (VALUE_DELETE_ACTION, str);
                }
                break;
        }
    }

    /**
     * Return the delete action for map keys of this field.
     */
    public int getKeyDeleteAction () {
        if (getTypeCode () == TYPE_MAP)
            return getDeleteActionConstant (getStringExtension (KEY_DELETE_ACTION));
        return 1;
    }

    /**
     * Return whether this field uses deferred deletion of keys.
     */
    public boolean isKeyDeleteActionDeferred () {
        String str = null;
        if (getTypeCode () == TYPE_MAP)
            str = getStringExtension (KEY_DELETE_ACTION);
        return str != null && str.endsWith ("-deferred");
    }

    /**
     * Set the delete action for map keys of this field.
     */
    public void setKeyDeleteAction (int action, boolean deferred) {
        if (getTypeCode () == TYPE_MAP) {
            removeExtension (KEY_DELETE_ACTION);
            if (action != 0) {
                String str = getDeleteActionConstant (action);
                if (deferred && !"none".equals (str))
                    str += "-deferred";
                addExtension (KEY_DELETE_ACTION, str);
            }
        }
    }

    /**
     * Return the delete action for foreign keys for this field.
     */
    public int getRefDeleteAction () {
        // Unlike the other delete actions, the foreign-key action is not gated on the type code.
        return getDeleteActionConstant (getStringExtension (REF_DELETE_ACTION));
    }

    /**
     * Return whether this field uses deferred deletion of foreign key sides.
     */
    public boolean isRefDeleteActionDeferred () {
        String str = getStringExtension (REF_DELETE_ACTION);
        return str != null && str.endsWith ("-deferred");
    }

    /**
     * Set the delete action for foreign keys for this field.
     */
    public void setRefDeleteAction (int action, boolean deferred) {
        removeExtension (REF_DELETE_ACTION);
        if (action != 0) {
            String str = getDeleteActionConstant (action);
            if (deferred && !"none".equals (str))
                str += "-deferred";
            addExtension (REF_DELETE_ACTION, str);
        }
    }

    /**
     * Prefix matching keeps the action readable when "-deferred" is appended. No name is a prefix
     * of another, so the test order does not matter. A null or unrecognized string yields 0, the
     * same as unset, and matching is case-sensitive.
     */
    private int getDeleteActionConstant (String str) {
        if (str == null)
            return 0;
        if (str.startsWith ("exception"))
            return 2;
        if (str.startsWith ("null"))
            return 4;
        if (str.startsWith ("cascade"))
            return 3;
        if (str.startsWith ("none"))
            return 1;
        if (str.startsWith ("default"))
            return 5;
        return 0;
    }

    /**
     * Inverse of the string parser: 1 none, 2 exception, 3 cascade, 4 null, 5 default. Any other
     * value yields null.
     */
    private String getDeleteActionConstant (int action) {
        switch (action) {
            case 1:
                return "none";
            case 2:
                return "exception";
            case 3:
                return "cascade";
            case 4:
                return "null";
            case 5:
                return "default";
            default:
                return null;
        }
    }

    /**
     * Return true/false/unknown for whether to use a null indicator.
     */
    public int getUseNullIndicator () {
        // Only an exact "true" gives 1. Any other non-null string, including "TRUE", gives 2.
        String val = getStringExtension (USE_NULL_IND);
        if (val == null)
            return 0;
        else if ("true".equals (val))
            return 1;
        else
            return 2;
    }

    /**
     * Set true/false/unknown for whether to use a null indicator.
     */
    public void setUseNullIndicator (int ind) {
        // Values other than 1 or 2 leave the extension removed, which reads back as 0.
        removeExtension (USE_NULL_IND);
        if (ind == 1)
            addExtension (USE_NULL_IND, "true");
        else if (ind == 2)
            addExtension (USE_NULL_IND, "false");
    }

    public ClassMetaData getOwner () {
        return _owner;
    }

    public ClassMapping getOwnerMapping () {
        return _owner;
    }

    public void setOwner (ClassMetaData owner) {
        // The owner must be a ClassMapping, or the cast throws. The wrapped metadata's owner is
        // kept in step with the mapping's own metadata, and null clears both.
        ClassMapping mapping = (ClassMapping) owner;
        _owner = mapping;
        if (mapping != null)
            _meta.setOwner (mapping.getMetaData ());
        else
            _meta.setOwner (null);
    }

    public String getName () {
        return _meta.getName ();
    }

    public void setName (String name) {
        _meta.setName (name);
    }

    public String getFullName () {
        return _meta.getFullName ();
    }

    public Class getType () {
        return _meta.getType ();
    }

    public void setType (Class type) {
        _meta.setType (type);
    }

    public Class getDeclaredType () {
        return _meta.getDeclaredType ();
    }

    public int getTypeCode () {
        return _meta.getTypeCode ();
    }

    /**
     * Only type code 15 resolves related metadata; others return null. Resolution needs an owner
     * with a repository and uses the owner's class loader.
     */
    public ClassMetaData getTypeMetaData () {
        if (getTypeCode () != TYPE_FCO)
            return null;
        return checkRepository ().getMapping
            (getType (), _owner.getPMClassLoader (), true);
    }

    public ClassMapping getTypeMapping () {
        return (ClassMapping) getTypeMetaData ();
    }

    public int getIndex () {
        return _meta.getIndex ();
    }

    public void setIndex (int index) {
        _meta.setIndex (index);
    }

    public int getDeclaredIndex () {
        return _meta.getDeclaredIndex ();
    }

    public void setDeclaredIndex (int index) {
        _meta.setDeclaredIndex (index);
    }

    public int getManagement () {
        return _meta.getManagement ();
    }

    public void setManagement (int manage) {
        _meta.setManagement (manage);
    }

    public boolean isPrimaryKey () {
        return _meta.isPrimaryKey ();
    }

    public void setPrimaryKey (boolean primKey) {
        _meta.setPrimaryKey (primKey);
    }

    public byte getFieldFlag () {
        return _meta.getFieldFlag ();
    }

    public int getNullValue () {
        return _meta.getNullValue ();
    }

    public void setNullValue (int nullValue) {
        _meta.setNullValue (nullValue);
    }

    public boolean isExplicit () {
        return _meta.isExplicit ();
    }

    public void setExplicit (boolean explicit) {
        _meta.setExplicit (explicit);
    }

    public boolean isInDefaultFetchGroup () {
        return _meta.isInDefaultFetchGroup ();
    }

    public void setInDefaultFetchGroup (boolean dfg) {
        _meta.setInDefaultFetchGroup (dfg);
    }

    public boolean isEmbedded () {
        return _meta.isEmbedded ();
    }

    public void setEmbedded (boolean embedded) {
        _meta.setEmbedded (embedded);
    }

    public Class getElementType () {
        return _meta.getElementType ();
    }

    public Class getDeclaredElementType () {
        return _meta.getDeclaredElementType ();
    }

    public int getElementTypeCode () {
        return _meta.getElementTypeCode ();
    }

    public ClassMetaData getElementTypeMetaData () {
        if (getElementTypeCode () != TYPE_FCO)
            return null;
        return checkRepository ().getMapping
            (getElementType (), _owner.getPMClassLoader (), true);
    }

    public ClassMapping getElementTypeMapping () {
        return (ClassMapping) getElementTypeMetaData ();
    }

    public void setElementType (Class cls) {
        _meta.setElementType (cls);
    }

    public boolean isEmbeddedElement () {
        return _meta.isEmbeddedElement ();
    }

    public void setEmbeddedElement (boolean embedded) {
        _meta.setEmbeddedElement (embedded);
    }

    public Class getKeyType () {
        return _meta.getKeyType ();
    }

    public Class getDeclaredKeyType () {
        return _meta.getDeclaredKeyType ();
    }

    public int getKeyTypeCode () {
        return _meta.getKeyTypeCode ();
    }

    public ClassMetaData getKeyTypeMetaData () {
        if (getKeyTypeCode () != TYPE_FCO)
            return null;
        return checkRepository ().getMapping
            (getKeyType (), _owner.getPMClassLoader (), true);
    }

    public ClassMapping getKeyTypeMapping () {
        return (ClassMapping) getKeyTypeMetaData ();
    }

    public void setKeyType (Class cls) {
        _meta.setKeyType (cls);
    }

    public boolean isEmbeddedKey () {
        return _meta.isEmbeddedKey ();
    }

    public void setEmbeddedKey (boolean embedded) {
        _meta.setEmbeddedKey (embedded);
    }

    public String getInverseOwner () {
        return _meta.getInverseOwner ();
    }

    public void setInverseOwner (String inverse) {
        _meta.setInverseOwner (inverse);
    }

    /**
     * Only type code 12 with element type code 15, or type code 15 itself, can resolve an inverse.
     * Everything else returns null even when an inverse name is set. The name is looked up as a
     * field of the related mapping, which yields null if no such field exists.
     */
    public FieldMetaData getInverseOwnerMetaData () {
        String inverse = getInverseOwner ();
        if (inverse == null)
            return null;
        ClassMapping mapping = null;
        switch (getTypeCode ()) {
            case TYPE_COLLECTION:
                if (getElementTypeCode () == TYPE_FCO)
                    mapping = checkRepository ().getMapping
                        (getElementType (), _owner.getPMClassLoader (), true);
                break;
            case TYPE_FCO:
                mapping = checkRepository ().getMapping
                    (getType (), _owner.getPMClassLoader (), true);
                break;
        }
        return (mapping == null) ? null : mapping.getFieldMapping (inverse);
    }

    public FieldMapping getInverseOwnerMapping () {
        return (FieldMapping) getInverseOwnerMetaData ();
    }

    public boolean isDependent () {
        return _meta.isDependent ();
    }

    public void setDependent (boolean cascade) {
        _meta.setDependent (cascade);
    }

    public boolean isElementDependent () {
        return _meta.isElementDependent ();
    }

    public void setElementDependent (boolean cascade) {
        _meta.setElementDependent (cascade);
    }

    public boolean isKeyDependent () {
        return _meta.isKeyDependent ();
    }

    public void setKeyDependent (boolean cascade) {
        _meta.setKeyDependent (cascade);
    }

    public String getPCClass () {
        return _meta.getPCClass ();
    }

    public void setPCClass (String pc) {
        _meta.setPCClass (pc);
    }

    public String getElementPCClass () {
        return _meta.getElementPCClass ();
    }

    public void setElementPCClass (String pc) {
        _meta.setElementPCClass (pc);
    }

    public String getKeyPCClass () {
        return _meta.getKeyPCClass ();
    }

    public void setKeyPCClass (String pc) {
        _meta.setKeyPCClass (pc);
    }

    /**
     * Ordering is the wrapped metadata's ordering. The argument is passed through unchanged.
     */
    public int compareTo (Object other) {
        return _meta.compareTo (other);
    }

    /**
     * Resolution does nothing by default. Subclasses that resolve override it together with
     * invalidateResolve.
     */
    public void resolve () {
    }

    public void invalidateResolve () {
    }

    public String toString () {
        return getFullName ();
    }

    /**
     * Needs an owner. Use checkRepository where a missing owner should raise a JDOException with
     * the field's name.
     */
    public MappingRepository getMappingRepository () {
        return _owner.getMappingRepository ();
    }

    protected MappingRepository checkRepository () {
        // Covers both a missing owner and an owner without a repository, so callers get one
        // descriptive error either way.
        if (_owner == null || _owner.getMappingRepository () == null)
            throw new JDOException (_loc.get ("no-repos", getFullName ()));
        return _owner.getMappingRepository ();
    }
}
