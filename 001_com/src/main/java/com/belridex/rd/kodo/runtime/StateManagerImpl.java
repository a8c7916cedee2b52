package com.belridex.rd.kodo.runtime;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.util.ProxyManager;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.jdo.InstanceCallbacks;
import javax.jdo.PersistenceManager;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 * Manages the fields and lifecycle state of one instance for a persistence
 * manager: which fields are loaded and dirty, the values saved for rollback,
 * the object id and the version. Field values pass between the instance and
 * this state manager through {@link FieldManager}s.
 *
 * @nojavadoc
 */
public class StateManagerImpl
    implements StateManager
{
    private final PersistenceManagerImpl _pm;
    private ClassMetaData _meta = null;
    private Object _oid;
    private PersistenceCapable _pc = null;
    private JDOState _state = null;
    private BitSet _loaded = null;
    private BitSet _dirty = null;
    private byte _flags = PersistenceCapable.LOAD_REQUIRED;
    private SaveFieldManager _saved = null;
    private Object _version = null;
    private Object _nextVersion = null;
    private Map _implData = null;

    // owner of an embedded instance, and the owner's field holding it
    private final StateManagerImpl _owner;
    private final int _ownerField;

    private final SingleFieldManager _single = new SingleFieldManager();
    private FieldManager _fm = _single;

    /**
     * Constructor for an instance with the given object id, which may be
     * null until the instance is made persistent. The metadata may be null
     * when the store decides the class of the instance.
     */
    public StateManagerImpl(Object oid, ClassMetaData meta,
        PersistenceManagerImpl pm)
    {
        _oid = oid;
        _pm = pm;
        _owner = null;
        _ownerField = -1;
        setMetaData(meta);
    }

    /**
     * Constructor for an instance embedded in the given field of an owner.
     */
    StateManagerImpl(StateManagerImpl owner, int field, ClassMetaData meta,
        PersistenceManagerImpl pm)
    {
        _oid = new EmbeddedId();
        _pm = pm;
        _owner = owner;
        _ownerField = field;
        setMetaData(meta);
    }

    private void setMetaData(ClassMetaData meta)
    {
        _meta = meta;
        if (meta != null)
        {
            int len = meta.getFields().length;
            _loaded = new BitSet(len);
            _dirty = new BitSet(len);
        }
    }

    /**
     * Manage the given instance, starting in the given state.
     */
    public void initialize(PersistenceCapable pc, JDOState state)
    {
        _pc = pc;
        // the store may make an instance of a subclass of the class asked for
        if (_meta == null || (_owner == null
            && _meta.getDescribedType() != pc.getClass()))
            setMetaData(_pm.getMetaData(pc.getClass()));

        FieldMetaData[] fmds = _meta.getFields();
        for (int i = 0; i < fmds.length; i++)
            if (fmds[i].isPrimaryKey())
                _loaded.set(i);
        if (_oid == null && state.isPersistent())
            _oid = newObjectId();

        _pm.register(this);
        pc.jdoReplaceStateManager(this);
        setState(state);
        replaceFlags(_flags);
    }

    /**
     * Make the object id of a new persistent instance: from its primary key
     * fields under application identity, else from the store.
     */
    private Object newObjectId()
    {
        if (_meta.getIdentityType() == 2)
        {
            Object oid = _pc.jdoNewObjectIdInstance();
            _pc.jdoCopyKeyFieldsToObjectId(oid);
            return oid;
        }
        return _pm.getStoreManager().newDataStoreId(_meta);
    }

    ////////////////
    // Accessors
    ////////////////

    public PersistenceManagerImpl getPersistenceManager()
    {
        return _pm;
    }

    public ClassMetaData getMetaData()
    {
        return _meta;
    }

    public PersistenceCapable getPersistenceCapable()
    {
        return _pc;
    }

    /**
     * Return the lifecycle state.
     */
    public JDOState getState()
    {
        return _state;
    }

    public boolean isTransactional()
    {
        return _state.isTransactional();
    }

    public boolean isPersistent()
    {
        return _state.isPersistent();
    }

    public boolean isNew()
    {
        return _state.isNew();
    }

    public boolean isDeleted()
    {
        return _state.isDeleted();
    }

    public boolean isDirty()
    {
        return _state.isDirty();
    }

    /**
     * Return whether the instance is embedded in a field of another.
     */
    public boolean isEmbedded()
    {
        return _owner != null;
    }

    /**
     * Return the state manager of the instance this one is embedded in.
     */
    public StateManagerImpl getOwner()
    {
        return _owner;
    }

    /**
     * Return the index of the owner's field this instance is embedded in.
     */
    public int getOwnerField()
    {
        return _ownerField;
    }

    /**
     * Return the fields whose values are held by the instance.
     */
    public BitSet getLoaded()
    {
        return _loaded;
    }

    /**
     * Return the fields changed in the current transaction.
     */
    public BitSet getDirty()
    {
        return _dirty;
    }

    /**
     * Return the object id.
     *
     * @param assign make the object id of a persistent instance that has
     * none yet
     * @param internal return the id held here rather than a copy
     */
    public Object getObjectId(boolean assign, boolean internal)
    {
        if (_oid == null && assign && _state != null && _state.isPersistent())
        {
            _oid = newObjectId();
            _pm.register(this);
        }
        // before the instance is made, the id held here is the only one
        if (internal || _oid == null || _owner != null || _pc == null)
            return _oid;
        if (_meta.getIdentityType() == 2)
        {
            Object oid = _pc.jdoNewObjectIdInstance();
            _pc.jdoCopyKeyFieldsToObjectId(oid);
            return oid;
        }
        return _pm.getStoreManager().copyDataStoreId(_oid, _meta);
    }

    /**
     * Return the version the instance was read or last written with.
     */
    public Object getVersion()
    {
        return _version;
    }

    public void setVersion(Object version)
    {
        _version = version;
    }

    /**
     * Return the version written by the current flush, or the current
     * version if none was written.
     */
    public Object getNextVersion()
    {
        return (_nextVersion == null) ? _version : _nextVersion;
    }

    /**
     * Set the version being written; it becomes the version on commit.
     */
    public void setNextVersion(Object version)
    {
        _nextVersion = version;
    }

    /**
     * Return data kept for the store under the given key.
     */
    public Object getImplData(String key)
    {
        return (_implData == null) ? null : _implData.get(key);
    }

    /**
     * Keep data for the store under the given key.
     */
    public void setImplData(String key, Object val)
    {
        if (_implData == null)
            _implData = new HashMap();
        _implData.put(key, val);
    }

    ////////////////////
    // State changes
    ////////////////////

    /**
     * Enter the given state, if it differs from the current one.
     */
    void setState(JDOState state)
    {
        if (state == _state)
            return;
        JDOState prev = _state;
        _state = state;
        state.initialize(this);
        _pm.stateChanged(this, prev, state);
    }

    void commit(boolean retain)
    {
        if (_nextVersion != null)
        {
            _version = _nextVersion;
            _nextVersion = null;
        }
        setState((retain) ? _state.commitRetain(this) : _state.commit(this));
    }

    void rollback(boolean restore)
    {
        _nextVersion = null;
        setState((restore) ? _state.rollbackRetain(this)
            : _state.rollback(this));
    }

    void beforeFlush()
    {
        _state.beforeFlush(this);
    }

    void deletePersistent()
    {
        setState(_state.deletePersistent(this));
    }

    void makeTransactional()
    {
        setState(_state.makeTransactional(this));
    }

    void makeNontransactional()
    {
        setState(_state.makeNontransactional(this));
    }

    void makeTransient()
    {
        setState(_state.makeTransient(this));
    }

    void evict()
    {
        setState(_state.evict(this));
    }

    /**
     * Make a transient-transactional instance persistent-new.
     */
    void makePersistent()
    {
        _oid = newObjectId();
        _pm.register(this);
        setState(JDOState.PNEW);
    }

    /**
     * Discard the loaded values of a stored instance, so they are read
     * again. In an optimistic transaction, clean values that are still of
     * the stored version are kept.
     */
    void refresh()
    {
        if (!_state.isPersistent() || _state.isNew() || _state.isDeleted()
            || _owner != null)
            return;
        boolean optimistic = !_pm.isActive() || _pm.getOptimistic();
        boolean current = optimistic
            && _pm.getStoreManager().synchVersion(this, null);
        if (!current || _state.isDirty())
            clearFields();
        setState((optimistic) ? _state.afterOptimisticRefresh()
            : _state.afterRefresh());
    }

    /**
     * Load every persistent field.
     */
    void loadFields()
    {
        FieldMetaData[] fmds = _meta.getFields();
        for (int i = 0; i < fmds.length; i++)
            if (!_loaded.get(i)
                && fmds[i].getManagement() == FieldMetaData.MANAGE_PERSISTENT)
                beforeRead(i);
    }

    /**
     * Make persistent the instances that the loaded fields refer to.
     */
    void persistReachable()
    {
        provideFields(_loaded, new PersistFCOFieldManager(_pm, _meta));
    }

    /**
     * Let go of the instance: it is no longer managed.
     */
    void release()
    {
        replaceFlags(PersistenceCapable.READ_WRITE_OK);
        _pc.jdoReplaceStateManager(null);
        _saved = null;
    }

    /**
     * Called before a field is read: the state may change and the field is
     * loaded from the store if it is not yet.
     */
    void beforeRead(int field)
    {
        if (_pm.isActive())
            setState((_pm.getOptimistic()) ? _state.beforeOptimisticRead(this)
                : _state.beforeRead(this));
        else if (_state.isPersistent())
        {
            _pm.checkNontransactionalRead();
            setState(_state.beforeOptimisticRead(this));
        }

        if (!_loaded.get(field) && _state.isPersistent() && !_state.isNew()
            && _owner == null && _meta.getField(field).getManagement()
            == FieldMetaData.MANAGE_PERSISTENT)
            _pm.getStoreManager().load(this, field, null);
    }

    /**
     * Called before a field is written: the state may change, and in a
     * transaction the field becomes dirty, as does the owner's field of an
     * embedded instance.
     */
    void beforeWrite(int field)
    {
        if (_pm.isActive())
            setState((_pm.getOptimistic()) ? _state.beforeOptimisticWrite(this)
                : _state.beforeWrite(this));
        else if (_state.isPersistent())
            _pm.checkNontransactionalWrite();

        if (_state.isDirty())
        {
            _dirty.set(field);
            if (_owner != null)
                _owner.beforeWrite(_ownerField);
        }
    }

    ////////////////////////////////
    // Field sets, used by states
    ////////////////////////////////

    /**
     * Mark all fields dirty, or none.
     */
    public void setDirty(boolean dirty)
    {
        if (dirty)
            _dirty.set(0, _meta.getFields().length);
        else
            _dirty.clear();
    }

    /**
     * Mark all fields loaded, or none but the primary key fields.
     */
    public void setLoaded(boolean loaded)
    {
        FieldMetaData[] fmds = _meta.getFields();
        if (loaded)
            _loaded.set(0, fmds.length);
        else
            for (int i = 0; i < fmds.length; i++)
                if (!fmds[i].isPrimaryKey())
                    _loaded.clear(i);
    }

    /**
     * Unload every field but the primary key fields, setting them to their
     * default values.
     */
    public void clearFields()
    {
        FieldMetaData[] fmds = _meta.getFields();
        for (int i = 0; i < fmds.length; i++)
        {
            if (fmds[i].isPrimaryKey()
                || fmds[i].getManagement() != FieldMetaData.MANAGE_PERSISTENT)
                continue;
            switch (fmds[i].getTypeCode())
            {
            case FieldMetaData.TYPE_BOOLEAN:
                storeBooleanField(i, false);
                break;
            case FieldMetaData.TYPE_BYTE:
                storeByteField(i, (byte) 0);
                break;
            case FieldMetaData.TYPE_CHAR:
                storeCharField(i, (char) 0);
                break;
            case FieldMetaData.TYPE_DOUBLE:
                storeDoubleField(i, 0);
                break;
            case FieldMetaData.TYPE_FLOAT:
                storeFloatField(i, 0);
                break;
            case FieldMetaData.TYPE_INT:
                storeIntField(i, 0);
                break;
            case FieldMetaData.TYPE_LONG:
                storeLongField(i, 0);
                break;
            case FieldMetaData.TYPE_SHORT:
                storeShortField(i, (short) 0);
                break;
            case FieldMetaData.TYPE_STRING:
                storeStringField(i, null);
                break;
            default:
                storeObjectField(i, null);
            }
            _loaded.clear(i);
        }
        _dirty.clear();
    }

    /**
     * Keep the values of the loaded fields, to restore on rollback. Only the
     * first save of a transaction is kept, since it holds the values from
     * before any change.
     */
    public void saveFields()
    {
        if (_saved != null)
            return;

        PersistenceCapable state = _pc.jdoNewInstance(this);
        SaveFieldManager saved = new SaveFieldManager(_pc, state, _meta,
            _loaded, _flags, _pm.getConfiguration().getProxyManager());
        FieldManager prev = _fm;
        _fm = saved;
        try
        {
            for (int i = _loaded.nextSetBit(0); i >= 0;
                i = _loaded.nextSetBit(i + 1))
            {
                _pc.jdoProvideField(i);
                state.jdoReplaceField(i);
            }
        }
        finally
        {
            _fm = prev;
        }
        _saved = saved;
    }

    public void clearSavedFields()
    {
        _saved = null;
    }

    /**
     * Put back the values kept by {@link #saveFields}.
     */
    public void rollbackFields()
    {
        if (_saved == null)
            return;

        BitSet saved = _saved.getLoaded();
        int[] fields = new int[saved.cardinality()];
        int idx = 0;
        for (int i = saved.nextSetBit(0); i >= 0; i = saved.nextSetBit(i + 1))
            fields[idx++] = i;
        _pc.jdoCopyFields(_saved.getState(), fields);

        _loaded.clear();
        _loaded.or(saved);
        _dirty.clear();
        byte flags = _saved.getFlags();
        _saved = null;
        replaceFlags(flags);
    }

    /**
     * Run the instance's pre-store callback.
     */
    public void preStore()
    {
        if (_pc instanceof InstanceCallbacks)
            ((InstanceCallbacks) _pc).jdoPreStore();
    }

    /**
     * Run the instance's pre-delete callback.
     */
    public void preDelete()
    {
        if (_pc instanceof InstanceCallbacks)
            ((InstanceCallbacks) _pc).jdoPreDelete();
    }

    /**
     * Give the instances in embedded fields their own state managers, owned
     * by this one.
     */
    public void replaceEmbeddedFields()
    {
        FieldMetaData[] fmds = _meta.getFields();
        for (int i = 0; i < fmds.length; i++)
        {
            if (!_loaded.get(i) || !fmds[i].isEmbedded()
                || fmds[i].getTypeCode() != FieldMetaData.TYPE_FCO
                || fmds[i].getManagement() != FieldMetaData.MANAGE_PERSISTENT)
                continue;
            Object val = fetchObjectField(i);
            if (val == null)
                continue;
            StateManagerImpl embed = _pm.makeEmbedded(val, this, i);
            if (embed.getPersistenceCapable() != val)
                storeObjectField(i, embed.getPersistenceCapable());
        }
    }

    /**
     * Replace the loaded collection, map and date values with copies from
     * the proxy manager that belong to this instance.
     */
    public void replaceSecondClassObjectFields()
    {
        ProxyManager proxy = _pm.getConfiguration().getProxyManager();
        FieldMetaData[] fmds = _meta.getFields();
        Object val;
        for (int i = 0; i < fmds.length; i++)
        {
            if (!_loaded.get(i)
                || fmds[i].getManagement() != FieldMetaData.MANAGE_PERSISTENT)
                continue;
            switch (fmds[i].getTypeCode())
            {
            case FieldMetaData.TYPE_COLLECTION:
                val = fetchObjectField(i);
                if (val != null)
                    storeObjectField(i, proxy.getCollectionCopy
                        ((Collection) val, _pc, fmds[i].getName()));
                break;
            case FieldMetaData.TYPE_MAP:
                val = fetchObjectField(i);
                if (val != null)
                    storeObjectField(i, proxy.getMapCopy((Map) val, _pc,
                        fmds[i].getName()));
                break;
            case FieldMetaData.TYPE_DATE:
                val = fetchObjectField(i);
                if (val != null)
                    storeObjectField(i, proxy.getDateCopy((Date) val, _pc,
                        fmds[i].getName()));
                break;
            }
        }
    }

    /**
     * Set the flags of the instance, which tell it when to call this state
     * manager.
     */
    public void replaceFlags(byte flags)
    {
        _flags = flags;
        _pc.jdoReplaceFlags();
    }

    //////////////////////////////////////
    // Field values, for stores and states
    //////////////////////////////////////

    /**
     * Have the instance provide the given fields to the field manager.
     */
    void provideFields(BitSet fields, FieldManager fm)
    {
        FieldManager prev = _fm;
        _fm = fm;
        try
        {
            for (int i = fields.nextSetBit(0); i >= 0;
                i = fields.nextSetBit(i + 1))
                _pc.jdoProvideField(i);
        }
        finally
        {
            _fm = prev;
        }
    }

    private void provide(int field)
    {
        FieldManager prev = _fm;
        _fm = _single;
        try
        {
            _pc.jdoProvideField(field);
        }
        finally
        {
            _fm = prev;
        }
    }

    private void replace(int field)
    {
        FieldManager prev = _fm;
        _fm = _single;
        try
        {
            _pc.jdoReplaceField(field);
        }
        finally
        {
            _fm = prev;
        }
        _loaded.set(field);
    }

    public boolean fetchBooleanField(int field)
    {
        provide(field);
        return _single.fetchBooleanField(field);
    }

    public byte fetchByteField(int field)
    {
        provide(field);
        return _single.fetchByteField(field);
    }

    public char fetchCharField(int field)
    {
        provide(field);
        return _single.fetchCharField(field);
    }

    public double fetchDoubleField(int field)
    {
        provide(field);
        return _single.fetchDoubleField(field);
    }

    public float fetchFloatField(int field)
    {
        provide(field);
        return _single.fetchFloatField(field);
    }

    public int fetchIntField(int field)
    {
        provide(field);
        return _single.fetchIntField(field);
    }

    public long fetchLongField(int field)
    {
        provide(field);
        return _single.fetchLongField(field);
    }

    public short fetchShortField(int field)
    {
        provide(field);
        return _single.fetchShortField(field);
    }

    public String fetchStringField(int field)
    {
        provide(field);
        return _single.fetchStringField(field);
    }

    public Object fetchObjectField(int field)
    {
        provide(field);
        return _single.fetchObjectField(field);
    }

    /**
     * Return the value of the given field, primitives wrapped.
     */
    public Object fetchObject(int field)
    {
        switch (_meta.getField(field).getTypeCode())
        {
        case FieldMetaData.TYPE_BOOLEAN:
            return (fetchBooleanField(field)) ? Boolean.TRUE : Boolean.FALSE;
        case FieldMetaData.TYPE_BYTE:
            return new Byte(fetchByteField(field));
        case FieldMetaData.TYPE_CHAR:
            return new Character(fetchCharField(field));
        case FieldMetaData.TYPE_DOUBLE:
            return new Double(fetchDoubleField(field));
        case FieldMetaData.TYPE_FLOAT:
            return new Float(fetchFloatField(field));
        case FieldMetaData.TYPE_INT:
            return new Integer(fetchIntField(field));
        case FieldMetaData.TYPE_LONG:
            return new Long(fetchLongField(field));
        case FieldMetaData.TYPE_SHORT:
            return new Short(fetchShortField(field));
        case FieldMetaData.TYPE_STRING:
            return fetchStringField(field);
        default:
            return fetchObjectField(field);
        }
    }

    /**
     * Return the value of the named field, primitives wrapped.
     */
    public Object queryField(String name)
    {
        return fetchObject(_meta.getField(name).getIndex());
    }

    public void storeBooleanField(int field, boolean val)
    {
        _single.storeBooleanField(field, val);
        replace(field);
    }

    public void storeByteField(int field, byte val)
    {
        _single.storeByteField(field, val);
        replace(field);
    }

    public void storeCharField(int field, char val)
    {
        _single.storeCharField(field, val);
        replace(field);
    }

    public void storeDoubleField(int field, double val)
    {
        _single.storeDoubleField(field, val);
        replace(field);
    }

    public void storeFloatField(int field, float val)
    {
        _single.storeFloatField(field, val);
        replace(field);
    }

    public void storeIntField(int field, int val)
    {
        _single.storeIntField(field, val);
        replace(field);
    }

    public void storeLongField(int field, long val)
    {
        _single.storeLongField(field, val);
        replace(field);
    }

    public void storeShortField(int field, short val)
    {
        _single.storeShortField(field, val);
        replace(field);
    }

    public void storeStringField(int field, String val)
    {
        _single.storeStringField(field, val);
        replace(field);
    }

    public void storeObjectField(int field, Object val)
    {
        _single.storeObjectField(field, val);
        replace(field);
    }

    /**
     * Set the given field from a value with primitives wrapped.
     */
    public void storeObject(int field, Object val)
    {
        switch (_meta.getField(field).getTypeCode())
        {
        case FieldMetaData.TYPE_BOOLEAN:
            storeBooleanField(field, ((Boolean) val).booleanValue());
            break;
        case FieldMetaData.TYPE_BYTE:
            storeByteField(field, ((Number) val).byteValue());
            break;
        case FieldMetaData.TYPE_CHAR:
            storeCharField(field, ((Character) val).charValue());
            break;
        case FieldMetaData.TYPE_DOUBLE:
            storeDoubleField(field, ((Number) val).doubleValue());
            break;
        case FieldMetaData.TYPE_FLOAT:
            storeFloatField(field, ((Number) val).floatValue());
            break;
        case FieldMetaData.TYPE_INT:
            storeIntField(field, ((Number) val).intValue());
            break;
        case FieldMetaData.TYPE_LONG:
            storeLongField(field, ((Number) val).longValue());
            break;
        case FieldMetaData.TYPE_SHORT:
            storeShortField(field, ((Number) val).shortValue());
            break;
        case FieldMetaData.TYPE_STRING:
            storeStringField(field, (String) val);
            break;
        default:
            storeObjectField(field, val);
        }
    }

    ///////////////////////////////
    // StateManager implementation
    ///////////////////////////////

    public byte replacingFlags(PersistenceCapable pc)
    {
        return _flags;
    }

    public StateManager replacingStateManager(PersistenceCapable pc,
        StateManager sm)
    {
        return sm;
    }

    public boolean isDirty(PersistenceCapable pc)
    {
        return _state.isDirty();
    }

    public boolean isTransactional(PersistenceCapable pc)
    {
        return _state.isTransactional();
    }

    public boolean isPersistent(PersistenceCapable pc)
    {
        return _state.isPersistent();
    }

    public boolean isNew(PersistenceCapable pc)
    {
        return _state.isNew();
    }

    public boolean isDeleted(PersistenceCapable pc)
    {
        return _state.isDeleted();
    }

    public PersistenceManager getPersistenceManager(PersistenceCapable pc)
    {
        return _pm;
    }

    public void makeDirty(PersistenceCapable pc, String fieldName)
    {
        FieldMetaData fmd = _meta.getField(fieldName);
        if (fmd != null)
            beforeWrite(fmd.getIndex());
    }

    public Object getObjectId(PersistenceCapable pc)
    {
        if (_owner != null)
            return _oid;
        if (!_state.isPersistent())
            return null;
        return getObjectId(true, false);
    }

    public Object getTransactionalObjectId(PersistenceCapable pc)
    {
        return getObjectId(pc);
    }

    public boolean isLoaded(PersistenceCapable pc, int field)
    {
        beforeRead(field);
        return _loaded.get(field);
    }

    /**
     * Load all fields, so that the serialized instance holds its values.
     */
    public void preSerialize(PersistenceCapable pc)
    {
        loadFields();
    }

    public boolean getBooleanField(PersistenceCapable pc, int field,
        boolean cur)
    {
        beforeRead(field);
        return fetchBooleanField(field);
    }

    public byte getByteField(PersistenceCapable pc, int field, byte cur)
    {
        beforeRead(field);
        return fetchByteField(field);
    }

    public char getCharField(PersistenceCapable pc, int field, char cur)
    {
        beforeRead(field);
        return fetchCharField(field);
    }

    public double getDoubleField(PersistenceCapable pc, int field, double cur)
    {
        beforeRead(field);
        return fetchDoubleField(field);
    }

    public float getFloatField(PersistenceCapable pc, int field, float cur)
    {
        beforeRead(field);
        return fetchFloatField(field);
    }

    public int getIntField(PersistenceCapable pc, int field, int cur)
    {
        beforeRead(field);
        return fetchIntField(field);
    }

    public long getLongField(PersistenceCapable pc, int field, long cur)
    {
        beforeRead(field);
        return fetchLongField(field);
    }

    public short getShortField(PersistenceCapable pc, int field, short cur)
    {
        beforeRead(field);
        return fetchShortField(field);
    }

    public String getStringField(PersistenceCapable pc, int field, String cur)
    {
        beforeRead(field);
        return fetchStringField(field);
    }

    public Object getObjectField(PersistenceCapable pc, int field, Object cur)
    {
        beforeRead(field);
        return fetchObjectField(field);
    }

    public void setBooleanField(PersistenceCapable pc, int field, boolean cur,
        boolean val)
    {
        beforeWrite(field);
        storeBooleanField(field, val);
    }

    public void setByteField(PersistenceCapable pc, int field, byte cur,
        byte val)
    {
        beforeWrite(field);
        storeByteField(field, val);
    }

    public void setCharField(PersistenceCapable pc, int field, char cur,
        char val)
    {
        beforeWrite(field);
        storeCharField(field, val);
    }

    public void setDoubleField(PersistenceCapable pc, int field, double cur,
        double val)
    {
        beforeWrite(field);
        storeDoubleField(field, val);
    }

    public void setFloatField(PersistenceCapable pc, int field, float cur,
        float val)
    {
        beforeWrite(field);
        storeFloatField(field, val);
    }

    public void setIntField(PersistenceCapable pc, int field, int cur, int val)
    {
        beforeWrite(field);
        storeIntField(field, val);
    }

    public void setLongField(PersistenceCapable pc, int field, long cur,
        long val)
    {
        beforeWrite(field);
        storeLongField(field, val);
    }

    public void setShortField(PersistenceCapable pc, int field, short cur,
        short val)
    {
        beforeWrite(field);
        storeShortField(field, val);
    }

    public void setStringField(PersistenceCapable pc, int field, String cur,
        String val)
    {
        beforeWrite(field);
        storeStringField(field, val);
    }

    public void setObjectField(PersistenceCapable pc, int field, Object cur,
        Object val)
    {
        beforeWrite(field);
        storeObjectField(field, val);
    }

    public void providedBooleanField(PersistenceCapable pc, int field,
        boolean cur)
    {
        _fm.storeBooleanField(field, cur);
    }

    public void providedByteField(PersistenceCapable pc, int field, byte cur)
    {
        _fm.storeByteField(field, cur);
    }

    public void providedCharField(PersistenceCapable pc, int field, char cur)
    {
        _fm.storeCharField(field, cur);
    }

    public void providedDoubleField(PersistenceCapable pc, int field,
        double cur)
    {
        _fm.storeDoubleField(field, cur);
    }

    public void providedFloatField(PersistenceCapable pc, int field, float cur)
    {
        _fm.storeFloatField(field, cur);
    }

    public void providedIntField(PersistenceCapable pc, int field, int cur)
    {
        _fm.storeIntField(field, cur);
    }

    public void providedLongField(PersistenceCapable pc, int field, long cur)
    {
        _fm.storeLongField(field, cur);
    }

    public void providedShortField(PersistenceCapable pc, int field, short cur)
    {
        _fm.storeShortField(field, cur);
    }

    public void providedStringField(PersistenceCapable pc, int field,
        String cur)
    {
        _fm.storeStringField(field, cur);
    }

    public void providedObjectField(PersistenceCapable pc, int field,
        Object cur)
    {
        _fm.storeObjectField(field, cur);
    }

    public boolean replacingBooleanField(PersistenceCapable pc, int field)
    {
        return _fm.fetchBooleanField(field);
    }

    public byte replacingByteField(PersistenceCapable pc, int field)
    {
        return _fm.fetchByteField(field);
    }

    public char replacingCharField(PersistenceCapable pc, int field)
    {
        return _fm.fetchCharField(field);
    }

    public double replacingDoubleField(PersistenceCapable pc, int field)
    {
        return _fm.fetchDoubleField(field);
    }

    public float replacingFloatField(PersistenceCapable pc, int field)
    {
        return _fm.fetchFloatField(field);
    }

    public int replacingIntField(PersistenceCapable pc, int field)
    {
        return _fm.fetchIntField(field);
    }

    public long replacingLongField(PersistenceCapable pc, int field)
    {
        return _fm.fetchLongField(field);
    }

    public short replacingShortField(PersistenceCapable pc, int field)
    {
        return _fm.fetchShortField(field);
    }

    public String replacingStringField(PersistenceCapable pc, int field)
    {
        return _fm.fetchStringField(field);
    }

    public Object replacingObjectField(PersistenceCapable pc, int field)
    {
        return _fm.fetchObjectField(field);
    }

    public String toString()
    {
        return "StateManagerImpl[" + _state + ", " + _oid + "]";
    }

    /**
     * Object id of an embedded instance: it identifies the instance within
     * its persistence manager only.
     */
    private static class EmbeddedId
        implements Serializable
    {
        public String toString()
        {
            return "embedded@" + Integer.toHexString(System.identityHashCode(this));
        }
    }
}
