/*
 * Passes each MappingValueComponent call on to every child in array order. fromValues hands the
 * same full array to each child, toValues joins their results in that order, and doValidation
 * stops at the first child that throws. getComponent builds the stacked panel once and returns
 * that same panel afterwards. Each child is registered with the DirtyAdapter, so a change in any
 * child marks this component dirty.
 */
package kodo.jdbc.ide.meta;

import com.belridex.ide.util.DirtyAdapter;
import com.belridex.ide.util.DirtyListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Several mapping value components edited as one, stacked in a panel:
 * each sees all values, and their values are joined.
 */
public class MultipleComponent
    implements MappingValueComponent
{
    private final String _type;
    private final MappingValueComponent[] _components;
    private final DirtyAdapter _dirty = new DirtyAdapter(this);
    private JPanel _panel;

    public MultipleComponent(String mappingType,
        MappingValueComponent[] components)
    {
        _type = mappingType;
        _components = components;
        for (int i = 0; i < components.length; i++)
            _dirty.manage(components[i]);
    }

    public String getMappingType()
    {
        return _type;
    }

    public JComponent getComponent()
    {
        // Cached because each child's component can be added to only one parent, and rebuilding
        // would move it.
        if (_panel != null)
            return _panel;
        _panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        // Equal weights make the children share the width and the extra height.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        for (int i = 0; i < _components.length; i++)
        {
            _panel.add(_components[i].getComponent(), gbc);
            gbc.gridy++;
        }
        return _panel;
    }

    public void doValidation()
    {
        for (int i = 0; i < _components.length; i++)
            _components[i].doValidation();
    }

    public void fromValues(MappingValue[] values)
    {
        // Every child gets the same whole array and picks out its own attributes.
        for (int i = 0; i < _components.length; i++)
            _components[i].fromValues(values);
    }

    public MappingValue[] toValues()
    {
        List values = new ArrayList();
        // For example, children returning two values and one value give three, the first child's
        // first.
        for (int i = 0; i < _components.length; i++)
            values.addAll(Arrays.asList(_components[i].toValues()));
        return (MappingValue[]) values.toArray(new MappingValue[values.size()]);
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
