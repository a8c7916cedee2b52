package kodo.meta;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * <p>The interface for metadata for persistent fields.</p>
 */
public interface FieldMetaData
    extends Extensions, JDOTypes, Comparable {

    /**
     * These are compile-time constants, so their values are copied into every class that reads
     * them; changing a number needs all users recompiled. getNullValue and setNullValue take a
     * plain int, so nothing in the type keeps a value within 0 to 2.
     */
    static final int NULL_NONE = 0;
    static final int NULL_DEFAULT = 1;
    static final int NULL_EXCEPTION = 2;

    /**
     * Used with getManagement and setManagement. The numbers are not consecutive: 2 is unassigned,
     * and 3 (binary 11) contains the bit of MANAGE_TRANSACTIONAL (binary 01). Keep the existing
     * values, since a caller testing bits rather than equality would read 3 as transactional as
     * well.
     */
    static final int MANAGE_PERSISTENT = 3;
    static final int MANAGE_TRANSACTIONAL = 1;
    static final int MANAGE_NONE = 0;

    /**
     * Like the numbers above, these strings are inlined into callers at compile time. The text of
     * the string, not the constant's name, is what callers see, so renaming a constant is harmless
     * while editing the text is not. Paired with isDependent and setDependent.
     */
    static final String DEPENDENT = "dependent";
    /**
     * Paired with isElementDependent and setElementDependent, for collection and array elements.
     */
    static final String ELEMENT_DEPENDENT = "element-dependent";
    /**
     * Paired with isKeyDependent and setKeyDependent, for map keys.
     */
    static final String KEY_DEPENDENT = "key-dependent";
    /**
     * No accessor in this interface carries a value-dependent flag; only element and key
     * dependence have getters and setters.
     */
    static final String VALUE_DEPENDENT = "value-dependent";
    /**
     * Paired with getInverseOwner, which holds a field name in the dependent object, or null when
     * there is no owner pointer.
     */
    static final String INVERSE_OWNER = "inverse-owner";
    /**
     * Paired with getTypeName and setTypeName, which hold the untranslated name rather than a
     * Class.
     */
    static final String TYPE = "type";
    /**
     * Paired with the untranslated name from getElementTypeName.
     */
    static final String ELEMENT_TYPE = "element-type";
    /**
     * Like VALUE_DEPENDENT, no value-type accessor is declared here; element and key types have
     * their own.
     */
    static final String VALUE_TYPE = "value-type";
    /**
     * Paired with the untranslated name from getKeyTypeName.
     */
    static final String KEY_TYPE = "key-type";
    /**
     * Paired with getFetchGroup, where null means the default fetch group and "none" means outside
     * it with no group named.
     */
    static final String FETCH_GROUP = "fetch-group";
    /**
     * Paired with setExternalizer: the named method takes no parameters and returns the field's
     * external value.
     */
    static final String EXTERNALIZER = "externalizer";
    /**
     * Paired with setFactory: the named method takes one string parameter and returns the field
     * value built from the datastore value.
     */
    static final String FACTORY = "factory";
    /**
     * Paired with isLRS and setLRS, marking a large-result-set capable collection.
     */
    static final String LRS = "lrs";


    //////////////
    // Metadata //
    //////////////

    /**
     * Enclosing class.
     */
    public ClassMetaData getOwner ();

    /**
     * Set enclosing class data.
     */
    public void setOwner (ClassMetaData cls);

    /**
     * Name of field.
     */
    public String getName ();

    /**
     * Set name of field.
     */
    public void setName (String name);

    /**
     * Full name, including class name.
     */
    public String getFullName ();

    /**
     * The defined type.
     */
    public Class getType ();

    /**
     * The encoded form of the defined type.
     */
    public int getTypeCode ();

    /**
     * The described type, or null if none.
     */
    public ClassMetaData getTypeMetaData ();

    /**
     * The declared type.
     */
    public Class getDeclaredType ();

    /**
     * Set the declared type.
     */
    public void setDeclaredType (Class type);

    /**
     * The encoded form of the declared type, or -1 if undeclared.
     */
    public int getDeclaredTypeCode ();

    /**
     * Set the code for the declared type.
     */
    public void setDeclaredTypeCode (int type);

    /**
     * The described declared type, or null if none.
     */
    public ClassMetaData getDeclaredTypeMetaData ();

    /**
     * The proxy type, or null if none.
     */
    public Class getProxyType ();

    /**
     * Set proxy.
     */
    public void setProxyType (Class proxy);

    /**
     * True if the field should be nontransactional.
     */
    public boolean isTransient ();

    /**
     * Set whether field should be nontransactional.
     */
    public void setTransient (boolean trans);

    /**
     * Position of field is overall array of fields.
     */
    public int getIndex ();

    /**
     * Set position of field overall array of fields.
     */
    public void setIndex (int index);

    /**
     * Position of field in declared array of fields.
     */
    public int getDeclaredIndex ();

    /**
     * Set position of field in declared array of fields.
     */
    public void setDeclaredIndex (int index);

    /**
     * Position of field in primary key.
     */
    public int getPrimaryKeyIndex ();

    /**
     * Set position of field in primary key.
     */
    public void setPrimaryKeyIndex (int index);

    /**
     * How to manage the field, according to the possible constants.
     */
    public int getManagement ();

    /**
     * How to manage the field, according to the possible constants.
     */
    public void setManagement (int management);

    /**
     * True if the field is a primary key field.
     */
    public boolean isPrimaryKey ();

    /**
     * Set whether the field is a primary key field.
     */
    public void setPrimaryKey (boolean key);

    /**
     * Get field flag.
     */
    public byte getFieldFlag ();

    /**
     * How to handle when field is null.
     */
    public int getNullValue ();

    /**
     * How to handle when field is null.
     */
    public void setNullValue (int nullValue);

    /**
     * Whether metadata exists in metadata file.
     */
    public boolean isExplicit ();

    /**
     * Set whether metadata exists in metadata file.
     */
    public void setExplicit (boolean explicit);

    /**
     * Whether the fetch group is the default.
     */
    public boolean isInDefaultFetchGroup ();

    /**
     * Whether the fetch group is the default.
     */
    public void setInDefaultFetchGroup (boolean inDefaultFG);

    /**
     * Whether the default fetch group status is explicitly set.
     */
    public boolean isDefaultFetchGroupExplicit ();

    /**
     * Whether this is an embedded field.
     */
    public boolean isEmbedded ();

    /**
     * Set whether this is an embedded field.
     */
    public void setEmbedded (boolean embed);


    ///////////////////////////////
    // Collection/array metadata //
    ///////////////////////////////

    /**
     * The declared collection, array, or map element type.
     */
    public Class getElementType ();

    /**
     * The encoded form of the declared collection element type.
     */
    public int getElementTypeCode ();

    /**
     * The described type, or null if none.
     */
    public ClassMetaData getElementTypeMetaData ();

    /**
     * The declared collection or array element type.
     */
    public Class getDeclaredElementType ();

    /**
     * The encoded form of the declared collection element type.
     */
    public int getDeclaredElementTypeCode ();

    /**
     * Set the declared element type.
     */
    public void setDeclaredElementType (Class elementType);

    /**
     * Set the code for the declared element type.
     */
    public void setDeclaredElementTypeCode (int type);

    /**
     * The described declared type, or null if none.
     */
    public ClassMetaData getDeclaredElementTypeMetaData ();

    /**
     * True if the collection, array, or map element class metadata can
     * be embedded into the rows of the owning field.
     */
    public boolean isElementEmbedded ();

    /**
     * Set whether the collection, array, or map element class metadata can
     * be embedded into the rows of the owning field.
     */
    public void setElementEmbedded (boolean embed);

    ///////////////////////
    // Keyed-field data //
    ///////////////////////

    /**
     * The map key element type.
     */
    public Class getKeyType ();

    /**
     * The encoded form of the declared map key type.
     */
    public int getKeyTypeCode ();

    /**
     * The described key type, or null if none.
     */
    public ClassMetaData getKeyTypeMetaData ();

    /**
     * The declared map key type.
     */
    public Class getDeclaredKeyType ();

    /**
     * Set the declared key type.
     */
    public void setDeclaredKeyType (Class cls);

    /**
     * The encoded form of the declared map key type.
     */
    public int getDeclaredKeyTypeCode ();

    /**
     * Set the code for the declared key type.
     */
    public void setDeclaredKeyTypeCode (int type);

    /**
     * The described declared key type, or null if none.
     */
    public ClassMetaData getDeclaredKeyTypeMetaData ();

    /**
     * True if the map key class metadata can be embedded into the rows of
     * the owning field.
     */
    public boolean isKeyEmbedded ();

    /**
     * Set whether the map key class metadata can be embedded into the rows of
     * the owning field.
     */
    public void setKeyEmbedded (boolean embed);

    /**
     * Comparator to determine field ordering.
     */
    public Comparator getComparator ();

    /**
     * Set the comparator to determine field ordering.
     */
    public void setComparator (Comparator comparator);


    ////////////////
    // Dependency //
    ////////////////

    /**
     * Field in this object that indicates the owner of this object,
     * for dependent objects. This field may reference another dependent
     * class. Returns null if no owner pointer.
     */
    public String getInverseOwner ();

    /**
     * Field in this object that indicates the owner of this object,
     * for dependent objects. This field may reference another dependent
     * class. Returns null if no owner pointer.
     */
    public void setInverseOwner (String fieldName);

    /**
     * Field in this object that indicates the owner of this object,
     * for dependent objects. This field may reference another dependent
     * class. Returns null if no owner pointer or pointer is to a non-
     * persistent metadata (in which case, no other class will have a valid
     * dependent relation to it).
     */
    public FieldMetaData getInverseOwnerMetaData ();

    /**
     * True if the object of this field is dependent on its owner.
     */
    public boolean isDependent ();

    /**
     * True if the object of this field is dependent on its owner.
     */
    public void setDependent (boolean dependent);

    /**
     * True if elements of this collection or array are dependent on its owner.
     */
    public boolean isElementDependent ();

    /**
     * True if elements of this collection or array are dependent on its owner.
     */
    public void setElementDependent (boolean dependent);

    /**
     * True if keys of this map are dependent on its owner.
     */
    public boolean isKeyDependent ();

    /**
     * True if keys of this map are dependent on its owner.
     */
    public void setKeyDependent (boolean dependent);

    /**
     * Whether this is a large-result-set capable collection.
     */
    public boolean isLRS ();

    /**
     * Set whether this is a large-result-set capable collection.
     */
    public void setLRS (boolean lrs);

    /////////////////////
    // Type resolution //
    /////////////////////

    /**
     * The untranslated type name back from metadata, or null if none.
     */
    public String getTypeName ();

    /**
     * The untranslated type name.
     */
    public void setTypeName (String typeName);

    /**
     * The untranslated element type name for collection back from metadata.
     */
    public String getElementTypeName ();

    /**
     * The untranslated element type name for collection.
     */
    public void setElementTypeName (String elementTypeName);

    /**
     * The untranslated key type name for map back from metadata.
     */
    public String getKeyTypeName ();

    /**
     * The untranslated type name for map.
     */
    public void setKeyTypeName (String keyTypeName);

    /////////
    // API //
    /////////

    /**
     * Get the fetch group for this field, or null
     * if this field is in the default fetch group.
     * If the field is not in the default fetch group but
     * no fetch group is specified, returns "none".
     * This only represents explicitly declared fetch groups
     * for the field, and does not take into account the
     * class's field order, which is also used for default
     * fetch group membership.
     */
    public String getFetchGroup ();

    /**
     * Set the given fetch group for this field. Set to null
     * or "default" if the field is in the default fetch group.
     */
    public void setFetchGroup (String group);

    /**
     * Return the java method that stores the external value
     * of a field, or null.
     */
    public Method getExternalizerMethod ();

    /**
     * Return the java method that converts the external value
     * to a field, or null.
     */
    public Member getFactoryMethod ();

    /**
     * Return external value for the given local value. If no externalizer
     * or factory exists, then meta-fields expect the external field value
     * to be equal to the local field value.
     */
    public Object getExternalValue (Object val);

    /**
     * Return the stored value for this field of the given instance.
     */
    public Object getFieldValue (Object instance);

    /**
     * Get the externalizer function for this field, or null if there is none.
     */
    public String getExternalizer ();

    /**
     * Set the externalizer function for this field. This will be a method
     * name accessible to the managed class that accepts no parameters
     * and returns the external value of the field, or null for none.
     */
    public void setExternalizer (String methodName);

    /**
     * Get the factory function for this field, or null if there is none.
     * If present, the value for this field in the datastore must be
     * passed through the function to create the actual field value.
     */
    public String getFactory ();

    /**
     * Set the factory function for this field. This will be a method
     * name accessible to the managed class that accepts a single string
     * parameter and returns the field value, or null for none.
     */
    public void setFactory (String methodName);

    /**
     * True if this field is resolved.
     */
    public boolean isResolved ();

    /**
     * Mark this field unresolved. This allows this field to be re-resolved,
     * because metadata has changed.
     */
    public void invalidateResolve ();

    /**
     * Resolve the field to the member.
     */
    public void resolve ();
}
