package com.belridex.ide.util;

/**
 * Hears when a {@link Dirty} gains or loses its changes.
 */
public interface DirtyListener
{
    /**
     * The given object became dirty or clean.
     */
    public void dirtyChanged(Dirty dirty);
}
