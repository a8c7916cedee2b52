/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

import java.util.Iterator;

/**
 * All the persistent instances of a class, and of its subclasses if asked.
 */
public interface Extent {

    Iterator iterator();

    boolean hasSubclasses();

    Class getCandidateClass();

    PersistenceManager getPersistenceManager();

    void closeAll();

    void close(Iterator it);
}
