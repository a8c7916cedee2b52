/*
 * Records which elements are added to and removed from a wrapped collection while tracking is on.
 * A value added after being removed, or removed after being added, cancels the earlier entry
 * instead of being recorded twice. With auto-off enabled, tracking stops and discards pending
 * changes once the pending additions plus removals reach the collection's size, and also when a
 * duplicate-allowing collection loses one of several equal values. The sequence value is seeded
 * from the collection size when tracking starts and is cleared when it stops.
 */
package kodo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Tracks the additions to and removals from a collection.
 */
public class CollectionChangeTracker
    implements ChangeTracker {

    private final Collection _coll;
    /**
     * When true, additions go into an ArrayList so repeated values are kept, otherwise into a
     * HashSet; removals always use a HashSet.
     */
    private final boolean _dups;
    private boolean _autoOff = true;

    private Collection _add = null;
    private Collection _rem = null;
    private boolean _track = false;
    /**
     * Zero means unset; startTracking replaces it with the collection size.
     */
    private int _seq = 0;

    public CollectionChangeTracker(Collection coll, boolean dups) {
        _coll = coll;
        _dups = dups;
    }

    public boolean getAutoOff() {
        return _autoOff;
    }

    public void setAutoOff(boolean autoOff) {
        _autoOff = autoOff;
    }

    public boolean isTracking() {
        return _track;
    }

    public void startTracking() {
        _track = true;
        // For example, with five elements and a sequence of 0 the sequence becomes 5, while a
        // value already set through setNextSequence is kept.
        if (_seq == 0)
            _seq = _coll.size();
        // The change collections are cleared but kept, so later calls to getAdded and getRemoved
        // return these emptied collections rather than the shared empty list.
        reset();
    }

    public void stopTracking() {
        _track = false;
        _seq = 0;
        reset();
    }

    /**
     * Reset the addition and removal collections.
     */
    private void reset() {
        if (_add != null)
            _add.clear();
        if (_rem != null)
            _rem.clear();
    }

    public Collection getAdded() {
        return (_add == null) ? Collections.EMPTY_LIST : _add;
    }

    public Collection getRemoved() {
        return (_rem == null) ? Collections.EMPTY_LIST : _rem;
    }

    public Collection getChanged() {
        return Collections.EMPTY_LIST;
    }

    public void added(Object val) {
        if (!_track)
            return;
        if (_rem == null || !_rem.remove(val)) {
            // check for auto turn off
            if (_autoOff && getAdded().size() + getRemoved().size() >=
                _coll.size())
                stopTracking();
            else {
                if (_add == null) {
                    if (_dups)
                        _add = new ArrayList();
                    else
                        _add = new HashSet();
                }
                _add.add(val);
            }
        }
    }

    public void removed(Object val) {
        if (!_track)
            return;
        // When duplicates are allowed and an equal value is still in the collection, auto-off
        // stops tracking instead of recording the removal.
        if (_dups && _autoOff && _coll.contains(val))
            stopTracking();
        else if (_add == null || !_add.remove(val)) {
            // check for auto turn off
            if (_autoOff && getRemoved().size() + getAdded().size() >=
                _coll.size())
                stopTracking();
            else {
                if (_rem == null)
                    _rem = new HashSet();
                _rem.add(val);
            }
        }
    }

    public void changed(Object val) {
        // Only additions and removals are tracked, which matches getChanged always returning an
        // empty list.
        throw new FatalInternalException();
    }

    public int getNextSequence() {
        return _seq;
    }

    public void setNextSequence(int seq) {
        _seq = seq;
    }
}
