package com.belridex.ide;

/**
 * Listener told by the {@link IdeManager} when the IDE shuts down.
 */
public interface ShutdownListener
{
    /**
     * The shutdown is about to begin. Return <code>false</code> to
     * cancel it.
     */
    public boolean shutdownStarting();

    /**
     * The shutdown has begun and can no longer be cancelled.
     */
    public void shutdownStarted();
}
