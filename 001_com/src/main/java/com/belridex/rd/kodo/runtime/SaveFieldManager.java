/*
 * Holds a snapshot of one persistent object's fields: a private copy of the loaded-field bits, a
 * flags byte and a separate state instance, each exposed through a getter. Object values pass
 * through a single slot. storeObjectField copies arrays, collections, maps and dates through the
 * proxy manager and keeps other values as they are, and the next fetchObjectField returns and
 * clears that slot. Each store must therefore be read by one fetch before the next store
 * overwrites it.
 */
package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.util.ProxyManager;

import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.jdo.spi.PersistenceCapable;

/**
 * Field manager that keeps copies of stored field values.
 *
 * @nojavadoc
 */
class SaveFieldManager
    extends FieldManager
{
    private final PersistenceCapable _pc;
    private final PersistenceCapable _state;
    private final ClassMetaData _meta;
    private final BitSet _loaded;
    private final byte _flags;
    private final ProxyManager _proxy;
    private Object _field = null;

    public SaveFieldManager(PersistenceCapable pc, PersistenceCapable state,
        ClassMetaData meta, BitSet loaded, byte flags,
        ProxyManager proxy)
    {
        _pc = pc;
        _state = state;
        _meta = meta;
        _flags = flags;
        // The bits are copied, so later changes to the caller's set do not alter the snapshot.
        _loaded = new BitSet(meta.getFields().length);
        _loaded.or(loaded);
        _proxy = proxy;
    }

    public PersistenceCapable getState() {
        return _state;
    }

    public BitSet getLoaded() {
        return _loaded;
    }

    public byte getFlags() {
        return _flags;
    }

    public Object fetchObjectField(int field) {
        Object val = _field;
        // Clearing the slot means a second fetch without a store in between returns null, and the
        // snapshot keeps no reference to the value.
        _field = null;
        return val;
    }

    public void storeObjectField(int field, Object curVal) {
        if (curVal == null)
            _field = null;
        else {
            // The field's type code chooses the copy method. Any other type is kept by reference,
            // so it is not protected from later changes.
            FieldMetaData fmd = _meta.getField(field);
            // copy mutable values by their type code
            switch (fmd.getTypeCode()) {
                case FieldMetaData.TYPE_ARRAY : // array
                    _field = _proxy.getArrayCopy(curVal, _pc, fmd.getName());
                    break;
                case FieldMetaData.TYPE_COLLECTION : // collection
                    _field = _proxy.getCollectionCopy((Collection) curVal, _pc, fmd
                        .getName());
                    break;
                case FieldMetaData.TYPE_MAP : // map
                    _field = _proxy.getMapCopy((Map) curVal, _pc, fmd.getName());
                    break;
                case FieldMetaData.TYPE_DATE : // date
                    _field = _proxy.getDateCopy((Date) curVal, _pc, fmd.getName());
                    break;
                default :
                    _field = curVal;
            }
        }
    }
}
