/*
 * Builds a Swing form that edits one ClassMetaData. The form holds general identity settings, data
 * caching, detachability, two JDBC extensions and a table of other extensions. The constructor
 * reads the current metadata into the inputs and hands each input to a DirtyAdapter. Changes in
 * the superclass, identity and cache combos rerun doChecks to enable or disable the dependent
 * fields. doValidation checks the inputs and throws a ValidationException on the first bad one.
 * setValues writes the inputs back into the metadata and clears the dirty flag. It does not
 * validate: an unparsable timeout is skipped without error, and only doValidation reports it.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.IdeException;
import com.belridex.ide.ui.ClassTextField;
import com.belridex.ide.ui.FormPanel;
import com.belridex.ide.ui.NumberValue;
import com.belridex.ide.ui.NumberValueBox;
import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.SLabel;
import com.belridex.ide.util.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.belridex.rd.kodo.meta.ClassMetaData;

import serp.util.Localizer;

/**
 *	Component for editing {@link ClassMetaData}.
 */
public class ClassMetaDataComponent
    implements Validator, Dirty, ItemListener
{

    private static final Localizer _loc = Localizer.forPackage(
        ClassMetaDataComponent.class);
    /**
     * Prefix for the help resource keys: getHelp("x") looks up "cmd-help-x".
     */
    private static final String HELP_PREFIX = "cmd-help-";
    private static final String CACHE_DEFAULT = _loc.get("cmd-cache-default");
    private static final String CACHE_NONE = _loc.get("cmd-cache-none");
    private static final String CACHE_NAMED = _loc.get("cmd-cache-named");
    /**
     * These are the display strings for the three cache modes. setValues and doChecks compare the
     * selected combo item against them.
     */
    private static final String[] _cacheValues = 
        new String[]{ CACHE_DEFAULT, CACHE_NONE, CACHE_NAMED };
    // identity types: 1 = datastore, 2 = application, 0 = none
    private static final NumberValue[] _idValues =
        new NumberValue[]{
            new NumberValue(_loc.get("cmd-oid-ds"), 1),
            new NumberValue(_loc.get("cmd-oid-app"), 2),
            new NumberValue(_loc.get("cmd-oid-none"), 0)
        };
    /**
     * This combo entry means "no persistent superclass". getSuperClasses puts it first, and
     * getSuperClassValue maps it to null.
     */
    private static final String SUPER_NULL = _loc.get
        ("cmd-pc-superclass-null");
    /**
     * These are the choices for the "jdbc-ref-delete-action" extension. Choosing "none" makes
     * setValues add no extension.
     */
    private static final String[] _fkActions = 
        new String[]
        {
            "none",
            "default",
            "exception",
            "cascade",
            "null",
            "exception-deferred",
            "cascade-deferred"
        };

    private DirtyAdapter      _dirty;
    private ClassLoader       _loader;
    private JPanel            _panel;
    /**
     * Holds the identity type codes listed in _idValues. Code 2 is the only one that enables the
     * object id class field.
     */
    private NumberValueBox	  _id;
    /**
     * Stays null when the class has no superclass other than Object. getSuperClassValue and
     * doChecks test for that.
     */
    private JComboBox         _super;
    private ClassTextField	  _oid;
    private JComboBox         _fk;
    private JCheckBox         _auto;
    private JCheckBox         _detach;
    private JComboBox         _cache;
    private JTextField        _timeout;
    private JTextField        _cacheName;
    private ClassMetaData	  _meta;
    private ExtensionsComponent _ext;

    /**
     * A null loader falls back to the thread's context class loader. _dirty must exist before
     * init, because init hands every input to it.
     */
    public ClassMetaDataComponent (ClassMetaData meta, ClassLoader loader)
    {
        _meta = meta;
        _loader = loader;
        if (_loader == null)
            _loader = Thread.currentThread().getContextClassLoader();
        _dirty = new DirtyAdapter(this);

        init();
    }


    /**
     * Lists the super classes of the given class in order from
     * nearest to farthest.  In the case that there are super
     * classes, a listing for no super class is placed before
     * the list of super clases.
     */
    private String[] getSuperClasses ()
    {
        // Example: for C extends B extends A, the list becomes [SUPER_NULL, "B", "A"]. A class
        // whose only superclass is Object gives an empty array, and so does a type whose
        // getSuperclass is null.
        List classes = new ArrayList();
        for (Class cls = _meta.getDescribedType().getSuperclass(); cls != null;
            cls = cls.getSuperclass())
        {
            if (!Object.class.equals(cls))
                classes.add(cls.getName());
        }

        if (classes.size() > 0)
            classes.add(0, SUPER_NULL);
        return (String[]) classes.toArray(new String[classes.size()]);
    }


    private void init ()
    {
        // general
        _panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Layout: "general" sits at column 0, rows 0–1, because gridheight is 2. "caching" goes
        // below it at (0,2). Column 1 holds "detach" at row 0, "jdbc" at row 1 and "extensions" at
        // row 2.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new java.awt.Insets(3, 2, 3, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.BOTH;

        FormPanel form = new FormPanel(SLabel.get(_loc, "cmd-general"));
        form.addLabel(SLabel.get(_loc, "cmd-class"), 
            _meta.getDescribedType().getName(), true);

        _panel.add(form, gbc);
        String[] supers = getSuperClasses();
        // With no candidate superclasses, a fixed label replaces the combo and _super stays null.
        if (supers.length > 0)
        {
            Class superCls = _meta.getPCSuperclass();
            String superName = (superCls == null) ? null : superCls.getName();
            _super = form.addComboBox(SLabel.get(_loc, "cmd-pc-superclass"), 
                supers, superName, true);
            _super.addItemListener(this);
            _dirty.manage(_super);
        }
        else
            form.addLabel(SLabel.get(_loc, "cmd-pc-superclass"), _loc.get
                ("cmd-pc-superclass-none"), true);

        _id = new NumberValueBox(_idValues, _meta.getIdentityType());
        _dirty.manage(_id);    
        form.addComponent(SLabel.get(_loc, "cmd-identity"), _id, true, false, false);
        _id.addItemListener(this);

        // The object id class resolves through the described type's own class loader, not _loader.
        _oid = new ClassTextField(_meta.getObjectIdClass(),
            _meta.getDescribedType().getClassLoader());
        _oid.setAllowNull(false);
        _dirty.manage(_oid);
        form.addComponent(SLabel.get(_loc, "cmd-oid"), _oid, false, true, false);

        // Moves below the two-row general form. The remaining forms in column 0 take one row each.
        gbc.gridy += gbc.gridheight;
        gbc.gridheight = 1;

        // caching
        form = new FormPanel(SLabel.get(_loc, "cmd-cache"));
        _panel.add(form, gbc);
        // Maps the stored cache name to a mode. "true", null or empty means default; "false" means
        // none; any other text means named. For example, "orders" selects CACHE_NAMED and prefills
        // the name field with "orders".
        String cacheVal = CACHE_DEFAULT;
        if (!"true".equals(_meta.getDataCacheName()))
        {
            if ("false".equals(_meta.getDataCacheName()))
                cacheVal = CACHE_NONE;
            else if (!IdeUtils.isEmpty(_meta.getDataCacheName()))
                cacheVal = CACHE_NAMED;
        }
        _cache = form.addComboBox(SLabel.get(_loc, "cmd-docache"), 
            _cacheValues, cacheVal);
        _cache.addItemListener(this);
        _dirty.manage(_cache);
        String cacheName = null;
        // Reference comparison is enough here, because cacheVal always holds one of the three
        // constants.
        if (cacheVal == CACHE_NAMED) cacheName = _meta.getDataCacheName();
        _cacheName = form.addTextField(SLabel.get(_loc, "cmd-cachename"), 
            cacheName);
        _dirty.manage(_cacheName);
        cacheVal = null;
        // Integer.MAX_VALUE marks "no timeout set" and shows as an empty field. setValues restores
        // it when no positive timeout is entered.
        if (_meta.getDataCacheTimeout() != Integer.MAX_VALUE)
            cacheVal = Integer.toString(_meta.getDataCacheTimeout());
        _timeout = form.addTextField(SLabel.get(_loc, "cmd-timeout"), 
            cacheVal);
        _dirty.manage(_timeout);

        // Starts column 1 at the top row.
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.gridheight = 1;

        // detach
        form = new FormPanel(SLabel.get(_loc, "cmd-detach"));
        _panel.add(form, gbc);
        _detach = form.addCheckBox(SLabel.get(_loc, "cmd-detachable"), 
            _meta.isDetachable());
        _dirty.manage(_detach);

        gbc.gridy += gbc.gridheight;

        // jdbc
        form = new FormPanel(SLabel.get(_loc, "cmd-jdbc"));
        _panel.add(form, gbc);
        // The combo starts at the stored delete action string. The auto-increment box starts from
        // the boolean extension.
        _fk = form.addComboBox(SLabel.get(_loc, "cmd-fk"), 
            _fkActions, _meta.getStringExtension("jdbc-ref-delete-action"));
        _dirty.manage(_fk);
        _auto = form.addCheckBox(SLabel.get(_loc, "cmd-auto"), 
            _meta.getBooleanExtension("jdbc-auto-increment"));
        _dirty.manage(_auto);

        // extensions
        _ext = new ExtensionsComponent(_meta, "class-ext-");
        _dirty.manage(_ext);
        JPanel ePanel = new JPanel(new GridBagLayout());
        ePanel.setBorder(BorderFactory.createTitledBorder(_loc.get("cmd-ext")));
        gbc.gridy += gbc.gridheight;
        _panel.add(ePanel, gbc);
        GridBagConstraints egbc = new GridBagConstraints();
        egbc.gridx = 0;
        egbc.gridy = 0;
        egbc.gridwidth = 1;
        egbc.gridheight = 1;
        egbc.weightx = 1;
        egbc.weighty = 1;
        egbc.anchor = GridBagConstraints.NORTH;
        egbc.fill = GridBagConstraints.BOTH;

        // Declared final so the edit button's listener can refresh this table.
        final JTable ext = new JTable(_ext.getKodoModel());
        IdeUtils.setTableScroll(ext, JTable.AUTO_RESIZE_LAST_COLUMN);
        JScrollPane extScroll = new JScrollPane(ext, 
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Only a vertical scrollbar is used, so the preferred size caps the table at 200x100
        // within its cell.
        extScroll.setPreferredSize(new Dimension(200, 100));
        ePanel.add(extScroll, egbc);
        ext.getTableHeader().setFont(FontFactory.plain());
        ext.setFont(FontFactory.plain());

        egbc.gridx++;
        egbc.weightx = 0;
        egbc.weighty = 0;
        egbc.anchor = GridBagConstraints.NORTHWEST;
        egbc.fill = GridBagConstraints.NONE;

        JButton edit = new JButton(_loc.get("cmd-ext-edit"));
        edit.addActionListener(new ActionListener()
        {
            public void actionPerformed (ActionEvent ae)
            {
                // Opens the extensions dialog titled with the class name and parented on this
                // panel. Revalidating and repainting the table afterwards makes the edited rows
                // show.
                _ext.setFromDialog(_loc.get("cmd-ext-dialog",
                    _meta.getDescribedType().getName()), _panel);
                ext.revalidate();
                ext.repaint();
            }
        });
        ePanel.add(edit, egbc);

        // Sets the initial enabled state, because no item events have fired yet.
        doChecks();
    }


    /**
     * All dirty state lives in the DirtyAdapter that the inputs were handed to in init.
     */
    public void setDirty (boolean dirty)
    {
        _dirty.setDirty(dirty);
    }


    public boolean isDirty ()
    {
        return _dirty.isDirty();
    }


    public void addDirtyListener (DirtyListener listener)
    {
        _dirty.addDirtyListener(listener);
    }


    public void removeDirtyListener (DirtyListener listener)
    {
        _dirty.removeDirtyListener(listener);
    }


    private String getHelp (String attribute)
    {
        return IdeUtils.getSafe(_loc, HELP_PREFIX + attribute);
    }


    public void setValues ()
    {
        // Extensions are written first, and the two JDBC extensions are added to the metadata
        // after them.
        _ext.setValues();

        _meta.setIdentityType(_id.getIntValue());
        _meta.setPCSuperclass(getSuperClassValue());
        // The object id class is kept only when its field is enabled and the identity type is 2.
        // Otherwise it is cleared to null.
        _meta.setObjectIdClass((_oid.isEnabled()
            && _meta.getIdentityType() == 2)
            ? _oid.getClassValue() : null);
        // The cache settings are reset first, so only the chosen mode's values survive. For
        // example, "none" gives name "false" and timeout MAX_VALUE. Default with timeout "60"
        // gives name null and timeout 60. A timeout of "0", "-1" or "abc" leaves MAX_VALUE.
        _meta.setDataCacheName(null);
        _meta.setDataCacheTimeout(Integer.MAX_VALUE);
        if (CACHE_NONE.equals(_cache.getSelectedItem()))
            _meta.setDataCacheName("false");
        else
        {
            try
            {
                if (!IdeUtils.isEmpty(_timeout.getText())
                    && 0 < Integer.parseInt(_timeout.getText()))
                    _meta.setDataCacheTimeout(Integer.parseInt(_timeout.getText()));
            }
            catch (NumberFormatException nfe) {} // ignore
            if (CACHE_NAMED.equals(_cache.getSelectedItem())
                && !IdeUtils.isEmpty(_cacheName.getText()))
                _meta.setDataCacheName(_cacheName.getText());
        }
        _meta.setDetachable(_detach.isSelected());
        // Nothing is added for "none" or for an unchecked auto-increment box.
        if (!"none".equals(_fk.getSelectedItem()))
            _meta.addExtension("jdbc-ref-delete-action", 
                _fk.getSelectedItem());
        if (_auto.isSelected())
            _meta.addExtension("jdbc-auto-increment", Boolean.TRUE);

        // After the write-back the edits count as saved.
        _dirty.setDirty(false);
    }


    private Class getSuperClassValue ()
    {
        if (_super == null)
            return null;
        // The selected class loads through _loader without initialization. If it cannot load, an
        // IdeException with message "nocls:" plus the name is thrown.
        String sel = _super.getSelectedItem().toString();
        if (SUPER_NULL.equals(sel))
            return null;
        try 
        { return Class.forName(sel, false, _loader); }
        catch (Exception e)
        { throw new IdeException("nocls:" + sel); }
    }


    public void doValidation ()
    {
        _ext.doValidation();

        // A disabled oid field is not checked. On failure it takes focus, and the error is
        // rethrown with a localized message naming the entered text.
        if (_oid.isEnabled())
        {
            try { _oid.doValidation(); }
            catch (ValidationException ve)
            {
                _oid.requestFocus();
                throw new ValidationException(_loc.get("cmd-validation-oid",
                    _oid.getText()), ve);
            }
        }
        if (CACHE_NAMED.equals(_cache.getSelectedItem())
            && IdeUtils.isEmpty(_cacheName.getText()))
            throw new ValidationException(_loc.get
                ("cmd-validation-cache-name"));
        // An empty timeout passes. Otherwise it must parse and be at least 0 or exactly -1. For
        // example, "-1" passes, while "-5" and "abc" are rejected.
        if (!IdeUtils.isEmpty(_timeout.getText()))
        {
            try
            {
                int val = Integer.parseInt(_timeout.getText());
                if (val < 0 && val != -1)
                    throw new ValidationException(_loc.get
                        ("cmd-validation-timeout", val + ""));
            }
            catch (NumberFormatException nfe)
            {
                throw new ValidationException(_loc.get
                    ("cmd-validation-timeout", _timeout.getText()));
            }
        }
    }

    
    private void doChecks ()
    {
        // The identity box is enabled only while "no persistent superclass" is selected. With no
        // superclass combo, it keeps its current state.
        if (_super != null)
            _id.setEnabled(SUPER_NULL.equals(_super.getSelectedItem()));
        // The object id class needs both an enabled identity box and identity type 2.
        _oid.setEnabled(_id.isEnabled() &&
            _id.getIntValue() == 2);
        _cacheName.setEnabled(CACHE_NAMED.equals(_cache.getSelectedItem()));
        // The name field is enabled only in named mode. The timeout field is enabled in every mode
        // except none.
        _timeout.setEnabled(!CACHE_NONE.equals(_cache.getSelectedItem()));
    }


    public JComponent getComponent ()
    {
        return _panel;
    }

	
	public void itemStateChanged(ItemEvent ice)
	{
        // Fires for the superclass, identity and cache combos, the only ones this listener is
        // added to.
        doChecks();
	}


}
