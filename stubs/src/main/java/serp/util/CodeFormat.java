/*
 * Stand-in for serp.util.CodeFormat, which the served serp jar does not hold: written for this
 * project from the calls its code makes (the workbench builds one by class name for the reverse
 * mapping tool).
 */
package serp.util;

/**
 * How generated Java source is laid out: the indent unit and the line ends.
 */
public class CodeFormat {

    private int _tabSpaces = 4;

    /**
     * Spaces in one indent; 0 indents with a tab character.
     */
    public int getTabSpaces() {
        return _tabSpaces;
    }

    public void setTabSpaces(int tabSpaces) {
        _tabSpaces = tabSpaces;
    }

    /**
     * The given number of indents.
     */
    public String getIndent(int tabs) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < tabs; i++) {
            if (_tabSpaces == 0)
                buf.append('\t');
            else
                for (int j = 0; j < _tabSpaces; j++)
                    buf.append(' ');
        }
        return buf.toString();
    }

    /**
     * A line end followed by the given number of indents.
     */
    public String getEndl(int tabs) {
        return System.getProperty("line.separator") + getIndent(tabs);
    }
}
