package kodo.query;

import kodo.meta.FieldMetaData;

/**
 * A value that can be extended one field at a time to reach nested data.
 */
public interface Path
    extends Value
{
    /**
     * Navigate to the given sub-field of this path.
     */
    void get(FieldMetaData field);
}
