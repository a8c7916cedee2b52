/*
 * Stand-in for serp.util.Files, which the served serp jar does not hold: written for this
 * project from the calls its code makes.
 */
package serp.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;

/**
 * Backups of files before they are rewritten or deleted: the backup of <code>x.ext</code> is
 * <code>x.ext~</code> beside it.
 */
public class Files {

    /**
     * Copy the file to its backup.
     *
     * @return the backup, or null if the file does not exist or cannot be copied
     */
    public static File backup(File file) {
        if (file == null || !file.isFile())
            return null;
        File bk = new File(file.getPath() + "~");
        return copy(file, bk) ? bk : null;
    }

    /**
     * Copy the file's backup back over the file.
     *
     * @return the restored file, or null if there is no backup or it cannot be copied
     */
    public static File revert(File file) {
        if (file == null)
            return null;
        File bk = new File(file.getPath() + "~");
        if (!bk.isFile())
            return null;
        return copy(bk, file) ? file : null;
    }

    private static boolean copy(File from, File to) {
        try {
            java.nio.file.Files.copy(from.toPath(), to.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ioe) {
            return false;
        }
    }
}
