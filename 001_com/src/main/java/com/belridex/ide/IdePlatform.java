/*
 * Connects an IdePlatformAdapter to the desktop's application menu through java.awt.Desktop.
 * registerAdapter first checks that there is a screen and that Desktop is supported. It then
 * installs a quit handler and an about handler for whichever of those actions the platform offers,
 * each one forwarding to the adapter. One log line reports whether anything was registered.
 */
package com.belridex.ide;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * Joins the IDE to the platform's application menu, where the
 * platform has one.
 */
public class IdePlatform
{
    private static final Localizer _loc = Localizer.forPackage
        (IdePlatform.class);

    /**
     * Hand the platform's quit and about requests to the given adapter.
     * Where the platform does not offer them, nothing is registered.
     */
    public static void registerAdapter(final IdePlatformAdapter adapter,
        Log log)
    {
        // Desktop.getDesktop throws in a headless environment or where Desktop is unsupported, so
        // both cases return before it is called.
        if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported())
        {
            log.info(_loc.get("platform-none", adapter.getDisplayName()));
            return;
        }

        Desktop desktop = Desktop.getDesktop();
        boolean registered = false;
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
        {
            desktop.setQuitHandler(new QuitHandler() {
                public void handleQuitRequestWith(QuitEvent qe,
                    QuitResponse response) {
                    // The adapter decides: true lets the platform quit, false cancels. Either way
                    // the response is answered, so the platform is not left waiting.
                    if (adapter.handleQuit())
                        response.performQuit();
                    else
                        response.cancelQuit();
                }
            });
            registered = true;
        }
        if (desktop.isSupported(Desktop.Action.APP_ABOUT))
        {
            desktop.setAboutHandler(new AboutHandler() {
                public void handleAbout(AboutEvent ae) {
                    adapter.handleAbout();
                }
            });
            registered = true;
        }
        // A desktop that supports neither action logs the same "none" message as one with no
        // desktop at all.
        if (registered)
            log.info(_loc.get("platform-registered", adapter.getDisplayName()));
        else
            log.info(_loc.get("platform-none", adapter.getDisplayName()));
    }
}
