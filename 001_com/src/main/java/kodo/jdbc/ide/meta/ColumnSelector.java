package kodo.jdbc.ide.meta;

/**
 * A {@link ValueSelector} to pick a column value.
 */
public interface ColumnSelector
    extends ValueSelector
{
    /**
     * Return the currently specified column name.
     */
    public String getColumnName ();
}
