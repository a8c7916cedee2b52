/*
 * Maps a row linking a repository id to a user name, plus references to a TRepository and a TUser,
 * onto the javax.jdo PersistenceCapable contract so a JDO state manager can track, load and store
 * its four fields. The public getters and setters go through static jdoGet and jdoSet helpers.
 * While no state manager is attached, these touch the field directly; once one is attached, writes
 * (and reads of the two references) go through it so changes are tracked. The state manager reads
 * and writes fields by number through jdoProvideField and jdoReplaceField, in the fixed order
 * repositoryid, tRepository, tUser, username. repositoryid and username form the key, which is
 * copied to and from TRepositoryusersId.
 */
package com.ads.axiom.datastore.db;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

public class TRepositoryusers implements PersistenceCapable {
    public TRepositoryusers() {
    }

    /**
     * A fresh object has no state manager yet, so both helper calls assign the fields directly
     * instead of reporting a change.
     */
    public TRepositoryusers(String repositoryid, String username) {
        jdoSetrepositoryid(this, repositoryid);
        jdoSetusername(this, username);
    }

    public String getRepositoryid() {
        return jdoGetrepositoryid(this);
    }

    public void setRepositoryid(String repositoryid) {
        jdoSetrepositoryid(this, repositoryid);
    }

    /**
     * Unlike the two key getters, this may ask the state manager for the related repository when
     * it is not yet loaded; see jdoGettRepository.
     */
    public TRepository getTRepository() {
        return jdoGettRepository(this);
    }

    public void setTRepository(TRepository tRepository) {
        jdoSettRepository(this, tRepository);
    }

    public TUser getTUser() {
        return jdoGettUser(this);
    }

    public void setTUser(TUser tUser) {
        jdoSettUser(this, tUser);
    }

    public String getUsername() {
        return jdoGetusername(this);
    }

    public void setUsername(String username) {
        jdoSetusername(this, username);
    }

    private String repositoryid;
    private String username;
    private TRepository tRepository;
    private TUser tUser;
    /**
     * The position in this array is the field number used by every switch below: 0 is
     * repositoryid, 1 tRepository, 2 tUser, 3 username. Reordering it without the switches would
     * swap values between fields.
     */
    private static String[] jdoFieldNames = {
        "repositoryid", "tRepository", "tUser", "username"
    };
    /**
     * Class objects parallel to jdoFieldNames, resolved through the static caches; the second
     * String entry reuses the class cached by the first. The cache fields are declared later
     * without initializers, so the values stored here are not reset.
     */
    private static Class[] jdoFieldTypes = {
        (TRepositoryusers.stringClass != null) ? TRepositoryusers.stringClass
        : (stringClass = loadClass("java.lang.String")),
        (TRepositoryusers.tRepositoryClass != null) ? TRepositoryusers.tRepositoryClass
        : (tRepositoryClass = loadClass(
                "com.ads.axiom.datastore.db.TRepository")),
        (TRepositoryusers.tUserClass != null) ? TRepositoryusers.tUserClass
        : (tUserClass = loadClass("com.ads.axiom.datastore.db.TUser")),
        (TRepositoryusers.stringClass != null) ? TRepositoryusers.stringClass
        : (stringClass = loadClass("java.lang.String"))
    };
    private static byte[] jdoFieldFlags = {
        24, 10, 10, 24
    };
    /**
     * Neither this field nor jdoInheritedFieldCount is assigned in this class, so they stay null
     * and 0, and absolute and local field numbers are equal.
     */
    private static Class jdoPersistenceCapableSuperclass;
    private static int jdoInheritedFieldCount;
    static Class stringClass;
    static Class tRepositoryClass;
    static Class tUserClass;
    static Class tRepositoryusersClass;
    /**
     * Both fields are transient, so serializing the object does not carry the manager or flags
     * along.
     */
    protected transient StateManager jdoStateManager;
    protected transient byte jdoFlags;

