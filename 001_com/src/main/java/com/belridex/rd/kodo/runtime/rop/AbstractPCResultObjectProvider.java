/*
 * Base for providers that turn each row of a datastore result into a persistent instance of the
 * given PersistenceManagerImpl. open records the current input, which initialize and
 * getResultObject then read. getResultObject works out the row's class, metadata and oid and asks
 * the manager for that object by id, passing this provider along. Subclasses supply the class, oid
 * and field loading for a row, plus cursor movement.
 */
package com.belridex.rd.kodo.runtime.rop;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.runtime.JDOState;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ImplHelper;
import com.belridex.rd.rop.ResultList;
import com.belridex.rd.rop.ResultListFactory;

/**
 * ResultObjectProvider of persistent instances.
 */
public abstract class AbstractPCResultObjectProvider
    implements PCResultObjectProvider
{
    protected final PersistenceManagerImpl pm;
    protected Object input;

    public AbstractPCResultObjectProvider (PersistenceManagerImpl pm)
    {
        this.pm = pm;
    }

    /**
     * Return the underlying PersistenceManager.
     */
    public PersistenceManagerImpl getPersistenceManager ()
    {
        return pm;
    }

    /**
     * Return the current input object.
     */
    public Object getInput ()
    {
        return input;
    }

    public ResultList getResultList (Object input)
    {
        // -1 for both values means the configured defaults are used.
        return getResultList (input, -1, -1);
    }

    public ResultList getResultList (Object input, int fetchThreshold,
        int fetchBatchSize)
    {
        JDOConfiguration conf = pm.getConfiguration ();
        // Only -1 selects a default; other values, including 0, pass through unchanged, so (input,
        // -1, 50) gives the configured threshold with a batch size of 50.
        if (fetchThreshold == -1)
            fetchThreshold = conf.getFetchThreshold ();
        if (fetchBatchSize == -1)
            fetchBatchSize = conf.getFetchBatchSize ();

        return ResultListFactory.createResultList (input, this, fetchThreshold,
            fetchBatchSize);
    }

    public void initialize (StateManagerImpl sm, JDOState state)
    {
        // Reads the input field rather than a parameter, so open must have run first; the instance
        // is created and bound to sm with its current oid before load fills in the row's fields.
        sm.initialize (ImplHelper.getJDOHelper ().newInstance
            (getClass (input), sm, sm.getObjectId (false, false)), state);
        load (input, sm);
    }

    public Object getResultObject (Object input)
    {
        // get a persistent instance from the result object
        Class type = getClass (input);
        JDOMetaDataRepository repos = pm.getConfiguration ()
            .getMetaDataRepository ();
        ClassMetaData meta = repos.getMetaData (type, pm.getClassLoader (),
            true);
        // The subclass derives the oid from the row and the class metadata.
        Object oid = getObjectId (input, meta);
        return pm.getObjectById (oid, this);
    }

    public boolean open (Object input)
    {
        // Always returns false; the stored input is what initialize later reads.
        this.input = input;
        return false;
    }

    /**
     * Return the oid from the current row.
     */
    protected abstract Object getObjectId (Object input, ClassMetaData meta);

    /**
     * Return the class of the result object.
     */
    protected abstract Class getClass (Object input);
    
    /**
     * Load the current row of data into the instance.
     */
    protected abstract void load (Object input, StateManagerImpl sm);

    public abstract void free (Object input);
    public abstract int size (Object input);
    public abstract boolean absolute (Object input, int pos);
    public abstract boolean advance (Object input);
    public abstract void setFetchBatchSize (Object input, int batchSize);
    public abstract boolean supportsRandomAccess (Object input);
}
