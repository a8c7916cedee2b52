package kodo.util;

import java.util.Collection;

/**
 * Tracks the changes made to a container while tracking is on, so that only those changes
 * need to reach the data store.
 */
public interface ChangeTracker {

    boolean isTracking();

    void startTracking();

    void stopTracking();

    Collection getAdded();

    Collection getRemoved();

    Collection getChanged();

    void added(Object val);

    void removed(Object val);

    void changed(Object val);

    /**
     * The sequence number for the next element, for containers that keep an order.
     */
    int getNextSequence();

    void setNextSequence(int seq);
}
