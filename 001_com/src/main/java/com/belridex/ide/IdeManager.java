package com.belridex.ide;

import com.belridex.ide.ui.ExceptionPanel;
import com.belridex.ide.ui.SMenu;
import com.belridex.ide.util.ClipboardHelper;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.SplashScreen;
import com.belridex.ide.util.Status;
import com.belridex.ide.util.Storage;
import com.belridex.ide.util.WindowManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import serp.util.Localizer;
import serp.util.Options;

/**
 * Manager that controls the life-cycle of the IDE, manages the status
 * window, and keeps track of the IDE's associated services. One
 * manager exists per-IDE.
 */
public final class IdeManager
    extends WindowAdapter
{
    private static final Localizer _loc = Localizer.forPackage
        (IdeManager.class);

    /**
     * These are the type codes for raiseException; any other value is reported with the
     * error-unknown text.
     */
    public static final int WARNING = 2;
    public static final int ERROR = 0;

    private final Ide _ide;
    private Log _log;
    private boolean _initialized;

    private JFrame _theFrame;
    private SMenu _menu;
    private JComponent _content;
    private Status _status;
    private ClipboardHelper _clipboard = new ClipboardHelper();
    /**
     * Guarded by locking the set itself. startShutdown holds that lock while calling listeners, so
     * a listener that adds or removes a listener from its callback breaks the iteration.
     */
    private Set _shutdownListeners = new HashSet();

    /**
     * Constructor.
     */
    IdeManager(Ide ide)
    {
        _ide = ide;
        _log = LogFactory.getLog(Ide.class);
    }

    /**
     * Return this manager's IDE.
     */
    public Ide getIde()
    {
        return _ide;
    }

    /**
     * Return the frame as created by the IDE management code; may be
     * <code>null</code> if the IDE has not yet finished initializing
     * itself.
     */
    public JFrame getFrame()
    {
        return _theFrame;
    }

    /**
     * Whether the IDE as a whole has finished initializing itself.
     */
    public boolean isInitialized()
    {
        return _initialized;
    }

    /**
     * Return the menu as created by the IDE management code; may be
     * <code>null</code> if the IDE has not yet finished initializing
     * itself.
     */
    public SMenu getMenu()
    {
        return _menu;
    }

    /**
     * Return the status handler.
     */
    public Status getStatus()
    {
        return _status;
    }

    
    /**
     * Report a new error occured.
     */
    public void raiseError(String msg)
    {
        raiseError(msg, new IdeException(msg));
    }

    /**
     * Report a new error occured.
     */
    public void raiseError(String msg, Throwable t)
    {
        raiseException(ERROR, msg, t);
    }

    /**
     * Report a new exception occured.
     */
    public void raiseException(int type, String msg, Throwable t)
    {
        // The dialog's parent frame is null before begin creates it. The full throwable is logged
        // after the dialog call.
        ExceptionPanel.showThrowables(getFrame(), type, msg, msg,
            IdeUtils.parseThrowable(t));
        _log.warn(_loc.get("error-raise", getErrorString(type), t), t);
    }

    public static final String getErrorString(int type)
    {
        switch (type) {
            case ERROR:
                return _loc.get("error-error");
            case WARNING:
                return _loc.get("error-warning");
            default:
                return _loc.get("error-unknown", type + "");
        }
    }
    
    /**
     * Set the logging mechanism for the CRE.
     */
    public void setLog(Log log)
    {
        _log = log;
    }
    
    /**
     * Return the globally configured logging mechanism for the CRE.
     */
    public Log getLog()
    {
        return _log;
    }

    /**
     * Return the clipboard helper for this CRE.
     */
    public ClipboardHelper getClipboard()
    {
        return _clipboard;
    }

    /**
     * Add a listener that will get a "shutdownStarting" notification
     * before the shutdown begins, and a "shutdownStarted" notification
     * once shutdown has begun.
     */
    public void addShutdownListener(ShutdownListener listener)
    {
        synchronized (_shutdownListeners) {
            _shutdownListeners.add(listener);
        }
    }

    /**
     * Remove a shutdown listener that was previously added, returning
     * whether the listener was actually removed.
     */
    public boolean removeShutdownListener(ShutdownListener listener)
    {
        synchronized (_shutdownListeners) {
            return _shutdownListeners.remove(listener);
        }
    }

    /**
     * Start shutting down the CRE. Return whether the shutdown was
     * actually started; the shutdown might not occur because one of
     * the shutdown listeners returned <code>false</code> from
     * {@link ShutdownListener#shutdownStarting}.
     */
    public boolean startShutdown()
    {
        _log.info(_loc.get("shutdown-start"));
        synchronized (_shutdownListeners) {
            boolean cancel = false;
            // Stops at the first listener that returns false. Listeners after it, in HashSet
            // order, get no shutdownStarting call.
            for (Iterator i = _shutdownListeners.iterator();
                !cancel && i.hasNext();)
                cancel = !((ShutdownListener) i.next()).shutdownStarting();
            if (cancel)
                return false;
            // One try around the whole loop, so a throwing listener skips the remaining
            // shutdownStarted calls, but shutdown still goes on.
            try {
                for (Iterator i = _shutdownListeners.iterator();
                    i.hasNext();)
                    ((ShutdownListener) i.next()).shutdownStarted();
            } catch (RuntimeException re) {
                _log.error(_loc.get("shutdown-error", re), re);
            }
        }

        // Once disposed, the frame fires windowClosed, which runs shutdownApp and exits the VM.
        _ide.shutdown();
        // Saves the frame bounds while the frame is still intact.
        if (_theFrame != null) {
            WindowManager.remember(_theFrame);
            _theFrame.setVisible(false);
            _theFrame.dispose();
        }

        return true;
    }
    
    private void shutdownApp()
    {
        _log.info(_loc.get("shutdown-begun"));

        if(_status!=null) _status.halt();
        try {
            // Waits 500 ms after halting the status; an interrupt only cuts the wait short.
            Thread.currentThread().sleep(500);
        } catch (InterruptedException ie) {
        }
        _theFrame.removeWindowListener(this);
        _theFrame = null;
        _log.info(_loc.get("shutdown-finish"));
        // Exits with status 0 even when shutdown followed a startup error.
        System.exit(0);
    }


    // IMPLEMENTATION OF THE WINDOW LISTENER

    public void windowClosing(WindowEvent we)
    {
        startShutdown();
    }

    public void windowClosed(WindowEvent we)
    {
        shutdownApp();
    }


    /**
     * Starts the CRE and initializes the IDE using the given
     * arguments for configuration.
     */
    void begin(Options opts, String[] args)
    {
        // preliminary setup
        handlePlatform();
        // Storage uses the directory prepared by IdeConfig.validate and is set up before any UI
        // exists.
        Storage.initialize(_ide.getConfig().getStorageDir());
        try {
            // Set before the splash and frame are created so they use it. A failure aborts startup
            // with an IdeException.
            UIManager.setLookAndFeel(_ide.getConfig().getUI());
        } catch (Exception e) {
            throw new IdeException(_loc.get("manager-ui", e), e);
        }
        _ide.preinitialize(opts, args);

        // splash screen
        SplashScreen splash = new SplashScreen(_ide.getSplashScreen(),
            _loc.get("splash-begin", _ide.getName()));
        splash.show();

        // create the frame
        _theFrame = new JFrame(_ide.getName());
        // Closing goes through windowClosing and startShutdown, so shutdown listeners can veto it.
        _theFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        if (_ide.getFrameIcon() != null)
            _theFrame.setIconImage(_ide.getFrameIcon().getImage());
        _theFrame.getContentPane().setLayout(new GridBagLayout());
        _theFrame.addWindowListener(this);

        // set the size/location of the frame
        Rectangle bounds = IdeUtils.getScreenBounds();
        // Restores saved bounds under the IDE class name, falling back to the screen origin and
        // the default frame size.
        WindowManager.restore(_ide.getClass().getName(), _theFrame,
            new Point(bounds.x, bounds.y), _ide.getDefaultFrameSize());

        // set up the menu
        _menu = new SMenu.Bar();
        _theFrame.setJMenuBar(_menu.getMenuBar());
        _menu.get(IdeConstants.FILE, KeyEvent.VK_F);

        // init the status manager
        _status = new Status();

        // add all the components to the frame
        _content = _ide.newContentContainer();
        // Content in row 0 takes all spare space. The status bar in row 1 gets no vertical weight
        // and stretches only horizontally.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.BOTH;
        _theFrame.getContentPane().add(_content, gbc);
        gbc.gridy = gbc.gridy + 1;
        gbc.weighty = 0.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _theFrame.getContentPane().add(_status.getComponent(), gbc);

        // start up the status manager
        _status.start();

        splash.update(_loc.get("splash-module"), 40);

        // call module startups
        try {
            // Any Throwable is shown and starts shutdown. _initialized stays false and the Exit
            // item is never added.
            _ide.initialize(_content, splash);
        } catch (Throwable t) {
            raiseException(ERROR, _loc.get("startup-error"), t);
            splash.close();
            if (startShutdown())
                shutdownApp();
            return;
        }

        _initialized = true;

        _menu.get(IdeConstants.FILE).addItem(_loc.get("manager-exit"),
            KeyEvent.VK_X, KeyEvent.VK_X, null, new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    startShutdown();
                }
            });

        try {
            // Keeps the splash showing 100 for 500 ms before it closes and the frame appears.
            splash.update(_loc.get("splash-frame"), 100);
            Thread.currentThread().sleep(500);
        } catch (InterruptedException ie) {
        }
        splash.close();
        _theFrame.show();
    }

    private void handlePlatform()
    {
        // Platform quit requests go through startShutdown, so listeners can veto them as well.
        IdePlatform.registerAdapter(new IdePlatformAdapter() {
            public String getDisplayName() {
                return _ide.getName();
            }
            public boolean handleQuit() {
                return startShutdown();
            }
            public void handleAbout() {}
        }, _log);
    }

}
