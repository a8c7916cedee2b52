/*
 * Field manager that makes each first-class object referenced by a field persistent through the
 * persistence manager, as field values are passed to its store methods. Primitive and string
 * stores are ignored. storeObjectField skips null values and fields whose management code is not
 * 3. It then uses the field's type code from the class metadata to persist a single reference,
 * each element of an array or collection, or the keys and values of a map.
 */
package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.util.Collection;
import java.util.Map;

/**
 * Field manager that persists reachable first-class objects.
 */
class PersistFCOFieldManager
    extends FieldManager
{
    private final PersistenceManagerImpl _pm;
    private final ClassMetaData _meta;

    public PersistFCOFieldManager(PersistenceManagerImpl pm, ClassMetaData meta)
    {
        _pm = pm;
        _meta = meta;
    }

    public void storeBooleanField(int field, boolean curVal)
    {}

    public void storeByteField(int field, byte curVal)
    {}

    public void storeCharField(int field, char curVal)
    {}

    public void storeDoubleField(int field, double curVal)
    {}

    public void storeFloatField(int field, float curVal)
    {}

    public void storeIntField(int field, int curVal)
    {}

    public void storeLongField(int field, long curVal)
    {}

    /**
     * Other type codes, such as dates or wrappers, fall through the switch with no effect.
     */
    public void storeObjectField(int field, Object curVal)
    {
        if (curVal == null)
            return;

        FieldMetaData fmd = _meta.getField(field);
        if (fmd.getManagement() != 3)
            return;

        switch (fmd.getTypeCode ())
        {
        case FieldMetaData.TYPE_ARRAY :
            // The Object[] cast relies on these element types giving an array of references.
            if (fmd.getElementTypeCode() == FieldMetaData.TYPE_FCO
                || fmd.getElementTypeCode() == FieldMetaData.TYPE_PC_OBJECT)
                _pm.makePersistentAll((Object [])curVal);
            break;
        case FieldMetaData.TYPE_COLLECTION :
            if (fmd.getElementTypeCode() == FieldMetaData.TYPE_FCO
                || fmd.getElementTypeCode() == FieldMetaData.TYPE_PC_OBJECT)
            {
                _pm.makePersistentAll((Collection)curVal);
            }
            break;
        case FieldMetaData.TYPE_MAP :
            // Keys and values are checked independently, so a map can have its keys persisted, its
            // values, both or neither.
            if (fmd.getKeyTypeCode() == FieldMetaData.TYPE_FCO
                || fmd.getKeyTypeCode() == FieldMetaData.TYPE_PC_OBJECT)
                _pm.makePersistentAll(((Map) curVal).keySet());
            if (fmd.getElementTypeCode() == FieldMetaData.TYPE_FCO
                || fmd.getElementTypeCode() == FieldMetaData.TYPE_PC_OBJECT)
                _pm.makePersistentAll(((Map) curVal).values());
            break;
        case FieldMetaData.TYPE_FCO :
            // An embedded first-class object is not persisted on its own, while TYPE_PC_OBJECT
            // references always are.
            if (!fmd.isEmbedded())
                _pm.makePersistent(curVal);
            break;
        case FieldMetaData.TYPE_PC_OBJECT :
            _pm.makePersistent(curVal);
            break;
        }
    }

    public void storeShortField(int field, short curVal)
    {}

    public void storeStringField(int field, String curVal)
    {}
}
