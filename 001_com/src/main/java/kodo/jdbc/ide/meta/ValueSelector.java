package kodo.jdbc.ide.meta;

/**
 * Lets the user pick a value, such as a table or column, in a dialog of
 * its own.
 */
public interface ValueSelector
{
    /**
     * The text of the button that opens the selector.
     */
    public String getLabel();

    /**
     * Show the selector; return false if the user cancelled it.
     */
    public boolean show();
}
