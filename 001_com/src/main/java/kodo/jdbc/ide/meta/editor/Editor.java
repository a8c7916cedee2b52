package kodo.jdbc.ide.meta.editor;

import com.belridex.ide.util.Dirty;

import javax.swing.JComponent;

/**
 * An editor of one object, shown in a tab of the {@link EditingPane}.
 */
public interface Editor
    extends Dirty
{
    /**
     * The object edited.
     */
    public Object getEdited();

    /**
     * The text of the editor's tab.
     */
    public String getTitle();

    public JComponent getComponent();

    /**
     * Check and apply the edits, and save them where the object is kept.
     * Problems are reported to the user.
     *
     * @return whether the edits were saved
     */
    public boolean save();
}
