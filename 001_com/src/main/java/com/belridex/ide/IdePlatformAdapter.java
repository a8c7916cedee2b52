package com.belridex.ide;

/**
 * Receives the requests of the platform's application menu (quit,
 * about), as registered with {@link IdePlatform#registerAdapter}.
 */
public interface IdePlatformAdapter
{
    /**
     * The name of the application, as the platform shows it.
     */
    public String getDisplayName();

    /**
     * The platform asks the application to quit. Return whether it
     * does.
     */
    public boolean handleQuit();

    /**
     * The platform asks for the application's about box.
     */
    public void handleAbout();
}
