/*
 * Gives each inheritance hierarchy its own sequence by walking a mapping up to its topmost
 * persistent superclass. That root class's name is both the key into the in-memory Seq map and the
 * primary key value stored in the sequence table. The key column is VARCHAR, sized to the
 * dictionary's maximum character field length.
 */
package kodo.jdbc.schema;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.DBSequenceFactory;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

/**
 * Sequence factory that uses a separate sequence for each
 * least-derived persistent class of an inheritance hierarchy, keyed
 * by that class' name.
 */
public class ClassDBSequenceFactory
    extends DBSequenceFactory {

    /**
     * Maps root class name to its Seq; entries are created on first request and never removed.
     */
    private final Map _seqs = new HashMap();

    /**
     * For a class B extending persistent A, getKey returns A's name, so B and A share one Seq.
     */
    protected Seq getSeq(ClassMapping mapping) {
        String key = getKey(mapping);
        Seq seq = (Seq) _seqs.get(key);
        if (seq == null) {
            seq = new Seq();
            _seqs.put(key, seq);
        }

        return seq;
    }

    protected Column addPrimaryKeyColumn(Table table) {
        DBDictionary dict = getConfiguration().getDBDictionaryInstance();
        Column pkColumn = table.addColumn(dict.
            getValidColumnName(getPrimaryKeyColumn(), table));
        pkColumn.setType(dict.getPreferredType(Types.VARCHAR));
        pkColumn.setSize(dict.getMaxCharacterFieldLength());
        return pkColumn;
    }

    protected Object getPrimaryKey(ClassMapping mapping) {
        return getKey(mapping);
    }

    /**
     * Return the key that will be used for most-super-persistent-class
     * uniqueness.
     */
    private String getKey(ClassMapping mapping) {
        // Stops at the first mapping with no persistent superclass; a root class maps to its own
        // name.
        while (mapping.getPCSuperclass() != null)
            mapping = mapping.getPCSuperclassMapping();
        return mapping.getDescribedType().getName();
    }
}
