package com.belridex.rd.kodo.meta;

/**
 * Metadata for a persistent field.
 *
 */
public interface FieldMetaData extends Extensions, Comparable
{
    /**
     * Codes for getNullValue and setNullValue, which decide how a null loaded from the datastore
     * is handled. They are plain ints, so any other int can be stored without a compile-time
     * error.
     */
    public static final int NULL_NONE      = 0;
    public static final int NULL_DEFAULT   = 1;
    public static final int NULL_EXCEPTION = 2;

    /**
     * Codes for getManagement and setManagement. They are not in value order: 3 includes the bit
     * of MANAGE_TRANSACTIONAL (1), so a bit test rather than an equality test would also match
     * persistent fields.
     */
    public static final int MANAGE_PERSISTENT    = 3;
    public static final int MANAGE_TRANSACTIONAL = 1;
    public static final int MANAGE_NONE          = 0;

    /**
     * Key strings for the dependent, inverse-owner and persistence-capable-class properties
     * declared below. They are matched as literal text, so changing one stops lookups that use the
     * old spelling.
     */
    public static final String DEPENDENT = "dependent";
    public static final String ELEMENT_DEPENDENT = "element-dependent";
    public static final String KEY_DEPENDENT = "key-dependent";
    public static final String VALUE_DEPENDENT = "value-dependent";
    public static final String INVERSE_OWNER = "inverse-owner";
    public static final String PC_CLASS = "pc-class";
    public static final String ELEMENT_PC_CLASS = "element-pc-class";
    public static final String VALUE_PC_CLASS = "value-pc-class";
    public static final String KEY_PC_CLASS = "key-pc-class";

    /**
     * Codes returned by getTypeCode, getElementTypeCode and getKeyTypeCode. They run from 0 to 27
     * with no gaps, and new codes should go after 27 so existing numbers keep their meaning.
     */
    public static final int TYPE_BOOLEAN = 0;
    public static final int TYPE_BYTE = 1;
    public static final int TYPE_CHAR = 2;
    public static final int TYPE_DOUBLE = 3;
    public static final int TYPE_FLOAT = 4;
    public static final int TYPE_INT = 5;
    public static final int TYPE_LONG = 6;
    /**
     * TYPE_NUMBER sits between the primitive codes, so they are 0 to 6 and 8, not one unbroken
     * run.
     */
    public static final int TYPE_NUMBER = 7;
    public static final int TYPE_SHORT = 8;
    public static final int TYPE_STRING = 9;
    public static final int TYPE_OBJECT = 10;
    public static final int TYPE_ARRAY = 11;
    /**
     * Element type and element type code apply to codes 11 and 12 (array and collection). Key type
     * applies only to 13 (map).
     */
    public static final int TYPE_COLLECTION = 12;
    public static final int TYPE_MAP = 13;
    public static final int TYPE_DATE = 14;
    public static final int TYPE_FCO = 15;
    /**
     * Each wrapper code is its primitive code plus 16, for example BOOLEAN 0 becomes 16 and LONG 6
     * becomes 22.
     */
    public static final int TYPE_BOOLEAN_OBJ = 16;
    public static final int TYPE_BYTE_OBJ = 17;
    public static final int TYPE_CHAR_OBJ = 18;
    public static final int TYPE_DOUBLE_OBJ = 19;
    public static final int TYPE_FLOAT_OBJ = 20;
    public static final int TYPE_INT_OBJ = 21;
    public static final int TYPE_LONG_OBJ = 22;
    /**
     * TYPE_SHORT_OBJ breaks the plus-16 pattern: SHORT is 8 but SHORT_OBJ is 23, because NUMBER
     * (7) has no wrapper slot.
     */
    public static final int TYPE_SHORT_OBJ = 23;
    /**
     * Codes 24 to 26 are library value types that follow the wrappers. TYPE_PC_OBJECT (27) is the
     * highest code.
     */
    public static final int TYPE_BIGDECIMAL = 24;
    public static final int TYPE_BIGINTEGER = 25;
    public static final int TYPE_LOCALE = 26;
    public static final int TYPE_PC_OBJECT = 27;

    /**
     * The metadata for the class that declared this field.
     */
    public ClassMetaData getOwner();

    /**
     * Set the metadata for the class that declared this field.
     */
    public void setOwner(ClassMetaData owner);

    /**
     * Get the name of this field.
     */
    public String getName();

    /**
     * Whether this field was explicitly specified in a metadata file,
     * or implicitly added during post processing.
     */
    public boolean isExplicit();

    /**
     * Whether this field was explicitly specified in a metadata file,
     * or implicitly added during post processing.
     */
    public void setExplicit(boolean explicit);

    /**
     * Set the name of this field.
     */
    public void setName(String name);

    /**
     * Return the fully-qualified field name.
     */
    public String getFullName();

    /**
     * Return the type of this field.
     */
    public Class getType();

    /**
     * Set the type of this field.
     */
    public void setType(Class type);

    /**
     * Return the class declared in the metadata.
     */
    public Class getDeclaredType();

    /**
     * Return the type code.
     */
    public int getTypeCode();

