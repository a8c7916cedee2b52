/*
 * Editor for one-one mappings. On top of the base column reference, it adds an optional second
 * reference, toggled by an enable label, that names a table and its "ref-column" columns.
 * getInstallFactory hands out a Factory holding one editor instance, and that factory offers the
 * same editor for every field whose type code marks a single persistence-capable reference.
 */
package kodo.jdbc.ide.meta.map;

import com.belridex.ide.util.SLabel;

import java.util.Collection;

import kodo.jdbc.ide.meta.ColumnSelector;
import kodo.jdbc.ide.meta.OptionalComponent;
import kodo.jdbc.ide.meta.ReferenceComponent;
import kodo.jdbc.ide.meta.TableSelector;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;

import serp.util.Localizer;

/**
 * Allows users to specify one-one mappings.
 */
public class OneOneEditor
    extends ForeignKeyEditor {

    private static final Localizer _loc = Localizer.forPackage(
        OneOneEditor.class);

    public OneOneEditor(TableSelector[] tables, ColumnSelector[] cols) {
        // No table attribute is given, so the base reference edits only the "column" attribute.
        super("one-one", null, "column", _loc, "oneone", tables, cols);
    }

    protected Collection newComponents() {
        Collection comps = super.newComponents();

        // one-one info
        ReferenceComponent ref = new ReferenceComponent(null,
            "table", "ref-column", getTableSelectors(),
            getColumnSelectors());
        ref.setSourceLabel(SLabel.get(_loc, "oneone-source"));
        // The optional wrapper is keyed on the "table" attribute. It is appended after the base
        // reference, so it shows below it in the list.
        OptionalComponent comp = new OptionalComponent(
            SLabel.get(_loc, "oneone-enable"), "table", ref);
        comps.add(comp);
        return comps;
    }

    public static InstallFactory getInstallFactory(JDOMetaDataRepository repos,
        TableSelector[] tables, ColumnSelector[] cols) {
        return new Factory(tables, cols);
    }

    private static class Factory
        implements InstallFactory {

        private OneOneEditor _one;

        Factory(TableSelector[] tables, ColumnSelector[] cols) {
            // Built once, so every field it is installed for shares this one editor.
            _one = new OneOneEditor(tables, cols);
        }

        public void install(Object uo, Collection installed) {
            // Anything other than field metadata gets no one-one editor.
            if (!(uo instanceof FieldMetaData))
                return;
            FieldMetaData fmd = (FieldMetaData) uo;
            // only persistent-capable fields (type code 15)
            if (fmd.getTypeCode() != FieldMetaData.TYPE_FCO)
                return;
            installed.add(_one);
        }
    }
}
