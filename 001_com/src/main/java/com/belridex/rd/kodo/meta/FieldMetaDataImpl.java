/*
 * Holds the persistence metadata for one field of a class: its Java type, the integer type code
 * derived from it, element and key types for arrays, collections and maps, and settings such as
 * management, primary key, default fetch group and embedding. setType, setElementType and
 * setKeyType derive their codes through the static getTypeCode. When a code comes out as
 * TYPE_OBJECT, they ask the owning ClassMetaData to resolve again. resolve later narrows those
 * ambiguous codes from string extensions such as pc-class, loading named classes through the
 * repository's class resolver and promoting types the repository has metadata for. Boolean
 * settings are tri-state, so an explicit choice overrides the default computed from the type code.
 * Methods that look up other metadata need an owner attached to a repository.
 */
package com.belridex.rd.kodo.meta;

import com.belridex.rd.kodo.util.ClassResolver;

import java.util.HashSet;
import java.util.Set;

import javax.jdo.JDOException;
import javax.jdo.JDOFatalInternalException;
import javax.jdo.JDOUserException;

import serp.util.Localizer;

/**
 * Concrete implementation of {@link FieldMetaData}.
 */
public class FieldMetaDataImpl
    extends ExtensionsImpl
    implements FieldMetaData
{
    /**
     * Supplies the messages for the exceptions thrown by resolvePCClass and checkRepository.
     */
    private static final Localizer _loc = Localizer.forPackage
        (FieldMetaDataImpl.class);

    //////////////////////////////////////////////////////
    // The following sets are used in getTypeCode(Class):
    //////////////////////////////////////////////////////

    // Set of non-primitive, non-array default persistent types;
    // populated in static initializer.
    private static Set _persistentTypes = new HashSet(28, 1F);
    /**
     * Fills the set with the 28 classes below; it was created with capacity 28 and load factor 1,
     * so adding them never forces a rehash.
     */
    static
    {
        _persistentTypes.add(Boolean.class);
        _persistentTypes.add(Byte.class);
        _persistentTypes.add(Character.class);
        _persistentTypes.add(Double.class);
        _persistentTypes.add(Float.class);
        _persistentTypes.add(Integer.class);
        _persistentTypes.add(Long.class);
        _persistentTypes.add(Number.class);
        _persistentTypes.add(Short.class);

        _persistentTypes.add(String.class);
        _persistentTypes.add(java.math.BigInteger.class);
        _persistentTypes.add(java.math.BigDecimal.class);
        _persistentTypes.add(java.util.Locale.class);
        _persistentTypes.add(java.util.Date.class);

        _persistentTypes.add(java.util.Collection.class);
        _persistentTypes.add(java.util.List.class);
        _persistentTypes.add(Set.class);
        _persistentTypes.add(java.util.SortedSet.class);

        _persistentTypes.add(java.util.ArrayList.class);
        _persistentTypes.add(java.util.LinkedList.class);
        _persistentTypes.add(HashSet.class);
        _persistentTypes.add(java.util.TreeSet.class);
        _persistentTypes.add(java.util.Vector.class);

        _persistentTypes.add(java.util.Map.class);
        _persistentTypes.add(java.util.SortedMap.class);
        _persistentTypes.add(java.util.HashMap.class);
        _persistentTypes.add(java.util.Hashtable.class);
        _persistentTypes.add(java.util.TreeMap.class);
    }
    
    /**
     * Return whether the given type is default persistent.
     */
    public static boolean isDefaultPersistent(Class type)
    {
        // Any primitive and any interface counts. An array counts when its component type does:
        // int[][] recurses down to int and is true, while Object[] reaches Object, which is
        // neither listed nor an interface, so it is false. Other classes count only by exact
        // membership, so a subclass of a listed class is not default persistent.
        return ((type.isPrimitive())
            || (type.isInterface()) 
            || (type.isArray() && isDefaultPersistent(type.getComponentType()))
            || (_persistentTypes.contains(type)) );
    }

    // Tri-state values for explicitly set boolean properties.
    private static final int DEFAULT = 0;
    /**
     * Only the setters write TRUE or FALSE, and nothing here sets a property back to DEFAULT, so
     * once a value is chosen the type-code rule no longer applies.
     */
    private static final int TRUE = 1;
    private static final int FALSE = 2;

    ///////////////////////////////////////
    // Declared fields.
    ///////////////////////////////////////

    private String _name;
    /**
     * _class is the current field type; resolve may replace it with a class named by the pc-class
     * extension and keep the former value in _decClass, which getDeclaredType then returns.
     */
    private Class _class = null;
    private Class _decClass = null;
    private boolean _primKey = false;
    /**
     * Stored and returned only; nothing in this class interprets it.
     */
    private int _nullValue = 0;
    /**
     * Management starts at 3, the only value for which isInDefaultFetchGroup and the isEmbedded
     * methods can report true; getFieldFlag returns -1 for 0 and gives 1 its own flag value.
     */
    private int _manage = 3;
    private int _dfg = DEFAULT;
    private int _embedded = DEFAULT;
    /**
     * Both indexes are assigned by callers and only stored here.
     */
    private int _index = 0;
    private int _decIndex = 0;
    /**
     * Derived from _class by getTypeCode and possibly narrowed later by resolve.
     */
    private int _type = TYPE_OBJECT;
    private boolean _explicit = false;
    private Class _elementClass = Object.class;
        // Always default to Object for unknown types.
    private Class _decElementClass = null;
    /**
     * Element and key codes start as TYPE_OBJECT to match their Object classes; the getters report
     * them only for array, collection and map fields (element) or map fields (key).
     */
    private int _elementType = TYPE_OBJECT;
    private int _embeddedElement = DEFAULT;
    private Class _keyClass = Object.class;
    private Class _decKeyClass = null;
    private int _keyType = TYPE_OBJECT;
    private int _embeddedKey = DEFAULT;
    
    // Owning class.
    private ClassMetaData _owner = null;

    ///////////////////////////////////////////
    // Constructors.
    ///////////////////////////////////////////

    public FieldMetaDataImpl() {
    }
    
    /**
     * Construct a field with the given name and type.
     */
    public FieldMetaDataImpl(String name, Class type) {
    	// The name is set first; setType may call invalidateResolve, which does nothing here
    	// because a new field has no owner yet.
    	setName(name);
    	setType(type);
    }

    public ClassMetaData getOwner() {
        return _owner;
    }

    public void setOwner(ClassMetaData owner) {
        _owner = owner;
    }

    public String getName() {
        return _name;
    }

    public String getFullName() {
        // Needs an owner, since the call on a null _owner throws NullPointerException; a field id
        // owned by metadata describing a class Item gives "Item.id".
        return new StringBuffer().append(_owner.getDescribedType().getName()).
            append(".").append(_name).toString();
    }

    public void setName(String name) {
        _name = name;
    }
    
    public Class getType() {
        return _class;
    }

    public void setType(Class type) {
        // The type must be non-null, because getTypeCode calls methods on it straight away.
        _class = type;
        _type = getTypeCode(_class);
        // A code of 10 may still turn out to be persistence-capable, so the
        // owner is marked as needing resolve.
        if (_type == TYPE_OBJECT) {
            invalidateResolve();
        }

        // An array takes its component type as its element type, so an int[] field gets element
        // class int and the code getTypeCode(int.class) gives. Properties is singled out because
        // getTypeCode codes it as TYPE_MAP, yet nothing else would supply its String key and value
        // types.
        if (_type == TYPE_ARRAY) {
            setElementType(_class.getComponentType());
        } else if (java.util.Properties.class.equals(_class)) {
            setKeyType(String.class);
            setElementType(String.class); 
        }
    }
    
    public Class getDeclaredType() {
        // Returns the class first set when resolve has replaced _class; otherwise it is the
        // current type.
        return (_decClass == null) ? _class : _decClass;
    }

    public int getTypeCode() {
        return _type;
    }

    public ClassMetaData getTypeMetaData() {
        // Only fields coded TYPE_FCO have metadata of their own; the lookup uses the owner's class
        // loader, and checkRepository throws JDOException when no owner repository exists.
        if (_type != TYPE_FCO) {
            return null;
        }
        return checkRepository().getMetaData(_class, 
            _owner.getPMClassLoader(), true);
    }

    public int getIndex() {
        return _index;
    }

    public void setIndex(int index) {
        _index = index;
    }

    public int getDeclaredIndex() {
        return _decIndex;
    }

    public void setDeclaredIndex(int index) {
        _decIndex = index;
    }

    public int getManagement() {
        return _manage;
    }

    public void setManagement(int manage) {
        _manage = manage;
    }

    public boolean isPrimaryKey() {
        return _primKey;
    }

    public void setPrimaryKey(boolean primKey) {
        _primKey = primKey;
    }

    /**
     * Return the field flag for this field.
     */
    public byte getFieldFlag() {
        // Unmanaged fields (management 0) get -1 and skip every other flag.
        if (getManagement() == 0)
            return -1;

        byte flags = 0;

        // Flag 16 is set for primitives and for any type assignable to Serializable.
        if (getType().isPrimitive() || java.io.Serializable.class.isAssignableFrom(getType()))
            flags |= 16;

        // One more value is ORed in, in this order of precedence: management 1, then primary key,
        // then default fetch group, else 0xa. An int field with management 3 that is not a key and
        // has no explicit fetch-group choice is in the default group, so it gets 16 | 5 = 21; a
        // non-Serializable object outside the group gets 0xa = 10.
        if (getManagement() == 1)
            flags |= 4;
        else if (isPrimaryKey())
            flags |= 8;
        else if (isInDefaultFetchGroup())
            // we can only get here if the field is not PC
            flags |= 5;
        else
            flags |= 0xa;

        return flags;
    }
    
    public int getNullValue() {
        return _nullValue;
    }

    public void setNullValue(int nullValue) {
        _nullValue = nullValue;
    }
    
    public boolean isExplicit() {
        return _explicit;
    }

    public void setExplicit(boolean explicit) {
        _explicit = explicit;
    }

    public boolean isInDefaultFetchGroup() {
        // Fields not under management 3, and primary keys, are never in the default fetch group,
        // even after setInDefaultFetchGroup(true).
        if (getManagement() != 3 || isPrimaryKey()) {
            return false;
        }

        if (_dfg != DEFAULT) {
            return _dfg == TRUE;
        }

        // With no explicit setting, simple value codes default into the group, while plain
        // objects, arrays, collections, maps and persistence-capable references stay out.
        switch (getTypeCode()) {
            case TYPE_OBJECT:
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
            case TYPE_MAP:
            case TYPE_FCO:
            case TYPE_PC_OBJECT:
                return false;
            default:
                return true;
        }
    }

    public void setInDefaultFetchGroup(boolean dfg) {
        _dfg = (dfg) ? TRUE : FALSE;
    }

    public boolean isEmbedded() {
        // Same precedence as isInDefaultFetchGroup, except that primary keys are not excluded and
        // that arrays and plain objects default to embedded; only collections, maps and
        // persistence-capable codes default out.
        if (getManagement() != 3) {
            return false;
        }

        if (_embedded != DEFAULT) {
            return _embedded == TRUE;
        }

        switch (getTypeCode()) {
            case TYPE_COLLECTION:
            case TYPE_MAP:
            case TYPE_FCO:
            case TYPE_PC_OBJECT:
                return false;
            default:
                return true;
        }
    }

    public void setEmbedded(boolean embedded) {
        _embedded = (embedded) ? TRUE : FALSE;
    }

    public Class getElementType() {
        // Other fields get null here even though _elementClass keeps its Object default.
        switch (getTypeCode()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
            case TYPE_MAP:
                return _elementClass;
            default:
                return null;
        }
    }

    public Class getDeclaredElementType() {
        // Falls back to _elementClass until resolve has replaced it and stored the earlier class.
        switch (getTypeCode()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
            case TYPE_MAP:
                return ((_decElementClass == null) ? _elementClass : 
                    _decElementClass);
            default:
                return null;
        }
    }

    public int getElementTypeCode() {
        // -1 marks a field that has no elements.
        switch (getTypeCode()) {
            case TYPE_ARRAY:
            case TYPE_COLLECTION:
            case TYPE_MAP:
                return _elementType;
            default:
                return -1;
        }
    }

    public ClassMetaData getElementTypeMetaData() {
        // Going through getElementTypeCode means a non-container field returns null before any
        // repository lookup.
        if (getElementTypeCode() != TYPE_FCO) {
            return null;
        }
        return checkRepository().getMetaData(getElementType(), 
            _owner.getPMClassLoader(), true);
    }
    
    public void setElementType(Class cls) {
        // Called from setType for arrays and Properties, and by callers for collection and map
        // elements; a TYPE_OBJECT result asks the owner to resolve again.
        _elementClass = cls;
        _elementType = getTypeCode(_elementClass);
        if (_elementType == TYPE_OBJECT) {
            invalidateResolve();
        }
    }

    public boolean isEmbeddedElement() {
        // Same defaulting as isEmbedded, applied to the element code; for a non-container field
        // the code is -1, which falls to the default branch and returns true.
        if (getManagement() != 3) {
            return false;
        }

        if (_embeddedElement != DEFAULT) {
            return _embeddedElement == TRUE;
        }

        switch (getElementTypeCode()) {
            case TYPE_COLLECTION:
            case TYPE_MAP:
            case TYPE_FCO:
            case TYPE_PC_OBJECT:
                return false;
            default:
                return true;
        }
    }

    public void setEmbeddedElement(boolean embedded) {
        _embeddedElement = (embedded) ? TRUE : FALSE;
    }

    public Class getKeyType() {
        // Only maps have keys, and that includes Properties, which getTypeCode codes as TYPE_MAP.
        return (getTypeCode() == TYPE_MAP) ? _keyClass : null;
    }

    public Class getDeclaredKeyType() {
        if (getTypeCode() != TYPE_MAP)
            return null;
        else
            return ((_decKeyClass == null) ? _keyClass : _decKeyClass);
    }

    public int getKeyTypeCode() {
        return getTypeCode() == TYPE_MAP ? _keyType : -1;
    }

    public ClassMetaData getKeyTypeMetaData() {
        if (_keyType != TYPE_FCO) {
            return null;
        }
        // Looks up the current _keyClass, which resolve may have swapped for a class named in
        // key-pc-class.
        return checkRepository().getMetaData(_keyClass, 
            _owner.getPMClassLoader(), true);
    }

    public void setKeyType(Class cls) {
        _keyClass = cls;
        _keyType = getTypeCode(_keyClass);
        if (_keyType == TYPE_OBJECT) {
            invalidateResolve();
        }
    }

    /**
     * Same defaulting as isEmbeddedElement for the key code; a non-map field has code -1 and so
     * returns true.
     */
    public boolean isEmbeddedKey() {
        if (getManagement() != 3) {
            return false;
        }

        if (_embeddedKey != DEFAULT) {
            return _embeddedKey == TRUE;
        }

        switch (getKeyTypeCode()) {
            case TYPE_COLLECTION:
            case TYPE_MAP:
            case TYPE_FCO:
            case TYPE_PC_OBJECT:
                return false;
            default:
                return true;
        }
    }

    public void setEmbeddedKey(boolean embedded) {
        _embeddedKey = (embedded) ? TRUE : FALSE;
    }

    public int compareTo(Object other) {
        // Orders fields by name alone; other must be a FieldMetaData or the cast throws
        // ClassCastException, and a null name throws NullPointerException.
        return getName().compareTo(((FieldMetaData) other).getName());
    }

    /**
     * Resolves ambiguous types by seeing if they are persistence-capable.
     */
    public void resolve() {
        // Uses the owner's repository directly, so the field must have an owner; codes not listed
        // in the switch are left exactly as set.
        JDOMetaDataRepository repos = _owner.getRepository();

        Class type;
        switch (_type) {
            // Codes 27 and 10 resolve the field's own type from pc-class. resolvePCClass has four
            // outcomes: null leaves the code alone, Object.class forces TYPE_OBJECT,
            // PersistenceCapable.class gives TYPE_PC_OBJECT, and any other class replaces _class
            // while keeping the old one as the declared type.
            case 27:
            case 10:
                type = resolvePCClass(getPCClass());
                if (type == Object.class) {
                    _type = TYPE_OBJECT; // the extension only declared the type as not PC
                } else if (type == javax.jdo.spi.PersistenceCapable.class) {
                    _type = TYPE_PC_OBJECT;
                } else if (type != null) {
                    _decClass = _class;
                    _class = type;
                    _type = TYPE_OBJECT;
                }
                // A plain object type the repository has metadata for becomes TYPE_FCO, which
                // getTypeMetaData and getInverseOwnerMetaData need in order to find its metadata.
                if (_type == TYPE_OBJECT && repos.getMetaData(_class, 
                    _owner.getPMClassLoader(), false) != null)
                    _type = TYPE_FCO;
                break;
            // Code 13 first resolves the key from key-pc-class, but only while the key code is
            // still TYPE_OBJECT or TYPE_PC_OBJECT, so value codes and codes already promoted are
            // kept; it then falls through to the element step.
            case 13:
                if (_keyType == TYPE_OBJECT || _keyType == TYPE_PC_OBJECT) {
                    type = resolvePCClass(getKeyPCClass());
                    if (type == Object.class) {
                        _keyType = TYPE_OBJECT; // the extension only declared the type as not PC
                    } else if (type == javax.jdo.spi.PersistenceCapable.class) {
                        _keyType = TYPE_PC_OBJECT;
                    } else if (type != null) {
                        _decKeyClass = _keyClass;
                        _keyClass = type;
                        _keyType = TYPE_OBJECT;
                    }
                    if (_keyType == TYPE_OBJECT && repos.getMetaData(_keyClass, 
                        _owner.getPMClassLoader(), false) != null)
                        _keyType = TYPE_FCO;
                } // fall through to resolve the map values
            case 12:
            case 11:
                // The element step reads getElementPCClass, which picks element-pc-class or
                // value-pc-class by the field's code, and has the same four outcomes and the same
                // promotion to TYPE_FCO.
                if (_elementType == TYPE_OBJECT || _elementType ==
                    TYPE_PC_OBJECT) {
                    type = resolvePCClass(getElementPCClass());
                    if (type == Object.class) {
                        _elementType = TYPE_OBJECT; // the extension only declared the type as not PC
                    } else if (type == javax.jdo.spi.PersistenceCapable.class) {
                        _elementType = TYPE_PC_OBJECT;
                    } else if (type != null) {
                        _decElementClass = _elementClass;
                        _elementClass = type;
                        _elementType = TYPE_OBJECT;
                    }
                    if (_elementType == TYPE_OBJECT && repos.getMetaData 
                        (_elementClass, _owner.getPMClassLoader(), false)!= null)
                        _elementType = TYPE_FCO;
                }
                break;
        }
    }

    /**
     * Get the named type as a class.
     */
    private Class resolvePCClass(String name) {
        // Null or empty means no extension was given; "true" and "false", matched ignoring case,
        // stand for marker results rather than class names.
        if (name == null || name.length() == 0) {
            return null;
        } else if ("true".equalsIgnoreCase(name)) {
            return javax.jdo.spi.PersistenceCapable.class;
        } else if ("false".equalsIgnoreCase(name)) {
            return Object.class;
        }
        
        // Any other string is taken as a class name; checkRepository throws when no owner
        // repository exists.
        JDOMetaDataRepository repos = checkRepository();
        ClassResolver res = repos.getConfiguration().getClassResolver();
        ClassMetaData owner = getOwner();
        // The resolver chooses the loader from the described type and the owner's class loader.
        ClassLoader loader = res.getClassLoader(owner.getDescribedType(),
            owner.getPMClassLoader());

        try {
            // The class is loaded through the resolver's loader for the owning type and
            // initialized. Any failure becomes a JDOUserException that names the field, unless
            // the repository does not validate resolving: then the name is passed over.
            return Class.forName(name, true, loader);
        } catch (Exception e) {
            if ((repos.getValidate() & JDOMetaDataRepository.VALIDATE_RESOLVE) == 0)
                return null;
            throw new JDOUserException(_loc.get("bad-pc-class", name, this));
        }
    }

    public String getInverseOwner() {
        return getStringExtension("inverse-owner");
    }

    /**
     * Null or an empty string just leaves the extension cleared.
     */
    public void setInverseOwner(String inverse) {
        // clear the old value
        removeExtension("inverse-owner");

        // if the caller specified a value, add it
        if (inverse != null && inverse.length() > 0)
            addExtension("inverse-owner", inverse);
    }

    public FieldMetaData getInverseOwnerMetaData() {
        // Without an inverse-owner extension there is nothing to look up.
        String name = getInverseOwner();
        if (name == null) {
            return null;
        }

        ClassMetaData owner = null;
        // Only collections with TYPE_FCO elements, and TYPE_FCO fields, have target metadata; the
        // named field is then looked up on it, and missing target metadata yields null.
        switch (getTypeCode()) {
            case TYPE_COLLECTION:
                if (getElementTypeCode() != TYPE_FCO) {
                    return null;
                }
                owner = checkRepository().getMetaData(getElementType(), 
                    _owner.getPMClassLoader(), true);
                break;
            case TYPE_FCO:
                owner = checkRepository().getMetaData(getType(), 
                    _owner.getPMClassLoader(), true);
                break;
            default:
                return null;
        }

        return (owner == null) ? null : owner.getField(name);
    }

    public boolean isDependent() {
        return getBooleanExtension("dependent");
    }

    public void setDependent(boolean cascade) {
        // clear the old value
        removeExtension("dependent");

        // Only true is stored; false is represented by the extension being absent.
        if (cascade)
            addExtension("dependent", "true");
    }

    public boolean isElementDependent() {
        // Maps keep the flag under value-dependent, collections and arrays under
        // element-dependent; all other codes report false.
        switch (getTypeCode())
    	{
    	    case TYPE_COLLECTION:
            case TYPE_ARRAY:
                return getBooleanExtension("element-dependent");
            case TYPE_MAP:
                return getBooleanExtension("value-dependent");
    	    default:
    	        return false;
    	}
    }

    public void setElementDependent(boolean cascade) {
        // Other codes ignore the call, so setting element dependence before setType has given a
        // container code has no effect, since the default code is TYPE_OBJECT.
        switch (getTypeCode())
        {
            case TYPE_COLLECTION:
            case TYPE_ARRAY:
                // clear the old value
                removeExtension("element-dependent");
                if (cascade)
                    addExtension("element-dependent", "true");
                break;
            case TYPE_MAP:
                // clear the old value
                removeExtension("value-dependent");
                if (cascade)
                    addExtension("value-dependent", "true");
                break;
            default:
                break;
        }
    }
    
    public boolean isKeyDependent() {
        // Read without any type-code check, unlike isElementDependent.
        return getBooleanExtension("key-dependent");
    }

    public void setKeyDependent(boolean cascade) {
        // clear the old value
        removeExtension("key-dependent");

        if (cascade)
            addExtension("key-dependent", "true");
    }

    public String getPCClass() {
        // resolve reads this for the field's own type under codes 27 and 10.
        return getStringExtension("pc-class");
    }

    public void setPCClass(String val) {
        // clear the old value
        removeExtension("pc-class");

        // if the caller specified a value, add it
        if (val != null && val.length() > 0)
            addExtension("pc-class", val);
    }

    public String getElementPCClass() {
        // Same split as isElementDependent: map values use value-pc-class.
        switch (getTypeCode())
        {
            case TYPE_COLLECTION:
            case TYPE_ARRAY:
                return getStringExtension("element-pc-class");
            case TYPE_MAP:
                return getStringExtension("value-pc-class");
            default:
                return null;
        }
    }

    public void setElementPCClass(String val) {
        // clear the old value
        switch (getTypeCode())
        {
            case TYPE_COLLECTION:
            case TYPE_ARRAY:
                removeExtension("element-pc-class");
                if (val != null && val.length() > 0)
                    addExtension("element-pc-class", val);
                break;
            case TYPE_MAP:    
                removeExtension("value-pc-class");
                if (val != null && val.length() > 0)
                    addExtension("value-pc-class", val);
                break;
            default:
                break;
        }
    }
    
    public String getKeyPCClass() {
        // resolve reads this only under code 13, and only while the key code is unresolved.
        return getStringExtension("key-pc-class");
    }

    public void setKeyPCClass(String val) {
        // clear the old value
        removeExtension("key-pc-class");

        // if the caller specified a value, add it
        if (val != null && val.length() > 0)
            addExtension("key-pc-class", val);
    }

    /**
     * Called whenever a type code comes out as TYPE_OBJECT; it does nothing until setOwner has
     * attached the field.
     */
    public void invalidateResolve() {
        // mark the class meta-data as in need of resolving
        if (_owner != null) {
            _owner.invalidateResolve();
        }
    }

    /**
     * Return the repository to which the owning metadata was added.
     */
    protected JDOMetaDataRepository checkRepository() {
        // Needs both an owner and a repository on it; otherwise JDOException naming the field.
        if (_owner == null || _owner.getRepository() == null) {
            throw new JDOException(_loc.get("no-repos", getName()));
        }
        return _owner.getRepository();
    }

    public String toString() {
        // Uses getFullName, so it needs an owner too.
        return getFullName();
    }

    /**
     * Return the type code for the given class.
     */
    public static int getTypeCode(Class type) {
    	// Arrays are matched first, so any array is TYPE_ARRAY whatever its component. Properties
    	// comes before the default-persistence check because it is not in the set and would
    	// otherwise code as TYPE_OBJECT.
    	if (type.isArray()) {
    	    return TYPE_ARRAY;
        } else if (java.util.Properties.class.equals(type)) {
            return TYPE_MAP;
        } else if (!isDefaultPersistent(type)) {
    	    // Non-default-persistent classes are TYPE_OBJECT here; resolve may narrow them later.
    	    return TYPE_OBJECT;
    	} else if (type.isPrimitive()) {
    	    // Primitives are told apart by the first letter of their name; boolean and byte share
    	    // 'b' and are split by identity.
    	    switch (type.getName().charAt(0)) {
    	        case 'b':
    	            return (type == boolean.class) ? TYPE_BOOLEAN : TYPE_BYTE;
                case 'c':
                    return TYPE_CHAR;
                case 'd':
                    return TYPE_DOUBLE;
                case 'f':
                    return TYPE_FLOAT;
                case 'i':
                    return TYPE_INT;
                case 'l':
                    return TYPE_LONG;
                case 's':
                    return TYPE_SHORT;
    	        default:
    	            break;
    	    }
    	}
        
    	// Matched by assignability, so ArrayList, HashSet and the collection interfaces all give
    	// TYPE_COLLECTION; Collection is tested before Map.
    	if (java.util.Collection.class.isAssignableFrom(type)) {
    	    return TYPE_COLLECTION;
    	} else if (java.util.Map.class.isAssignableFrom(type)) {
    	    return TYPE_MAP;
        } else if (type == String.class) {
            return TYPE_STRING;
        } else if (type == java.util.Date.class) {
            return TYPE_DATE;    
        } else if (type == java.math.BigInteger.class) {
            return TYPE_BIGINTEGER;
        } else if (type == java.math.BigDecimal.class) {
            return TYPE_BIGDECIMAL;
        } else if (type == java.util.Locale.class) {
            return TYPE_LOCALE;
    	} else if (type.isInterface()) {
    	    if (type.getName().equals(java.io.Serializable.class.getName())) {
                return TYPE_OBJECT;
            } else {
                return TYPE_PC_OBJECT;
            }
    	} else {
    	    // Only the java.lang wrappers and Number reach this point. Index 10 is the first
    	    // letter after the "java.lang." prefix, for example 'I' in java.lang.Integer; Boolean
    	    // and Byte share 'B', so identity splits them.
    	    switch (type.getName().charAt(10)) {
        		case 'B':
        		    return type == Boolean.class ?
                        TYPE_BOOLEAN_OBJ : TYPE_BYTE_OBJ;
        		case 'C':
        		    return TYPE_CHAR_OBJ;
        		case 'D':
        		    return TYPE_DOUBLE_OBJ;
        		case 'F':
        		    return TYPE_FLOAT_OBJ;
        		case 'I':
        		    return TYPE_INT_OBJ;
        		case 'L':
        		    return TYPE_LONG_OBJ;
        		case 'N':
        		    return TYPE_NUMBER;
        		case 'S':
        		    return TYPE_SHORT_OBJ;
        		default:
        		    throw new JDOFatalInternalException(type.getName());
    	    }
    	}
    }
}
