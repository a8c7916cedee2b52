/*
 * Builds the tabs that edit how a class and its declared fields map to the schema. The factory
 * makes one table selector, one column selector and one install factory from the repository, and
 * every editor it makes shares them. A MappingEditor finds or creates the class's mapping info and
 * puts one MappingInfoEditor for the class and one for each field into a combo panel. Each of
 * those editors asks back through available() for the mapping kinds it may offer. Saving validates
 * and applies only the editors the user has opened, then hands the class's mapping info to the
 * repository.
 */
package kodo.jdbc.ide.meta.editor;

import com.belridex.ide.Ide;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import com.belridex.ide.ui.ComboPanel;

import kodo.jdbc.ide.meta.ColumnSelector;
import kodo.jdbc.ide.meta.MappingInfoEditor;
import kodo.jdbc.ide.meta.MappingValueComponent;
import kodo.jdbc.ide.meta.OptionalSchemaComponent;
import kodo.jdbc.ide.meta.TableSelector;
import kodo.jdbc.ide.meta.TypeEditor;
import kodo.jdbc.ide.meta.TypeEditorFactory;
import kodo.jdbc.ide.meta.TypeEditorImpl;
import kodo.jdbc.ide.meta.ValueSelector;
import kodo.jdbc.ide.meta.map.InstallFactory;
import kodo.jdbc.ide.meta.map.OneOneEditor;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

import serp.util.Localizer;

/**
 * Makes the editors of the mapping of a class: the mapping of the class
 * and of each of its fields, each in a {@link MappingInfoEditor}, saved
 * through the configuration's mapping factory.
 */
