package kodo.jdbc.ide;

import com.belridex.ide.util.IconManager;

/**
 * Icons shared by the IDEs of this package's subpackages, kept beside
 * this class.
 */
public class Icons
{
    /**
     * Return the manager of the shared icons.
     */
    public static IconManager getIde()
    {
        return IconManager.forClass(Icons.class);
    }
}
