package com.belridex.rd.kodo.meta;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.util.ObjectIds;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.jdo.JDOException;
import javax.jdo.spi.RegisterClassEvent;

import serp.util.Localizer;

/**
 * Repository of class metadata objects. Metadata for a class is parsed when
 * first accessed. This class also functions as a repository of ObjectId
 * Class to ClassMetaData mapping.
 */
public class JDOMetaDataRepositoryImpl implements JDOMetaDataRepository
{
    private static final Localizer _loc = Localizer.forPackage
        (JDOMetaDataRepositoryImpl.class);

    /**
     * Keyed by described class. The map is synchronized for single calls, but iterating its views
     * still needs a lock on the map itself, as getMetaDatas does.
     */
    private final Map _metas = Collections.synchronizedMap(new HashMap());
    /**
     * Keyed by object id class. Only base application-identity metadata is entered here (see
     * isBaseAppIdType).
     */
    private final Map _oids = Collections.synchronizedMap(new HashMap());
    private final JDOConfiguration _conf;
    private JDOMetaDataGenerator _generator = null;
    private JDOMetaDataParser _parser = null;
    /**
     * Classes reported through registerClass that have not yet been loaded. Access is guarded by
     * locking this list.
     */
    private final Collection _registeredClasses = new LinkedList();
    private int _validate = VALIDATE_RESOLVE | VALIDATE_PARSE;

    public JDOMetaDataRepositoryImpl(JDOConfiguration conf)
    {
        _conf = conf;
    }

    public JDOConfiguration getConfiguration()
    {
        return _conf;
    }

    public synchronized JDOMetaDataParser getParser()
    {
        if (_parser == null)
        {
            _parser = new JDOMetaDataParser(_conf);
            // The parser is bound to this repository so that parsing can report metadata back
            // here.
            _parser.setRepository(this);
        }
        return _parser;
    }

    public void setParser(JDOMetaDataParser parser)
    {
        if (_parser != null)
            _parser.setRepository(null);
        if (parser != null)
            parser.setRepository(this);
        _parser = parser;
    }

    public int getValidate()
    {
        return _validate;
    }

    public void setValidate(int validate)
    {
        _validate = validate;
    }

    public synchronized JDOMetaDataGenerator getGenerator()
    {
        if (_generator == null)
            _generator = new JDOMetaDataGenerator(_conf);
        return _generator;
    }

    public void setGenerator(JDOMetaDataGenerator gen)
    {
        _generator = gen;
    }

    public ClassMetaData getMetaData(Class cls, ClassLoader pmLoader,
        boolean validate)
    {
        // A null class with validate set raises the not-found error, with null in the message.
        if (cls == null && validate)
            throw new JDOMetaDataNotFoundException(_loc.get("no-meta", cls));
        if (cls == null)
            return null;

        // if we already have a metadata in the repository then use it
        ClassMetaData meta = (ClassMetaData) _metas.get(cls);
        if (meta != null)
            return meta;

        // we don't have a metadata for this class, parse one
        ClassLoader loader = _conf.getClassResolver().
            getClassLoader(cls, pmLoader);
        try
        {
            // hold the parser's lock while configuring and parsing
            JDOMetaDataParser parser = getParser();
            // Two threads can both miss the cache and parse the same class. The lock keeps each
            // thread's loaders in place for its own parse.
            synchronized (parser)
            {
                parser.setClassLoader(loader);
                parser.setPMClassLoader(pmLoader);
                parser.parse(cls);
            }
        }
        catch (IOException ioe)
        {
            throw new JDOException(ioe.toString(), ioe);
        }

        // The map is read again after parsing. If the parse did not register metadata for cls, the
        // result is null, or an error when validate is set.
        meta = (ClassMetaData) _metas.get(cls);
        if (meta != null)
            return meta;

        if (!validate)
            return null;
        throw new JDOMetaDataNotFoundException(_loc.get("no-meta", cls), cls);
    }

