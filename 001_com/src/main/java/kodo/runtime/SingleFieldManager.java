/*
 * Holds the value of one field of a persistence-capable instance so the state manager can move it
 * in and out and act on it. A value goes into one of three slots: _long for boolean and integral
 * values, _double for floating values, or _object for references, while _field records which field
 * it came from. The caller stores a value, calls one of the operations that act on the last stored
 * value (proxying, unproxying, releasing or deleting embedded instances, dependent bookkeeping,
 * pre-flush), then fetches it back. proxy and preFlush may replace _object, so the fetch can
 * return a different object than was stored. The operations read field metadata from the owning
 * state manager and find other instances' state managers by object id.
 */
package kodo.runtime;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.jdo.JDOHelper;

import kodo.meta.FieldMetaData;
import kodo.util.Proxies;
import kodo.util.Proxy;
import kodo.util.ProxyManager;
import kodo.util.UserException;

import serp.util.Localizer;

/**
 * Field manager that handles interaction between a state manager and
 * a persistence-capable instance for a single field. Used when storing
 * fields back to instances, manipulating fields in instances, and
 * other such purposes where a {@link FieldManager} is needed but only
 * a single field at a time needs to be processed.
 */
class SingleFieldManager
    extends FieldManager {

    /**
     * Built from the class that loadClass resolves by name; the result is cached in
     * singleFieldManagerClass. Used only for the null-value error message in preFlush.
     */
    private static final Localizer _loc = Localizer.forPackage
        (SingleFieldManager.singleFieldManagerClass == null 
        ? (singleFieldManagerClass = loadClass
        ("kodo.runtime.SingleFieldManager"))
        : SingleFieldManager.singleFieldManagerClass);

    /**
     * Owning state manager, source of metadata and of the persistence manager, and the owner
     * compared against in the ownership checks.
     */
    private final StateManagerImpl _sm;

    /**
     * Slot for float and double values; a float is widened on store and narrowed again on fetch.
     */
    private double _double = 0;
    /**
     * Slot for boolean, byte, char, short, int and long values; a boolean is kept as 1 or 0.
     */
    private long _long = 0;
    /**
     * Slot for reference values, the only one the operations below read or replace.
     */
    private Object _object = null;
    /**
     * Index of the last stored field. The operations look up metadata for this index, not for any
     * fetch argument, and clear does not reset it.
     */
    private int _field = 0;

    public SingleFieldManager(StateManagerImpl sm) {
        _sm = sm;
    }

    /**
     * The field argument is ignored and _long is read as is. For example, after storeIntField(f,
     * 2) this returns false, because only 1 maps to true.
     */
    public boolean fetchBooleanField(int field) {
        return _long == 1;
    }

    /**
     * Narrowing cast keeps the low 8 bits; for example, _long 300 yields byte 44.
     */
    public byte fetchByteField(int field) {
        return (byte) _long;
    }

    public char fetchCharField(int field) {
        return (char) _long;
    }

    public double fetchDoubleField(int field) {
        return _double;
    }

    /**
     * Narrows the stored double, so a double stored and read back as float may lose precision.
     */
    public float fetchFloatField(int field) {
        return (float) _double;
    }

    public int fetchIntField(int field) {
        return (int) _long;
    }

    public long fetchLongField(int field) {
        return _long;
    }

    public Object fetchObjectField(int field) {
        Object val = _object;
        // After one fetch the slot is null, so a second fetchObjectField returns null.
        _object = null; // don't want to hold on to this
        return val;
    }

    public short fetchShortField(int field) {
        return (short) _long;
    }

    public String fetchStringField(int field) {
        // Unlike fetchObjectField, this leaves _object set.
        return (String) _object;
    }

    public void storeBooleanField(int field, boolean curVal) {
        // Each store sets the index and overwrites only the slot for its type; the other slots
        // keep older values.
        _field = field;
        _long = (curVal) ? 1 : 0;
    }

    public void storeByteField(int field, byte curVal) {
        _field = field;
        _long = (long) curVal;
    }

    public void storeCharField(int field, char curVal) {
        _field = field;
        _long = (long) curVal;
    }

    public void storeDoubleField(int field, double curVal) {
        _field = field;
        _double = curVal;
    }

    public void storeFloatField(int field, float curVal) {
        _field = field;
        _double = (double) curVal;
    }

    public void storeIntField(int field, int curVal) {
        _field = field;
        _long = (long) curVal;
    }

    public void storeLongField(int field, long curVal) {
        _field = field;
        _long = curVal;
    }

    public void storeObjectField(int field, Object curVal) {
        _field = field;
        _object = curVal;
    }

    public void storeShortField(int field, short curVal) {
        _field = field;
        _long = (long) curVal;
    }

    public void storeStringField(int field, String curVal) {
        _field = field;
        _object = curVal;
    }

    public void clear() {
        // Only the reference slot is reset; _long, _double and _field keep their values.
        _object = null;
    }

    /**
     * If the last stored field is an embedded PC value, release it.
     */
    public void releaseEmbedded() {
        if (_object == null)
            return;

        FieldMetaData fmd = _sm.getMetaData().getField(_field);
        // Acts only when the field passes all three metadata checks and has the embedded flag.
        if (fmd.getManagement() != 3
            || fmd.getDeclaredTypeCode() != 15
            || !fmd.isEmbedded())
            return;

        StateManagerImpl sm = (StateManagerImpl) _sm.getPersistenceManager().
            getState(JDOHelper.getObjectId(_object));
        // The stored object is made transient only if its state manager is owned by this state
        // manager at this same field, so an instance embedded elsewhere is left alone.
        if (sm != null && sm.getOwner() == _sm && sm.getOwnerField() == _field)
            sm.makeTransient();
    }

    /**
     * Given the last stored field, create a proxy of it if necessary and set
     * the state manager as the proxy's owner.
     */
    public boolean proxy() {
        // Returns true only when a new proxy was created; reusing an existing one returns false.
        if (_object == null)
            return false;

        FieldMetaData fmd = _sm.getMetaData().getField(_field);
        Proxy proxy = null;
        boolean ret = false;
        // For each handled code, an existing proxy accepted by checkProxy is reused; otherwise a
        // new one is built. Other codes leave _object unchanged and return false.
        switch (fmd.getDeclaredTypeCode()) {
            case 10:
                proxy = checkProxy();
                if (proxy == null) {
                    // The configured ProxyManager may return null here; _object then stays as it
                    // was and the result is false.
                    ProxyManager mgr = _sm.getPersistenceManager().
                        getConfiguration().getProxyManagerInstance();
                    proxy = mgr.newCustomProxy(_object);
                    ret = proxy != null;
                }
                break;
            case 12:
                proxy = checkProxy();
                if (proxy == null) {
                    // The new proxy from the state manager is filled from the current value:
                    // addAll for a Collection, putAll for a Map, or setTime for a Date.
                    proxy = (Proxy) _sm.newProxy(_field);
                    ((Collection) proxy).addAll((Collection) _object);
                    ret = true;
                }
                break;
            case 13:
                proxy = checkProxy();
                if (proxy == null) {
                    proxy = (Proxy) _sm.newProxy(_field);
                    ((Map) proxy).putAll((Map) _object);
                    ret = true;
                }
                break;
            case 14:
                proxy = checkProxy();
                if (proxy == null) {
                    proxy = (Proxy) _sm.newProxy(_field);
                    ((Date) proxy).setTime(((Date) _object).getTime());
                    ret = true;
                }
                break;
        }

        if (proxy != null) {
            // A reused or new proxy is bound to this field and starts change tracking before it
            // replaces _object, so the next fetchObjectField returns the proxy.
            proxy.setOwner(_sm, _field);
            if (proxy.getChangeTracker() != null)
                proxy.getChangeTracker().startTracking();
            _object = proxy;
        }
        return ret;
    }

    /**
     * Helper method for {@link #proxy}; returns a valid existing proxy for
     * the field, or null if none.
     */
    private Proxy checkProxy() {
        if (!(_object instanceof Proxy))
            return null;

        // a proxy owned by some other field is not reused; a new one
        // gets created instead
        Proxy proxy = (Proxy) _object;
        // An unowned proxy is accepted and gets claimed by proxy(). One already owned by this
        // state manager and field is also reused.
        if (proxy.getOwner() != null  
            && !Proxies.isOwner(proxy, _sm, _field))
            return null;

        return proxy;
    }

    /**
     * Removes a proxy from the last stored field, if any.
     */
    public void unproxy() {
        if (_object == null)
            return;

        FieldMetaData fmd = _sm.getMetaData().getField(_field);
        switch (fmd.getDeclaredTypeCode()) {
            case 10:
            case 12:
            case 13:
            case 14:
                // Proxy values are detached with owner null and index -1, and change tracking
                // stops. _object itself is kept.
                if (_object instanceof Proxy) {
                    Proxy proxy = (Proxy) _object;
                    proxy.setOwner(null, -1);
                    if (proxy.getChangeTracker() != null)
                        proxy.getChangeTracker().stopTracking();
                }
                break;
        }
    }

    /**
     * If the last stored field is dependent, dereference its dependent
     * values from this instance.
     */
    public void dereferenceDependent() {
        if (_object == null)
            return;

        FieldMetaData fmd = _sm.getMetaData().getField(_field);
        KodoPersistenceManager pm = _sm.getPersistenceManager();

        // check for regular and external dependents
        Object val = null;
        // A dependent field ends the method here: its external value is handled as one object and
        // the key and element flags are not consulted.
        if (fmd.isDependent()) {
            dereferenceDependent(pm, fmd.getExternalValue(_object));
            return;
        }
        // A map can be both key- and element-dependent. val is fetched once and reused by the
        // element branch, and a null external value ends the method.
        if (fmd.isKeyDependent()) {
            val = fmd.getExternalValue(_object);
            if (val == null)
                return;
            dereferenceDependent(pm, ((Map) val).keySet());
        }
        if (fmd.isElementDependent()) {
            if (val == null) {
                val = fmd.getExternalValue(_object);
                if (val == null)
                    return;
            }
            // Element values are walked by type code: 11 as Object[], 12 as Collection, 13 as map
            // values. Other codes do nothing.
            switch (fmd.getTypeCode()) {
                case 11:
                    dereferenceDependent(pm, Arrays.asList((Object[]) val));
                    break;
                case 12:
                    dereferenceDependent(pm, (Collection) val);
                    break;
                case 13:
                    dereferenceDependent(pm, ((Map) val).values());
                    break;
            }
        }
    }

    /**
     * Dereference the managed objects in the given collection.
     */
    private void dereferenceDependent(KodoPersistenceManager pm, Collection 
        objs) {
        // Each item goes to the single-object overload, which skips nulls and objects with no
        // state manager in this persistence manager.
        Iterator itr = objs.iterator();
        while (itr.hasNext())
            dereferenceDependent(pm, itr.next());
    }

    /**
     * Dereference the managed object <code>obj</code>.
     */
    private void dereferenceDependent(KodoPersistenceManager pm, Object obj) {
        if (obj != null) {
            StateManagerImpl sm = (StateManagerImpl) pm.
                getState(JDOHelper.getObjectId(obj));
            // The found state manager is told that this instance's field no longer references it.
            if (sm != null)
                sm.dereferenceDependent(_sm, _field);
        }
    }

    /**
     * If the last stored field is dependent, reference its dependent
     * values from this instance.
     */
    public void referenceDependent() {
        if (_object == null)
            return;

        FieldMetaData fmd = _sm.getMetaData().getField(_field);
        KodoPersistenceManager pm = _sm.getPersistenceManager();

        // check for regular and external dependents
        Object val = null;
        // Same routing as dereferenceDependent, but registers references instead of removing them.
        if (fmd.isDependent()) {
            referenceDependent(pm, fmd.getExternalValue(_object));
            return;
        }
        if (fmd.isKeyDependent()) {
            val = fmd.getExternalValue(_object);
            if (val == null)
                return;
            referenceDependent(pm, ((Map) val).keySet());
        }
        if (fmd.isElementDependent()) {
            if (val == null) {
                val = fmd.getExternalValue(_object);
                if (val == null)
                    return;
            }
            switch (fmd.getTypeCode()) {
                case 11:
                    referenceDependent(pm, Arrays.asList((Object[]) val));
                    break;
                case 12:
                    referenceDependent(pm, (Collection) val);
                    break;
                case 13:
                    referenceDependent(pm, ((Map) val).values());
                    break;
            }
        }
    }

    /**
     * Reference the managed objects in the given collection.
     */
    private void referenceDependent(KodoPersistenceManager pm, Collection 
        objs) {
        Iterator itr = objs.iterator();
        while (itr.hasNext())
            referenceDependent(pm, itr.next());
    }

    /**
     * Reference the managed object <code>obj</code>.
     */
    private void referenceDependent(KodoPersistenceManager pm, Object obj) {
        if (obj != null) {
            StateManagerImpl sm = (StateManagerImpl) pm.
                getState(JDOHelper.getObjectId(obj));
            // Passes true as the dependent flag, whereas preFlushFCO passes the field's own
            // dependence setting.
            if (sm != null)
                sm.referenceDependent(_sm, _field, true);
        }
    }

    /**
     * If the last stored field is an embedded PC value, delete it.
     */
    public void deleteEmbedded() {
        if (_object == null)
            return;

        FieldMetaData fmd = _sm.getMetaData().getField(_field);
        // Same ownership test as releaseEmbedded, but the embedded instance is deleted, and the
        // management setting is not checked.
        if (fmd.getDeclaredTypeCode() != 15 || !fmd.isEmbedded())
            return;

        KodoPersistenceManager pm = _sm.getPersistenceManager();
        StateManagerImpl sm = (StateManagerImpl) pm.
            getState(JDOHelper.getObjectId(_object));
        if (sm != null && sm.getOwner() == _sm && sm.getOwnerField() == _field)
            sm.deletePersistent();
    }

    /**
     * If the last stored field is a persistent instance, make sure it's not
     * transient by making it persistent-new if necessary. Also update
     * dependent status.
     *
     * @return true if the field value was replaced with an embedded instance
     */
    public boolean preFlush() {
        FieldMetaData fmd = _sm.getMetaData().getField(_field);
        // Declared codes below 10, other than 9, need no pre-flush work.
        if (fmd.getDeclaredTypeCode() != 9
            && fmd.getDeclaredTypeCode() < 10)
            return false;

        if (_object == null) {
            // A null value fails with a UserException naming the field and instance only when the
            // null-value setting is 2; otherwise there is nothing to flush.
            if (fmd.getNullValue() == 2)
                throw new UserException(_loc.get("null-value", fmd.getName(),
                    _sm.getPersistenceCapable()));
            return false;
        }

        // only persistent fields are flushed
        if (fmd.getManagement() != 3)
            return false;

        // The first pass uses declared type codes on the raw value and returns true if it embedded
        // the value. Otherwise, a field with an externalizer gets a second pass using external
        // codes and getExternalValue, and that result is ignored.
        if (preFlush(fmd, fmd.getDeclaredTypeCode(),
            fmd.getDeclaredKeyTypeCode(), fmd.getDeclaredElementTypeCode(),
            false))
            return true;

        // if there's an external field, try it
        if (fmd.getExternalizerMethod() != null)
            preFlush(fmd, fmd.getTypeCode(), fmd.getKeyTypeCode(),
                fmd.getElementTypeCode(), true);
        return false;
    }

    /**
     * Helper method for {@link #preFlush}.
     */
    private boolean preFlush(FieldMetaData fmd, int type, int keyType,
        int elemType, boolean external) {
        // When external is true, the value is converted through getExternalValue before use, and a
        // null conversion ends the pass.
        Object val = _object;
        if (val == null)
            return false;

        PersistenceManagerImpl pm = (PersistenceManagerImpl) _sm
            .getPersistenceManager();
        switch (type) {
            case 11:
                // An array or collection is walked only when its element code is 15 or 27.
                if (elemType != 15 
                    && elemType != 27)
                    break;

                if (external) {
                    val = fmd.getExternalValue(val);
                    if (val == null)
                        return false;
                }
                preFlushFCOs(pm, Arrays.asList((Object[]) val),
                    fmd.isElementDependent());
                break;
            case 12:
                if (elemType != 15
                    && elemType != 27)
                    break;

                if (external) {
                    val = fmd.getExternalValue(val);
                    if (val == null)
                        return false;
                }
                preFlushFCOs(pm, (Collection) val, fmd.isElementDependent());
                break;
            case 13:
                if (keyType == 15
                    || keyType == 27) {
                    if (external) {
                        val = fmd.getExternalValue(val);
                        // Clearing external stops the value branch from converting again. For
                        // example, an external map with key code 15 and element code 27 makes one
                        // getExternalValue call, then flushes both keySet and values.
                        external = false;
                        if (val == null)
                            return false;
                    }
                    preFlushFCOs(pm, ((Map) val).keySet(),
                        fmd.isKeyDependent());
                }
                if (elemType == 15
                    || elemType == 27) {
                    if (external) {
                        val = fmd.getExternalValue(val);
                        if (val == null)
                            return false;
                    }
                    preFlushFCOs(pm, ((Map) val).values(),
                        fmd.isElementDependent());
                }
                break;
            case 15:
                if (external) {
                    val = fmd.getExternalValue(val);
                    if (val == null)
                        return false;
                }
                // A non-embedded or external value is made persistent. An embedded declared value
                // is replaced by an embedded copy owned by this state manager at fmd.getIndex(),
                // and true tells the caller _object changed.
                if (!fmd.isEmbedded() || external)
                    preFlushFCO(pm, val, fmd.isDependent());
                else if (fmd.isEmbedded()) {
                    _object = _sm.getPersistenceManager().makeEmbedded(val,
                        _sm, fmd.getIndex()).getPersistenceCapable();
                    return true;
                }
                break;
            case 27:
                if (external) {
                    val = fmd.getExternalValue(val);
                    if (val == null)
                        return false;
                }
                // Code 27 values always go through preFlushFCO, whether or not the field is
                // embedded.
                preFlushFCO(pm, val, fmd.isDependent());
        }
        return false;
    }

    /**
     * Ensure that objects in the given collection are persistent.
     */
    private void preFlushFCOs(PersistenceManagerImpl pm, Collection objs,
        boolean dependent) {
        Iterator itr = objs.iterator();
        // Each element goes through preFlushFCO, which skips null entries.
        while (itr.hasNext())
            preFlushFCO(pm, itr.next(), dependent);
    }

    /**
     * Ensure that <code>obj</code> is persistent.
     */
    private void preFlushFCO(PersistenceManagerImpl pm, Object obj,
        boolean dependent) {
        if (obj != null) {
            // makePersistentInternal is run on every non-null object, and any returned state
            // manager records this field as referencing it, with the given dependent flag.
            StateManagerImpl sm = pm.makePersistentInternal(obj);
            if (sm != null)
                sm.referenceDependent(_sm, _field, dependent);
        }
    }

    /**
     * Cache for the resolved class, filled by the _loc initializer on first use.
     */
    static Class singleFieldManagerClass;
    
    /**
     * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, which
     * callers need not declare.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
