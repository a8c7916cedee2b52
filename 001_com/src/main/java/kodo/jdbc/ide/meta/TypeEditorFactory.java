package kodo.jdbc.ide.meta;

import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;

/**
 * Gives the kinds of mapping that fit an object, such as a field.
 */
public interface TypeEditorFactory
{
    /**
     * The type editors for the given object and its current mapping
     * info, which may be <code>null</code>.
     */
    public TypeEditor[] available(Object userObject, MappingInfo info);
}