    public ClassMetaData getEmbeddedMetaData(ClassMetaData owner, int field)
    {
        FieldMetaData fmd = owner.getField(field);
        if (fmd == null || fmd.getTypeCode() != FieldMetaData.TYPE_FCO
            || !fmd.isEmbedded())
            return null;

        return fmd.getTypeMetaData();
    }

    public ClassMetaData[] getMetaDatas()
    {
        // Copying the values iterates the synchronized map, so the map's own lock must be held.
        synchronized (_metas)
        {
            Collection metas = _metas.values();
            return (ClassMetaData[]) metas.toArray
                (new ClassMetaData[metas.size()]);
        }
    }

    public boolean hasMetaData(Class cls)
    {
        return _metas.containsKey(cls);
    }

    public void addMetaData(ClassMetaData meta)
    {
        if (meta == null)
            return;
        meta.setRepository(this);
        _metas.put(meta.getDescribedType(), meta);
        // Only a type with no persistent superclass claims its id class. Subclasses that share the
        // id class therefore never replace the base entry.
        if (isBaseAppIdType(meta))
            _oids.put(meta.getObjectIdClass(), meta);
    }

    public boolean removeMetaData(ClassMetaData meta)
    {
        if (meta == null)
            return false;
        return removeMetaData(meta.getDescribedType());
    }

    public boolean removeMetaData(Class cls)
    {
        if (cls == null)
            return false;

        ClassMetaData meta = (ClassMetaData) _metas.remove(cls);
        if (meta != null)
        {
            if (isBaseAppIdType(meta))
                _oids.remove(meta.getObjectIdClass());
            // Detach the removed metadata from this repository, the reverse of addMetaData.
            meta.setRepository(null);
        }
        return (meta != null);
    }

    public ClassMetaData getMetaData(Object oid, ClassLoader pmLoader,
        boolean validate)
    {
        if (oid == null && validate)
            throw new JDOMetaDataNotFoundException(_loc.get("no-meta", oid));
        if (oid == null)
            return null;

        // if it's an ObjectIds.Id then use its type to look up metadata
        if (oid instanceof ObjectIds.Id)
            return getMetaData(((ObjectIds.Id) oid).type, pmLoader, validate);

        // for application identity based lookup first load the metadata of
        // the classes registered via registerClass
        if (_registeredClasses.size() > 0)
        {
            Class[] classes = null;
            synchronized (_registeredClasses)
            {
                classes = (Class[]) _registeredClasses.
                    toArray(new Class[_registeredClasses.size()]);
                // The list is emptied under the lock, so each registered class is loaded once.
                // Loading happens outside the lock with validate off, so classes without metadata
                // are skipped instead of failing.
                _registeredClasses.clear();
            }
            for (int i = 0; i < classes.length; i++)
                getMetaData(classes[i], pmLoader, false);
        }

        // perform actual lookup in the oids map
        ClassMetaData meta = (ClassMetaData) _oids.get(oid.getClass());
        if (meta != null)
            return meta;

        if (!validate)
            return null;
        throw new JDOMetaDataNotFoundException(_loc.get("no-oid-meta", oid),
            oid);
    }

    public void registerClass(RegisterClassEvent ev)
    {
        synchronized (_registeredClasses)
        {
            _registeredClasses.add(ev.getRegisteredClass());
        }
    }

    public void clear()
    {
        _metas.clear();
        _oids.clear();
        if (_parser != null)
            _parser.clear();
        synchronized (_registeredClasses)
        {
            _registeredClasses.clear();
        }
    }

    /**
     * Is the specified class metadata a representation of the base application
     * identity type.
     *
     * @param meta the metadata to check
     * @return true if the metadata represents a base application identity
     *          type, and its object id class can be used to look up the
     *          metadata
     */
    private static boolean isBaseAppIdType(ClassMetaData meta)
    {
        return meta.getIdentityType() == 2
            && meta.getPCSuperclass() == null
            && meta.getObjectIdClass() != null;
    }
}
