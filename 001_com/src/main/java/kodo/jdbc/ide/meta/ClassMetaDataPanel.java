/*
 * Combines a ClassMetaDataComponent for the class and a FieldMetaDataComponent for each declared
 * field into one ComboPanel. Picking an entry in the combo shows that entry's editor. setValues
 * and doValidation run on the class editor first, then on the field editors in declared order.
 * Each child editor is handed to one DirtyAdapter, whose state isDirty reports. The combo entries
 * are the CLASS marker plus the field names, and _editors maps each field name to its editor.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.ui.ComboPanel;
import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.Validator;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

import serp.util.Localizer;

/**
 *	Panel for editing {@link Class} metadata.
 */
public class ClassMetaDataPanel
    implements Dirty, Validator
{

    private static final Localizer _loc = Localizer.forPackage(
        ClassMetaDataPanel.class);

    /**
     * The combo entry that selects the class-level editor rather than a field.
     */
    private static final String CLASS = "-Class-";

    private DirtyAdapter _dirty = new DirtyAdapter(this);
    private ClassMetaData	      _meta;
    private ComboPanel            _panel;
    private Map                   _editors;
    private ClassMetaDataComponent	_class;
    /**
     * Kept in the same order as getDeclaredFields, which fixes the order of setValues and
     * doValidation.
     */
    private FieldMetaDataComponent[]	_fields;

    /**
     * A null loader falls back to the thread's context class loader. The resulting loader is
     * passed to every child editor.
     */
    public ClassMetaDataPanel (ClassMetaData meta, ClassLoader loader)
    {
        if (loader == null)
            loader = Thread.currentThread().getContextClassLoader();
        _meta = meta;
        init(loader);
    }


    public void setValues ()
    {
        _class.setValues();
        for (int i = 0; i < _fields.length; i++)
            _fields[i].setValues();
    }


    public void doValidation ()
    {
        _class.doValidation();
        for (int i = 0; i < _fields.length; i++)
            _fields[i].doValidation();
    }


    public JComponent getComponent ()
    {
        return _panel;
    }


    public ClassMetaData getClassMetaData()
    {
        return _meta;
    }


    private void init (ClassLoader loader)
    {
        _editors = new HashMap ();
        _panel = new ComboPanel(new SLabel(_loc.get("cmdpanel-select", 
            _meta.getDescribedType().getName()), 
            _loc.get("cmdpanel-select-desc")),
            BorderFactory.createLoweredBevelBorder())
        {
            // Routes the ComboPanel's request for the selected entry's component to this panel's
            // lookup.
            public JComponent getComponent (Object selected)
            {
                return ClassMetaDataPanel.this.getComponent(selected);
            }
        };
        _class = new ClassMetaDataComponent(_meta, loader);
        _dirty.manage(_class);
        // Added first, so the class entry comes before the field names in the combo.
        _panel.addItem(CLASS);

        FieldMetaData[] fields = _meta.getDeclaredFields();
        _fields = new FieldMetaDataComponent[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
            // Every field editor is built up front, so validation and write-back cover all fields,
            // not only the ones the user has viewed.
            _fields[i] = new FieldMetaDataComponent(fields[i], loader);
            _dirty.manage(_fields[i]);
            _editors.put(fields[i].getName(), _fields[i]);
            _panel.addItem(fields[i].getName());
        }
    }


    final JComponent getComponent (Object comboItem)
    {
        // Any entry other than CLASS is treated as a field name and looked up in _editors.
        if (CLASS.equals(comboItem))
            return _class.getComponent();
        else
            return ((FieldMetaDataComponent) _editors.get(comboItem)).
                getComponent();
    }


    public String toString ()
    {
        return _meta.getDescribedType().getName();
    }


    public boolean isDirty ()
    {
        return _dirty.isDirty();
    }


    public void addDirtyListener (DirtyListener l)
    {
        _dirty.addDirtyListener(l);
    }


    public void removeDirtyListener (DirtyListener l)
    {
        _dirty.removeDirtyListener(l);
    }


}
