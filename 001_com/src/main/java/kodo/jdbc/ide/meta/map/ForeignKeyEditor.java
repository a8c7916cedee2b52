/*
 * Builds the mapping-editor UI for a field stored as a column that refers to another entity. The
 * constructor keeps the attribute names and selector arrays. newComponent asks newComponents for a
 * list of value components and returns the only one directly, or wraps several in a
 * MultipleComponent, so subclasses add extra sections by overriding newComponents and calling
 * super first. getInverseOwnerMetaData is a separate helper that finds the field on the related
 * class that owns the relationship.
 */
package kodo.jdbc.ide.meta.map;

import com.belridex.ide.util.SLabel;

import java.util.Collection;
import java.util.LinkedList;

import kodo.jdbc.ide.meta.ColumnSelector;
import kodo.jdbc.ide.meta.MappingValueComponent;
import kodo.jdbc.ide.meta.MultipleComponent;
import kodo.jdbc.ide.meta.ReferenceComponent;
import kodo.jdbc.ide.meta.TableSelector;
import kodo.jdbc.ide.meta.TypeEditorImpl;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;

import serp.util.Localizer;

/**
 * Allows users to specify a type of mapping that uses a column to
 * reference another entity.
 */
public class ForeignKeyEditor
    extends TypeEditorImpl {

    private final TableSelector[] _tables;
    private final ColumnSelector[] _cols;
    private final String _tableAttr;
    private final String _colAttr;

    protected SLabel _tableLabel;
    protected SLabel _sourceLabel;
    protected SLabel _targetLabel;

    public ForeignKeyEditor(String type, String colAttr,
        Localizer loc, String infoKey, ColumnSelector[] cols) {
        // Delegates with a null table attribute and null table selectors, so the reference
        // component built later gets no table choice.
        this(type, null, colAttr, loc, infoKey, null, cols);
    }

    public ForeignKeyEditor(String type, String tableAttr, String colAttr,
        Localizer loc, String infoKey, TableSelector[] tables,
        ColumnSelector[] cols) {
        super(type, SLabel.get(loc, infoKey));
        _tableAttr = tableAttr;
        _colAttr = colAttr;
        _tables = tables;
        _cols = cols;
    }

    protected ColumnSelector[] getColumnSelectors() {
        return _cols;
    }

    protected TableSelector[] getTableSelectors() {
        return _tables;
    }

    public MappingValueComponent newComponent() {
        // toArray with a presized typed array lets the result be cast to MappingValueComponent[].
        // A list of one item, as this class builds on its own, skips the wrapper.
        Collection all = newComponents();
        MappingValueComponent[] components = (MappingValueComponent[])
            all.toArray(new MappingValueComponent[all.size()]);
        if (components.length == 1)
            return components[0];
        return new MultipleComponent(getMappingType(), components);
    }

    protected Collection newComponents() {
        Collection all = new LinkedList();
        ReferenceComponent ref = new ReferenceComponent(getMappingType(),
            _tableAttr, _colAttr, _tables, _cols);
        // _sourceLabel stays null unless a subclass or caller assigns it, and then the reference
        // component keeps its own label.
        if (_sourceLabel != null)
            ref.setSourceLabel(_sourceLabel);
        all.add(ref);
        return all;
    }

    protected FieldMetaData getInverseOwnerMetaData(JDOMetaDataRepository repos
        , FieldMetaData fmd) {
        // Returns null at once when the field names no inverse owner.
        String inverse = fmd.getInverseOwner();
        if (inverse == null)
            return null;

        ClassMetaData meta = null;
        // 15: persistent-capable type, 12: collection
        switch (fmd.getTypeCode()) {
            case FieldMetaData.TYPE_FCO:
                meta = repos.getMetaData(fmd.getType(),
                    fmd.getType().getClassLoader(), false);
                break;
            case FieldMetaData.TYPE_COLLECTION:
                meta = repos.getMetaData(fmd.getElementType(),
                    fmd.getElementType().getClassLoader(), false);
        }
        // Also null when the related class has no metadata in the repository.
        return (meta == null) ? null : meta.getField(inverse);
    }
}
