package kodo.jdbc.ide.meta;

/**
 * A kind of mapping the mapping editor offers: its type, its name and
 * description, and the component that edits its attributes.
 */
public interface TypeEditor
{
    /**
     * The mapping type; <code>$NONE$</code> for the plain mapping that
     * needs no type.
     */
    public String getMappingType();

    public String getLabel();

    public String getTypeDescription();

    public MappingValueComponent newComponent();
}
