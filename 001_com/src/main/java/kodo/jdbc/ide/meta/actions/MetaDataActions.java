/*
 * Registers actions with a MetaDataExplorer. A root action imports a metadata file into the
 * repository. Per-selection actions open editors, save metadata or mapping info, and delete
 * metadata. The editing actions differ only in their message key and factory class, and
 * EditingPane.edit uses the class to choose the editor.
 */
package kodo.jdbc.ide.meta.actions;

import java.io.File;

import kodo.jdbc.ide.meta.editor.EditingPane;
import kodo.jdbc.ide.meta.editor.MappingEditorFactory;
import kodo.jdbc.ide.meta.editor.MetaDataEditorFactory;
import kodo.jdbc.ide.meta.editor.VisualizationEditorFactory;
import kodo.jdbc.ide.meta.explorer.MetaDataAction;
import kodo.jdbc.ide.meta.explorer.MetaDataExplorer;
import kodo.jdbc.ide.meta.explorer.MetaDataRootAction;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMappingInfo;
import com.belridex.rd.kodo.meta.ClassMetaData;

import serp.util.Localizer;

/**
 * Static methods for constructing metadata-related actions: importing
 * metadata files, editing a class's metadata and mapping, showing the
 * mapping, saving and deleting metadata.
 */
public class MetaDataActions
{
    private static final Localizer _loc = Localizer.forPackage
        (MetaDataActions.class);

    /**
     * Constructs the actions on the repository.
     */
    public static void addRootActions(final IdeMappingRepository repos,
        MetaDataExplorer explorer, EditingPane editor)
    {
        // The root action takes no selection. Cancelling the file chooser imports nothing.
        explorer.addRootAction(new MetaDataRootAction()
        {
            public String getLabel()
            {
                return _loc.get("meta-import");
            }

            public void doAction()
            {
                File file = Dialogs.chooseFile(false, "jdo-filter");
                if (file != null)
                    repos.importFromFile(file);
            }
        });
    }

    /**
     * Constructs the actions on the selected metadata.
     */
    public static void addMetaActions(final IdeMappingRepository repos,
        MetaDataExplorer explorer, final EditingPane editor)
    {
        // The three edit actions share EditAction and differ only in their factory class, so each
        // opens its own kind of editor on the same metadata.
        explorer.addMetaAction(new EditAction("meta-edit", editor,
            MetaDataEditorFactory.class), true);
        explorer.addMetaAction(new EditAction("meta-edit-mapping", editor,
            MappingEditorFactory.class));
        explorer.addMetaAction(new EditAction("meta-visualize", editor,
            VisualizationEditorFactory.class));

        explorer.addMetaAction(new Action("meta-save")
        {
            public void doAction(ClassMetaData[] metas)
            {
                for (int i = 0; i < metas.length; i++)
                    repos.save(metas[i]);
            }
        });
        // Saves each class's mapping info as the repository holds it. Classes for which the
        // repository returns no mapping info are skipped.
        explorer.addMetaAction(new Action("meta-save-mapping")
        {
            public void doAction(ClassMetaData[] metas)
            {
                for (int i = 0; i < metas.length; i++)
                {
                    ClassMappingInfo info = repos.retrieveMappingInfo(metas[i]);
                    if (info != null)
                        repos.save(info);
                }
            }
        });
        explorer.addMetaAction(new Action("meta-delete")
        {
            public void doAction(ClassMetaData[] metas)
            {
                // One confirmation covers the whole selection, with the count as a string, for
                // example "2" for two classes. Declining deletes nothing.
                if (!Dialogs.confirm(_loc.get("meta-delete-confirm",
                    metas.length + "")))
                    return;
                for (int i = 0; i < metas.length; i++)
                {
                    // Editors open on the class are closed first, without asking, so any unsaved
                    // edits to that metadata are dropped before the repository deletes it.
                    editor.closeAll(metas[i]);
                    repos.deleteMetaData(metas[i]);
                }
            }
        });
    }

    /**
     * An action offered for any selection, labelled by a message.
     */
    private static abstract class Action
        implements MetaDataAction
    {
        /**
         * Message key for the label, looked up each time getLabel is called.
         */
        private final String _key;

        Action(String key)
        {
            _key = key;
        }

        public String getLabel()
        {
            return _loc.get(_key);
        }

        public boolean isEnabled(ClassMetaData[] metas)
        {
            // Every subclass is enabled by any non-empty selection.
            return metas.length > 0;
        }
    }

    /**
     * Opens the selected metadata in the editors of a kind of factory.
     */
    private static class EditAction
        extends Action
    {
        private final EditingPane _editor;
        /**
         * A factory class, not an instance. EditingPane.edit picks its first factory that is an
         * instance of this class and can edit the metadata.
         */
        private final Class _factory;

        EditAction(String key, EditingPane editor, Class factory)
        {
            super(key);
            _editor = editor;
            _factory = factory;
        }

        public void doAction(ClassMetaData[] metas)
        {
            // Each selected class gets its own editor, or the one already open for it with this
            // factory is brought forward.
            for (int i = 0; i < metas.length; i++)
                _editor.edit(metas[i], _factory);
        }
    }
}
