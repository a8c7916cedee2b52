/*
 * Wraps Swing dialogs so that actions running on any thread can ask the user something and wait
 * for the answer. Each method builds a Runnable that fills a one-element array from inside the
 * dialog and hands it to onEventThread. onEventThread runs the task at once on the event thread,
 * or blocks in invokeAndWait on any other thread. The method then reads the array. Every dialog is
 * parented to the IDE manager's frame.
 */
package kodo.jdbc.ide.meta.actions;

import com.belridex.ide.Ide;
import com.belridex.ide.IdeException;
import com.belridex.ide.util.SFileFilter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import kodo.jdbc.ide.meta.KodoWorkbench;

import serp.util.Localizer;

/**
 * The dialogs the actions open, shown on the event thread whichever
 * thread the action runs on.
 */
class Dialogs
{
    private static final Localizer _loc = Localizer.forPackage
        (Dialogs.class);

    /**
     * Let the user choose a file of the filter of the given message key;
     * return <code>null</code> if cancelled.
     */
    static File chooseFile(final boolean save, final String filterKey)
    {
        // A one-element array is used because the anonymous Runnable can only write through final
        // locals. It stays null when the user cancels.
        final File[] file = new File[1];
        onEventThread(new Runnable()
        {
            public void run()
            {
                JFileChooser chooser = new JFileChooser(KodoWorkbench.getIde().
                    getConfig().getDirectory());
                chooser.setFileFilter(new SFileFilter(_loc, filterKey));
                // The save flag only picks which dialog opens. Both dialogs start in the directory
                // of the workbench IDE's configuration.
                int result = (save) ? chooser.showSaveDialog(Ide.getManager().
                    getFrame()) : chooser.showOpenDialog(Ide.getManager().
                    getFrame());
                if (result == JFileChooser.APPROVE_OPTION)
                    file[0] = chooser.getSelectedFile();
            }
        });
        return file[0];
    }

    /**
     * Ask the user for a name; return <code>null</code> if cancelled or
     * blank.
     */
    static String askName(final String msg)
    {
        final String[] name = new String[1];
        onEventThread(new Runnable()
        {
            public void run()
            {
                name[0] = JOptionPane.showInputDialog(Ide.getManager().
                    getFrame(), msg);
            }
        });
        // A cancelled dialog yields null, and blank input counts as cancelled. For the input "
        // orders " the result is "orders".
        if (name[0] == null || name[0].trim().length() == 0)
            return null;
        return name[0].trim();
    }

    /**
     * Ask the user to confirm the given message.
     */
    static boolean confirm(final String msg)
    {
        final int[] answer = new int[1];
        onEventThread(new Runnable()
        {
            public void run()
            {
                answer[0] = JOptionPane.showConfirmDialog(Ide.getManager().
                    getFrame(), msg, _loc.get("confirm-title"),
                    JOptionPane.OK_CANCEL_OPTION);
            }
        });
        // Closing the dialog gives CLOSED_OPTION and Cancel gives CANCEL_OPTION, so only OK counts
        // as a confirmation.
        return answer[0] == JOptionPane.OK_OPTION;
    }

    /**
     * Show the given message.
     */
    static void inform(final String msg)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                JOptionPane.showMessageDialog(Ide.getManager().getFrame(), msg);
            }
        });
    }

    static void onEventThread(Runnable run)
    {
        // invokeAndWait refuses to run when called from the event thread itself, so in that case
        // the task runs directly.
        if (SwingUtilities.isEventDispatchThread())
        {
            run.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(run);
        }
        catch (InterruptedException ie)
        {
            // Restores the interrupt flag so that callers further up can still see it.
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException ite)
        {
            // A failure inside the task comes back wrapped, and its cause is rethrown to the
            // caller as an IdeException.
            throw new IdeException(ite.getCause().toString(), ite.getCause());
        }
    }
}
