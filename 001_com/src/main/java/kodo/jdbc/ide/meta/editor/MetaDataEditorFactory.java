/*
 * Builds the tabs that edit a class's metadata through a ClassMetaDataPanel. The editor's dirty
 * state follows the panel. Saving validates the panel, writes its values into the metadata, then
 * passes the metadata to the repository to store.
 */
package kodo.jdbc.ide.meta.editor;

import com.belridex.ide.Ide;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.Validator;

import javax.swing.JComponent;

import kodo.jdbc.ide.meta.ClassMetaDataPanel;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.meta.ClassMetaData;

import serp.util.Localizer;

/**
 * Makes the editors of the metadata of a class: the class panel with its
 * fields, saved back to the class's <code>.jdo</code> file.
 */
public class MetaDataEditorFactory
    implements EditorFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (MetaDataEditorFactory.class);

    private final IdeMappingRepository _repos;
    /**
     * Class loader handed to each metadata panel this factory creates.
     */
    private final ClassLoader _loader;

    public MetaDataEditorFactory(IdeMappingRepository repos,
        ClassLoader loader)
    {
        _repos = repos;
        _loader = loader;
    }

    public String getName()
    {
        return _loc.get("editor-metadata");
    }

    public boolean canEdit(Object obj)
    {
        return obj instanceof ClassMetaData;
    }

    public Editor newEditor(Object obj)
    {
        // The cast expects an object that canEdit accepted; anything else throws
        // ClassCastException.
        return new MetaDataEditor((ClassMetaData) obj);
    }

    /**
     * Edits a class's metadata in a {@link ClassMetaDataPanel}.
     */
    class MetaDataEditor
        implements Editor
    {
        private final ClassMetaData _meta;
        private final ClassMetaDataPanel _panel;
        private final DirtyAdapter _dirty = new DirtyAdapter(this);

        MetaDataEditor(ClassMetaData meta)
        {
            _meta = meta;
            _panel = new ClassMetaDataPanel(meta, _loader);
            // Managing the panel makes its edits mark this tab dirty.
            _dirty.manage(_panel);
        }

        public ClassMetaDataPanel getPanel()
        {
            return _panel;
        }

        public Object getEdited()
        {
            return _meta;
        }

        public String getTitle()
        {
            // The tab text is whatever the panel's toString gives.
            return _panel.toString();
        }

        public JComponent getComponent()
        {
            return _panel.getComponent();
        }

        /**
         * Validate the panel, apply it to the metadata and save the
         * metadata's file.
         */
        public boolean save()
        {
            try
            {
                // Validation runs before setValues, so invalid input never reaches the metadata.
                _panel.doValidation();
            }
            catch (Validator.ValidationException ve)
            {
                Ide.getManager().raiseError(_loc.get("editor-invalid",
                    getTitle(), ve.getMessage()), ve);
                return false;
            }
            _panel.setValues();
            // A failed store leaves the tab dirty so the edits can be saved again.
            if (!_repos.save(_meta))
                return false;
            _dirty.setDirty(false);
            return true;
        }

        public boolean isDirty()
        {
            return _dirty.isDirty();
        }

        public void addDirtyListener(DirtyListener listener)
        {
            _dirty.addDirtyListener(listener);
        }

        public void removeDirtyListener(DirtyListener listener)
        {
            _dirty.removeDirtyListener(listener);
        }
    }
}
