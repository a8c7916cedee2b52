/*
 * Implements the type, label and description parts of TypeEditor from a fixed mapping type and an
 * SLabel, leaving newComponent to subclasses. The label also serves as toString, so wherever an
 * editor is turned into text it shows its label.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.util.SLabel;

/**
 * A type editor named by a label, whose description is the label's.
 */
public abstract class TypeEditorImpl
    implements TypeEditor
{
    private final String _type;
    private final SLabel _label;

    public TypeEditorImpl(String type, SLabel label)
    {
        _type = type;
        _label = label;
    }

    public String getMappingType()
    {
        return _type;
    }

    public String getLabel()
    {
        return _label.getLabel();
    }

    public String getTypeDescription()
    {
        return _label.getDesc();
    }

    public String toString()
    {
        return getLabel();
    }
}
