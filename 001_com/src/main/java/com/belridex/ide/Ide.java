package com.belridex.ide;

import com.belridex.rd.conf.Configuration;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.SplashScreen;
import com.belridex.ide.util.StatusTask;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import serp.util.Options;

/**
 * Abstract base class for all IDEs. Subclasses must at least implement
 * {@link Ide#initialize}, but generally should override one or more other
 * lifecycle methods.
 *
 * <p>
 * Note that the {@link Ide#getManager} method uses a <i>static</i>
 * referent to the {@link IdeManager} so we need to use an Ide-per-VM
 * model.
 * </p>
 */
public abstract class Ide
{
    private final IdeConfig _config;
    private Configuration _conf;
    /**
     * Static, so only one IDE per VM works. Only main sets it, so it stays null until main runs.
     */
    private static IdeManager _manager;

    /**
     * Constructor.
     */
    protected Ide()
    {
        // Both factories run inside the base constructor, before subclass fields are initialized,
        // so overrides must not rely on those fields.
        _config = newConfig();
        _conf = newConfiguration();
    }

    /**
     * Return the short name of the IDE.
     */
    public abstract String getName();

    /**
     * Return the splash screen to use.
     */
    public abstract ImageIcon getSplashScreen();

    /**
     * Return the frame icon to use.
     */
    public ImageIcon getFrameIcon()
    {
        return null;
    }
    
    protected abstract Configuration newConfiguration();
    
    /**
     * Replaces the instance from newConfiguration; getConfiguration returns whichever was set
     * last.
     */
    protected void setConfiguration(Configuration conf) 
    {
        _conf = conf;
    }

    /**
     * Create a new configuration for this IDE on startup.
     */
    protected IdeConfig newConfig()
    {
        return new IdeConfig();
    }

    /**
     * Return the active configuration for this IDE, whose state is not
     * valid until the {@link IdeManager#begin} method completes.
     */
    public IdeConfig getConfig()
    {
        return _config;
    }

    /**
     * Return the default size for the IDE frame.
     */
    public Dimension getDefaultFrameSize()
    {
        Rectangle bounds = IdeUtils.getScreenBounds();
        return new Dimension(bounds.width, bounds.height);
    }

    /**
     * @return A new content container in which modules should be
     * placed.
     */
    public JComponent newContentContainer()
    {
        return new JPanel();
    }

    /**
     * Preinitializes the IDE. This is called before any UI objects
     * are created.
     */
    public void preinitialize(Options opts, String[] args)
    {
    }

    /**
     * Initializes the IDE.
     *
     * @param content a container in which modules should be placed,
     * provided by {@link Ide#newContentContainer}
     * @param splash the splash screen; may be <code>null</code> if
     * it was closed already
     */
    public abstract void initialize(JComponent content, SplashScreen splash);

    /**
     * Subclasses should override this to shutdown their modules. By
     * the time this method is invoked, it is too late to cancel the
     * shutdown process.
     */
    protected void shutdown()
    {
    }

    /**
     * Return the configuration for this IDE.
     */
    public Configuration getConfiguration()
    {
        return _conf;
    }

    /**
     * Return this IDE's manager.
     */
    public static IdeManager getManager()
    {
        return _manager;
    }

    /**
     * Creates a new status task that can be used to give the user feedback
     * on this IDE's status.
     */
    public StatusTask addTask(String msg)
    {
        // Throws NullPointerException before main has created the manager, or before begin has
        // created the status.
        return getManager().getStatus().addTask(msg);
    }

    /**
     * Run an IDE using the command line arguments.
     */
    protected static final void main(Ide ide, String[] args)
    {
        Options opts = new Options();
        // Keeps only the arguments left over after option parsing; these reach preinitialize.
        args = opts.setFromCmdLine(args);

        IdeConfig config = ide.getConfig();
        // Must run before the manager starts, since begin reads the storage directory and UI class
        // that validate sets.
        config.validate(opts);
        _manager = new IdeManager(ide);
        _manager.begin(opts, args);
    }
}
