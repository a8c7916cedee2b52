package com.belridex.ide.ui;

import com.belridex.ide.util.Validator;

import javax.swing.JTextField;

import serp.util.Localizer;

/**
 * A text field holding the name of a class, checked by loading it.
 */
public class ClassTextField
    extends JTextField
    implements Validator
{
    private static final Localizer _loc = Localizer.forPackage
        (ClassTextField.class);

    private final ClassLoader _loader;
    private boolean _allowNull = true;

    public ClassTextField(Class cls, ClassLoader loader)
    {
        this((cls == null) ? null : cls.getName(), loader);
    }

    public ClassTextField(String className, ClassLoader loader)
    {
        super(className);
        _loader = loader;
    }

    /**
     * Whether an empty field is valid; it is by default.
     */
    public void setAllowNull(boolean allowNull)
    {
        _allowNull = allowNull;
    }

    public boolean getAllowNull()
    {
        return _allowNull;
    }

    /**
     * The class named, or <code>null</code> if the field is empty.
     *
     * @throws ValidationException if the class cannot be loaded
     */
    public Class getClassValue()
    {
        String name = getText();
        if (name == null || name.trim().length() == 0)
            return null;
        try
        {
            return Class.forName(name.trim(), false, _loader);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new ValidationException(_loc.get("classfield-nocls", name),
                cnfe);
        }
        catch (LinkageError le)
        {
            throw new ValidationException(_loc.get("classfield-nocls", name),
                le);
        }
    }

    public void doValidation()
    {
        if (getClassValue() == null && !_allowNull)
            throw new ValidationException(_loc.get("classfield-null"));
    }
}