    static {
        // Runs once at class load and registers the field metadata and a prototype instance with
        // JDOImplHelper. The helper can then create further instances through the prototype's
        // jdoNewInstance methods.
        JDOImplHelper.registerClass(
                (tRepositoryusersClass != null) ? tRepositoryusersClass
                : (tRepositoryusersClass = loadClass(
                        "com.ads.axiom.datastore.db.TRepositoryusers")),
                jdoFieldNames,
                jdoFieldTypes,
                jdoFieldFlags,
                jdoPersistenceCapableSuperclass,
                new TRepositoryusers());
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so this can
     * be called from static initializers.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The state manager and flags are set before the key fields are copied from oid. oid must be a
     * TRepositoryusersId, or the cast in jdoCopyKeyFieldsFromObjectId throws ClassCastException.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
        TRepositoryusers result = new TRepositoryusers();
        result.jdoStateManager = sm;
        result.jdoFlags = (byte) 1;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the overload above but with no id, so the key fields stay null.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm) {
        TRepositoryusers result = new TRepositoryusers();
        result.jdoFlags = (byte) 1;
        result.jdoStateManager = sm;
        return result;
    }

    /**
     * Must equal the length of jdoFieldNames and the number of cases in each switch below.
     */
    protected static int jdoGetManagedFieldCount() {
        return 4;
    }

