/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

import javax.transaction.Synchronization;

/**
 * The transaction of a PersistenceManager.
 */
public interface Transaction {

    void begin();

    void commit();

    void rollback();

    boolean isActive();

    void setNontransactionalRead(boolean nontransactionalRead);

    boolean getNontransactionalRead();

    void setNontransactionalWrite(boolean nontransactionalWrite);

    boolean getNontransactionalWrite();

    void setRetainValues(boolean retainValues);

    boolean getRetainValues();

    void setRestoreValues(boolean restoreValues);

    boolean getRestoreValues();

    void setOptimistic(boolean optimistic);

    boolean getOptimistic();

    void setSynchronization(Synchronization sync);

    Synchronization getSynchronization();

    PersistenceManager getPersistenceManager();
}