    /**
     * Return the metadata for this field's type, or null if n/a.
     */
    public ClassMetaData getTypeMetaData();

    /**
     * Return the metadata index of the field among its peers.
     */
    public int getIndex();

    /**
     * Set the index of the field among its peers.
     */
    public void setIndex(int index);

    /**
     * Return the original declared field index.
     */
    public int getDeclaredIndex();

    /**
     * Set the original declared field index.
     */
    public void setDeclaredIndex(int index);

    /**
     * Return the management type.
     */
    public int getManagement();

    /**
     * Set the management type.
     */
    public void setManagement(int mgmt);

    /**
     * Whether this field is part of the primary key.
     */
    public boolean isPrimaryKey();

    /**
     * Whether this field is part of the primary key.
     */
    public void setPrimaryKey(boolean key);

    /**
     * Return the flag byte for the field.
     */
    public byte getFieldFlag();

    /**
     * How to handle nulls loaded from the datastore.
     */
    public int getNullValue();

    /**
     * How to handle nulls loaded from the datastore.
     */
    public void setNullValue(int nullValue);

    /**
     * Whether this field is in the default fetch group.
     */
    public boolean isInDefaultFetchGroup();

    /**
     * Whether this field is in the default fetch group.
     */
    public void setInDefaultFetchGroup(boolean inDefGroup);

    /**
     * Whether this field is embedded.
     */
    public boolean isEmbedded();

    /**
     * Whether this field is embedded.
     */
    public void setEmbedded(boolean embedded);

    /**
     * If this is array or collection, return the element type, otherwise null.
     */
    public Class getElementType();

    /**
     * If this is array or collection, return the element type as declared in
     * the metadata, otherwise null.
     */
    public Class getDeclaredElementType();

    /**
     * If this is array or collection, return the element type code.
     */
    public int getElementTypeCode();

    /**
     * Return the metadata for the element type of this field,
     * or null if n/a.
     */
    public ClassMetaData getElementTypeMetaData();

    /**
     * If this is array or collection, set the element type.
     */
    public void setElementType(Class elementType);

    /**
     * If this is array or collection, whether the elements are embedded.
     */
    public boolean isEmbeddedElement();

    /**
     * If this is array or collection, set whether the elements are embedded.
     */
    public void setEmbeddedElement(boolean embedded);

    /**
     * If this is Map, return the key type, otherwise null.
     */
    public Class getKeyType();

    /**
     * If this is Map, return the key type as declared in
     * the metadata, otherwise null.
     */
    public Class getDeclaredKeyType();

    /**
     * If this is Map, return the key type code.
     */
    public int getKeyTypeCode();

    /**
     * Return the metadata for the key type of this field,
     * or null if n/a.
     */
    public ClassMetaData getKeyTypeMetaData();

    /**
     * If this is Map, set the key type.
     */
    public void setKeyType(Class keyType);

    /**
     * If this is a Map, whether the keys are embedded.
     */
    public boolean isEmbeddedKey();

    /**
     * If this is Map, set whether the keys are embedded.
     */
    public void setEmbeddedKey(boolean embedded);

    /**
     * Return the name of the field in the type of this field that owns
     * this field.
     */
    public String getInverseOwner();

    /**
     * Set the name of the field in the type of this field that owns
     * this field.
     */
    public void setInverseOwner(String owner);

    /**
     * Return the resolved field metadata corresponding to the inverse owner.
     */
    public FieldMetaData getInverseOwnerMetaData();

    /**
     * Whether this field holds dependent persistent objects; deleting
     * the owner will delete them.
     */
    public boolean isDependent();

    /**
     * Whether this field holds dependent persistent objects; deleting
     * the owner will delete them.
     */
    public void setDependent(boolean dependent);

    /**
     * If this field is a collection or map, whether the collection
     * elements are dependent persistent objects.
     */
    public boolean isElementDependent();

    /**
     * If this field is a collection or map, whether the collection
     * elements are dependent persistent objects.
     */
    public void setElementDependent(boolean dependent);

    /**
     * If this field is a map, whether the map keys are dependent
     * persistent objects.
     */
    public boolean isKeyDependent();

    /**
     * If this field is a map, whether the map keys are dependent
     * persistent objects.
     */
    public void setKeyDependent(boolean dependent);

    /**
     * Return the persistence-capable class of an interface-valued field.
     */
    public String getPCClass();

    /**
     * Set the persistence-capable class of an interface-valued field.
     */
    public void setPCClass(String className);

    /**
     * Return the persistence-capable class of an interface-valued
     * collection field.
     */
    public String getElementPCClass();

    /**
     * Set the persistence-capable class of an interface-valued
     * collection field.
     */
    public void setElementPCClass(String className);

    /**
     * Return the persistence-capable class of an interface-valued
     * map key field.
     */
    public String getKeyPCClass();

    /**
     * Set the persistence-capable class of an interface-valued
     * map key field.
     */
    public void setKeyPCClass(String className);

    /**
     * Resolve mappings.
     */
    public void resolve();

    /**
     * Invalidate any resolved mappings.
     */
    public void invalidateResolve();
}