    /**
     * Pulls a new value for one field from the state manager. For example, index 2 with no
     * inherited fields gives fieldNumber 2, so tUser is replaced through replacingObjectField. A
     * negative index or one above 3 throws IllegalArgumentException.
     */
    public void jdoReplaceField(int index) {
        // the switch uses the local field number, the state manager gets the absolute one
        int fieldNumber = index - jdoInheritedFieldCount;
        if (fieldNumber < 0)
            throw new IllegalArgumentException();
        switch (fieldNumber) {
        case 0: {
            this.repositoryid =
                    ((String) this.jdoStateManager.replacingStringField(this, index));
            break;
        }
        case 1: {
            this.tRepository =
                    ((TRepository) this.jdoStateManager.replacingObjectField(this,
                                                                             index));
            break;
        }
        case 2: {
            this.tUser =
                    ((TUser) this.jdoStateManager.replacingObjectField(this, index));
            break;
        }
        case 3: {
            this.username =
                    ((String) this.jdoStateManager.replacingStringField(this, index));
            break;
        }
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Indices are handled in array order, so an invalid one throws partway and leaves the earlier
     * fields already replaced.
     */
    public void jdoReplaceFields(int[] fields) {
        for (int i = 0; i < fields.length; i++)
            jdoReplaceField(fields[i]);
    }

    /**
     * The reverse of jdoReplaceField: it hands the current value of one field to the state
     * manager, using the typed callback that matches the field's declared type.
     */
    public void jdoProvideField(int index) {
        int fieldNumber = index - jdoInheritedFieldCount;
        if (fieldNumber < 0)
            throw new IllegalArgumentException();
        switch (fieldNumber) {
        case 0: {
            this.jdoStateManager.providedStringField(this, index,
                                                     this.repositoryid);
            break;
        }
        case 1: {
            this.jdoStateManager.providedObjectField(this, index,
                                                     this.tRepository);
            break;
        }
        case 2: {
            this.jdoStateManager.providedObjectField(this, index, this.tUser);
            break;
        }
        case 3: {
            this.jdoStateManager.providedStringField(this, index,
                                                     this.username);
            break;
        }
        default:
            throw new IllegalArgumentException();
        }
    }

    public void jdoProvideFields(int[] fields) {
        for (int i = 0; i < fields.length; i++)
            jdoProvideField(fields[i]);
    }

    /**
     * Copies by plain field access without notifying any state manager; index is shifted to a
     * local number like in the other switches.
     */
    protected void jdoCopyField(TRepositoryusers tRepositoryusers,
                                int index) {
        index -= jdoInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index) {
        case 0:
            this.repositoryid = tRepositoryusers.repositoryid;
            break;
        case 1:
            this.tRepository = tRepositoryusers.tRepository;
            break;
        case 2:
            this.tUser = tRepositoryusers.tUser;
            break;
        case 3:
            this.username = tRepositoryusers.username;
            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Both objects must share the same non-null state manager. These checks run before any field
     * is copied, so a mismatch leaves this object unchanged; an obj of another class fails at the
     * cast.
     */
    public void jdoCopyFields(Object obj, int[] fields) {
        TRepositoryusers other = (TRepositoryusers) obj;
        if (other.jdoStateManager != this.jdoStateManager)
            throw new IllegalArgumentException();
        if (this.jdoStateManager == null)
            throw new IllegalStateException();
        for (int i = 0; i < fields.length; i++)
            jdoCopyField(other, fields[i]);
    }

    /**
     * This and the id queries below return null while no state manager is attached.
     */
    public PersistenceManager jdoGetPersistenceManager() {
        return (this.jdoStateManager == null) ? null
                : this.jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId() {
        return (this.jdoStateManager == null) ? null
                : this.jdoStateManager.getObjectId(this);
    }

    public Object jdoGetTransactionalObjectId() {
        return (this.jdoStateManager == null) ? null
                : this.jdoStateManager.getTransactionalObjectId(this);
    }

    /**
     * Without a state manager, every status query answers false.
     */
    public boolean jdoIsDeleted() {
        return (this.jdoStateManager == null) ? false : this.jdoStateManager.isDeleted(this);
    }

    public boolean jdoIsDirty() {
        return (this.jdoStateManager == null) ? false : this.jdoStateManager.isDirty(this);
    }

    public boolean jdoIsNew() {
        return (this.jdoStateManager == null) ? false : this.jdoStateManager.isNew(this);
    }

    public boolean jdoIsPersistent() {
        return (this.jdoStateManager == null) ? false
                : this.jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsTransactional() {
        return (this.jdoStateManager == null) ? false
                : this.jdoStateManager.isTransactional(this);
    }

    /**
     * The lifecycle hooks below do nothing while no state manager is attached.
     */
    public void jdoPreSerialize() {
        if (this.jdoStateManager == null)
            return;
        this.jdoStateManager.preSerialize(this);
    }

    public void jdoMakeDirty(String fieldName) {
        if (this.jdoStateManager == null)
            return;
        this.jdoStateManager.makeDirty(this, fieldName);
    }

    public void jdoReplaceFlags() {
        if (this.jdoStateManager == null)
            return;
        this.jdoFlags = this.jdoStateManager.replacingFlags(this);
    }

    /**
     * If a manager is already attached, that manager's replacingStateManager decides what becomes
     * the new one. Only the first attach is checked for SET_STATE_MANAGER, and only when a
     * SecurityManager is installed. synchronized stops two concurrent first attaches from both
     * seeing null.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException {
        if (this.jdoStateManager != null)
            this.jdoStateManager = this.jdoStateManager.replacingStateManager(this,
                                                                              sm);
        else {
            SecurityManager sec = System.getSecurityManager();
            if (sec != null)
                sec.checkPermission(JDOPermission.SET_STATE_MANAGER);
            this.jdoStateManager = sm;
        }
    }

    /**
     * Fills the id from the supplier using absolute numbers 0 and 3, the two key fields;
     * tRepository and tUser are not part of the id.
     */
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier _fm,
                                           Object _oid) {
        TRepositoryusersId o = (TRepositoryusersId) _oid;
        int base = jdoInheritedFieldCount;
        o.repositoryid = _fm.fetchStringField(0 + base);
        o.username = _fm.fetchStringField(3 + base);
    }

    public void jdoCopyKeyFieldsToObjectId(Object _oid) {
        TRepositoryusersId o = (TRepositoryusersId) _oid;
        int base = jdoInheritedFieldCount;
        o.repositoryid = this.repositoryid;
        o.username = this.username;
    }

    /**
     * The reverse of the supplier form: it hands the id's two values to the consumer under field
     * numbers 0 and 3.
     */
    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer _fm,
                                             Object _oid) {
        TRepositoryusersId o = (TRepositoryusersId) _oid;
        int base = jdoInheritedFieldCount;
        _fm.storeStringField(0 + base, o.repositoryid);
        _fm.storeStringField(3 + base, o.username);
    }

    public void jdoCopyKeyFieldsFromObjectId(Object _oid) {
        TRepositoryusersId o = (TRepositoryusersId) _oid;
        this.repositoryid = o.repositoryid;
        this.username = o.username;
    }

    /**
     * Parses the repositoryid::username text form; see the TRepositoryusersId(String) constructor.
     */
    public Object jdoNewObjectIdInstance(String str) {
        return new TRepositoryusersId(str);
    }

    public Object jdoNewObjectIdInstance() {
        return new TRepositoryusersId();
    }

    private static final void jdoSetrepositoryid(TRepositoryusers x,
                                                 String arg) {
        // A detached object is written directly; otherwise the state manager receives the old and
        // new values and decides how to store the change.
        if (x.jdoStateManager == null) {
            x.repositoryid = arg;
            return;
        }
        x.jdoStateManager.setStringField(x, 0 + jdoInheritedFieldCount,
                                         x.repositoryid, arg);
    }

    /**
     * Reads the field directly even with a state manager attached; jdoNewInstance(sm, oid) fills
     * the key fields from the id when the object is created.
     */
    private static final String jdoGetrepositoryid(TRepositoryusers x) {
        return x.repositoryid;
    }
    private static final void jdoSettRepository(TRepositoryusers x,
                                                TRepository arg) {
        if (x.jdoStateManager == null) {
            x.tRepository = arg;
            return;
        }
        x.jdoStateManager.setObjectField(x, 1 + jdoInheritedFieldCount,
                                         x.tRepository, arg);
    }

    private static final TRepository jdoGettRepository(TRepositoryusers x) {
        // Returns the field as is if the object is detached or the field is already loaded.
        // Otherwise the state manager receives the current value and returns the one to use.
        if (x.jdoStateManager == null || x.jdoStateManager.isLoaded(x,
                                                                    1 + jdoInheritedFieldCount))
            return x.tRepository;
        return (TRepository) x.jdoStateManager.getObjectField(x,
                                                              1 + jdoInheritedFieldCount,
                                                              x.tRepository);
    }
    /**
     * Follows the same detached-or-managed rule as jdoSettRepository, for field number 2.
     */
    private static final void jdoSettUser(TRepositoryusers x, TUser arg) {
        if (x.jdoStateManager == null) {
            x.tUser = arg;
            return;
        }
        x.jdoStateManager.setObjectField(x, 2 + jdoInheritedFieldCount,
                                         x.tUser, arg);
    }

    /**
     * Follows the same loaded check as jdoGettRepository, for field number 2.
     */
    private static final TUser jdoGettUser(TRepositoryusers x) {
        if (x.jdoStateManager == null || x.jdoStateManager.isLoaded(x,
                                                                    2 + jdoInheritedFieldCount))
            return x.tUser;
        return (TUser) x.jdoStateManager.getObjectField(x,
                                                        2 + jdoInheritedFieldCount,
                                                        x.tUser);
    }
    /**
     * Like jdoSetrepositoryid, for the second key field, number 3.
     */
    private static final void jdoSetusername(TRepositoryusers x,
                                             String arg) {
        if (x.jdoStateManager == null) {
            x.username = arg;
            return;
        }
        x.jdoStateManager.setStringField(x, 3 + jdoInheritedFieldCount,
                                         x.username, arg);
    }

    private static final String jdoGetusername(TRepositoryusers x) {
        return x.username;
    }
}
