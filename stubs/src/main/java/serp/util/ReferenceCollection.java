/*
 * Stand-in for serp.util.ReferenceCollection, which the served serp jar does not hold: written
 * for this project from the calls its code makes.
 */
package serp.util;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A collection that holds its elements by hard, weak or soft reference; an element the garbage
 * collector has taken leaves the collection.
 */
public class ReferenceCollection extends AbstractCollection {

    public static final int HARD = 0;
    public static final int WEAK = 1;
    public static final int SOFT = 2;

    private final int _type;
    private final List _refs = new ArrayList();

    public ReferenceCollection(int type) {
        if (type < HARD || type > SOFT)
            throw new IllegalArgumentException(String.valueOf(type));
        _type = type;
    }

    public boolean add(Object o) {
        if (_type == HARD)
            _refs.add(o);
        else if (_type == WEAK)
            _refs.add(new WeakReference(o));
        else
            _refs.add(new SoftReference(o));
        return true;
    }

    private Object deref(Object o) {
        return (_type == HARD) ? o : ((Reference) o).get();
    }

    public int size() {
        int size = 0;
        for (Iterator itr = iterator(); itr.hasNext(); itr.next())
            size++;
        return size;
    }

    public Iterator iterator() {
        return new Iterator() {
            private final Iterator _itr = _refs.iterator();
            private Object _next;
            private boolean _ready;

            public boolean hasNext() {
                while (!_ready && _itr.hasNext()) {
                    Object o = deref(_itr.next());
                    if (o == null && _type != HARD)
                        _itr.remove();
                    else {
                        _next = o;
                        _ready = true;
                    }
                }
                return _ready;
            }

            public Object next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                _ready = false;
                Object o = _next;
                _next = null;
                return o;
            }

            public void remove() {
                if (_ready)
                    throw new IllegalStateException();
                _itr.remove();
            }
        };
    }
}