public class MappingEditorFactory
    implements EditorFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (MappingEditorFactory.class);

    /**
     * Key of the class's own entry in the editors map, while field entries are keyed by field
     * name; its dashes keep it from equalling any Java field name.
     */
    private static final String CLASS = "-Class-";

    private final IdeMappingRepository _repos;
    private final ClassLoader _loader;
    private final TableSelector[] _tables;
    private final ColumnSelector[] _cols;
    private final InstallFactory[] _installs;

    public MappingEditorFactory(IdeMappingRepository repos, ClassLoader loader)
    {
        _repos = repos;
        _loader = loader;
        // A SchemaSelector keeps the last name the user picked, and this one instance serves every
        // mapping kind and editor from this factory.
        _tables = new TableSelector[]{ new SchemaSelector(repos, false) };
        _cols = new ColumnSelector[]{ new SchemaSelector(repos, true) };
        // The install factory gets the same selector arrays, so the kinds it adds pick from the
        // same table and column lists.
        _installs = new InstallFactory[]{
            OneOneEditor.getInstallFactory(repos, _tables, _cols) };
    }

    public String getName()
    {
        return _loc.get("editor-mapping");
    }

    public boolean canEdit(Object obj)
    {
        // newEditor casts to ClassMetaData without a check, so callers must test canEdit first;
        // any other object throws ClassCastException.
        return obj instanceof ClassMetaData;
    }

    public Editor newEditor(Object obj)
    {
        return new MappingEditor((ClassMetaData) obj);
    }

    /**
     * The mapping kinds of a class, or of a field of the given metadata.
     */
    TypeEditor[] getTypeEditors(Object userObject)
    {
        // A class gets three kinds, each naming a table. Any other object is cast to FieldMetaData
        // below, so a non-field object throws ClassCastException.
        List editors = new ArrayList();
        if (userObject instanceof ClassMetaData)
        {
            editors.add(new SchemaTypeEditor("base", "map-base",
                OptionalSchemaComponent.TABLE, "table", _tables));
            editors.add(new SchemaTypeEditor("vertical", "map-vertical",
                OptionalSchemaComponent.TABLE, "table", _tables));
            editors.add(new SchemaTypeEditor("flat", "map-flat",
                OptionalSchemaComponent.TABLE, "table", _tables));
            return (TypeEditor[]) editors.toArray(new TypeEditor[0]);
        }

        FieldMetaData fmd = (FieldMetaData) userObject;
        // The install factories add their kinds first, so those come before the column kinds in
        // the returned array.
        for (int i = 0; i < _installs.length; i++)
            _installs[i].install(fmd, editors);
        // Collection, map, FCO and persistent-object fields get only the installed kinds; every
        // other type code also gets value, blob and clob, each naming a column.
        switch (fmd.getTypeCode())
        {
            case FieldMetaData.TYPE_COLLECTION:
            case FieldMetaData.TYPE_MAP:
            case FieldMetaData.TYPE_FCO:
            case FieldMetaData.TYPE_PC_OBJECT:
                break;
            default:
                editors.add(new SchemaTypeEditor("value", "map-value",
                    OptionalSchemaComponent.COLUMN, "column", _cols));
                editors.add(new SchemaTypeEditor("blob", "map-blob",
                    OptionalSchemaComponent.COLUMN, "column", _cols));
                editors.add(new SchemaTypeEditor("clob", "map-clob",
                    OptionalSchemaComponent.COLUMN, "column", _cols));
        }
        return (TypeEditor[]) editors.toArray(new TypeEditor[0]);
    }

    /**
     * A mapping kind whose one attribute names a table or a column.
     */
    private static class SchemaTypeEditor
        extends TypeEditorImpl
    {
        /**
         * Schema type constant handed to each OptionalSchemaComponent, either TABLE or COLUMN
         * here.
         */
        private final int _schemaType;
        private final String _attr;
        private final ValueSelector[] _selectors;

        SchemaTypeEditor(String type, String key, int schemaType, String attr,
            ValueSelector[] selectors)
        {
            super(type, SLabel.get(_loc, key));
            _schemaType = schemaType;
            _attr = attr;
            _selectors = selectors;
        }

        /**
         * Each call builds a new component whose label key is "map-attr-" plus the attribute, e.g.
         * "map-attr-table" for the class kinds, and which picks its value through the shared
         * selectors.
         */
        public MappingValueComponent newComponent()
        {
            OptionalSchemaComponent comp = new OptionalSchemaComponent
                (_schemaType, _attr);
            comp.setMappingType(getMappingType());
            comp.setLabel(SLabel.get(_loc, "map-attr-" + _attr));
            comp.setSelectors(_selectors);
            return comp;
        }
    }

    /**
     * Edits the mapping of one class and its fields.
     */
    class MappingEditor
        implements Editor, TypeEditorFactory
    {
        private final ClassMetaData _meta;
        private final ClassMappingInfo _info;
        private final DirtyAdapter _dirty = new DirtyAdapter(this);
        /**
         * Insertion order puts the class first and then the declared fields in their order, which
         * is the order of the combo items.
         */
        private final Map _editors = new LinkedHashMap();
        /**
         * Only the editors the panel has shown are added here, and only these are validated and
         * saved; an untouched field keeps its stored mapping.
         */
        private final Map _shown = new HashMap();
        private final ComboPanel _panel;

        MappingEditor(ClassMetaData meta)
        {
            _meta = meta;
            ClassMappingInfo info = _repos.retrieveMappingInfo(meta);
            // A class with no stored mapping gets a new info named after its type, registered with
            // the info repository so that later lookups find this same object.
            if (info == null)
            {
                info = new ClassMappingInfo(meta.getDescribedType().
                    getName());
                _repos.getMappingInfoRepository().addMappingInfo(info);
            }
            _info = info;

            _panel = new ComboPanel(new SLabel(_loc.get("mapping-select",
                getTitle()), _loc.get("mapping-select-desc")),
                BorderFactory.createLoweredBevelBorder())
            {
                public JComponent getComponent(Object selected)
                {
                    // The selected item is always a key added from _editors below, so the lookup
                    // finds an editor.
                    MappingInfoEditor editor = (MappingInfoEditor)
                        _editors.get(selected);
                    // Recording the editor on display is what makes save() include it.
                    _shown.put(selected, editor);
                    return editor.getComponent();
                }
            };

            _editors.put(CLASS, new MappingInfoEditor(_info, this, meta,
                new SLabel(getTitle(), _loc.get("mapping-class-desc"))));
            FieldMetaData[] fields = meta.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                // A field with no resolved type gets a null description on its label.
                String desc = (fields[i].getType() == null) ? null
                    : fields[i].getType().getName();
                _editors.put(fields[i].getName(), new MappingInfoEditor
                    (_info.getField(fields[i].getName()), this, fields[i],
                        new SLabel(fields[i].getName(), desc)));
            }
            // Every editor is managed for dirtiness, so an edit in any of them marks the whole tab
            // dirty.
            for (Iterator i = _editors.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();
                _dirty.manage(entry.getValue());
                _panel.addItem(entry.getKey());
            }
        }

        public TypeEditor[] available(Object userObject, MappingInfo info)
        {
            // The mapping info is ignored; the kinds depend only on whether the object is the
            // class or a field.
            return getTypeEditors(userObject);
        }

        public Object getEdited()
        {
            return _meta;
        }

        public String getTitle()
        {
            return _meta.getDescribedType().getName();
        }

        public JComponent getComponent()
        {
            return _panel;
        }

        /**
         * Validate the mappings shown, apply them to the class's mapping
         * info and store the mappings.
         */
        public boolean save()
        {
            try
            {
                // All shown editors are validated before any is applied, so one invalid editor
                // leaves the mapping info untouched.
                for (Iterator i = _shown.values().iterator(); i.hasNext();)
                    ((MappingInfoEditor) i.next()).doValidation();
            }
            catch (Validator.ValidationException ve)
            {
                Ide.getManager().raiseError(_loc.get("editor-invalid",
                    getTitle(), ve.getMessage()), ve);
                return false;
            }

            // Second pass: each shown editor writes its values and returns the resulting mapping
            // info.
            for (Iterator i = _shown.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();
                MappingInfo info = ((MappingInfoEditor) entry.getValue()).
                    setValues();
                // The class editor was built on _info itself, so its result is not added as a
                // field.
                if (CLASS.equals(entry.getKey()))
                    continue;
                // A result that is not already a FieldMappingInfo is copied into a new one named
                // by the entry's key, which is the field's name, with the same mapping type and
                // attributes.
                if (!(info instanceof FieldMappingInfo))
                {
                    FieldMappingInfo field = new FieldMappingInfo
                        ((String) entry.getKey());
                    field.setMappingType(info.getMappingType());
                    String[] names = info.getAttributeNames();
                    for (int j = 0; j < names.length; j++)
                        field.addAttribute(names[j], info.getAttribute
                            (names[j]));
                    info = field;
                }
                _info.addField((FieldMappingInfo) info);
            }
            // If the repository fails to store the mapping, the tab stays dirty and save reports
            // false.
            if (!_repos.save(_info))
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
