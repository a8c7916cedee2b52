package kodo.jdbc.ide.meta.editor;

/**
 * Makes the editors of one kind of view on objects, such as the metadata
 * editor of a class.
 */
public interface EditorFactory
{
    /**
     * The name of the kind of editor, put before the title in its tab.
     */
    public String getName();

    /**
     * Whether this factory's editors edit the given object.
     */
    public boolean canEdit(Object obj);

    public Editor newEditor(Object obj);
}
