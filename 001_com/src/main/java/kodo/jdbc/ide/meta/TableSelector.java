package kodo.jdbc.ide.meta;

/**
 * A {@link ValueSelector} to pick a table.
 */
public interface TableSelector
    extends ValueSelector
{
    /**
     * Return the name of the table picked.
     */
    public String getTableName();
}
