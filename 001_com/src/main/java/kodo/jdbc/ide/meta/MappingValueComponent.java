package kodo.jdbc.ide.meta;

import com.belridex.ide.util.Dirty;
import com.belridex.ide.util.Validator;

import javax.swing.JComponent;

/**
 * Edits the attributes of one kind of mapping.
 */
public interface MappingValueComponent
    extends Dirty, Validator
{
    /**
     * The mapping type the attributes are for.
     */
    public String getMappingType();

    public JComponent getComponent();

    /**
     * Show the given attributes; call before {@link #getComponent}.
     */
    public void fromValues(MappingValue[] values);

    /**
     * The attributes as edited.
     */
    public MappingValue[] toValues();
}
