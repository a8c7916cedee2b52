/*
 * Inserts each class, or metadata by its described type, before the first listed entry it is a
 * supertype of, else appends it; an entry already present by reference is skipped with false.
 */
package kodo.meta;

import com.belridex.rd.kodo.meta.ClassMetaData;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Linked list that auto magically orders itself according to the
 * inheritance hierarchy.
 */
public class InheritanceSet
    extends LinkedList {

    /**
     * Add in ordered fashion.
     */
    public boolean add (Class cls) {
        for (ListIterator itr = listIterator(); itr.hasNext();) {
            Class cur = (Class) itr.next ();
            if (cur == cls)
                return false;

            // Identity was ruled out above, so this means a strict supertype; adding Object to a
            // list holding only String inserts it before String.
            if (cls.isAssignableFrom(cur)) {
                // Steps back over cur so the insert lands before it.
                itr.previous();
                itr.add (cls);
                return true;
            }
        }
        return super.add (cls);
    }

    /**
     * Add in ordered fashion.
     */
    public boolean add (ClassMetaData meta) {
        for (ListIterator itr = listIterator(); itr.hasNext();) {
            ClassMetaData cur = (ClassMetaData) itr.next ();
            if (cur == meta)
                return false;

            if (meta.getDescribedType().isAssignableFrom(
                    cur.getDescribedType())) {
                itr.previous();
                itr.add (meta);
                return true;
            }
        }
        return super.add (meta);
    }
}
