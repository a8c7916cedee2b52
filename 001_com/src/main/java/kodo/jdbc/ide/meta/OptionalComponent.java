/*
 * Wraps another value component with a checkbox that enables or disables it together with all its
 * nested controls. fromValues ticks the box at first when any incoming value has the indicator
 * key, and always forwards the values to the wrapped component. toValues returns the wrapped
 * values only while the box is checked, otherwise MappingValue.NULL. The panel is built lazily in
 * getComponent, which must run before doValidation or toValues because both read the checkbox.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;
import com.belridex.ide.util.FontFactory;
import com.belridex.ide.util.SLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Wraps an existing {@link MappingValueComponent} with an enable checkbox.
 *
 */
public class OptionalComponent
    implements MappingValueComponent, Dirty
{
    private MappingValueComponent _internal;
    /**
     * Key whose presence among the incoming values marks the option as already on.
     */
    private String _indicator;
    private SLabel _label;
    private JPanel _panel;
    private JCheckBox _enable;
    private DirtyAdapter _dirty;
    /**
     * Read only when the panel is first built, to set the checkbox's starting state.
     */
    private boolean _initial = false;

    /**
     * Construct with a seed label, the indicator to look for, and a
     * sub-component.
     */
    public OptionalComponent(SLabel label, String indicator,
        MappingValueComponent internal)
    {
        _internal = internal;
        _label = label;
        _indicator = indicator;
        _dirty = new DirtyAdapter(this);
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

    /**
     * @throws UnsupportedOperationException always
     */
    public String getMappingType()
    {
        throw new UnsupportedOperationException();
    }

    public JComponent getComponent()
    {
        // The panel is built once and then returned as is on later calls.
        if (_panel != null)
            return _panel;
        _panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 3, 4, 3);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        _enable = new JCheckBox(_label.getLabel());
        _enable.setToolTipText(_label.getDesc());
        _enable.setFont(FontFactory.plainBig());
        // The checkbox starts checked only if fromValues found the indicator before this first
        // build.
        _enable.setSelected(_initial);
        _enable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                checkEnable();
            }
        });
        _panel.add(_enable, gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        // The larger left inset indents the wrapped component under the checkbox.
        gbc.insets = new Insets(4, 15, 4, 3);
        JPanel border = new JPanel(new GridLayout(1, 1));
        border.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        border.add(_internal.getComponent());
        _panel.add(border, gbc);
        _dirty.manage(_internal);
        // The wrapped controls are enabled or disabled to match the initial checkbox state as soon
        // as they are added.
        checkEnable();
        _dirty.manage(_enable);
        return _panel;
    }

    private void checkEnable()
    {
        filterEnabled(_internal.getComponent(), _enable.isSelected());
    }

    /**
     * Set or unset the enable flag on controls.
     */
    protected void filterEnabled(Component c, boolean enable)
    {
        // Recurses through nested containers, so a disabled checkbox greys out every control
        // inside the wrapped component, not just its outer panel.
        c.setEnabled(enable);
        if (!(c instanceof Container))
            return;

        Component[] children = ((Container) c).getComponents();
        for (int i = 0; i < children.length; i++)
            filterEnabled(children[i], enable);
    }

    public void doValidation()
    {
        // Validation is skipped while the option is unchecked, so values that are not used cannot
        // fail it.
        if (_enable.isSelected())
            _internal.doValidation();
    }

    public void fromValues(MappingValue[] values)
    {
        // Null values are allowed. The search stops at the first matching key, and the flag is
        // only ever set to true, never cleared.
        for (int i = 0; values != null && i < values.length; i++)
        {
            if (_indicator.equals(values[i].getKey()))
            {
                _initial = true;
                break;
            }
        }
        _internal.fromValues(values);
    }

    public MappingValue[] toValues()
    {
        if (_enable.isSelected())
            return _internal.toValues();
        // An unchecked option contributes no real values, only MappingValue.NULL.
        return MappingValue.NULL;
    }
}
